/*
 * Searches topics in one category by keyword and shows the results as a paged list, with a
 * load-more footer and an empty or failure view. An editor action resets page to 1, sets newSearch
 * and calls searchTopics, which queues a request for 10 items. onResponse passes the response text
 * to showResult, which builds the adapter on the first success and updates it afterwards. The
 * footer calls createLoadingDialog to fetch the next page with the last keyword, and
 * onErrorResponse steps page back. The loading flag is set while a request is out and is cleared
 * by either callback.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.SearchResultAdapter;
import com.example.psygarden.bean.CircleSearchTopicList;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.FooterView;
import com.dralania.R;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;

import java.util.List;

public class CircleTopicSearchActivity extends BaseActivity implements View.OnClickListener, ResponseListener, EmptyView.RetryListener, FooterView.LoadMoreListener {

    private ListView listView;
    private EditText keywordInput;
    private ImageView clearButton;

    private FooterView footerView;
    private EmptyView emptyView;
    private SearchResultAdapter adapter;

    /**
     * Category sent with every search. It is read from the intent on first launch and from the
     * saved state after recreation.
     */
    private String cateId;
    /**
     * Last non-empty keyword that was sent. Load-more and retry send it again, and the adapter
     * receives it with each result.
     */
    private String keyword;

    /**
     * Page of the latest request, counting from 1. It is raised before a load-more and lowered
     * again if that request fails.
     */
    private int page = 1;

    /**
     * True from sending a request until showResult or onErrorResponse runs. Load-more does nothing
     * while it is set.
     */
    private boolean loading;
    /**
     * Set by an editor action and cleared only after a successful response. This lets page 1 of a
     * new search replace the rows instead of adding to them.
     */
    private boolean newSearch;

    @Override
    public void onResponse(Object obj, String api) {
        // The listener gets the body as an Object. This screen expects a String, and any other
        // type throws ClassCastException here.
        String result = (String) obj;
        showResult(result, api);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_circle_topic_search);
        if (savedInstanceState == null)
            cateId = getIntent().getStringExtra("bbs_cate_id");
        else
            cateId = savedInstanceState.getString("bbs_cate_id");

        initViews();
        setTitleText(R.string.search_label);
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyword = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back when the activity is recreated.
        outState.putString("bbs_cate_id", cateId);
    }

    @Override
    protected void initViews() {
        keywordInput = (EditText) findViewById(R.id.et_search_keyword);
        listView = (ListView) findViewById(R.id.lv_circle_topic_list);
        clearButton = (ImageView) findViewById(R.id.iv_clear_search_keyword);
        clearButton.setOnClickListener(this);
        emptyView = (EmptyView) findViewById(R.id.ev_circle_topic_list);
        emptyView.setRetryListener(this);
        // Hidden until a response arrives. The list only adopts it as its empty view when
        // showResult creates the adapter.
        emptyView.setVisibility(View.GONE);
        // The footer gets this activity as its load-more listener, which leads to
        // createLoadingDialog.
        footerView = new FooterView(this, this);
        listView.addFooterView(footerView);

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action starts a new search from page 1. The key-up half of a
                // hardware enter key is consumed without searching again.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                newSearch = true;
                page = 1;
                searchTopics(keywordInput.getText().toString());
                return true;
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text, including after
                // onClick empties it.
                if (TextUtils.isEmpty(keywordInput.getText().toString())){
                    clearButton.setVisibility(View.GONE);
                }else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
    }

    private void searchTopics(String keyword) {
        // A blank keyword sends nothing and leaves keyword and loading as they were, so the last
        // results stay on screen.
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            loading = true;
            RequestManager.getInstance(this).add(CircleRequests.searchTopics(cateId,
                    String.valueOf(page),
                    String.valueOf(10),
                    keyword, this));
        }
    }

    public void showResult(String result, String api) {
        // Cleared before parsing, so the next load-more can start whatever the response says.
        loading = false;
        footerView.setState(FooterView.FooterState.NORMAL);
        LogUtil.e("帖子搜索",result);
        CircleSearchTopicList resp = JsonUtils.fromJson(result, CircleSearchTopicList.class);
        if (!resp.isError()) {
            emptyView.setVisibility(View.GONE);
            List<CircleSearchTopicList.TopicItem> data = resp.getData();
            // The first successful response creates the adapter and attaches the empty view and
            // the footer's scroll listener. Later responses go through setResults, whose flag is
            // true only for page 1 of a new search.
            if (adapter == null) {
                adapter = new SearchResultAdapter(this, data, cateId, keyword);
                listView.setEmptyView(emptyView);
                listView.setAdapter(adapter);
                listView.setOnScrollListener(footerView.new ScrollListener());
            } else {
                adapter.setResults(data, page == 1 && newSearch, keyword);
            }
            // Dividers are hidden only when the adapter reports exactly one row and this response
            // brought no items. For example, getCount() of 1 with an empty list gives height 0;
            // anything else gives 1.
            if (adapter.getCount() == 1 && (data == null || data.size() == 0)) {
                listView.setDividerHeight(0);
            } else {
                listView.setDividerHeight(1);
            }
            List<CircleSearchTopicList.TopicItem> mDate = resp.getData();
            // An empty first page shows the EMPTY state. An empty page of any number sets the
            // footer to NOMORE.
            if (page == 1 && (mDate == null || mDate.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(EmptyView.ViewState.EMPTY);
            }
            if (mDate == null || mDate.size() == 0) {
                footerView.setState(FooterView.FooterState.NOMORE);
            }
            newSearch = false;
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
            footerView.setState(FooterView.FooterState.NOMORE);
            showMessage(resp.getMessage());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String api) {
        loading = false;
        // The failed page is given back, so the next load-more asks for it again. A failure at
        // page 3 leaves page 2, and the next load-more raises it to 3 again; page 1 stays 1.
        if (page > 1) {
            page--;
        }
        // Rows already shown stay on screen; the failure view appears only when nothing has
        // loaded.
        if (adapter == null || adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
        }
    }

    @Override
    public void createLoadingDialog() {
        // Ignored while a request is out. Before any search, keyword is null and searchTopics
        // sends nothing.
        if (!loading) {
            page++;
            searchTopics(keyword);
        }
    }

    @Override
    public void onRetry() {
        // Retry repeats the current page with the last keyword.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyView.ViewState.LOADING);
        searchTopics(this.keyword);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil reports as too fast are dropped.
        if (!ClickUtil.isFastClick()){
            switch (v.getId()) {
                //取消搜索
                case R.id.iv_clear_search_keyword:
                    // Emptying the field hides the clear button through the text watcher; the list
                    // is left as it is.
                    keywordInput.setText("");
                    break;
            }
        }
    }
}
