// Stand-in for the outside xUtils library's DbUtils (entity storage on SQLite); written for this app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores entity objects in one SQLite database, one table per entity class.
 *
 * <p>A class's table is made on first use from the fields of the class and its superclasses:
 * every non-static field is a column, named by its @Column or else by the field name, unless it
 * is @Transient. The field with column "id" is the INTEGER PRIMARY KEY AUTOINCREMENT; every
 * entity class needs one. Supported field types: int, long, boolean, float, double, their boxed
 * types, and String. @Table's execAfterTableCreated runs right after the table is made.
 *
 * <p>The finders return null, not an empty list, when no row matches. Lists that are returned
 * are mutable ArrayLists.
 */
public class DbUtils {

    /** Called by create() when the stored version of an existing database is lower. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final String ID_COLUMN = "id";
    private static final Map<Class<?>, TableInfo> TABLE_INFOS = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final Set<String> knownTables = new HashSet<String>();
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (creating if needed) the database file with this name in the app's database folder.
     * When the database already existed with a stored version above 0 and below dbVersion, the
     * listener (if any) runs with this DbUtils before the new version is stored. A new database,
     * or one with a higher stored version, just gets dbVersion stored.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        SQLiteDatabase database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        DbUtils dbUtils = new DbUtils(database);
        int oldVersion = database.getVersion();
        // xUtils calls the listener whenever a stored version above 0 differs from dbVersion,
        // higher or lower, and drops every table when there is no listener. This stub calls it
        // only on a rise and never drops tables. xUtils also keeps one DbUtils per database name,
        // while each call here opens a new one.
        if (oldVersion != dbVersion) {
            if (oldVersion > 0 && oldVersion < dbVersion && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
        return dbUtils;
    }

    /** When true, saveAll and deleteAll(List) run in one transaction: all rows or none. */
    public synchronized void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    /** Inserts the entity as a new row and sets its id field to the new row id. */
    public synchronized void save(Object entity) throws DbException {
        TableInfo table = ensureTable(entity.getClass());
        // xUtils's save writes no id back, and only saveBindingId does; this stub's save always
        // sets the id field.
        setId(table, entity, insert(table, entity));
    }

