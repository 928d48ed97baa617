/*
 * Shows a replay screen: an auto-rotating banner gallery above an expandable list of recorded
 * lectures. initViews posts a message to messageHandler, which calls loadSliderShow; its response
 * fills bannerList, installs a HomeGalleryAdapter and schedules the gallery's auto-scroll task on
 * the shared timer. A pull-to-refresh resets pageIndex to 1 and calls loadVodList, which gets both
 * category lists in one response and shows the one chosen by category. A "getSliderShow" EventBus
 * string reloads the banners. The EventBus registration and the timer are created in onCreateView
 * and released in onDestroyView.
 */
package com.callatra.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.activity.purchase.activity.PurchaseCourseLiveActivity;
import com.callatra.adapter.HomeGalleryAdapter;
import com.callatra.adapter.ReLiveListAdapter;
import com.callatra.bean.LiveVedioHeadBean;
import com.callatra.bean.StringReLiveBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.widget.DetailGallery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放
 * 
 */
public class LiveReVideoFragment extends BaseFragment {

	/**
	 * 列表
	 */
	private ExpandableListView listView;
	/**
	 * Replaced by a new adapter on each successful list response.
	 */
	private ReLiveListAdapter courseAdapter;
	/**
	 * Reassigned to the layout passed into each refresh or load-more callback, which the response
	 * handlers then finish.
	 */
	private PullToRefreshLayout refreshLayout;
	/**
	 * 西药直播回放列表
	 */
	private List<StringReLiveBean> xiyaoList=new ArrayList<StringReLiveBean>();
	/**
	 * 中药回放讲座列表
	 */
	private List<StringReLiveBean> zhongyaoList=new ArrayList<StringReLiveBean>();
	/**
	 * gallery图片轮播
	 */
	private List<LiveVedioHeadBean> bannerList;
	/**
	 * Holds one dot per banner and is rebuilt on every selection change.
	 */
	private LinearLayout indicatorLayout;
	/**
	 * Hidden when the banner response has no items or fails to parse.
	 */
	private RelativeLayout galleryLayout;
	HomeGalleryAdapter bannerAdapter;
	DetailGallery gallery;
	/**
	 * Daemon timer created in onCreateView and cancelled and nulled in onDestroyView;
	 * loadSliderShow schedules auto-scroll only while it is non-null.
	 */
	private Timer timer;
	GallerySlideHandler slideHandler;

