/*
 * Stand-in for Volley's RequestQueue: each added request runs on a worker thread over
 * HttpURLConnection (retried on timeouts as its retry policy says) and its answer or error is
 * delivered on the main looper.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    /**
     * Volley's queue must be started and runs a fixed number of dispatcher threads behind a cache;
     * here each request starts at once on a pooled thread and nothing is cached.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "volley-worker");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        workers.execute(() -> {
            try {
                NetworkResponse answer = perform(request);
                final T parsed = request.parseNetworkResponse(answer);
                mainHandler.post(() -> request.deliverResponse(parsed));
            } catch (final VolleyError error) {
                mainHandler.post(() -> request.deliverError(error));
            }
        });
        return request;
    }

    /** Ends the worker threads, interrupting a request that is still running. */
    public void stop() {
        workers.shutdownNow();
    }

    private static NetworkResponse perform(Request<?> request) throws VolleyError {
        while (true) {
            try {
                return performOnce(request, request.getRetryPolicy().getCurrentTimeout());
            } catch (SocketTimeoutException e) {
                // Only socket timeouts are retried; Volley's network also retries 401 and 403
                // answers as auth failures.
                request.getRetryPolicy().retry(new VolleyError("timeout", e, null));
            } catch (IOException e) {
                throw new VolleyError(String.valueOf(e), e, null);
            }
        }
    }

    private static NetworkResponse performOnce(Request<?> request, int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(data);
                }
            }
            NetworkResponse answer = new NetworkResponse(status, data.toByteArray());
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status, null, answer);
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }
}
