/*
 * Shows one discussion topic: a header view, then a list of hot and latest comments fetched 10 per
 * page. Each load trigger (first open, pull to refresh, load more, sort tabs, the page picker, a
 * posted reply, EventBus strings) sets page, resetList, ownerFilter and sortOrder and then calls
 * initData, which sends one request. handleResponse either builds the adapter or updates it from
 * the reply. isLoading is set in initData and cleared in both response callbacks, and most
 * triggers ignore input while it is set. Collect and uncollect requests share the same listener
 * and are told apart by their identifier URL.
 */
package com.example.psygarden.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.psygarden.adapter.CircleTopicDetailAdapter;
import com.example.psygarden.bean.CircleTopicDetail;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.CircleTopicDetailHeaderView;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.PagePickerView;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.CircleTopicHistoryBean;
import com.callatra.bean.CircleTopicHistoryBeanDao;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帖子详情页面
 */

public class CircleTopicDetailActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener, EmptyView.RetryListener {

	// 头菜单按钮以及分类条
	private ImageView backButton, msgIcon, collectIcon;

	/**
	 * Replaced by the layout passed into each RefreshListener callback, so refreshFinish and
	 * loadMoreFinish go to whichever layout fired the pull.
	 */
	private PullToRefreshLayout refreshLayout;

	private PullableListView listView;

	private CircleTopicDetailAdapter adapter;

	private CircleTopicDetailHeaderView headerView;

	// 页码选择控件
	private PagePickerView pagePicker;

	// 页面指示
	private TextView pageIndicator;
	/**
	 * Latest parsed detail response; null until the first successful load. The collect and
	 * add-comment clicks check it before use.
	 */
	private CircleTopicDetail detail;
	/**
	 * True when the next detail load restarts from a chosen page (refresh, sort change, page
	 * picker, reply posted) and false for load more. It is handed to adapter.updateData, cleared
	 * after a parsed response, and read by onErrorResponse to decide whether to roll page back.
	 */
	private boolean resetList;

	private StringRequest topicRequest;
	/**
	 * Set in initData and cleared in handleResponse and onErrorResponse; most reload triggers do
	 * nothing while it is true, so only one detail request runs at a time.
	 */
	private boolean isLoading;
	private Dialog pickerDialog;

	private TextView defaultSortText;

	private TextView descSortText;

	private TextView ownerSortText;

	public RelativeLayout changeRequestLayout;

	public RelativeLayout indexLayout;
	private TextView indexDivider;
	private TextView indexHotTab;
	private TextView indexTitle;

	// 判断是否是热门评论
	public boolean isHotSort;
	/**
	 * Read from the intent on first creation and from the saved bundle after recreation; sent with
	 * every detail and collect request.
	 */
	private String topicId;
	private String bbsCateId;
	private TextView titleView;
	// 只看楼主的筛选条件
	private String ownerFilter = null;
	// 时间筛选的条件
	private String sortOrder = "desc";

	/**
	 * 1-based page number; each request asks for 10 comments starting at this page.
	 */
	private int page = 1;

	public int count = 0;

	private PopupWindow menuPopup;

