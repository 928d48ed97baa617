/*
 * Shows the logged-in user's collected topics in pages of 10, with pull-to-refresh, load-more and
 * a cached first page. initData first shows the page-1 response text stored under
 * circle_my_collect while no adapter exists, then requests the current page. showResult stores
 * successful page-1 responses and replaces or extends the rows. Load-more, retry and refresh all
 * call initData, with page raised, kept or reset to 1. The loading flag keeps load-more and
 * refresh from starting while a request is out, and onErrorResponse gives back a failed page.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.MyCollectAdapter;
import com.example.psygarden.bean.MyCollectList;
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

public class MyCollectTopicsActivity extends BaseActivity implements ResponseListener, EmptyView.RetryListener,
		FooterView.LoadMoreListener, PtrHandler {

	private ListView listView;
	private PtrFrameLayout refreshLayout;
	private EmptyView emptyView;
	private FooterView footerView;
	private MyCollectAdapter adapter;

	/**
	 * Page of the latest request; 1 means a fresh list.
	 */
	private int page = 1;

	private boolean loading;

	@Override
	public void onResponse(Object obj, String api) {
		String result = (String) obj;
		showResult(result, api);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		initViews();
		setTitleBar("我收藏的帖子");
		initData();
		initListeners();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_my_collect_list);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_my_collect_list);
		refreshLayout.setPtrHandler(this);
		emptyView = (EmptyView) findViewById(R.id.ev_my_collect_list);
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
		// Set before the request so that load-more and refresh are ignored until a callback clears
		// it.
		loading = true;

		// showCachedList builds an adapter only when none exists, so the cache is drawn only then;
		// on load-more this step does nothing.
		if (!SharedPrefsHelper.getStringPref("circle_my_collect", this, "").equals(""))
			showCachedList(SharedPrefsHelper.getStringPref("circle_my_collect", this, ""));

		RequestManager.getInstance(this).add(CircleRequests.requestMyCollects(SharedPrefsHelper
						.getStringOrEmpty("user_id", ProjectApp.getInstance()), String.valueOf(page),
				String.valueOf(10), "0", this));
	}

	private void showCachedList(String result) {
		MyCollectList resp = JsonUtils.fromJson(result, MyCollectList.class);
		if (!resp.isError()) {
			emptyView.setVisibility(View.GONE);
			List<MyCollectList.MyCollectItem> data = resp.getData();
			// An empty cached list builds no adapter, so the fresh response decides what is shown.
			if (data != null && data.size() > 0) {
				if (adapter == null) {
					adapter = new MyCollectAdapter(this, data);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(footerView.new ScrollListener());

				}
			}
		}
	}

	public void showResult(String result, String api) {
		loading = false;
		refreshLayout.refreshComplete();
		LogUtil.e("我的收藏",result);
		footerView.setState(FooterView.FooterState.NORMAL);
		MyCollectList resp = JsonUtils.fromJson(result, MyCollectList.class);

		// Only a successful page-1 response text is stored. Dropping the adapter makes the fresh
		// page replace rows from the cache or earlier pages.
		if (page == 1 && !resp.isError()) {
			SharedPrefsHelper.setStringPref("circle_my_collect", result, this);
			adapter = null;
		}

		if (!resp.isError()) {
			emptyView.setVisibility(View.GONE);
			List<MyCollectList.MyCollectItem> data = resp.getData();

			// Page 1 always replaces the rows; an empty later page leaves them as they are.
			if (page == 1 || (data != null && data.size() > 0)) {
				if (adapter == null) {
					adapter = new MyCollectAdapter(this, data);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(footerView.new ScrollListener());
				} else {
					// Page 1 always arrives here with a null adapter, so this branch runs only for
					// later pages and the flag is false.
					adapter.refreshData(data, page == 1);

				}
			}
			List<MyCollectList.MyCollectItem> mDate = resp.getData();
			// An empty first page shows a no-data message and the EMPTY state. Any empty page ends
			// the footer with NOMORE.
			if (page == 1 && (mDate == null || mDate.size() == 0)) {
				showMessage("暂无数据");
				emptyView.setState(EmptyView.ViewState.EMPTY);
			}

			if (mDate == null || mDate.size() == 0) {
				footerView.setState(FooterView.FooterState.NOMORE);
			}
		} else {
			// Unlike an empty page, a server error leaves the footer NORMAL; existing rows stay
			// and the server message is shown.
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyView.ViewState.FAILURE);
			showMessage(resp.getMessage());
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, String api) {
		loading = false;
		// A failed later page is given back so that the next load-more asks for it again.
		if (page > 1) {
			page--;
		}
		refreshLayout.refreshComplete();
		// Rows from the cache or earlier pages stay on screen; the failure view shows only when
		// nothing is listed.
		if (adapter == null || adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyView.ViewState.FAILURE);
		}
	}

	@Override
	public void createLoadingDialog() {
		if (!loading) {

			// Next page; initData sends it with the same user id.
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
		// A refresh during a request is ignored. Otherwise the list starts over from page 1 and
		// the footer leaves NOMORE.
		if (!loading) {
			page = 1;
			footerView.setState(FooterView.FooterState.NORMAL);
			initData();
		}
	}


}
