package com.example.psygarden.circle;

/**
 * The circle screens' callback: onResponse(Object, String url) and onErrorResponse(VolleyError,
 * String url). Raw on purpose, so that the answer arrives as an Object the screens cast to String.
 */
@SuppressWarnings("rawtypes")
public interface ResponseListener extends RequestCallback {
}