	/**
	 * Number of hot comments in the last response, kept as a string and parsed on every scroll
	 * event to find where the hot section ends in the list.
	 */
	public String hotCount = "0";
	public String commentCount = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_topic_detail);
		titleView = (TextView) findViewById(R.id.include_title_center);
		titleView.setText("帖子详情");
		// A fresh start reads the ids from the launching intent; a recreated activity reads them
		// back from onSaveInstanceState.
		if (savedInstanceState == null) {
			topicId = getIntent().getStringExtra("topic_id");
			bbsCateId = getIntent().getStringExtra("bbs_cate_id");
		} else {
			topicId = savedInstanceState.getString("topic_id");
			bbsCateId = savedInstanceState.getString("bbs_cate_id");
		}
		// Registered before any load so onEventMainThread can receive string events; unregistered
		// in onDestroy.
		EventBus.getDefault().register(CircleTopicDetailActivity.this);
		// initViews must run before initData, because initData colours indexTitle and indexHotTab,
		// which initViews looks up.
		initViews();
		initData();
		initListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Request code 3 matches the startActivityForResult in the add-comment click, so a
				// posted reply reloads page 1 from scratch.
				case 3:
					// 应该在这里重新刷新下数据 一页数据
					resetList = true;
					page = 1;
					initData();
					break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("topic_id", topicId);
		outState.putString("bbs_cate_id", bbsCateId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(CircleTopicDetailActivity.this);
		super.onDestroy();
	}

	/**
	 * Looks up views, wires click listeners, builds the header from the "type" and "is_elite"
	 * extras, and installs the scroll listener that drives the floating section bar.
	 */
	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.include_btn_left);
		backButton.setOnClickListener(this);
		indexDivider = (TextView) findViewById(R.id.textView2);
		indexHotTab = (TextView) findViewById(R.id.textView3);
		indexTitle = (TextView) findViewById(R.id.textView1);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		indexLayout = (RelativeLayout) findViewById(R.id.rindex);
		collectIcon = (ImageView) findViewById(R.id.iv_topic_detail_collect);
		collectIcon.setOnClickListener(this);
		changeRequestLayout = (RelativeLayout) findViewById(R.id.rl_change_request_layout);
		changeRequestLayout.setOnClickListener(this);
		defaultSortText = (TextView) findViewById(R.id.tv_topic_detail_default);
		descSortText = (TextView) findViewById(R.id.tv_topic_detail_desc);
		ownerSortText = (TextView) findViewById(R.id.tv_topic_detail_own_owner);
		defaultSortText.setOnClickListener(this);
		descSortText.setOnClickListener(this);
		ownerSortText.setOnClickListener(this);
		indexLayout = (RelativeLayout) findViewById(R.id.rindex);
		listView = (PullableListView) findViewById(R.id.lv_topic_detail_list);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		headerView = new CircleTopicDetailHeaderView(this, getIntent()
				.getExtras().getString("type"), getIntent().getExtras()
				.getString("is_elite"));
		msgIcon = (ImageView) findViewById(R.id.iv_topic_detail_msg);
		// The message icon starts in its "new" state only if the shared-preference flag is set;
		// tapping the icon clears the flag.
		if (SharedPrefsHelper.getBooleanPref(
				"circle_comment_new", false, context)) {
			msgIcon.setBackgroundResource(R.drawable.question_msg_new);
		}
		pageIndicator = (TextView) findViewById(R.id.tv_topic_detail_page_indicator);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		// The floating bar's hot tab switches to hot sort and restarts at page 1, with ownerFilter
		// "1" and no sortOrder.
		indexHotTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isHotSort = true;
				if (!isLoading) {
					resetList = true;
					page = 1;
					ownerFilter = "1";
					sortOrder = null;
					initData();
				}
			}
		});
		// 根据滚动位置切换悬浮的评论分类条
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// List positions are: 0 header, 1 hot label, then the hot comments, then the
				// latest label. With hotCount "3", positions 1 to 4 show the "hot" title and
				// position 5 onward shows the "latest" title with the hot tab beside it.
				if (firstVisibleItem >= 1
						&& firstVisibleItem <= Integer.parseInt(hotCount) + 1) {
					indexLayout.setVisibility(View.VISIBLE);
					indexDivider.setVisibility(View.GONE);
					indexHotTab.setVisibility(View.GONE);
					indexTitle.setText("热门评论");
					indexTitle.setTextColor(getResources().getColor(R.color.black));
				} else if (firstVisibleItem >= Integer.parseInt(hotCount) + 1
						+ 1) {
					if (isHotSort) {
						indexTitle.setTextColor(getResources().getColor(
								R.color.color_new));
						indexHotTab.setTextColor(getResources()
								.getColor(R.color.black));
					} else {
						indexTitle.setTextColor(getResources()
								.getColor(R.color.black));
						indexHotTab.setTextColor(getResources().getColor(
								R.color.color_new));
					}
					indexTitle.setText("最新评论");
					indexDivider.setVisibility(View.VISIBLE);
					indexHotTab.setVisibility(View.VISIBLE);
					// Set again on each scroll event in the latest section; tapping the title
					// switches to latest sort (no owner filter, sortOrder "desc") from page 1.
					indexTitle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isHotSort = false;
							if (!isLoading) {
								resetList = true;
								page = 1;
								ownerFilter = null;
								sortOrder = "desc";
								initData();
							}

						}
					});
				}
				// At the top of the list the floating bar is hidden, because the header's own
				// section labels are in view.
				if (firstVisibleItem == 0) {
					if (headerView != null && getScrollDistance() >= 0)
						indexLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 获取滚动距离
	 */
	public int getScrollDistance() {
		// Estimates how far the list has scrolled, treating every row as the same height as the
		// first visible one. Example: position 2, row height 300, top -50 gives 50 + 600 = 650;
		// position 0 with top -120 gives 120.
		int scrollDistance;
		View gridCell = listView.getChildAt(0);
		if (gridCell != null) {
			int top = gridCell.getTop();
			int position = listView.getFirstVisiblePosition(); // 第一个可到的列表项位置
			int height = gridCell.getHeight(); // 列表项的高度
			scrollDistance = -top + position * height; // 关键计算，即下拉距离

		} else {
			scrollDistance = 0;
		}
		return scrollDistance;
	}

	@Override
	protected void initListeners() {
		msgIcon.setOnClickListener(this);
		findViewById(R.id.tv_topic_detail_add_comment).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Black marks the active sort and color_new marks the other: in hot sort the hot tab is
		// black and the latest title is coloured.
		if (isHotSort) {
			indexTitle.setTextColor(getResources().getColor(R.color.color_new));
			indexHotTab.setTextColor(getResources().getColor(R.color.black));
		} else {
			indexTitle.setTextColor(getResources().getColor(R.color.black));
			indexHotTab.setTextColor(getResources().getColor(R.color.color_new));
		}
		// Set before the request is queued, so triggers fired while it is pending are ignored.
		isLoading = true;
		// Page size is fixed at 10. A null ownerFilter or sortOrder is passed as-is, which is how
		// the default, hot, desc and owner-only modes differ.
		topicRequest = CircleRequests.getTopicDetail(SharedPrefsHelper.getStringPref(
				"user_id", ProjectApp.getInstance()),
				bbsCateId, topicId, String.valueOf(page),
				String.valueOf(10), ownerFilter, sortOrder, this);
		RequestManager.getInstance(this).addRequest(topicRequest);
	}

	@Override
	public void onResponse(Object object, String identifier) {
		handleResponse((String) object, identifier);
	}

	public void handleResponse(String response, String identifier) {
		// Cleared for every response, including collect responses, and the pull-to-refresh
		// indicator is closed before parsing.
		isLoading = false;
		refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		LogUtil.e(identifier, response);
		if (TextUtils.equals(identifier,
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_TOPIC_DETAIL))) {
			JSONObject result;
			try {
				result = new JSONObject(response);
				// On a code other than "1", the server message is shown only for page 1, and the
				// method returns without touching page, resetList or the adapter.
				if (!result.optString("code").equals("1")) {
					if (page == 1) {
						showMessage(result.optString("message"));
					}
					return;
				}
				// The first successful response creates the adapter and attaches the header; later
				// responses re-parse and hand new lists to the existing adapter.
				if (adapter == null) {
					detail = JsonUtils
							.parseObject(response, CircleTopicDetail.class);
					List<CircleTopicDetail.Comment> list = detail.getData()
							.getComment();
					if (list == null)
						list = new ArrayList<CircleTopicDetail.Comment>();

					List<CircleTopicDetail.Comment> Hot_comment;
					// Any failure reading hot comments, like a null result, falls back to an empty
					// list, so the list can still be built.
					try {
						Hot_comment = detail.getData().getHot_comment();
						if (Hot_comment == null)
							Hot_comment = new ArrayList<CircleTopicDetail.Comment>();
					} catch (Exception e) {
						Hot_comment = new ArrayList<CircleTopicDetail.Comment>();
					}
					if (Hot_comment == null || Hot_comment.size() == 0) {
						hotCount = "0";
					} else {
						hotCount = String.valueOf(Hot_comment.size());
					}
					if (list == null || list.size() == 0) {
						commentCount = "0";
					} else {
						commentCount = String.valueOf(list.size());
					}
					// Adapter rows are a "hot" label row, the hot comments, a "latest" label row,
					// then the latest comments. Real comments get typeitem "0", and label rows are
					// built with "1" and a title.
					List<CircleTopicDetail.Comment> mlist = new ArrayList<CircleTopicDetail.Comment>();
					mlist.add(new CircleTopicDetail.Comment("1", "热门评论"));
					for (int i = 0; i < Hot_comment.size(); i++) {
						Hot_comment.get(i).setTypeitem("0");
					}
					mlist.addAll(Hot_comment);
					mlist.add(new CircleTopicDetail.Comment("1", "最新评论"));
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setTypeitem("0");
					}
					mlist.addAll(list);
					// 先删除旧的浏览记录，再写入新的
					ProjectApp
							.getDaoSession(context)
							.getCircleTopicHistoryBeanDao()
							.queryBuilder()
							.where(CircleTopicHistoryBeanDao.Properties.Bbs_cate_id.eq(detail
											.getData().getBbs_cate_id()),
									CircleTopicHistoryBeanDao.Properties.Id.eq(detail
											.getData().getId())).buildDelete()
							.executeDeleteWithoutDetachingEntities();
					// After deleting any earlier row for this category and topic id, one history
					// row is written with the current time in milliseconds as a string, so each
					// topic has at most one entry.
					CircleTopicHistoryBean bean = new CircleTopicHistoryBean(
							detail.getData().getId(), detail.getData()
							.getBbs_cate_id(), detail.getData()
							.getTopic_label_id(), detail.getData()
							.getUser_id(), detail.getData().getTitle(),
							detail.getData().getContent(), detail.getData()
							.getSort_pos(), detail.getData()
							.getIs_stick(), detail.getData()
							.getIs_elite(), detail.getData()
							.getIs_img_topic(), detail.getData()
							.getView_num(), detail.getData()
							.getVote_num(), detail.getData()
							.getReply_num(), detail.getData().getType(),
							detail.getData().getCreated(), System
							.currentTimeMillis()
							+ "", detail.getData().getNickname(),
							detail.getData().getHead_img(), detail
							.getData().getNickname(), detail
							.getData().getNickname());
					ProjectApp.getDaoSession(context)
							.getCircleTopicHistoryBeanDao().insert(bean);
					// Tells other screens to refresh their circle lists now that history has
					// changed.
					CircleBroadcastHelper.getInstance(CircleTopicDetailActivity.this).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
					// The adapter gets messageHandler so its own sort controls can post what 0
					// (hot) or 1 (latest) back here.
					adapter = new CircleTopicDetailAdapter(this,
							detail,
							mlist,
							getIntent().getExtras().getString("type"),
							messageHandler, isHotSort);

					headerView.bindTopic(detail);
					// The header must be added before setAdapter so it sits at list position 0,
					// which the scroll-position maths assumes.
					listView.addHeaderView(headerView);
					listView.setAdapter(adapter);
				} else {
					detail = JsonUtils
							.parseObject(response, CircleTopicDetail.class);
					// The header is removed and added again around bindTopic so it shows the new
					// topic data, with the nine-grid image block hidden.
					headerView.findViewById(R.id.layout_nine_grid).setVisibility(
							View.GONE);
					listView.removeHeaderView(headerView);
					headerView.bindTopic(detail);
					listView.addHeaderView(headerView);
					List<CircleTopicDetail.Comment> list = JsonUtils
							.parseObject(response, CircleTopicDetail.class)
							.getData().getComment();
					if (list == null)
						list = new ArrayList<CircleTopicDetail.Comment>();
					List<CircleTopicDetail.Comment> Hot_comment;
					try {
						Hot_comment = JsonUtils
								.parseObject(response, CircleTopicDetail.class)
								.getData().getHot_comment();
					} catch (Exception e) {
						Hot_comment = new ArrayList<CircleTopicDetail.Comment>();
					}

					List<CircleTopicDetail.Comment> mlist = new ArrayList<CircleTopicDetail.Comment>();
					mlist.add(new CircleTopicDetail.Comment("1", "热门评论"));
					// The counts are recomputed from this response, so the scroll listener's
					// section boundary follows the newest data.
					if (Hot_comment == null || Hot_comment.size() == 0) {
						hotCount = "0";
					} else {
						hotCount = String.valueOf(Hot_comment.size());
					}
					if (list == null || list.size() == 0) {
						commentCount = "0";
					} else {
						commentCount = String.valueOf(list.size());
					}
					if (Hot_comment != null && Hot_comment.size() != 0) {
						for (int i = 0; i < Hot_comment.size(); i++) {
							Hot_comment.get(i).setTypeitem("0");
						}
						mlist.addAll(Hot_comment);
					}
					mlist.add(new CircleTopicDetail.Comment("1", "最新评论"));
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setTypeitem("0");
					}
					mlist.addAll(list);

					// The third argument is true only for a reload that was asked for as a reset.
					// The adapter gets both the labelled list and the raw latest list.
					adapter.updateData(mlist, list, resetList,
							isHotSort);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				// Page count is the ceiling of reply_num / 10. Example: reply_num 25 gives (25 +
				// 9) / 10 = 3, so page 2 shows "2/3"; reply_num 0 gives 0, shown as 1. A failure
				// here is swallowed, leaving the indicator and collect icon as they were.
				int maxCount = Integer.parseInt(detail.getData()
						.getReply_num());
				int maxPage = (maxCount + 10 - 1)
						/ 10;
				resetList = false;
				if (result.optJSONObject("data").optJSONArray("comment")
						.length() < 1)

				{
					// An empty comment page means the last load went past the end, so the page
					// number steps back to the previous one, never below 1.
					if (page > 1)
						page--;
					pageIndicator.setText(page + "/"
							+ (maxPage == 0 ? 1 : maxPage));

				} else {
					pageIndicator.setText(page + "/" + (maxPage == 0 ? 1 : maxPage));

				}
				// The page indicator becomes clickable only after a detail response has been
				// parsed, so showPagePicker always has detail to read.
				findViewById(R.id.ll_topic_detail_page_indicator)
						.setOnClickListener(this);

				// The collect icon follows the server's isCollect flag on each detail load.
				collectIcon
						.setImageResource(detail.getData().isCollect() ? R.drawable.ic_topic_detail_collect
								: R.drawable.ic_topic_detail_no_collect);
			} catch (Exception e) {

			}
		} else if (TextUtils.equals(identifier,
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_CANCEL_COLLECT_TOPIC))) {
			// Uncollect success flips the local flag rather than reloading, so the icon shows the
			// new state at once.
			showMessage("取消收藏");
			// 收藏取消
			CircleTopicDetail.TopicDetail data = detail.getData();
			data.setCollect(!data.isCollect());
			collectIcon
					.setImageResource(data.isCollect() ? R.drawable.ic_topic_detail_collect
							: R.drawable.ic_topic_detail_no_collect);

		} else if (TextUtils.equals(identifier,
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_COLLECT_TOPIC))) {
			// Collect success flips the local flag the same way; the next detail load re-syncs it
			// from the server.
			showMessage("收藏成功");

			// 收藏成功
			CircleTopicDetail.TopicDetail data = detail.getData();
			data.setCollect(!data.isCollect());
			collectIcon
					.setImageResource(data.isCollect() ? R.drawable.ic_topic_detail_collect
							: R.drawable.ic_topic_detail_no_collect);

		}
	}

	// 0：切换为热门评论排序，1：切换为最新评论排序
	Handler messageHandler = new Handler() {
		// Posted by the adapter: what 0 switches to hot sort and what 1 switches to latest sort.
		// Both restart at page 1 and are ignored while a load is running.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					isHotSort = true;
					if (!isLoading) {
						resetList = true;
						page = 1;
						ownerFilter = "1";
						sortOrder = null;
						initData();
					}

					break;
				case 1:
					isHotSort = false;
					if (!isLoading) {
						resetList = true;
						page = 1;
						ownerFilter = null;
						sortOrder = "desc";
						initData();
					}

					break;
			}
		}
	};

	@Override
	public void onErrorResponse(VolleyError error, String identifier) {
		// A failed load-more rolls page back so the next attempt asks for the same page. Example:
		// onLoadMore moves page 2 to 3, the request fails, and page returns to 2. Reset loads and
		// page 1 are left as they are.
		isLoading = false;
		// refreshFinish and loadMoreFinish are called on every error, and isLoading is cleared so
		// retries can run.
		refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
		if (TextUtils.equals(identifier,
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_TOPIC_DETAIL))
				&& !resetList && page > 1) {
			page--;
		}
		if (adapter != null) {
			adapter.getCount();
		}
		// Only a failed collect request shows a message; other failures are silent.
		if (TextUtils.equals(identifier,
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_COLLECT_TOPIC))) {
			showMessage("收藏失败");
		}
	}

	@Override
	public void onRetry() {
		initData();
	}

	/**
	 * 重新加载第一页数据
	 */
	public void refreshData() {
		// Public entry point for reloading the first page with the current filters; ignored while
		// a load is running.
		if (!isLoading) {
			resetList = true;
			page = 1;
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click id passes through the fast-click guard, so rapid repeat taps are dropped.
		if (ClickUtil.isFastClick())
			return;
		switch (v.getId()) {
			case R.id.menu_tiku:
				if (menuPopup != null && menuPopup.isShowing())
					menuPopup.dismiss();
				break;
			case R.id.menu_bbs:
				if (menuPopup != null && menuPopup.isShowing())
					menuPopup.dismiss();
				break;
			// Jumps straight to the chosen page as a reset load; unlike the other triggers, it
			// does not check isLoading.
			case R.id.view_wheeltime_sure_btn:
				page = pagePicker.getSelectedPage();
				resetList = true;
				initData();
				pickerDialog.dismiss();
				break;
			case R.id.view_wheeltime_cancel_btn:
				pickerDialog.dismiss();
				break;
			// The current collect state picks the request: uncollect sends token, user id, topic
			// and category, while collect sends user id, topic, category and title. The response
			// handler then flips the icon.
			case R.id.iv_topic_detail_collect:
				if (detail != null && detail.getData() != null) {
					if (detail.getData().isCollect()) {
						RequestManager
								.getInstance(this)
								.addRequest(
										CircleRequests
												.cancelCollectTopic(
														SharedPrefsHelper
																.getStringPref("token",
																		ProjectApp
																				.getInstance()),
														SharedPrefsHelper
																.getStringPref("user_id",
																		ProjectApp
																				.getInstance()),
														topicId,
														bbsCateId, this));
					} else {
						RequestManager
								.getInstance(this)
								.addRequest(
										CircleRequests
												.collectTopic(
														SharedPrefsHelper
																.getStringPref("user_id",
																		ProjectApp
																				.getInstance()),
														topicId,
														bbsCateId,
														detail.getData()
																.getTitle(),
														this));
					}
				}

				break;
			case R.id.include_btn_left:
				finish();
				break;
			// Clears the "new" flag and icon first, then posts the same event string so other
			// subscribers update; this activity's own handler sees the flag false and leaves the
			// icon plain.
			case R.id.iv_topic_detail_msg:
				msgIcon.setBackgroundResource(R.drawable.question_msg);
				SharedPrefsHelper
						.putBooleanPref("circle_comment_new",
								false, context);
				EventBus.getDefault().post(
						"circle_comment_new");
				Intent intent = new Intent();
				intent.setClass(context, ReplyTopicsActivity.class);
				intent.putExtra("user_id", SharedPrefsHelper.getStringPref(
						"user_id", context));
				intent.putExtra("reply_type", "2");
				startActivity(intent);
				break;
			// Opens the reply screen with the topic's ids and author nickname; request code 3
			// brings a reload of page 1 in onActivityResult.
			case R.id.tv_topic_detail_add_comment: // 添加评论
				if (detail != null) {
					Intent replyIntent = new Intent(this,
							CircleReplyActivity.class);
					replyIntent.putExtra("bbs_cate_id", detail.getData()
							.getBbs_cate_id());
					replyIntent.putExtra("topic_id", detail.getData().getId());
					replyIntent.putExtra("topic_label_id", detail.getData()
							.getTopic_label_id());
					replyIntent.putExtra("nickname", detail.getData()
							.getNickname());
					startActivityForResult(replyIntent,
							3);
				}
				break;
			// The change-request panel closes on a tap, a sort-tab choice or the back key.
			case R.id.rl_change_request_layout:
				changeRequestLayout.setVisibility(View.GONE);
				break;
			case R.id.ll_topic_detail_page_indicator:
				showPagePicker();
				break;
			case R.id.tv_topic_detail_default:
			case R.id.tv_topic_detail_desc:
			case R.id.tv_topic_detail_own_owner:
				onSortTabClick(v);
				changeRequestLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Highlights the chosen tab in color_title_bg and the others in black, then reloads page 1.
	 * Default sends no filter and no order, desc sends sortOrder "desc", and owner-only sends
	 * ownerFilter "1". Colours change even when a running load blocks the reload.
	 */
	private void onSortTabClick(View v) {
		switch (v.getId()) {
			case R.id.tv_topic_detail_default:
				getString(R.string.topic_detail_default);
				defaultSortText.setTextColor(getResources().getColor(
						R.color.color_title_bg));
				descSortText.setTextColor(getResources().getColor(
						R.color.color_black));
				ownerSortText.setTextColor(getResources().getColor(
						R.color.color_black));

				if (!isLoading) {
					resetList = true;
					page = 1;
					ownerFilter = null;
					sortOrder = null;
					initData();
				}
				break;
			case R.id.tv_topic_detail_desc:
				getString(R.string.topic_detail_desc);
				defaultSortText.setTextColor(getResources().getColor(
						R.color.color_black));
				descSortText.setTextColor(getResources().getColor(
						R.color.color_title_bg));
				ownerSortText.setTextColor(getResources().getColor(
						R.color.color_black));
				if (!isLoading) {
					resetList = true;
					page = 1;
					ownerFilter = null;
					sortOrder = "desc";
					initData();
				}
				break;
			case R.id.tv_topic_detail_own_owner:
				getString(R.string.topic_detail_own_owner);
				defaultSortText.setTextColor(getResources().getColor(
						R.color.color_black));
				descSortText.setTextColor(getResources().getColor(
						R.color.color_black));
				ownerSortText.setTextColor(getResources().getColor(
						R.color.color_title_bg));
				if (!isLoading) {
					resetList = true;
					page = 1;
					ownerFilter = "1";
					sortOrder = null;
					initData();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the change-request panel if it is open, and leaves the activity only
		// on a second press.
		if (changeRequestLayout.getVisibility() == View.VISIBLE) {
			changeRequestLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Builds one label per page from reply_num and shows the picker as a bottom dialog; its sure
	 * and cancel buttons route to onClick.
	 */
	private void showPagePicker() {
		int maxCount = Integer.parseInt(detail.getData()
				.getReply_num());
		int maxPage = (maxCount + 10 - 1)
				/ 10;
		// With one page or none there is nothing to pick, so a message is shown instead.
		if (maxPage <= 1) {
			showMessageRes(R.string.topic_only_one_page);
			return;
		}
		ArrayList<String> pages = new ArrayList<String>();
		for (int i = 1; i <= maxPage; i++)
			pages.add(getString(R.string.page_indicator_label, i));
		// The picker view and its labels are created only on the first call; later calls reuse the
		// same view.
		if (pagePicker == null) {
			pagePicker = new PagePickerView(this);
			pagePicker.setPageLabels(pages);
		}
		pickerDialog = new Dialog(this, R.style.LabelPickerDialog);
		// The reused picker may still be attached to an earlier dialog, and a view can have only
		// one parent, so it is detached before setContentView.
		if (pagePicker.getParent() != null)
			((ViewGroup) pagePicker.getParent()).removeAllViews(); // 本来会有parent的情况
		pickerDialog.setContentView(pagePicker);
		Window window = pickerDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		pickerDialog.show();

		((Button) pagePicker.findViewById(R.id.view_wheeltime_sure_btn))
				.setOnClickListener(this);
		((Button) pagePicker.findViewById(R.id.view_wheeltime_cancel_btn))
				.setOnClickListener(this);
	}

	/**
	 * Shows a drop-down menu whose two items route to onClick, where each one closes the popup;
	 * the menu or back key also closes it on key down.
	 */
	private void showMenu(View view) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.layout_main_menu, null);
		menuPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		menuPopup.setAnimationStyle(R.style.menushow);
		menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		menuPopup.setTouchable(true);
		menuPopup.setOutsideTouchable(true);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
						&& menuPopup.isShowing()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {// 处理菜单键和返回键
						menuPopup.dismiss();
						return true;
					}
				}
				return false;
			}
		});
		// Offsets are in pixels relative to the anchor view, placing the popup left of and above
		// it.
		menuPopup.showAsDropDown(view, -150, -400);
		menuPopup.update();
		layout.findViewById(R.id.menu_tiku).setOnClickListener(this);
		layout.findViewById(R.id.menu_bbs).setOnClickListener(this);
	}

	// 接收事件通知
	public void onEventMainThread(String event) {
		// Handles three string events: "circle_comment_new" re-reads the flag and lights the icon,
		// "position_one" scrolls to the top, and "circlelist" reloads page 1 unless a load is
		// running.
		if (event.equals("circle_comment_new")) {
			if (SharedPrefsHelper.getBooleanPref(
					"circle_comment_new", false,
					context)) {
				msgIcon.setBackgroundResource(R.drawable.question_msg_new);
			}
		} else if (event.equals("position_one")) {
			listView.setSelection(0);
		} else if (event.equals("circlelist")) {
			if (!isLoading) {
				resetList = true;
				page = 1;
				initData();
			}
		}

	}

	/**
	 * Pull-down reloads page 1 as a reset, and pull-up appends the next page; both do nothing
	 * while a load is running.
	 */
	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			refreshLayout = pullToRefreshLayout;
			if (!isLoading) {
				resetList = true;
				page = 1;
				initData();
			}

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			refreshLayout = pullToRefreshLayout;
			// page is advanced before the request; onErrorResponse steps it back if the load
			// fails.
			if (!isLoading) {
				resetList = false;
				page++;
				initData();
			}
		}
	}
}
