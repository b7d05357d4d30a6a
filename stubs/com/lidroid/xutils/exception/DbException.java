// Stand-in for the outside xUtils library's DbException; written for this app's callers.
package com.lidroid.xutils.exception;

/**
 * Thrown by DbUtils when a database operation fails (SQL error, constraint violation, or an
 * entity class that cannot be mapped to a table).
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
