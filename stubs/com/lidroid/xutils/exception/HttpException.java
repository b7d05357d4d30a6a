// Stand-in for the outside xUtils library's HttpException; written for this app's callers.
package com.lidroid.xutils.exception;

/**
 * Handed to RequestCallBack.onFailure when a request fails: a connection error or a non-2xx
 * status.
 */
public class HttpException extends Exception {

    /**
     * Keeps no code, unlike xUtils's HttpException with getExceptionCode().
     */
    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
