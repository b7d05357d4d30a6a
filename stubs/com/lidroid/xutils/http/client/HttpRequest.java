// Stand-in for the outside xUtils library's HttpRequest (only its method enum); written for this app's callers.
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods HttpUtils supports.
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    /**
     * xUtils also lists PUT, DELETE, HEAD and others.
     */
    public enum HttpMethod {
        GET,
        POST
    }
}
