/*
 * Lists the topics posted by one user in pages of 10, with pull-to-refresh, load-more and a cached
 * first page. The user is the intent's user_id, or the logged-in user when that extra is absent.
 * isOwnTopics decides the title, whether the circle_my_topics cache is read and written, and which
 * empty message shows. initData draws the cache while no adapter exists and requests the current
 * page; showResult replaces the rows on page 1 and appends later pages. Load-more, retry and
 * refresh all go through initData, guarded by the loading flag, and onErrorResponse gives back a
 * failed page.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.MyTopicsAdapter;
import com.example.psygarden.bean.MyTopicsList;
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

import java.util.ArrayList;
import java.util.List;

public class MyTopicsActivity extends BaseActivity implements ResponseListener, EmptyView.RetryListener,
        FooterView.LoadMoreListener, PtrHandler {

    private ListView listView;
    private PtrFrameLayout refreshLayout;

    private FooterView footerView;
    private EmptyView emptyView;
    private MyTopicsAdapter adapter;

    private int page = 1;
    /**
     * Whose topics are listed; null or empty means the logged-in user.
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
        setContentView(R.layout.activity_my_topics);
        userId = getIntent().getStringExtra("user_id");
        initViews();
        // A matching or missing id gets the fixed own-topics title. Any other id uses the "title"
        // extra from the caller.
        if (isOwnTopics()){
            setTitleBar("我发表的帖子");
        }else {
            setTitleBar(getIntent().getStringExtra("title"));
        }
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_my_topics_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_my_topics_list);
        refreshLayout.setPtrHandler(this);
        emptyView = (EmptyView) findViewById(R.id.ev_my_topics_list);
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
        /**
         * 优先加载缓存帖子列表内容
         */
        if (isOwnTopics() && !SharedPrefsHelper.getStringPref("circle_my_topics", this, "").equals("")) {
            showCachedList(SharedPrefsHelper.getStringPref("circle_my_topics", this, ""));
        }
        RequestManager.getInstance(this).add(CircleRequests.requestMyTopics(
                TextUtils.isEmpty(userId)? SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()):userId,
                String.valueOf(page),
                String.valueOf(10),
                "0", this));
    }

    /**
     * True when userId is empty or equals the stored user_id. For example, userId 42 with stored
     * 42 gives true, while userId 42 with nothing stored gives false.
     */
    private boolean isOwnTopics() {
        return TextUtils.isEmpty(userId)
                || userId.equals(SharedPrefsHelper.getStringOrEmpty("user_id", context));
    }

    private void showCachedList(String result) {
        MyTopicsList resp = JsonUtils.fromJson(result, MyTopicsList.class);
        if (!resp.isError()) {
            emptyView.setVisibility(View.GONE);
            List<MyTopicsList.MyTopicsItem> data = resp.getData();
            if (data != null && data.size() > 0) {
                if (adapter == null) {
                    adapter = new MyTopicsAdapter(MyTopicsActivity.this, data);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(footerView.new ScrollListener());
                }
            }
        }
    }

    public void showResult(String result, String api) {
        LogUtil.e("我发表的帖子", result);
        loading = false;
        refreshLayout.refreshComplete();
        footerView.setState(FooterView.FooterState.NORMAL);
        MyTopicsList resp = JsonUtils.fromJson(result, MyTopicsList.class);
        if (!resp.isError()) {
            emptyView.setVisibility(View.GONE);
            List<MyTopicsList.MyTopicsItem> data = resp.getData();
            // Only a successful page-1 response for the current user is cached. Dropping the
            // adapter makes the new page replace cached or earlier rows instead of appending to them.
            if (page == 1) {
                if (isOwnTopics()) {
                    SharedPrefsHelper.setStringPref("circle_my_topics", result, this);
                }
                adapter = null;
            }

            // An empty page adds nothing here; an empty page 1 is handled below.
            if(data != null && data.size() > 0) {
                if (adapter == null) {
                    adapter = new MyTopicsAdapter(MyTopicsActivity.this, data);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(footerView.new ScrollListener());
                } else {
                    // Page 1 always nulls the adapter above, so this branch runs only for later
                    // pages and the flag is false.
                    adapter.refreshData(data, (page == 1));
                }
            }

            List<MyTopicsList.MyTopicsItem> mDate = resp.getData();

            if (page == 1 && (mDate == null || mDate.size() == 0)) {
                if (isOwnTopics()){
                    showMessage("您还没有发表帖子");
                }else {
                    showMessage("他还没有发表帖子");
                }
                // The adapter field was nulled, but the list still holds the old adapter.
                // Installing an empty adapter therefore makes cached or earlier rows disappear on
                // an empty first page.
                adapter = new MyTopicsAdapter(context,new ArrayList<MyTopicsList.MyTopicsItem>());
                listView.setAdapter(adapter);
                emptyView.setState(EmptyView.ViewState.EMPTY);
            }

            // Any empty page ends the footer with NOMORE.
            if (mDate == null || mDate.size() == 0) {
                footerView.setState(FooterView.FooterState.NOMORE);
            }

        } else {
            // A server error keeps existing rows and leaves the footer NORMAL, then shows the
            // server message.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
            showMessage(resp.getMessage());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String api) {
        loading = false;
        // A failed later page is given back so that load-more asks for it again; for example, a
        // failed page 4 leaves page 3.
        if (page > 1) {
            page--;
        }
        refreshLayout.refreshComplete();
        // Existing rows stay; the failure view appears only when the list is empty.
        if (adapter == null || adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
        }
    }

    @Override
    public void createLoadingDialog() {
        if (!loading) {
            // Next page; onErrorResponse rolls this back if the request fails.
            page++;
            initData();
        }
    }

    @Override
    public void onRetry() {
        // Retry repeats the current page and draws the cache first only if no adapter exists.
        emptyView.setState(EmptyView.ViewState.LOADING);
        initData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh may start from any scroll position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh during a request is ignored. Otherwise the list restarts at page 1 and the
        // footer leaves NOMORE.
        if (!loading) {
            page = 1;
            footerView.setState(FooterView.FooterState.NORMAL);
            initData();
        }
    }
}
