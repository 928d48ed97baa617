/*
 * Stand-in for afinal's AjaxCallBack: the callbacks of an HTTP request sent with AjaxParams,
 * called on the main thread (onStart before the request, then onSuccess with the answer's text or
 * onFailure with the HTTP status, 0 when there was none, and a message).
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
