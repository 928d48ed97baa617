/*
 * Lists the signed-in user's services fetched from the server. initViews inflates a footer holding
 * a renew link and then starts the request. The response callback fills serverList, attaches the
 * footer only when the list has entries, and installs a new adapter. The loading indicator shown
 * before the request is hidden after a success, after a JSON parse failure and after a network
 * error.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.adapter.MyServerAdapter;
import com.callatra.bean.MyServerBean;
import com.callatra.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServerActivity extends BaseActivity {
    private ListView listView;
    private List<MyServerBean> serverList = new ArrayList<>();
    private MyServerAdapter adapter;

    @Override
    public void initData() {
        setTitleText("我的服务");
        setContentView(R.layout.activity_my_server);
    }

    /**
     * Inflated once in initViews but added to the list only after a non-empty response, so the
     * renew link never sits under an empty list.
     */
    View footerView;

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.refresh_listview);
        // Passing listView as parent with attachToRoot false lets the footer's layout params
        // resolve against the list without adding it yet.
        footerView = getLayoutInflater().inflate(R.layout.foot_my_server_view, listView, false);
        TextView renewview = (TextView) footerView.findViewById(R.id.tv_renew);
        renewview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(PurchaseCourseActivity.class);
            }
        });
        initLoadingDialog();
    }

    @Override
    public void initListeners() {
    }

    private void initLoadingDialog() {
        showLoading();
        Map<String, String> postParams = new HashMap<>();
        // Credentials come from shared preferences and default to empty strings, so a signed-out
        // user still sends the request, with blank values.
        String token = SharedPrefsHelper.getStringPref("token", context, "");
        String secret = SharedPrefsHelper.getStringPref("secret", context, "");
        postParams.put("token", token);
        postParams.put("secret", secret);
        String url = "http://api.example:8026/index.php/User/Service/getServiceList";
        HttpUtil.post(context, url, postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String headers) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        Gson gson = new Gson();
                        // optString gives an empty string when data is missing, and Gson returns
                        // null for that, so the next check turns null into an empty list before
                        // the size checks and the adapter use it.
                        serverList = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<MyServerBean>>() {
                        }.getType());
                        if (serverList == null) {
                            serverList = new ArrayList<>();
                        }
                        if (serverList.size() > 0) {
                            // The footer is added before setAdapter because older ListView
                            // versions reject footers added after an adapter is set.
                            listView.addFooterView(footerView);
                        }
                        adapter = new MyServerAdapter(context, serverList);
                        listView.setAdapter(adapter);
                        // A 200 reply with no entries still installs an empty adapter and then
                        // tells the user there are no services.
                        if (serverList.size() == 0) {
                            showToast("暂无服务");
                        }
                    } else {
                        showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the loader also closes when the body is not valid JSON.
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String errorMessage) {
                hideLoading();
                showToast("请求失败");
            }
        });
    }

    @Override
    public void onEventMainThread(String event) {
    }
}