	/**
	 * Sent as the page parameter; the response callbacks end a refresh when it is 1 and a
	 * load-more otherwise.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Read by onRefresh: 0 shows the xiyao list, any other value shows the zhongyao list.
	 */
	private int category=0;//0西医,1中医,直播回放
	/**
	 * 此Handler必须在主线程创建
	 */
	Handler messageHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what == 1 starts the banner request; other message codes are ignored.
			int messageID = msg.what;
			if (messageID == 1) {
				loadSliderShow();
			}
		};
	};

	/**
	 * 取得图片资源后初始化轮播
	 */
	private void loadSliderShow() {
		// Credentials come from shared prefs with empty-string defaults, so a logged-out user
		// sends an empty token and secret.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharedPrefsHelper.getStringPref("token",
				getActivity(), ""));
		map.put("secret", SharedPrefsHelper.getStringPref("secret",
				getActivity(), ""));
		map.put("type", "2");
		HttpUtil.volleyRequest(
				getActivity(),
				"http://social.quizapp.example:8023/political/index.php/IM/IM/getSliderShow",
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String t, String url) {
						parseSliderShow(t,url);
					}

					private void parseSliderShow(String t, String url) {
						try {
							JSONObject obj = new JSONObject(t);
							// Only code "1" counts as success; any other code shows the server's
							// message and leaves bannerList and the gallery unchanged.
							if (obj.optString("code").equals("1")) {
								JSONArray mArray = new JSONArray(obj
										.optString("data"));
								// Clearing first makes a reload replace the banners instead of
								// appending; the same list object stays in use because
								// itemSelectedListener reads it.
								bannerList.clear();
								for (int i = 0; i < mArray.length(); i++) {
									LiveVedioHeadBean item = new LiveVedioHeadBean();
									JSONObject mJSONObject = mArray
											.optJSONObject(i);
									item.bf_img_url = mJSONObject
											.optString("bf_img_url");
									item.bg_img_url = mJSONObject
											.optString("bg_img_url");
									item.created = mJSONObject
											.optString("created");
									item.description = mJSONObject
											.optString("description");
									item.id = mJSONObject.optString("id");
									item.img_url = mJSONObject
											.optString("img_url");
									item.name = mJSONObject.optString("name");
									item.related_id = mJSONObject
											.optString("related_id");
									item.type = mJSONObject.optString("type");
									bannerList.add(item);
								}
								// An empty data array hides the whole gallery area.
								if (bannerList.size() < 1) {
									galleryLayout.setVisibility(View.GONE);
								} else {
									galleryLayout.setVisibility(View.VISIBLE);
								}
								bannerAdapter = new HomeGalleryAdapter(
										getActivity(), bannerList);
								gallery.setAdapter(bannerAdapter);
								// Cancelling the old task before creating a new one keeps a single
								// auto-scroll task after repeated reloads; each task first runs 10
								// s after scheduling and then every 10 s.
								if (timer!=null) {
									if (gallery.autoScrollTask!= null)
										gallery.autoScrollTask.cancel();
									gallery.autoScrollTask = gallery.createAutoScrollTask();
									timer.schedule(gallery.autoScrollTask,
											10 * 1000, 10 * 1000);
								}
								// The selection starts at (size + 1) * 100 and the indicator maps
								// it with position % size; with 3 banners the start is 400 and 400
								// % 3 = 1, so the second dot is lit.
								gallery.setSelection((bannerList.size() + 1) * 100);
							} else {
								showToast(obj
										.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body hides the banner area instead of leaving old
							// content on screen.
							galleryLayout.setVisibility(View.GONE);
						}
					};

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error,String url) {
						// A network failure only shows a toast; the banner area keeps its current
						// visibility.
						hideProgressDialog();
						showToast("请求失败");
					}

				});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			v.getId();
		};
	};
	/**
	 * 轮播图切换时的响应监听
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		// Rebuilds the dots each time: one ImageView per banner, with the one at position % size
		// marked active. With an empty bannerList the loop runs zero times, so the modulo is never
		// evaluated.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			indicatorLayout.removeAllViews();
			for (int i = 0; i < bannerList.size(); i++) {
				ImageView img = new ImageView(getActivity());
				if (position % bannerList.size() == i) {
					img.setBackgroundResource(R.drawable.scroll_but_active);
				} else {
					img.setBackgroundResource(R.drawable.scroll_but);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, giving 5 px on each side of a dot.
				params.setMargins(5, 0, 5, 0);
				indicatorLayout.addView(img, params);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	/**
	 * 轮播图切换任务
	 */

	TimerTask slideTask = new TimerTask() {

		@Override
		public void run() {
			// The timer thread only posts what == 1; the selection change itself runs in
			// slideHandler's handleMessage.
			Message msg = new Message();
			msg.what = 1;
			slideHandler.sendMessage(msg);
		}
	};

	/**
	 * 轮播图的Handler,需要弱引用
	 * 
	 */
	class GallerySlideHandler extends Handler {
		WeakReference<FindFragment> fragmentRef;

		public GallerySlideHandler(FindFragment inst) {
			fragmentRef = new WeakReference<FindFragment>(inst);
		}

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Moving the selection forward by one also fires itemSelectedListener, which
				// updates the dots.
				gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// bannerList must exist before initViews posts the banner load and before the selection
		// listener can read it.
		bannerList = new ArrayList<LiveVedioHeadBean>();
		// Lets onEventMainThread receive string events; paired with unregister in onDestroyView.
		EventBus.getDefault().register(this);
		timer = new Timer(true);
		View contentView = inflater.inflate(
				R.layout.fragment_re_live_video, container, false);
		initViews(contentView);

		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops any scheduled auto-scroll task, and nulling the field keeps a late
		// banner response from scheduling on a cancelled Timer, which would throw
		// IllegalStateException.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void initViews(View contentView) {
		refreshLayout= (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
		// Load-more is hidden and disabled, so only a pull-down refresh asks for the list.
		contentView.findViewById(R.id.loadmore_view).setVisibility(View.INVISIBLE);
		refreshLayout.setLoadMoreEnabled(false);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		listView=(ExpandableListView) contentView.findViewById(R.id.elv_re_live);
		indicatorLayout = (LinearLayout) contentView
				.findViewById(R.id.linearLayout2);
		gallery = (DetailGallery) contentView
				.findViewById(R.id.detailGallery1);
		galleryLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_gallery);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Drops rapid repeat taps, then requires login; every banner opens the same
				// purchase screen whatever its position.
				if (!ClickUtil.isFastDoubleClick()) {
					if (checkLogin()) {
						Intent i = new Intent(getActivity(), PurchaseCourseLiveActivity.class);
						startActivity(i);
					}
				}
			}
		});
		// Going through the handler runs loadSliderShow later on the main looper, after initViews
		// has returned.
		messageHandler.sendEmptyMessage(1);
	}

	@SuppressLint("NewApi")
	public void onEventMainThread(String event) {
		// Only "getSliderShow" is handled; other strings on the default bus are ignored here.
		if (event.equals("getSliderShow")) {
			loadSliderShow();
		}
	}

	/**
	 * Posts page pageIndex of size pageSize. The data object holds both "xiyao" and "zhongyao"
	 * arrays; Gson parses each into its field, and categoryNum picks which list the new adapter
	 * shows.
	 */
	protected void loadVodList(int categoryNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharedPrefsHelper.getStringPref("token",
				getActivity(), ""));
		map.put("secret", SharedPrefsHelper.getStringPref("secret",
				getActivity(), ""));
		map.put("user_id", SharedPrefsHelper.getStringPref("user_id",
				getActivity(), ""));
		map.put("page", pageIndex + "");
		map.put("page_num", pageSize + "");
		HttpUtil
				.volleyRequest(getActivity(),
						"http://social.quizapp.example:8023/political/index.php/IM/chatroom/getVodList",
						map, new Response.Listener<String>() {

							@Override
							public void onResponse(String t, String url) {
								try {
									JSONObject obj = new JSONObject(t);
									LogUtil.log("obj", obj + "");
									if (obj.optString("code").equals("1")) {
										Gson gson = new Gson();

										// Both lists are replaced whole, so each response
										// overwrites what the previous one loaded.
										xiyaoList = gson.fromJson(obj.optJSONObject("data").optString("xiyao"),
												new TypeToken<List<StringReLiveBean>>() {
												}.getType());
										zhongyaoList = gson.fromJson(obj.optJSONObject("data").optString("zhongyao"),
												new TypeToken<List<StringReLiveBean>>() {
												}.getType());
										if (categoryNum==0){
											courseAdapter = new ReLiveListAdapter(
													getActivity(),
													xiyaoList);
											listView.setAdapter(courseAdapter);
										}else {
											courseAdapter = new ReLiveListAdapter(
													getActivity(),
													zhongyaoList);
											listView.setAdapter(courseAdapter);

										}
									} else {
										showToast(obj
												.optString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									showToast("请求失败");
								}

								// Runs after both success and failure paths, so the pull header is
								// always released; pageIndex picks whether a refresh or a
								// load-more is finished.
								if (pageIndex == 1) {
									refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								} else {
									refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
								}
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error, String url) {
								// Follows the same refresh or load-more choice as the success path
								// before showing the toast.
								if (pageIndex == 1) {
									refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								} else {
									refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
								}
								showToast("请求失败");
							}

						});
	}

	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			LiveReVideoFragment.this.refreshLayout = pullToRefreshLayout;
			// A refresh always goes back to the first page.
			pageIndex = 1;
			loadVodList(category);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			LiveReVideoFragment.this.refreshLayout = pullToRefreshLayout;
			// Load-more finishes at once without requesting another page.
			refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
		}

	}

	
}
