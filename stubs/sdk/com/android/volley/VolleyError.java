/* Stand-in for Volley's VolleyError (the app's modified Volley): a failed request, with the HTTP answer when there was one. */
package com.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(String message) {
        this(message, null, null);
    }

    public VolleyError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause);
        this.networkResponse = networkResponse;
    }
}
