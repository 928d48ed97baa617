/*
 * Delivers a single integer status value to a caller.
 */
package com.callatra.interfaceclass;

public interface IntCallback {
    void onStatus(int intVaulue);
}
