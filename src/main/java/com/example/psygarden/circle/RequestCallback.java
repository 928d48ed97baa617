package com.example.psygarden.circle;

import com.android.volley.Response;

/**
 * The callback of a circle request: CircleRequests hands it to Volley both as the answer and as
 * the error listener; both receive the request's URL, which tells the requests of one screen apart.
 */
public interface RequestCallback<T> extends Response.Listener<T>, Response.ErrorListener {
}
