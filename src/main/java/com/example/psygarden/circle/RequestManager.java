/*
 * Keeps one Volley request queue for the whole process and adds requests to it. getInstance builds
 * the queue on the first call, and later calls return the same manager whatever context they pass.
 * All three adding methods, and newInstance, lead to the same queue.
 */
package com.example.psygarden.circle;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Sends the circle's requests through one Volley queue of the application. */
public class RequestManager {
    /**
     * Created lazily by getInstance and never reset, so the queue lives as long as the process.
     */
    private static RequestManager instance;
    private final RequestQueue queue;

    private RequestManager(Context context) {
        // The application context keeps the long-lived queue from holding on to the activity that
        // happened to call first.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads calling first at the same time still build only one queue.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Another name for getInstance, returning the shared manager rather than a new one.
     */
    public static RequestManager newInstance(Context context) {
        return getInstance(context);
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return queue.add(request);
    }

    /**
     * Alias of addRequest; the request goes to the same queue.
     */
    public <T> Request<T> add(Request<T> request) {
        return addRequest(request);
    }

    /**
     * Alias of addRequest as well.
     */
    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return addRequest(request);
    }
}
