/*
 * Lists the user's orders and refreshes one order's status on demand, using a main-thread Handler
 * to link MyOrderAdapter and the activity. initViews posts message 1, which loads the full order
 * list and builds a new adapter that is given this handler. Message 0 carries a position in its
 * Bundle; the handler looks up that order's id and calls loadOrderStatus, whose reply writes the
 * new status into the same list entry and redraws. The orders list is shared by the activity and
 * the adapter, so a position must index the current list.
 */
package com.callatra.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.adapter.MyOrderAdapter;
import com.callatra.bean.MyOrderBean;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {
    private ListView listView;
    private List<MyOrderBean> orders = new ArrayList<>();
    private MyOrderAdapter adapter;
    /**
     * Message 0 needs an int extra "position" in its Bundle; message 1 triggers a full reload.
     * Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadOrderStatus(msg.getData().getInt("position"),
                            orders.get(msg.getData().getInt("position")).getOrder_id());
                    break;
                case 1:
                    initLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initData() {
        setTitleText("我的订单");
        setContentView(R.layout.activity_my_order);
    }

    /**
     * Shows loading and sends token, secret and order_id. On code "200" it stores the data string
     * as the status of the entry at position, and it toasts the reply's message whatever the code.
     * Loading is hidden after JSON errors as well, and on network errors with no message.
     */
    protected void loadOrderStatus(final int position, String orderId) {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        params.put("order_id", orderId);
        HttpUtil.sendVolleyRequest(context, "http://api.example:8026/index.php/User/Service/getOrderById", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String requestUrl) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("code").equals("200")) {
                        orders.get(position).setStatus(object.optString("data"));
                        // The entry was changed in place, so notifying the adapter is enough to
                        // redraw it.
                        adapter.notifyDataSetChanged();
                    }
                    showToast(object.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String requestUrl) {
                hideLoading();
            }
        });
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.refresh_listview);
        // Loading goes through the handler, so the first fetch runs after initViews returns rather
        // than inside it.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onEventMainThread(String event) {

    }

    /**
     * Fetches all orders. On "200" the Gson list replaces orders and a new adapter is built around
     * it, so positions from an earlier list no longer apply. The broad catch turns any parsing
     * failure into a failure toast, and both paths hide loading.
     */
    private void initLoadingDialog() {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        HttpUtil.sendVolleyRequest(context, "http://api.example:8026/index.php/User/Service/getOrder", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String requestUrl) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("code").equals("200")) {
                        orders = (List<MyOrderBean>) new Gson().fromJson(object.optString("data"),
                                new TypeToken<List<MyOrderBean>>() {
                                }.getType());
                        adapter = new MyOrderAdapter(context, orders, handler);
                        listView.setAdapter(adapter);
                        if (orders.size() < 1) {
                            showToast("暂无订单");
                        }
                    } else {
                        showToast(object.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("请求失败");
                }
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String requestUrl) {
                hideLoading();
                showToast("请求失败");
            }
        });
    }
}
