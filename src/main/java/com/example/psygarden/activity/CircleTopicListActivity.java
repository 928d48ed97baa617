/*
 * Shows a paged list of topics for one circle, with a header and pinned topics, fetched ten at a
 * time through Volley and shown by TopicListAdapter. The shared fields pageIndex, sortType,
 * needRefresh and loading drive every request. Pull-to-refresh, tab switches, publish results,
 * EventBus events and new intents reset to page 1 and replace the list, while load-more advances
 * the page and appends to it. loading blocks overlapping requests and is cleared only when a
 * response or error arrives. The title bar toggles a sort menu; a right button opens a publish
 * menu whose choices check login and then start CirclePublishActivity for a topic or a vote.
 */
package com.example.psygarden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.TopicListAdapter;
import com.example.psygarden.bean.CircleTopicList;
import com.example.psygarden.bean.CircleTopicListBean;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.fragment.CirclePublishTopicFragment;
import com.example.psygarden.fragment.CirclePublishVoteFragment;
import com.example.psygarden.view.CircleTopicListHeaderView;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.FooterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.callatra.bean.CircleCategoryBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class CircleTopicListActivity extends BaseActivity implements View.OnClickListener,
        ResponseListener, EmptyView.RetryListener, FooterView.LoadMoreListener, PtrHandler {

    /**
     * Circle id sent with every request and used as the key of the header's category in the local
     * database.
     */
    private String bbsCateId;
    private String topicLabelId;
    private ListView listView;
    private TopicListAdapter topicAdapter;
    private CircleTopicListHeaderView headerView;
    private FooterView footerView;
    private PtrFrameLayout refreshLayout;
    /**
     * Set when the next page-1 result should replace the list rather than be appended to it;
     * cleared after a successful load.
     */
    private boolean needRefresh;
    /**
     * True from initData until a response or error arrives. Meanwhile refresh, tab-switch,
     * load-more and event reloads are ignored.
     */
    private boolean loading;
    /**
     * Page number, starting at 1, sent with each request for 10 topics.
     */
    private int pageIndex = 1;
    /**
     * Sort key sent to the server: "2" is essence, "0" latest posting and "1" latest reply, the
     * default, which matches the initial title.
     */
    private String sortType = "1";
    private RelativeLayout changeRequestLayout;

    private TextView zhutiText,toubiaoText;
    private TextView essenceText,lastestPostingText,latestReplyText;
    private LinearLayout zhutiLayout,toupiaoLayout,zhuti1Layout,toupiao1Layout;
    private RelativeLayout changeFragmentLayout;
    private TextView rightButtonText;
    Animation showAnimation,hideAnimation;
    /**
     * One-shot sort key that the next initData sends in place of sortType and then clears; only
     * onNewIntent sets it, for label "-100".
     */
    private String sortOverride = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread gets refresh events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_topics_list);
        // Intent extras are used only on first creation; after recreation the saved values win,
        // including a label changed by onNewIntent.
        if (savedInstanceState == null) {
            bbsCateId = getIntent().getStringExtra("bbs_cate_id");
            topicLabelId = getIntent().getStringExtra("topic_label_id");
        } else {
            bbsCateId = savedInstanceState.getString("bbs_cate_id");
            topicLabelId = savedInstanceState.getString("topic_label_id");
        }
        loading = true;
        initViews();
        setTitleBarWithIcon(getString(R.string.latest_reply_topics), R.drawable.bg_title_open_arrow);
        initData();
        initListeners();
    }
    
    
    /**
     * A reused instance gets a new label. A valid, different label replaces topicLabelId. "-100"
     * keeps the current label but requests essence order once. A null, "null", empty or unchanged
     * label clears the filter. The list then reloads from page 1; for example, receiving the
     * current label again sets topicLabelId to null and lists topics without a label filter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String new_topic_label_id=intent.getStringExtra("topic_label_id");
        if (new_topic_label_id != null
                && !new_topic_label_id.equals("null")
                && !new_topic_label_id.equals("")
                && !TextUtils.equals(new_topic_label_id,
                        topicLabelId)) {
            if(new_topic_label_id.equals("-100")){
                sortOverride = "2";
            }else{
                topicLabelId = new_topic_label_id;
            }
           
        } else {
            topicLabelId = null;
        }
        needRefresh = true;
        pageIndex = 1;
        // The footer is reset so that a list that had reached NOMORE can page again.
        footerView.setState(FooterView.FooterState.NORMAL);
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as those read back in onCreate.
        outState.putString("bbs_cate_id", bbsCateId);
        outState.putString("topic_label_id", topicLabelId);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        toubiaoText=(TextView)findViewById(R.id.tv_toubiao);
        zhutiText=(TextView)findViewById(R.id.tv_zhuti);
        zhutiLayout=(LinearLayout) findViewById(R.id.rl_zhuti);
        toupiaoLayout=(LinearLayout) findViewById(R.id.rl_toupiao);
        zhuti1Layout=(LinearLayout) findViewById(R.id.rl_zhuti1);
        toupiao1Layout=(LinearLayout) findViewById(R.id.rl_toupiao1);
        changeFragmentLayout = (RelativeLayout) findViewById(R.id.rl_change_fragment_layout);
        rightButtonText=(TextView)findViewById(R.id.tv_right_button);
        this.findViewById(R.id.include_title_layout).setOnClickListener(this);
        changeRequestLayout = (RelativeLayout) findViewById(R.id.rl_change_request_layout);
        changeRequestLayout.setOnClickListener(this);
        essenceText=(TextView)findViewById(R.id.tv_essence);
        lastestPostingText=(TextView)findViewById(R.id.tv_lastest_posting);
        latestReplyText=(TextView)findViewById(R.id.tv_latest_reply);
        essenceText.setOnClickListener(this);
        lastestPostingText.setOnClickListener(this);
        latestReplyText.setOnClickListener(this);
        changeFragmentLayout.setOnClickListener(this);
        toubiaoText.setOnClickListener(this);
        zhutiText.setOnClickListener(this);
        rightButtonText.setOnClickListener(this);
        ImageView rightBtn = (ImageView) findViewById(R.id.include_btn_right);
        rightBtn.setImageResource(R.drawable.btn_edit_circle);
        rightBtn.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_circle_topic_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_circle_topic_list);
        refreshLayout.setPtrHandler(this);
        // The header is added to the list only after the first successful response, in
        // onTopicsLoaded.
        headerView = new CircleTopicListHeaderView(this);
        headerView.findViewById(R.id.rl_circle_topic_list_search)
                .setOnClickListener(this);
        footerView = new FooterView(this, this);
        listView.addFooterView(footerView);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 4 is a publish from CirclePublishActivity, and success reloads page 1.
                // The scroll listener is removed until the reload attaches a new one, so no
                // load-more fires in between.
                case 4:
                    needRefresh = true;
                    listView.setOnScrollListener(null);
                    pageIndex = 1;
                    footerView.setState(FooterView.FooterState.NORMAL);
                    initData();
                    break;
                default :
                    break;
            }
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // Cleared again by onTopicsLoaded or onErrorResponse.
        loading = true;
        showLoadingDialog();
        // An empty sortOverride means the selected tab's sortType is used. Otherwise the override
        // is sent once and cleared and sortType stays as it was, so later pages and refreshes use
        // the tab's order.
        if (sortOverride.equals("")) {
            RequestManager.newInstance(this)
                    .addToRequestQueue(CircleRequests.getTopicList(SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()),
                            bbsCateId, pageIndex, 10, topicLabelId, sortType, this));
        } else {
            RequestManager.newInstance(this)
                    .addToRequestQueue(CircleRequests.getTopicList(SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()),
                            bbsCateId, pageIndex, 10, topicLabelId, sortOverride, this));
            sortOverride = "";
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.rl_circle_topic_list_search :
                // An empty stored user id means no login; search, topic publishing and vote
                // publishing all open LoginActivity instead.
                if (SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()).equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(this, CircleTopicSearchActivity.class);
                intent.putExtra("bbs_cate_id", bbsCateId);
                startActivity(intent);
                break;
            case R.id.rl_change_fragment_layout: {
                // Fade the publish menu out, then hide it
                Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeAnimation.setDuration(500);
                // The handler hides the layout after 500 ms, one fade pass, and clears the
                // animation first so the repeat pass does not show.
                fadeAnimation.setRepeatCount(1);
                changeFragmentLayout.startAnimation(fadeAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeFragmentLayout.clearAnimation();
                        changeFragmentLayout.setVisibility(View.GONE);
                    }
                }, 500);
                break;
            }
            case R.id.rl_change_request_layout:
                changeRequestLayout.setVisibility(View.GONE);
                break;
            case R.id.include_title_layout:
                // The title bar opens and closes the sort menu.
                if (changeRequestLayout.getVisibility() == View.GONE) {
                    changeRequestLayout.setVisibility(View.VISIBLE);
                } else {
                    changeRequestLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_essence:
            case R.id.tv_lastest_posting:
            case R.id.tv_latest_reply:
                switchTab(v);
                changeRequestLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_right_button:
                // Opening the publish menu shows both choices with entry animations; a second tap
                // hides it at once, without the fade used by the other close paths.
                if (changeFragmentLayout.getVisibility() == View.GONE) {
                    changeFragmentLayout.setVisibility(View.VISIBLE);
                    zhutiLayout.setVisibility(View.VISIBLE);
                    toupiaoLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils
                            .loadAnimation(context, R.anim.collistion_import_pc_button);
                    zhutiLayout.startAnimation(animation);
                    Animation animation2 = AnimationUtils
                            .loadAnimation(context, R.anim.collistion_import_qrcode_button);
                    toupiaoLayout.startAnimation(animation2);
                } else {
                    changeFragmentLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_zhuti:
                if (SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()).equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent zhutiIntent = new Intent(this, CirclePublishActivity.class);
                zhutiIntent.putExtra("bbs_cate_id", bbsCateId);
                zhutiIntent.putExtra("tag", CirclePublishTopicFragment.TAG);
                // Request 4 is handled in onActivityResult, which reloads the list after a post.
                startActivityForResult(zhutiIntent, 4);
                this.changeFragmentLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_toubiao:
                if (SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()).equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent toupiaoIntent = new Intent(this, CirclePublishActivity.class);
                toupiaoIntent.putExtra("bbs_cate_id", bbsCateId);
                toupiaoIntent.putExtra("tag", CirclePublishVoteFragment.TAG);
                startActivityForResult(toupiaoIntent, 4);
                this.changeFragmentLayout.setVisibility(View.GONE);
                break;
            default :
                break;
        }
    }

    /**
     * Recolors the chosen tab and sets the title even while loading, but changes sortType and
     * reloads from page 1 only when no load is pending. A tap during loading therefore leaves the
     * old order under the new title.
     */
    private void switchTab(View v) {
        String text = null;
        switch (v.getId()) {
            case R.id.tv_essence:
                text = getString(R.string.essence_topics);
                essenceText.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
                lastestPostingText.setTextColor(getResources().getColor(
                        R.color.color_black));
                latestReplyText.setTextColor(getResources().getColor(
                        R.color.color_black));
                // 精华
                if (!loading) {
                    sortType = "2";
                    needRefresh = true;
                    pageIndex = 1;
                    footerView.setState(FooterView.FooterState.NORMAL);
                    initData();
                }
                break;
            case R.id.tv_lastest_posting:
                text = getString(R.string.latest_posting_topics);
                essenceText.setTextColor(getResources().getColor(
                        R.color.color_black));
                lastestPostingText.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
                latestReplyText.setTextColor(getResources().getColor(
                        R.color.color_black));
                // 最新发帖
                if (!loading) {
                    sortType = "0";
                    needRefresh = true;
                    pageIndex = 1;
                    footerView.setState(FooterView.FooterState.NORMAL);
                    initData();
                }
                break;
            case R.id.tv_latest_reply:
                text = getString(R.string.latest_reply_topics);
                essenceText.setTextColor(getResources().getColor(
                        R.color.color_black));
                lastestPostingText.setTextColor(getResources().getColor(
                        R.color.color_black));
                latestReplyText.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
                // 最新回复
                if (!loading) {
                    sortType = "1";
                    needRefresh = true;
                    pageIndex = 1;
                    footerView.setState(FooterView.FooterState.NORMAL);
                    initData();
                }
                break;
            default :
                break;
        }
        setTitleBarWithIcon(text, R.drawable.bg_title_open_arrow);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the sort menu when it is open.
        if (changeRequestLayout.getVisibility() == View.VISIBLE) {
            changeRequestLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResponse(Object response, String tag) {
        String responseBody = (String) response;
        onTopicsLoaded(responseBody, tag);
    }

    /**
     * With code "1", the stick and other arrays are parsed. The header gets the category and the
     * pinned topics, and the other topics either create the adapter or are appended to it;
     * appendTopics replaces the list only on page 1 of a refresh. Any other code hides the publish
     * button, stops paging and shows the server message. Exceptions are caught, and loading is
     * cleared at the end in every case.
     */
    public void onTopicsLoaded(String responseBody, String tag) {
        // Ends the pull-to-refresh animation whether or not this load came from a pull.
        refreshLayout.refreshComplete();
        dismissLoadingDialog();
        LogUtil.e("帖子列表", responseBody);
        footerView.setState(FooterView.FooterState.NORMAL);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            String code = jsonObject.optString("code");
            if (code.equals("1")) {
                // 将发表按钮显示出来
                rightButtonText.setVisibility(View.VISIBLE);
                CircleTopicList circleTopicList = new CircleTopicList();
                List<CircleTopicListBean> stickTopics = new Gson()
                        .fromJson(
                                jsonObject.optJSONObject("data").optString(
                                        "stick"),
                                new TypeToken<List<CircleTopicListBean>>() {
                                }.getType());
                List<CircleTopicListBean> otherTopics = new Gson()
                        .fromJson(
                                jsonObject.optJSONObject("data").optString(
                                        "other"),
                                new TypeToken<List<CircleTopicListBean>>() {
                                }.getType());
                circleTopicList.setStick(stickTopics);
                circleTopicList.setOther(otherTopics);

                // The header category comes from the local database keyed by bbsCateId. A
                // non-numeric id throws, and the catch below swallows it, leaving the list as it
                // was; a circle not stored yet lists its topics under a header without a category.
                CircleCategoryBean circleCategoryBean = ProjectApp
                        .getDaoSession(context)
                        .getCircleCategoryBeanDao()
                        .load(Long.parseLong(bbsCateId));
                if (circleCategoryBean != null) {
                    circleCategoryBean.setIsCollect(false);
                    // isCollect is forced to false, and today's topic count is taken from the
                    // launching Intent, before the header shows the category.
                    circleCategoryBean.setToday_topic_num(getIntent()
                            .getStringExtra("today_topic_num"));
                }

                circleTopicList.setTop(circleCategoryBean);
                headerView.setTopicList(circleTopicList);
                // The header is added once; later loads only update its content.
                if (listView.getHeaderViewsCount() == 0) {
                    listView.addHeaderView(headerView);
                }
                if (otherTopics != null) {
                    if (topicAdapter == null) {
                        topicAdapter = new TopicListAdapter(this, otherTopics);
                        listView.setAdapter(topicAdapter);
                        // A new ScrollListener is attached after every load, which also brings
                        // load-more back after onActivityResult removed it.
                        listView.setOnScrollListener(footerView.new ScrollListener());
                    } else {
                        topicAdapter
                                .appendTopics(otherTopics, pageIndex == 1
                                        && needRefresh);
                        listView.setOnScrollListener(footerView.new ScrollListener());
                    }
                    // The divider is hidden when the adapter holds a single item and this page
                    // added no topics.
                    if (topicAdapter.getCount() == 1
                            && (otherTopics == null || otherTopics.size() == 0)) {
                        listView.setDividerHeight(0);
                    } else {
                        listView.setDividerHeight(1);
                    }
                }
                if (pageIndex == 1
                        && (circleTopicList.getTop() == null
                                && circleTopicList.getStick().size() == 0 && circleTopicList
                                .getOther().size() == 0)) {

                }
                // An empty page marks the end, so the footer stops offering more.
                if (circleTopicList.getOther().size() == 0) {
                    footerView.setState(FooterView.FooterState.NOMORE);
                }
                needRefresh = false;
            } else {
                rightButtonText.setVisibility(View.GONE);
                footerView.setState(FooterView.FooterState.NOMORE);
                showMessage(jsonObject.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loading = false;
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        // Cleared so that refresh and next-page loads can be tried again. A failed next page is
        // stepped back so it is requested again, and the list stays as it was.
        loading = false;
        if (pageIndex > 1) {
            pageIndex--;
        }
        refreshLayout.refreshComplete();
        dismissLoadingDialog();
        if (topicAdapter != null) {
            topicAdapter.getCount();
        }
    }

    @Override
    public void onRetry() {
        initData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
            View header) {
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (!loading) {
            needRefresh = true;
            pageIndex = 1;
            footerView.setState(FooterView.FooterState.NORMAL);
            initData();
        }
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes an open publish menu with a fade, otherwise it goes to onBackPressed. The
        // method returns true for every back key, repeats included, so the default back handling
        // never runs from here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (changeFragmentLayout.getVisibility() == View.VISIBLE) {
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setRepeatCount(1);
                changeFragmentLayout.startAnimation(alphaAnimation);
                Handler m = new Handler();
                m.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeFragmentLayout.clearAnimation();
                        changeFragmentLayout.setVisibility(View.GONE);
                    }
                }, 500);
            } else {
                onBackPressed();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    

    @Override
    public void createLoadingDialog() {
        if (!loading) {
            pageIndex++;
            initData();
        }
    }

    /**
     * 监听刷新事件
     * 
     * @param refresh
     */
    public void onEventMainThread(String refresh) {
        // Only the "circlelist" event reloads, from page 1; other strings, and events that arrive
        // during a load, are ignored.
        if (refresh.equals("circlelist") && !loading) {
            needRefresh = true;
            pageIndex = 1;
            footerView.setState(FooterView.FooterState.NORMAL);
            initData();
        }
    }
}
