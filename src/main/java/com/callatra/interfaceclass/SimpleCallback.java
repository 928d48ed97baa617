/*
 * Signals that an operation has finished, carrying no result data.
 */
package com.callatra.interfaceclass;

public interface SimpleCallback {
    void onDone();
}
