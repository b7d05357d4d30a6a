// Stand-in for the outside xUtils library's WhereBuilder; written for this app's callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a WHERE clause of conditions joined by AND. Column names and operators come from the
 * app's code; values are never put into the SQL text but kept as bound arguments. A null value
 * with "=" becomes IS NULL.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /** Starts a clause with one condition, e.g. b("tabId", "=", 3). */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    /** Adds a condition joined by AND. */
    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(column).append("\" ");
        String trimmed = op.trim();
        // Only "=" with null is rewritten; xUtils also turns "!=" or "<>" with null into IS NOT
        // NULL, while here they bind null and match no row.
        if (value == null && trimmed.equals("=")) {
            sql.append("IS NULL");
        } else {
            sql.append(trimmed).append(" ?");
            args.add(value);
        }
        return this;
    }

    /** The clause without the WHERE keyword, with one ? per argument; "" when empty. */
    public String getWhereSql() {
        return sql.toString();
    }

    /** The values to bind, in the order of the ? marks. */
    public List<Object> getArgs() {
        return Collections.unmodifiableList(args);
    }
}