    /**
     * Inserts every entity. With transactions allowed a failure rolls all of them back, and the
     * entities' ids are set only once all rows are in.
     */
    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        if (!allowTransaction) {
            for (Object entity : entities) {
                save(entity);
            }
            return;
        }
        // Tables are made before the transaction, so a rollback cannot undo a table marked known.
        List<TableInfo> tables = new ArrayList<TableInfo>();
        for (Object entity : entities) {
            tables.add(ensureTable(entity.getClass()));
        }
        long[] ids = new long[entities.size()];
        database.beginTransaction();
        try {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = insert(tables.get(i), entities.get(i));
            }
            database.setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        // xUtils's saveAll leaves the entities' ids unset, while here each one gets its new row id
        // after the commit.
        for (int i = 0; i < ids.length; i++) {
            setId(tables.get(i), entities.get(i), ids[i]);
        }
    }

    /**
     * Writes the given columns of the entity to the row with the entity's id. With no columns
     * given, every column but the id is written.
     */
    public synchronized void update(Object entity, String... columns) throws DbException {
        TableInfo table = ensureTable(entity.getClass());
        List<String> names = new ArrayList<String>();
        if (columns == null || columns.length == 0) {
            for (String column : table.columns.keySet()) {
                if (!column.equals(ID_COLUMN)) {
                    names.add(column);
                }
            }
        } else {
            Collections.addAll(names, columns);
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (String column : names) {
            Field field = table.columns.get(column);
            if (field == null) {
                throw new DbException("no column " + column + " in table " + table.name);
            }
            if (!args.isEmpty()) {
                sql.append(", ");
            }
            sql.append('"').append(column).append("\" = ?");
            args.add(get(field, entity));
        }
        sql.append(" WHERE \"").append(ID_COLUMN).append("\" = ?");
        args.add(get(table.idField, entity));
        executeUpdateDelete(sql.toString(), args);
    }

    /** Deletes the rows of the class's table that match the clause (all rows for null). */
    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo table = ensureTable(entityType);
        String sql = "DELETE FROM \"" + table.name + "\"";
        if (where == null || where.getWhereSql().isEmpty()) {
            executeUpdateDelete(sql, Collections.emptyList());
        } else {
            executeUpdateDelete(sql + " WHERE " + where.getWhereSql(), where.getArgs());
        }
    }

    /** Deletes every row of the class's table. */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /** Deletes the row of each entity by its id; one transaction when transactions are allowed. */
    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        List<TableInfo> tables = new ArrayList<TableInfo>();
        for (Object entity : entities) {
            tables.add(ensureTable(entity.getClass()));
        }
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (int i = 0; i < tables.size(); i++) {
                TableInfo table = tables.get(i);
                Object entity = entities.get(i);
                executeUpdateDelete("DELETE FROM \"" + table.name + "\" WHERE \"" + ID_COLUMN + "\" = ?",
                        Collections.singletonList(get(table.idField, entity)));
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                endTransaction();
            }
        }
    }

    /** All rows of the class's table, or null when it has none. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The rows the selector matches, in its order, or null when none matches. */
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        List<T> rows = query(selector, -1);
        // xUtils gives null only when the table does not exist, and an empty list when it exists
        // but no row matches. This stub first creates the table through ensureTable and then gives
        // null for no rows either way.
        return rows.isEmpty() ? null : rows;
    }

    /** The first row the selector matches, or null when none matches. */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query(selector, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Drops the class's table (and so its indexes) if it exists. */
    public synchronized void dropTable(Class<?> entityType) throws DbException {
        TableInfo table = tableInfo(entityType);
        try {
            database.execSQL("DROP TABLE IF EXISTS \"" + table.name + "\"");
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            knownTables.remove(table.name);
        }
    }

    /** Creates the class's table, then runs its execAfterTableCreated, unless the table exists. */
    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        ensureTable(entityType);
    }

    private TableInfo ensureTable(Class<?> entityType) throws DbException {
        TableInfo table = tableInfo(entityType);
        if (knownTables.contains(table.name)) {
            return table;
        }
        try {
            if (!tableExists(table.name)) {
                database.beginTransaction();
                try {
                    database.execSQL(table.createSql());
                    if (!table.execAfterCreated.isEmpty()) {
                        database.execSQL(table.execAfterCreated);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
        knownTables.add(table.name);
        return table;
    }

    private boolean tableExists(String name) {
        Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private long insert(TableInfo table, Object entity) throws DbException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (column.getKey().equals(ID_COLUMN)) {
                continue;
            }
            if (!args.isEmpty()) {
                names.append(", ");
                marks.append(", ");
            }
            names.append('"').append(column.getKey()).append('"');
            marks.append('?');
            args.add(get(column.getValue(), entity));
        }
        String sql = args.isEmpty()
                ? "INSERT INTO \"" + table.name + "\" DEFAULT VALUES"
                : "INSERT INTO \"" + table.name + "\" (" + names + ") VALUES (" + marks + ")";
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                bindAll(statement, args);
                return statement.executeInsert();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private void executeUpdateDelete(String sql, List<Object> args) throws DbException {
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                bindAll(statement, args);
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, int maxRows) throws DbException {
        TableInfo table = ensureTable(selector.getEntityType());
        List<Object> args = selector.getArgs();
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            Object value = args.get(i);
            selectionArgs[i] = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        }
        ArrayList<T> rows = new ArrayList<T>();
        try {
            Cursor cursor = database.rawQuery(selector.toSql(table.name, maxRows), selectionArgs);
            try {
                while (cursor.moveToNext()) {
                    rows.add((T) readRow(table, cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
        return rows;
    }

    private Object readRow(TableInfo table, Cursor cursor) throws DbException {
        Object entity;
        try {
            Constructor<?> constructor = table.type.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot create " + table.type.getName() + " (needs a no-arg constructor)", e);
        }
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            int index = cursor.getColumnIndex(column.getKey());
            if (index < 0) {
                continue;
            }
            Field field = column.getValue();
            Class<?> type = field.getType();
            Object value;
            if (cursor.isNull(index) && !type.isPrimitive()) {
                value = null;
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else {
                value = cursor.getString(index);
            }
            set(field, entity, value);
        }
        return entity;
    }

    private void endTransaction() throws DbException {
        try {
            database.endTransaction();
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private static void setId(TableInfo table, Object entity, long id) throws DbException {
        Class<?> type = table.idField.getType();
        set(table.idField, entity, type == int.class || type == Integer.class ? Integer.valueOf((int) id) : Long.valueOf(id));
    }

    private static void bindAll(SQLiteStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof Boolean) {
                statement.bindLong(index, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(index, ((Number) value).longValue());
            } else {
                statement.bindString(index, value.toString());
            }
        }
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException("cannot read " + field, e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException("cannot write " + field, e);
        }
    }

    private static TableInfo tableInfo(Class<?> type) throws DbException {
        TableInfo table = TABLE_INFOS.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLE_INFOS.put(type, table);
        }
        return table;
    }

    /** The table name, columns and id field of one entity class. */
    private static final class TableInfo {
        final Class<?> type;
        final String name;
        final String execAfterCreated;
        /** Column name to field, superclass fields first. */
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        final Field idField;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            this.name = table != null && !table.name().isEmpty() ? table.name() : type.getSimpleName();
            this.execAfterCreated = table != null ? table.execAfterTableCreated().trim() : "";
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> cls = type; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                hierarchy.add(0, cls);
            }
            for (Class<?> cls : hierarchy) {
                for (Field field : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class)) {
                        continue;
                    }
                    if (sqlType(field.getType()) == null) {
                        throw new DbException("unsupported type " + field.getType().getName() + " of " + field);
                    }
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column != null && !column.column().isEmpty() ? column.column() : field.getName();
                    field.setAccessible(true);
                    columns.put(columnName, field);
                }
            }
            this.idField = columns.get(ID_COLUMN);
            if (idField == null) {
                throw new DbException(type.getName() + " has no field for column " + ID_COLUMN);
            }
            Class<?> idType = idField.getType();
            if (idType != long.class && idType != Long.class && idType != int.class && idType != Integer.class) {
                throw new DbException("the id of " + type.getName() + " must be an int or a long");
            }
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(name).append("\" (");
            boolean first = true;
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append('"').append(column.getKey()).append("\" ");
                if (column.getKey().equals(ID_COLUMN)) {
                    sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(sqlType(column.getValue().getType()));
                }
            }
            return sql.append(')').toString();
        }

        private static String sqlType(Class<?> type) {
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type == String.class) {
                return "TEXT";
            }
            return null;
        }
    }
}
