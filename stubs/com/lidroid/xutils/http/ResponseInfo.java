// Stand-in for the outside xUtils library's ResponseInfo; written for this app's callers.
package com.lidroid.xutils.http;

/**
 * The outcome of a successful request, handed to RequestCallBack.onSuccess.
 */
public class ResponseInfo<T> {

    /** The response body (for HttpUtils: the text, decoded as UTF-8). */
    public final T result;

    /**
     * xUtils's ResponseInfo also holds the status code and headers.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
