/*
 * Shows the exam-prep circle screen: a list of circle entries with a header above it, filled from
 * a category-list request. loadData sets the loading flag and queues the request. The server reply
 * comes back through onResponse to handleResponse, and failures come back through onErrorResponse;
 * both clear the flag. A refresh broadcast, the empty view's retry button and pull-to-refresh all
 * start a reload only while the flag is false, so requests from these three sources never overlap.
 * Each list entry joins server fields with locally stored category and collect records that share
 * its id.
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

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.CircleSchoolAdapter;
import com.example.psygarden.bean.CircleCategoryListBean;
import com.example.psygarden.bean.CircleSchoolItemBean;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.example.psygarden.view.CircleKaoHeaderView;
import com.example.psygarden.view.EmptyView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.CircleCategoryBean;
import com.callatra.bean.CircleCategoryCollectBean;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 圈子：考研
 *
 */
public class CircleKaoFragment extends BaseFragment implements ResponseListener,
        EmptyView.RetryListener, in.srain.cube.views.ptr.PtrHandler{
    private View rootView;
    private StickyListHeadersListView listView;
    private CircleSchoolAdapter adapter;
    private CircleKaoHeaderView headerView;
    private PtrFrameLayout refreshLayout;
    private EmptyView emptyView;
    /**
     * True from loadData until handleResponse or onErrorResponse runs; the broadcast, retry and
     * pull-to-refresh handlers skip reloading while it is set.
     */
    private boolean loading;

    /**
     * Reloads the list when another screen sends the circle refresh action, unless a request is
     * already in flight.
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
        // Casts without a check, so the request built in loadData must deliver its body as a
        // String.
        handleResponse((String)response, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy, so the receiver lives
        // exactly as long as the fragment.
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
        rootView = inflater.inflate(R.layout.fragment_circle_kaoyan, container, false);
        // initViews must run before loadData, because handleResponse and onErrorResponse use
        // refreshLayout, emptyView and adapter.
        initViews();
        loadData();
        setListeners();
        return rootView;
    }

    @Override
    protected void loadData() {
        loading = true;

        // Asks for the category list with type argument "1", passing the stored user id. The user
        // id is read through getStringOrEmpty, so a missing id is not null.
        RequestManager.getInstance(getActivity()).addRequest(CircleRequests.requestCategoryList(SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()), "1", this));
    }

    @Override
    protected void initViews() {
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.lv_circle_kaoyan);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.pfl_circle_kaoyan);
        refreshLayout.setPtrHandler(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.ev_circle_kaoyan);
        emptyView.setRetryListener(this);
        // The list shows emptyView by itself whenever the adapter has no rows; handleResponse then
        // picks which state that view shows.
        listView.setEmptyView(emptyView);
        headerView = new CircleKaoHeaderView(getActivity());
        // The header is attached once here, before any data arrives; handleResponse only re-adds
        // it if the count has dropped to zero.
        listView.addHeaderView(headerView);
        adapter = new CircleSchoolAdapter(getActivity());
        listView.setAdapter(adapter);

    }

    @Override
    protected void setListeners() {
        // NO-OP
    }

    public void handleResponse(String response, String tag) {
        // The flag is cleared and the pull indicator stopped before parsing, so both happen even
        // if parsing throws.
        loading = false;
        refreshLayout.refreshComplete();
        LogUtil.e("考研",response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optString("code").equals("1")){
                emptyView.setVisibility(View.GONE);
                List<CircleSchoolItemBean> subCateBeans = new ArrayList<>();
                Gson gson = new Gson();
                // Each element of data.bottom becomes one row. Only id and today_topic_num come
                // from the server; cover, description and name come from the local category table,
                // looked up by the same id as a long.
                JSONArray array = obj.optJSONObject("data").optJSONArray("bottom");
                for (int i = 0; i < array.length(); i++) {
                    CircleSchoolItemBean bean = new CircleSchoolItemBean();
                    bean.id = array.optJSONObject(i).optString("id");
                    bean.todayTopicNum = array.optJSONObject(i).optString("today_topic_num");
                    CircleCategoryBean ccbean = ProjectApp.getDaoSession(getActivity()).getCircleCategoryBeanDao().load(array.optJSONObject(i).optLong("id"));
                    // With no local category record for an id, the row keeps only its id and topic
                    // count.
                    if (ccbean != null) {
                        bean.cover = ccbean.getCover();
                        bean.description = ccbean.getDescription();
                        bean.name = ccbean.getName();
                    }
                    CircleCategoryCollectBean ccbCollectBean =null;

                    // A row counts as collected exactly when the local collect table has a record
                    // with its id; otherwise setCollect(false).
                    if( ProjectApp.getDaoSession(getActivity()).getCircleCategoryCollectBeanDao().load(array.optJSONObject(i).optLong("id"))!=null){
                        ccbCollectBean = ProjectApp.getDaoSession(getActivity()).getCircleCategoryCollectBeanDao().load(array.optJSONObject(i).optLong("id"));
                    }
                    if (ccbCollectBean == null) {
                        bean.setCollect(false);
                    } else {
                        bean.setCollect(true);
                    }
                    subCateBeans.add(bean);
                }

                // Rows are ordered by CircleSchoolItemBean's own natural ordering before they
                // reach the adapter.
                Collections.sort(subCateBeans);
                adapter.setItems(subCateBeans);

                // data.top is parsed here only to test whether it is empty; the header gets the
                // raw JSON string and parses it itself.
                List<CircleCategoryListBean> cateBeans = gson.fromJson(obj.optJSONObject("data").optString("top"), new TypeToken<List<CircleCategoryListBean>>() {}.getType());
                headerView.setData(obj.optJSONObject("data").optString("top"));
                if (listView.getHeaderViewsCount() == 0) {
                    listView.addHeaderView(headerView);
                }
                listView.setAdapter(adapter);
                // The empty state is shown only when both parts are empty. For example, zero top
                // entries and three bottom rows still show the list.
                if ((cateBeans == null || cateBeans.size() == 0) && subCateBeans.size() == 0) {
                    emptyView.setState(EmptyView.ViewState.EMPTY);
                }
            }else {
                // A code other than "1" shows the failure state and the server's message, but
                // leaves any rows already in the adapter.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(EmptyView.ViewState.FAILURE);
                showToast(obj.optString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the previous rows stay visible; the failure view appears only when
            // there is nothing to show.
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
        // A failed request after an earlier success keeps the old rows on screen; the failure view
        // appears only on an empty adapter.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
        }
    }

    @Override
    public void onRetry() {
        // The loading state is set even while a request is running; that request's handler then
        // replaces it.
        emptyView.setState(EmptyView.ViewState.LOADING);
        if (!loading) {
            loadData();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull to start at any scroll position of the list.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (!loading) {
            loadData();
        }
    }

}
