/*
 * Lists topics chosen by the reply_type extra, with 1 and 2 as the handled values. The user id
 * comes from the intent and falls back to the logged-in user. Results come in pages of 10, with
 * pull-to-refresh, load-more and a cached first page for each type. replyType picks the title, the
 * cache key and the empty message, and is sent with every request. initData draws the cache while
 * no adapter exists, then requests the current page; showResult stores page 1 and replaces or
 * extends the rows. Load-more, retry and refresh reuse initData, guarded by the loading flag, and
 * onErrorResponse gives back a failed page.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.ReplyTopicsAdapter;
import com.example.psygarden.bean.ReplyTopicsList;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.FooterView;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class ReplyTopicsActivity extends BaseActivity implements ResponseListener, EmptyView.RetryListener,
        FooterView.LoadMoreListener, PtrHandler {

    private ListView listView;
    private PtrFrameLayout refreshLayout;

    private FooterView footerView;
    private EmptyView emptyView;
    private ReplyTopicsAdapter adapter;

    private int page = 1;
    /**
     * Value of reply_type. Any value other than 1 or 2 sets no title and reads or writes no cache,
     * but is still sent with the request.
     */
    private String replyType;
    /**
     * User whose list is requested; null or empty means the logged-in user.
     */
    private String userId;

    private boolean loading;

    @Override
    public void onResponse(Object obj, String api) {
        String result = (String) obj;
        showResult(result, api);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reply_topics);
        replyType = getIntent().getStringExtra("reply_type");
        userId = getIntent().getStringExtra("user_id");
        initViews();
        //replytype = 1 该用户回复的帖子, 2 回复我的帖子
        if (TextUtils.equals(replyType,"1")){
            // Type 1 uses the fixed title for an empty or matching id, and the caller's title
            // extra for anyone else. Type 2 always uses its fixed title.
            if (TextUtils.isEmpty(userId) || userId.equals(SharedPrefsHelper.getStringOrEmpty("user_id",context))){
                setTitleBar("我回复的帖子");
            }else {
                setTitleBar(getIntent().getStringExtra("title"));
            }
        }else if (TextUtils.equals(replyType,"2")){
            setTitleBar("回复我的帖子");
        }
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_my_reply_topics_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_my_reply_topics_list);
        refreshLayout.setPtrHandler(this);
        emptyView = (EmptyView) findViewById(R.id.ev_my_reply_topics_list);
        emptyView.setRetryListener(this);
        listView.setEmptyView(emptyView);
        footerView = new FooterView(this, this);
        listView.addFooterView(footerView);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // Set before the request. Load-more and refresh do nothing until a callback clears it.
        loading = true;
        // Each type has its own cache key. A cache is drawn only while no adapter exists, so
        // load-more never redraws it.
        if (TextUtils.equals(replyType,"1")){
            if (!SharedPrefsHelper.getStringPref("circle_my_reply", this, "").equals(""))
                showCachedList(SharedPrefsHelper.getStringPref("circle_my_reply", this, ""));
        }else if (TextUtils.equals(replyType,"2")){
            if (!SharedPrefsHelper.getStringPref("circle_reply_my", this, "").equals(""))
                showCachedList(SharedPrefsHelper.getStringPref("circle_reply_my", this, ""));
        }

        RequestManager.getInstance(this).add(CircleRequests.requestMyReplyTopics(
                TextUtils.isEmpty(userId)?SharedPrefsHelper
                        .getStringOrEmpty("user_id", ProjectApp.getInstance()):userId,
                String.valueOf(page),
                String.valueOf(10),
                replyType, "0", this));
    }

    private void showCachedList(String result) {
        ReplyTopicsList resp = JsonUtils.fromJson(result, ReplyTopicsList.class);
        if (!resp.isError()) {
            emptyView.setVisibility(View.GONE);
            List<ReplyTopicsList.ReplyTopicItem> data = resp.getData();
            if (data != null && data.size() > 0) {
                if (adapter == null) {
                    adapter = new ReplyTopicsAdapter(ReplyTopicsActivity.this, data);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(footerView.new ScrollListener());
                }
            }
        }
    }

    public void showResult(String result, String api) {
        // Exceptions anywhere below are discarded. loading is cleared first, so a failure after
        // that point still lets later loads start.
        try {
            loading = false;
            refreshLayout.refreshComplete();
            LogUtil.e("我回复的帖子", result);
            footerView.setState(FooterView.FooterState.NORMAL);
            ReplyTopicsList resp = JsonUtils.fromJson(result, ReplyTopicsList.class);

            if (!resp.isError()) {
                emptyView.setVisibility(View.GONE);
                List<ReplyTopicsList.ReplyTopicItem> data = resp.getData();
                // A successful page 1 is stored under the key for its type. The adapter is then
                // dropped so that the new rows replace cached or earlier ones.
                if (page == 1) {
                    if (TextUtils.equals(replyType,"1")){
                        SharedPrefsHelper.setStringPref("circle_my_reply", result, this);
                    }else if (TextUtils.equals(replyType,"2")){
                        SharedPrefsHelper.setStringPref("circle_reply_my", result, this);
                    }
                    adapter = null;
                }

                // The adapter is built or updated even when the page is empty, so an empty page 1
                // swaps any cached rows for the new empty result.
                if (adapter == null) {
                    adapter = new ReplyTopicsAdapter(ReplyTopicsActivity.this, data);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(footerView.new ScrollListener());
                } else {
                    // Page 1 always arrives with a null adapter, so this branch runs only for
                    // later pages and the flag is false.
                    adapter.refreshData(data, (page == 1));
                }

                List<ReplyTopicsList.ReplyTopicItem> mDate = resp.getData();

                // An empty first page shows a message that fits the type and whose list it is,
                // then the EMPTY state.
                if (page == 1 && (mDate == null || mDate.size() == 0)) {
                    if (TextUtils.equals(replyType,"1")) {
                        if (TextUtils.isEmpty(userId) || userId.equals(SharedPrefsHelper.getStringOrEmpty("user_id",context))) {
                            showMessage("暂无我回复的帖子");
                        }else {
                            showMessage("暂无他回复的帖子");
                        }
                    }else  if (TextUtils.equals(replyType,"2")) {
                        showMessage("暂无回复我的帖子");
                    }
                    emptyView.setState(EmptyView.ViewState.EMPTY);
                }

                // Any empty page ends the footer with NOMORE.
                if (mDate == null || mDate.size() == 0) {
                    footerView.setState(FooterView.FooterState.NOMORE);
                }
            } else {
                // A server error keeps existing rows, leaves the footer NORMAL and shows the
                // server message.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(EmptyView.ViewState.FAILURE);
                showMessage(resp.getMessage());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String api) {
        loading = false;
        // A failed later page is given back, so the next load-more requests it again.
        if (page > 1) {
            page--;
        }
        refreshLayout.refreshComplete();
        // The failure view appears only when no rows are listed.
        if (adapter == null || adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
        }
    }

    @Override
    public void createLoadingDialog() {
        if (!loading) {
            // Next page; initData sends replyType and the same user id again.
            page++;
            initData();
        }
    }

    @Override
    public void onRetry() {
        // Retry repeats the current page.
        emptyView.setState(EmptyView.ViewState.LOADING);
        initData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                     View header) {
        // Pull-to-refresh may start from any scroll position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Ignored during a request. Otherwise the list restarts at page 1 and the footer returns
        // to NORMAL.
        if (!loading) {
            page = 1;
            footerView.setState(FooterView.FooterState.NORMAL);
            initData();
        }
    }
}
