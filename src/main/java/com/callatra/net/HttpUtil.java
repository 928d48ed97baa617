package com.callatra.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's HTTP helper, called under many names in two shapes: a form map with Volley listeners
 * (the answer and the request's URL reach the listener, or the error and the URL the error
 * listener), and afinal's AjaxParams with an AjaxCallBack (onStart at once, then onSuccess with
 * the answer or onFailure with the HTTP status, 0 when there was none). Files put in the
 * AjaxParams (the avatar uploads) go as multipart/form-data. Every name POSTs to the URL given,
 * except getWithCallback, which GETs; the callbacks run on the main thread.
 */
public class HttpUtil {
    private static RequestQueue queue;

    /** The app's one Volley queue, made on first use. */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    private static void volley(Context context, String url, final Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        queue(context).add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    private static void ajax(Context context, int method, String url, AjaxParams params, final AjaxCallBack<String> callBack) {
        callBack.onStart();
        final String boundary = "----HttpUtil" + System.nanoTime();
        final boolean multipart = params.hasFiles();
        final byte[] body;
        if (multipart) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                params.writeMultipart(out, boundary);
            } catch (IOException e) {
                callBack.onFailure(e, 0, String.valueOf(e));
                return;
            }
            body = out.toByteArray();
        } else {
            body = params.getParamString().getBytes(StandardCharsets.UTF_8);
        }
        if (method == Request.Method.GET && body.length > 0) {
            url += (url.contains("?") ? "&" : "?") + params.getParamString();
        }
        queue(context).add(new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String url) {
                callBack.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String url) {
                callBack.onFailure(error, error.networkResponse == null ? 0 : error.networkResponse.statusCode, error.getMessage());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return multipart ? "multipart/form-data; boundary=" + boundary : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() {
                return body.length == 0 ? null : body;
            }
        });
    }

    public static void post(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void postMap(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void postPayment(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void postRequest(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void postWithParams(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void postWithVolley(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void request(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void requestPay(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void requestShop(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void requestUser(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void requestVolley(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void sendRequest(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void sendVolleyRequest(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void volleyPost(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void volleyRequest(Context context, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        volley(context, url, params, listener, errorListener);
    }

    public static void getWithCallback(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.GET, url, params, callBack);
    }

    public static void ajaxPost(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void ajaxRequest(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void fetch(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void post(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void postAdmin(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void postWithParams(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void request(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void requestAjax(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void requestShop(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void requestWithParams(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void sendAjaxRequest(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void sendRequest(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void submit(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void upload(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }

    public static void uploadFile(Context context, String url, AjaxParams params, AjaxCallBack<String> callBack) {
        ajax(context, Request.Method.POST, url, params, callBack);
    }
}
