/*
 * Keeps a local database copy of circle categories, their labels and schools in step with the
 * server, then shows the user's joined circles and topic history. Creating the view starts a
 * chain: loadCategories stores changed categories and labels and calls loadSchools, which stores
 * changed schools and broadcasts the refresh action. The fragment's own receiver turns that
 * broadcast into loadData, and the reply to loadData's request lands in handleResponse. The
 * isLoading flag is set only when that request is sent and cleared on its response or error, so
 * pull-to-refresh, retry and the broadcast cannot start a second one. A login broadcast resets
 * both sync times and reruns the whole chain.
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
import com.example.psygarden.adapter.TopicHistoryAdapter;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.example.psygarden.view.CircleMyCircleHeadView;
import com.example.psygarden.view.EmptyView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.adapter.EmptyAdapter;
import com.callatra.bean.CircleCategoryBean;
import com.callatra.bean.CircleCategoryCollectBean;
import com.callatra.bean.CircleCategoryLableBean;
import com.callatra.bean.CircleCategoryLableBeanDao;
import com.callatra.bean.CircleSchoolBean;
import com.callatra.bean.CircleTopicHistoryBean;
import com.callatra.bean.CircleTopicHistoryBeanDao;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子
 *
 */
public class CircleCircleFragment extends BaseFragment implements
        ResponseListener, EmptyView.RetryListener, PtrHandler {

    private View rootView;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private EmptyView emptyView;
    /**
     * Header row of the list. loadData and handleResponse may detach, replace or re-add it, so
     * this field holds whichever instance is current.
     */
    private CircleMyCircleHeadView headView;
    /**
     * Replaced by a new instance on each logged-out load and on each response that finds stored
     * topic history. onErrorResponse reads its count to decide whether to show the failure state.
     */
    private TopicHistoryAdapter adapter;
    /**
     * True only between sending the my-circle request in loadData and its response or error. Every
     * entry point checks it before calling loadData.
     */
    private boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_circle_circle, container, false);
        initViews();
        setListeners();
        // Starts the sync chain rather than loadData. The list is filled only once loadSchools
        // broadcasts the refresh action, or once either sync request fails and sends that
        // broadcast itself.
        loadCategories();
        return rootView;
    }

    @Override
    public void onResponse(Object response, String url) {
        // Only the my-circle request sent by loadData names this fragment as its listener. The
        // category and school requests have their own anonymous listeners, so their replies never
        // arrive here.
        handleResponse((String) response, url);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(
                "com.example.psygarden.ACTION_REFRESH_CIRCLE");
        // The same receiver is registered under two filters and tells the actions apart in
        // onReceive. The unregister in onDestroy removes both registrations with one call.
        CircleBroadcastHelper.getInstance(getActivity()).registerReceiver(
                receiver, filter);
        // 登录后刷新圈子
        IntentFilter filter1 = new IntentFilter(
                "com.example.psygarden.ACTION_MY_CIRCLE_DATA");
        CircleBroadcastHelper.getInstance(getActivity()).registerReceiver(
                receiver, filter1);
    }

    public void onDestroy() {
        super.onDestroy();
        CircleBroadcastHelper.getInstance(getActivity()).unregisterReceiver(
                receiver);
    }

    /**
     * Broadcast receiver
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh action reloads only the my-circle list. The login action forces a full
            // resync first, which ends in the refresh action anyway.
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action,
                        "com.example.psygarden.ACTION_REFRESH_CIRCLE")) {
                    // Skipped while a my-circle request is in flight, so several broadcasts during
                    // one sync do not queue duplicate requests.
                    if (!isLoading) {
                        LogUtil.e("CircleChanceFragment", "刷新圈子");
                        loadData();
                    }

                } else if (TextUtils.equals(action,
                        "com.example.psygarden.ACTION_MY_CIRCLE_DATA")) {

                    LogUtil.e("CircleChanceFragment", "登陆刷新圈子");

                    // Setting both times back to "0", the same default used when nothing is
                    // stored, makes the next category and school requests send the same time as on
                    // first launch. The chain then reaches loadSchools and the refresh broadcast,
                    // which reloads the list for the newly logged-in user.
                    SharedPrefsHelper.setStringPref("CIRCLE_SCHOOL_TIME", "0",
                            getActivity());
                    SharedPrefsHelper.setStringPref("CIRCLE_CATEGORY_TIME",
                            "0", getActivity());
                    loadCategories();
                }
            }
        }
    };

    /**
     * 所有分类信息
     */
    private void loadCategories() {

        // Sends the stored category sync time, or "0" when none is saved. A successful reply is
        // written to the database and then handed on to loadSchools.
        RequestManager.getInstance(getActivity()).add(
                CircleRequests.requestUpdatedCategories(SharedPrefsHelper
                                .getStringPref("CIRCLE_CATEGORY_TIME", getActivity(), "0"),
                        new ResponseListener() {

                            @Override
                            public void onResponse(Object response, String url) {

                                handleResponse((String) response, url);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error,
                                                        String url) {
                                LogUtil.e("所有分类", "onErrorResponse");
                                // On failure the school step is skipped. The refresh broadcast is
                                // still sent, so the my-circle list loads from whatever is already
                                // stored.
                                CircleBroadcastHelper.getInstance(getActivity())
                                        .sendBroadcast(
                                                "com.example.psygarden.ACTION_REFRESH_CIRCLE");
                            }

                            public void handleResponse(String response,
                                                       String url) {
                                LogUtil.e("所有分类", response + url);
                                // Records whether beginTransaction ran, so the finally block ends
                                // only a transaction this call began. A code other than 1, or a
                                // parse error before that point, leaves nothing to end.
                                boolean inTransaction = false;
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            response);
                                    if (jsonObject.optInt("code") == 1) {
                                        // The new time is saved before the data array is parsed,
                                        // so the next request sends it even if parsing below
                                        // throws.
                                        SharedPrefsHelper.setStringPref(
                                                "CIRCLE_CATEGORY_TIME",
                                                jsonObject.optString("time"),
                                                getActivity());
                                        ProjectApp
                                                .getDaoSession(getActivity())
                                                .getDatabase()
                                                .beginTransaction();
                                        inTransaction = true;
                                        // The data field is read as text and parsed again. An
                                        // array value or a string holding an array both work, but
                                        // a missing field gives an empty string and throws
                                        // JSONException.
                                        JSONArray responses = new JSONArray(
                                                jsonObject.optString("data"));
                                        for (int i = 0; i < responses.length(); i++) {
                                            JSONObject item = responses
                                                    .optJSONObject(i);
                                            // Categories are replaced, not updated. An existing
                                            // row with the same id is deleted and a fresh one
                                            // inserted, so if id 7 arrives in two syncs, or twice
                                            // in one reply, one row remains holding the last
                                            // fields seen.
                                            if (ProjectApp
                                                    .getDaoSession(
                                                            getActivity())
                                                    .getCircleCategoryBeanDao()
                                                    .load(item
                                                            .optLong("id")) != null) {
                                                ProjectApp
                                                        .getDaoSession(
                                                                getActivity())
                                                        .getCircleCategoryBeanDao()
                                                        .deleteByKey(
                                                                item.optLong("id"));
                                            }

                                            if (ProjectApp
                                                    .getDaoSession(
                                                            getActivity())
                                                    .getCircleCategoryLableBeanDao()
                                                    .queryBuilder()
                                                    .where(
                                                            CircleCategoryLableBeanDao.Properties.Cate_id
                                                                    .eq(item.optLong("id")),
                                                            CircleCategoryLableBeanDao.Properties.Parent_cate
                                                                    .eq(item.optString("parent_cate")))
                                                    != null) {
                                                // Deletes the label rows stored under this category
                                                // id and parent_cate before the new labels are
                                                // inserted. Labels the reply no longer lists
                                                // disappear, and labels it repeats are not stored
                                                // twice.
                                                ProjectApp
                                                        .getDaoSession(
                                                                getActivity())
                                                        .getCircleCategoryLableBeanDao()
                                                        .queryBuilder()
                                                        .where(
                                                                CircleCategoryLableBeanDao.Properties.Cate_id
                                                                        .eq(item.optLong("id")),
                                                                CircleCategoryLableBeanDao.Properties.Parent_cate
                                                                        .eq(item.optString("parent_cate")))
                                                        .buildDelete().executeDeleteWithoutDetachingEntities();

                                            }
                                            // The last two arguments are fixed rather than read
                                            // from the item. Because the row was just deleted,
                                            // each sync of a category resets those two columns to
                                            // "0" and false.
                                            ProjectApp
                                                    .getDaoSession(getActivity())
                                                    .getCircleCategoryBeanDao()
                                                    .insert(new CircleCategoryBean(
                                                            item.optLong("id"),
                                                            item.optString("cover"),
                                                            item.optString("description"),
                                                            item.optString("name"),
                                                            item.optString("parent_cate"),
                                                            item.optString("province_id"),
                                                            item.optString("school_id"),
                                                            item.optString("sort"),
                                                            item.optString("status"),
                                                            "0",
                                                            false));

                                            // The label array is optional. An item without one
                                            // ends with no labels, since the earlier delete
                                            // already removed the old ones.
                                            JSONArray lables = item
                                                    .optJSONArray("label");
                                            if (lables != null) {

                                                for (int j = 0; j < lables
                                                        .length(); j++) {
                                                    // Each label row points back to its category through
                                                    // the category id stored as text (7 becomes "7") and
                                                    // the category's parent_cate. This is the same pair
                                                    // the delete above matches on.
                                                    ProjectApp
                                                            .getDaoSession(
                                                                    getActivity())
                                                            .getCircleCategoryLableBeanDao()
                                                            .insert(new CircleCategoryLableBean(
                                                                    lables.optJSONObject(
                                                                            j)
                                                                            .optLong("id"),
                                                                    lables.optJSONObject(
                                                                            j)
                                                                            .optString("name"),
                                                                    item.optLong("id")
                                                                            + "",
                                                                    item.optString("parent_cate"),
                                                                    false));
                                                }
                                            }

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Marked successful and ended whenever it was begun, including
                                    // after an exception. Rows written before the exception are
                                    // kept, and the database is not left inside an open transaction.
                                    if (inTransaction) {
                                        ProjectApp.getDaoSession(getActivity())
                                                .getDatabase().setTransactionSuccessful();
                                        ProjectApp.getDaoSession(getActivity())
                                                .getDatabase().endTransaction();
                                    }
                                }
                                // Counts are read after the transaction has ended, so they include
                                // everything this reply wrote.
                                LogUtil.e(
                                        "所有分类",
                                        ""
                                                + ProjectApp
                                                .getDaoSession(getActivity())
                                                .getCircleCategoryBeanDao()
                                                .count());
                                LogUtil.e(
                                        "所有分类标签",
                                        ""
                                                + ProjectApp
                                                .getDaoSession(getActivity())
                                                .getCircleCategoryLableBeanDao()
                                                .count());
                                // Runs after the finally block, so schools load even when the code
                                // is not 1 or parsing failed.
                                loadSchools();
                            }

                        }));

    }

    /**
     * 学校信息
     */
    protected void loadSchools() {

        // Same request, store and chain pattern as loadCategories, using the school sync time.
        // This is the last step before the refresh broadcast.
        RequestManager.getInstance(getActivity()).add(
                CircleRequests.requestMySchool(SharedPrefsHelper
                                .getStringPref("CIRCLE_SCHOOL_TIME", getActivity(), "0"),
                        new ResponseListener() {

                            @Override
                            public void onResponse(Object response, String url) {

                                handleResponse((String) response, url);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error,
                                                        String url) {
                                LogUtil.e("学校", "onErrorResponse");
                                // Failure still triggers the list refresh, which then uses the
                                // schools already stored.
                                CircleBroadcastHelper.getInstance(getActivity())
                                        .sendBroadcast(
                                                "com.example.psygarden.ACTION_REFRESH_CIRCLE");
                            }

                            public void handleResponse(String response,
                                                       String url) {

                                LogUtil.e("学校", response + url);

                                boolean inTransaction = false;
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            response);
                                    if (jsonObject.optInt("code") == 1) {
                                        // As with categories, the new time is kept even if the
                                        // data array below fails to parse.
                                        SharedPrefsHelper.setStringPref(
                                                "CIRCLE_SCHOOL_TIME",
                                                jsonObject.optString("time"),
                                                getActivity());

                                        ProjectApp
                                                .getDaoSession(getActivity())
                                                .getDatabase()
                                                .beginTransaction();
                                        inTransaction = true;
                                        JSONArray responses = new JSONArray(
                                                jsonObject.optString("data"));
                                        for (int i = 0; i < responses.length(); i++) {
                                            JSONObject item = responses
                                                    .optJSONObject(i);
                                            // Delete-then-insert by id, as for categories. Schools
                                            // have no child rows here, so one delete per item is
                                            // enough.
                                            if (ProjectApp
                                                    .getDaoSession(
                                                            getActivity())
                                                    .getCircleSchoolBeanDao()
                                                    .load(
                                                            item.optLong("id")) != null) {
                                                ProjectApp
                                                        .getDaoSession(
                                                                getActivity())
                                                        .getCircleSchoolBeanDao()
                                                        .deleteByKey(
                                                                item.optLong("id"));
                                            }
                                            // Every field comes from the item, including updated.
                                            // A replaced school therefore carries the server's
                                            // values in full.
                                            ProjectApp
                                                    .getDaoSession(getActivity())
                                                    .getCircleSchoolBeanDao()
                                                    .insert(new CircleSchoolBean(
                                                            item.optLong("id"),
                                                            item.optString("name"),
                                                            item.optString("province_id"),
                                                            item.optString("type"),
                                                            item.optString("status"),
                                                            item.optString("updated")));

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (inTransaction) {
                                        // Ends the transaction on every path that began it, so rows
                                        // written before an exception are kept.
                                        ProjectApp.getDaoSession(getActivity())
                                                .getDatabase().setTransactionSuccessful();
                                        ProjectApp.getDaoSession(getActivity())
                                                .getDatabase().endTransaction();
                                    }
                                }
                                LogUtil.e(
                                        "学校",
                                        ""
                                                + ProjectApp
                                                .getDaoSession(getActivity())
                                                .getCircleSchoolBeanDao()
                                                .count());

                                // Reached on every completed reply, including codes other than 1
                                // and parse errors. The receiver turns it into loadData when no
                                // load is running.
                                CircleBroadcastHelper.getInstance(getActivity())
                                        .sendBroadcast(
                                                "com.example.psygarden.ACTION_REFRESH_CIRCLE");

                            }

                        }));

    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView
                .findViewById(R.id.lv_circle_my_circle_record);
        refreshLayout = (PtrFrameLayout) rootView
                .findViewById(R.id.pfl_circle_my_circle_record);
        refreshLayout.setPtrHandler(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.ev_circle_my_circle);
        emptyView.setRetryListener(this);
        // Once attached, the list shows or hides emptyView itself as its adapter becomes empty or
        // filled. handleResponse and onErrorResponse also set its visibility and state directly.
        listView.setEmptyView(emptyView);
        headView = new CircleMyCircleHeadView(getActivity());
        // The header is added before setAdapter, the order older ListView versions require.
        listView.addHeaderView(headView);
        adapter = new TopicHistoryAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {

        // An empty user_id means no one is logged in. No request is sent; the list is reset to a
        // fresh header and an empty adapter, and any pull in progress is closed.
        if (SharedPrefsHelper.getStringOrEmpty("user_id",
                ProjectApp.getInstance()).equals("")) {
            // A new header replaces the old one, so nothing set on the previous instance stays on
            // screen.
            listView.removeHeaderView(headView);
            headView = new CircleMyCircleHeadView(getActivity());
            listView.addHeaderView(headView);
            adapter = new TopicHistoryAdapter(getActivity());
            adapter.setTopics(new ArrayList<CircleTopicHistoryBean>());
            listView.setAdapter(adapter);
            isLoading = false;
            refreshLayout.refreshComplete();
            emptyView.setVisibility(8);
        } else {
            // Set before the request is queued. It is cleared in handleResponse or
            // onErrorResponse.
            isLoading = true;
            RequestManager.getInstance(getActivity()).add(
                    CircleRequests.requestMyCircle(
                            SharedPrefsHelper.getStringOrEmpty("user_id",
                                    getActivity()), this));
        }

    }

    @Override
    protected void setListeners() {

    }

    public void handleResponse(String response, String url) {
        // Cleared before parsing, so a JSONException below does not leave refresh and retry
        // blocked.
        isLoading = false;
        refreshLayout.refreshComplete();
        LogUtil.e("我的圈子", response);
        try {

            JSONObject jsonObject = new JSONObject(response);
            // The code is compared as text. optString turns a numeric 1 into "1", so the number
            // and the string both count as success.
            if (jsonObject.optString("code").equals("1")) {
                emptyView.setVisibility(8);
                // The joined-circle table is replaced wholesale. All stored rows are deleted, then
                // the server's list is inserted with insertInTx.
                ProjectApp.getDaoSession(getActivity())
                        .getCircleCategoryCollectBeanDao().deleteAll();
                Gson gson = new Gson();
                // Gson returns null when data is missing (optString gives an empty string) or is
                // null. The else branch then detaches the header.
                List<CircleCategoryCollectBean> cateBeans = gson.fromJson(
                        jsonObject.optString("data"),
                        new TypeToken<List<CircleCategoryCollectBean>>() {
                        }.getType());
                if (cateBeans != null) {
                    ProjectApp.getDaoSession(getActivity())
                            .getCircleCategoryCollectBeanDao()
                            .insertInTx(cateBeans);
                    // Any non-null list keeps the header, even an empty one. For example,
                    // "data":[] keeps the header, and the check further down then sets the EMPTY
                    // state.
                    headView.setData(new CircleCategoryCollectBean());
                    // headView is the only header this class adds, so a count of 0 means an
                    // earlier response removed it.
                    if (listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(headView);
                    }
                } else {
                    listView.removeHeaderView(headView);
                }
                // Topic history comes from the local database, newest Updated first. This response
                // does not supply it.
                List<CircleTopicHistoryBean> topicHistoryBeans = ProjectApp
                        .getDaoSession(getActivity())
                        .getCircleTopicHistoryBeanDao()
                        .queryBuilder()
                        .orderDesc(CircleTopicHistoryBeanDao.Properties.Updated)
                        .list();
                LogUtil.e("记录", topicHistoryBeans.size() + "");
                // With stored history a fresh adapter is filled. Otherwise an EmptyAdapter is set,
                // which the list treats as empty when deciding whether to show emptyView.
                if (topicHistoryBeans != null && topicHistoryBeans.size() >= 1) {
                    adapter = new TopicHistoryAdapter(getActivity());
                    listView.setAdapter(adapter);
                    adapter.setTopics(topicHistoryBeans);
                } else {
                    EmptyAdapter adpter2 = new EmptyAdapter();
                    listView.setAdapter(adpter2);
                }

                // EMPTY is set only for a null or empty circle list. With a non-empty list,
                // emptyView keeps whatever state it already had.
                if (cateBeans == null || cateBeans.size() == 0) {
                    emptyView.setState(EmptyView.ViewState.EMPTY);
                }

            } else {
                // Any other code shows the failure state and the server's message.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(EmptyView.ViewState.FAILURE);
                showToast(jsonObject.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(VolleyError error, String url) {
        // Mirrors handleResponse: clears the flag and closes the pull indicator, so another load
        // can start.
        isLoading = false;
        refreshLayout.refreshComplete();
        // Shows the failure state only when the adapter has no rows, so a failed refresh leaves
        // existing rows on screen.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout layout, View content, View header) {

        // A pull is accepted whatever the list's scroll position. Overlapping loads are blocked
        // instead by the isLoading check in onRefreshBegin.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout layout) {
        // If a load is already running, no new one starts; that load's response or error closes
        // the indicator.
        if (!isLoading) {
            loadData();
        }
    }

    @Override
    public void onRetry() {
        // LOADING is shown before the check. If a load is already in flight, no second request
        // starts and that load's outcome updates the view.
        emptyView.setState(EmptyView.ViewState.LOADING);
        if (!isLoading) {
            loadData();
        }
    }

}
