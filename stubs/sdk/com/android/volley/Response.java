/*
 * Stand-in for the callbacks of the app's modified Volley: both take a second argument, the URL of
 * the request, which the callers compare with their endpoint URLs to tell their requests apart.
 */
package com.android.volley;

public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response, String url);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error, String url);
    }
}
