/*
 * Shows the campus-life circle screen: one plain list of circle categories filled from a
 * category-list request. loadData sets the loading flag and queues the request; onResponse passes
 * the body to handleResponse, and failures reach onErrorResponse, both of which clear the flag. A
 * refresh broadcast, the empty view's retry button and pull-to-refresh all reload only while the
 * flag is false. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.example.psygarden.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.CircleCategoryAdapter2;
import com.example.psygarden.bean.CircleCategoryListBean;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.example.psygarden.view.EmptyView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子：生活
 *
 */
public class CircleLifeFragment extends BaseFragment implements ResponseListener,
        EmptyView.RetryListener, in.srain.cube.views.ptr.PtrHandler {
    private View rootView;
    private ListView listView;
    private CircleCategoryAdapter2 adapter;
    private PtrFrameLayout refreshLayout;
    private EmptyView emptyView;
    /**
     * Set by loadData and cleared by both response paths; it stops the broadcast, retry and
     * pull-to-refresh from queuing a second request.
     */
    private boolean loading;

    /**
     * Reacts only to the circle refresh action, and only when no request is pending.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && TextUtils.equals(intent.getAction(), "com.example.psygarden.ACTION_REFRESH_CIRCLE")) {
                if (!loading) {
                    loadData();
                }
            }

        }
    };

    @Override
    public void onResponse(Object response, String tag) {

        // Assumes the request built in loadData delivers a String body; any other type would throw
        // a ClassCastException here.
        handleResponse((String)response, tag);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        CircleBroadcastHelper.getInstance(getActivity())
                .registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CircleBroadcastHelper.getInstance(getActivity())
                .unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle_life, container, false);
        // Views must exist before loadData, because the response handlers touch refreshLayout,
        // emptyView and adapter.
        initViews();
        loadData();
        setListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_circle_life);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.pfl_circle_life);
        refreshLayout.setPtrHandler(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.ev_circle_life);
        emptyView.setRetryListener(this);
        // The list shows emptyView on its own whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        adapter = new CircleCategoryAdapter2(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loading = true;
        // Same category-list request as the other circle screens, but with type argument "3".
        RequestManager.getInstance(getActivity()).addRequest(CircleRequests.requestCategoryList(SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()), "3", this));
    }

    @Override
    protected void setListeners() {
        // NO-OP
    }

    public void handleResponse(String response, String tag) {
        loading = false;
        // Done before parsing so the flag and the pull indicator are reset even if parsing throws.
        refreshLayout.refreshComplete();
        LogUtil.e("我的生活",response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optString("code").equals("1")){
                emptyView.setVisibility(View.GONE);
                Gson gson = new Gson();
                // Here data is itself the JSON array of categories, unlike responses that nest it
                // in an object. A missing or empty data can leave cateBeans null, which the checks
                // below allow for.
                List<CircleCategoryListBean> cateBeans = gson.fromJson(obj.optString("data"), new TypeToken<List<CircleCategoryListBean>>() {}.getType());
                LogUtil.e("大学生活",(cateBeans == null ? 0 : cateBeans.size())+"");

                adapter.setCategories(cateBeans);
                // Tells the list to redraw after the adapter's data is replaced.
                adapter.notifyDataSetChanged();

                // A null or zero-length list switches the empty view to its empty state instead of
                // failure.
                if (cateBeans == null || cateBeans.size() == 0) {
                    emptyView.setState(EmptyView.ViewState.EMPTY);
                }
            }else {
                // A code other than "1" shows failure and the server message; rows from an earlier
                // load stay in the adapter.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(EmptyView.ViewState.FAILURE);
                showToast(obj.optString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON hides nothing already loaded; the failure view appears only when the
            // adapter is empty.
            if (adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(EmptyView.ViewState.FAILURE);
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        loading = false;
        refreshLayout.refreshComplete();
        // Network or server errors show the failure view only on an empty adapter, so a failed
        // refresh keeps old data on screen.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
        }
    }

    @Override
    public void onRetry() {
        // Shows the loading state even if a request is already pending; that request's result then
        // replaces it.
        emptyView.setState(EmptyView.ViewState.LOADING);
        if (!loading) {
            loadData();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start at any scroll position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (!loading) {
            loadData();
        }
    }

}
