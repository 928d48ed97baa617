/* Stand-in for NetEase NIM SDK's Observer: a listener of events that the IM service pushes. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
