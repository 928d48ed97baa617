/* Stand-in for NetEase NIM SDK's RequestCallback: the answer of a call. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
