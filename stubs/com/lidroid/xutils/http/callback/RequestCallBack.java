// Stand-in for the outside xUtils library's RequestCallBack; written for this app's callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the outcome of HttpUtils.send on the main thread: exactly one of the two methods is
 * called once per request.
 */
public abstract class RequestCallBack<T> {

    /**
     * Lacks xUtils's optional onStart, onLoading and onCancelled hooks.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** Called on a connection error or a non-2xx status; msg is e.g. "HTTP 404". */
    public abstract void onFailure(HttpException error, String msg);
}
