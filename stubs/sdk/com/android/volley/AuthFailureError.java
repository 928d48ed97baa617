/* Stand-in for Volley's AuthFailureError: declared by Request.getParams/getHeaders, which the app overrides. */
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
