// Stand-in for the outside xUtils library's HttpUtils (asynchronous HTTP); written for this app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests with java.net.HttpURLConnection (so the JVM's proxy settings apply) on a
 * background thread, and reports the outcome to the callback on the main thread.
 */
public class HttpUtils {

    /** Connect and read timeout of the no-arg constructor. */
    public static final int DEFAULT_TIMEOUT_MS = 15 * 1000;

    private final int timeoutMs;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT_MS);
    }

    /** @param timeoutMs the connect timeout and the read timeout, in milliseconds */
    public HttpUtils(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Each call starts its own daemon thread and returns nothing, whereas xUtils's send runs on a
     * shared thread pool and returns an HttpHandler that can cancel the request.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Makes the request on a new background thread. A POST sends the params' body entity, or an
     * empty body when there is none; a GET sends no body. A 2xx status calls onSuccess with the
     * body text (UTF-8); a connection error or any other status calls onFailure.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    body = execute(method, url, params);
                } catch (HttpException e) {
                    error = e;
                } catch (IOException | RuntimeException e) {
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    error = new HttpException(message, e);
                }
                deliver(callBack, body, error);
            }
        }, "HttpUtils " + method);
        thread.setDaemon(true);
        thread.start();
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException, HttpException {
        // The request goes through HttpURLConnection; xUtils sends through Apache HttpClient, with
        // request retries and a GET response cache that this stub does not have.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                writeBody(connection, params == null ? null : params.getBodyEntity());
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                drain(connection.getErrorStream());
                throw new HttpException("HTTP " + status);
            }
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static void writeBody(HttpURLConnection connection, HttpEntity entity) throws IOException {
        connection.setDoOutput(true);
        if (entity == null) {
            connection.setFixedLengthStreamingMode(0);
            connection.getOutputStream().close();
            return;
        }
        Header contentType = entity.getContentType();
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType.getValue());
        }
        long length = entity.getContentLength();
        if (length >= 0) {
            connection.setFixedLengthStreamingMode(length);
        }
        OutputStream out = connection.getOutputStream();
        try {
            entity.writeTo(out);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void drain(InputStream in) {
        try {
            readAll(in);
        } catch (IOException ignored) {
            // The status already decided the outcome.
        }
    }

    /**
     * Only onSuccess or onFailure is ever called; xUtils also calls the callback's onStart and
     * onLoading progress hooks.
     */
    private static void deliver(final RequestCallBack<String> callBack, final String body, final HttpException error) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callBack.onFailure(error, error.getMessage());
                } else {
                    callBack.onSuccess(new ResponseInfo<String>(body));
                }
            }
        });
    }
}
