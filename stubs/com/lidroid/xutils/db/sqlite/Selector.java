// Stand-in for the outside xUtils library's Selector; written for this app's callers.
package com.lidroid.xutils.db.sqlite;

import java.util.Collections;
import java.util.List;

/**
 * Describes a SELECT on an entity's table: conditions joined by AND, an optional ORDER BY on one
 * column and an optional LIMIT. Values are bound as arguments, never put into the SQL text.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderColumn;
    private boolean orderDesc;
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** First condition; a second call is joined by AND like and(). */
    public Selector where(String column, String op, Object value) {
        return and(column, op, value);
    }

    /**
     * Only AND joins exist here; xUtils's Selector also offers or(), expr() and offset().
     */
    public Selector and(String column, String op, Object value) {
        if (where == null) {
            where = WhereBuilder.b(column, op, value);
        } else {
            where.and(column, op, value);
        }
        return this;
    }

    /** Orders by one column; a later call replaces the earlier order. */
    public Selector orderBy(String column, boolean desc) {
        this.orderColumn = column;
        this.orderDesc = desc;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * The SELECT statement for the given table name; maxRows >= 0 overrides this selector's limit
     * (used by findFirst).
     */
    public String toSql(String tableName, int maxRows) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
        if (where != null) {
            sql.append(" WHERE ").append(where.getWhereSql());
        }
        if (orderColumn != null) {
            sql.append(" ORDER BY \"").append(orderColumn).append('"').append(orderDesc ? " DESC" : " ASC");
        }
        int rows = maxRows >= 0 ? maxRows : limit;
        if (rows >= 0) {
            sql.append(" LIMIT ").append(rows);
        }
        return sql.toString();
    }

    /** The values to bind to toSql's ? marks, in order. */
    public List<Object> getArgs() {
        return where == null ? Collections.emptyList() : where.getArgs();
    }
}
