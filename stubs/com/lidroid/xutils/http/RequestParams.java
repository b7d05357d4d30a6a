// Stand-in for the outside xUtils library's RequestParams; written for this app's callers.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/**
 * Extra parts of a request; here only the body that a POST sends.
 */
public class RequestParams {

    /**
     * xUtils also accepts headers, query-string and body parameters.
     */
    private HttpEntity bodyEntity;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
