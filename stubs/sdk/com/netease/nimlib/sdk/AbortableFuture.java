/* Stand-in for NetEase NIM SDK's AbortableFuture: the pending answer of a call. */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
