/*
 * Delivers a single string result back to the caller.
 */
package com.callatra.interfaceclass;

public interface StringCallback {
    void onResult(String result);
}
