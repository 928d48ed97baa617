/*
 * Shows a pull-to-refresh list of live video rooms, with an auto-rotating banner gallery as its
 * header, and turns taps into a product page, a live chat room, a replay player or a message
 * dialog. Loading is a chain: getServiceList fills mGetServiceList with goods ids, then, on
 * success or failure, getLiveList rebuilds roomList from the "slider", "soon" and "list" arrays
 * and starts a one-second countdown. Entering a live room is a second chain: getImUser fetches IM
 * credentials, then login signs in to the IM SDK, retrying once through refreshImToken. After
 * that, enterAsAnchor or requestAddress decrypts a stream URL and opens ChatRoomActivity.
 * uiHandler is handed to the list adapter, receives its row messages and shares roomList and
 * soonList with the network callbacks.
 */
package com.callatra.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralania.R;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.activity.purchase.activity.VideoRePlayActivity;
import com.callatra.adapter.EmptyAdapter;
import com.callatra.adapter.HomeGalleryAdapter;
import com.callatra.adapter.LiveVideoAdapter;
import com.callatra.bean.LiveVedioRoomBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.CryptoUtils;
import com.callatra.common.LogUtil;
import com.callatra.interfaceclass.NotifiService;
import com.callatra.live.LiveAccount;
import com.callatra.live.education.activity.ChatRoomActivity;
import com.callatra.live.im.prefs.ImAccountStore;
import com.callatra.live.im.prefs.ImNotificationStore;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.widget.ConfirmDialog;
import com.callatra.widget.DetailGallery;
import com.callatra.widget.PinnedSectionListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVideoFragment extends BaseFragment {
	private PullToRefreshLayout pullToRefreshLayout;
	private LinearLayout lin_img;
	private TextView tv_tip;
	/**
	 * getLiveList rebuilds the lists only while this is 1, and it picks refreshFinish or
	 * loadmoreFinish by it. Every reload path in this class sets it to 1 first.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * The flat list the adapter shows: section header rows from the LiveVedioRoomBean SECTION
	 * constructor mixed with ITEM rows from soonList and liveList. Row positions sent through
	 * uiHandler index into this list.
	 */
	private ArrayList<LiveVedioRoomBean> roomList;
	/**
	 * Upcoming rooms whose started field holds seconds remaining after getLiveList converts it.
	 * The same objects sit in roomList, so the countdown ticks change both.
	 */
	private ArrayList<LiveVedioRoomBean> soonList;
	private ArrayList<LiveVedioRoomBean> liveList;
	/**
	 * Decremented by one, as a decimal string, on each countdown tick on the Timer thread. It
	 * starts at "0", so it goes negative.
	 */
	String remainingSeconds = "0";
	/**
	 * Banner header inflated on its own and added to listView, so it scrolls with the rows.
	 * getLiveList shows or hides its rl_gallery child.
	 */
	View layout;
	private LinearLayout ll_gallerypoint;
	GallerySwitchHandler handler;
	PinnedSectionListView listView;
	HomeGalleryAdapter housePageAdapter;
	/**
	 * Banner rooms, replaced whole by each successful getLiveList. Gallery positions are mapped
	 * into it with position % size.
	 */
	public List<LiveVedioRoomBean> sliderList;
	LiveVideoAdapter liveVideoAdapter;
	DisplayImageOptions optionsHeadIcon;
	DetailGallery gallery;
	private LinearLayout detail_bottom_layout;
	private TextView tv_name;
	private TextView end_txt;

	private TextView goods_price_txt;
	private TextView valid_time;
	private TextView void_txt;
	/**
	 * Pending login future from the IM SDK's AuthService. Its callback drives the rest of the
	 * room-entry chain.
	 */
	private AbortableFuture<LoginInfo> loginRequest;
	/**
	 * timer drives the one-second countdown and huandengtimer the ten-second banner switch.
	 * onDestroy cancels both.
	 */
	private Timer timer;//设置定时器
	private Timer huandengtimer;//设置定时器
	private TimerTask task;
	/**
	 * Goods ids from getServiceList. A banner tap follows media_status only when the room's
	 * service_id is in this list.
	 */
	private List<String> mGetServiceList = new ArrayList<String>();

	private TextView version_txt;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Formatted once, when the fragment object is built, not on each use.
	 */
	String nowDate = sdf.format(new Date());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers for the string events handled in onEventMainThread. onDestroyView unregisters,
		// so each created view pairs one register with one unregister.
		EventBus.getDefault().register(this);
		// The lists are created before initData and the first request, because the listeners and
		// callbacks read them without null checks.
		soonList = new ArrayList<LiveVedioRoomBean>();
		liveList = new ArrayList<LiveVedioRoomBean>();
		roomList = new ArrayList<LiveVedioRoomBean>();
		sliderList = new ArrayList<LiveVedioRoomBean>();
		View view = inflater.inflate(R.layout.fragment_live_video, container,
				false);
		initData(view);
		// Starts the load chain; getLiveList follows from inside its callbacks.
		getServiceList();
		return view;
	}

	/*
	 * 初始化控件
	 */
	private void initData(View view) {
		// 图片为none
		optionsHeadIcon = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.live_yjy_icon)
				.showImageForEmptyUri(R.drawable.live_yjy_icon)
				.showImageOnFail(R.drawable.live_yjy_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();

		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		listView = (PinnedSectionListView) view
				.findViewById(R.id.pinnedSectionListView1);
		lin_img = (LinearLayout) view.findViewById(R.id.liner_img);
		tv_tip = (TextView) view.findViewById(R.id.textView2);
		layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.galleryview, null);
		ll_gallerypoint =(LinearLayout) layout.findViewById(R.id.linearLayout2);
		tv_name = (TextView) layout.findViewById(R.id.tv_gallery_title);
		tv_name.setVisibility(View.VISIBLE);
		gallery = (DetailGallery) layout.findViewById(R.id.detailGallery1);
		// The header is added before any adapter is set, as ListView requires on older platform
		// versions.
		listView.addHeaderView(layout);
		gallery.setOnItemSelectedListener(detailImageSelectedListener);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Debounces repeated taps. When isLogin() is false the tap does nothing more.
				if(ClickUtil.isFastClick())return;
				if(isLogin()){
					// Gallery positions are very large because of the setSelection call in
					// getLiveList, so each lookup uses the modulo. For example, with 3 banners,
					// position 400 maps to 400 % 3 = 1.
					if(mGetServiceList.contains(sliderList.get(position%sliderList.size()).getRoom_info().service_id)){
						// Statuses are compared as strings: "1" opens the goods page, "2" enters
						// the live room through the IM chain, "3" and any unlisted value show the
						// room's message, and "4" plays a replay.
						if(sliderList.get(position % sliderList.size()).getRoom_info().media_status.equals("1")){


							Intent intent = new Intent(getActivity(), GoodsHomeActivity.class);
							intent.putExtra("goods_id", sliderList.get(position % sliderList.size()).getRoom_info().goods_id);
							intent.putExtra("service_id", sliderList.get(position % sliderList.size()).getRoom_info().service_id);
							getActivity().startActivity(intent);
						}else if(sliderList.get(position % sliderList.size()).getRoom_info().media_status.equals("2")){
							// The loading indicator shown here is hidden by whichever request in
							// the getImUser chain ends the flow.
							showLoading();
							getImUser(sliderList.get(position % sliderList.size()).room_info.room_id);
						}else if(sliderList.get(position % sliderList.size()).getRoom_info().media_status.equals("3")){
							showMessageDialog(sliderList.get(position%sliderList.size()).getRoom_info().message);
						}else if(sliderList.get(position%sliderList.size()).getRoom_info().media_status.equals("4")){
							String url = "";
							// If decryption throws, url stays "" and the replay activity still
							// starts with that empty video_url.
							try {
								url = CryptoUtils.decrypt("YOUR_LIVE_KEY",sliderList.get(position%sliderList.size()).getRoom_info().media_url);
							} catch (Exception e) {

							}
							Intent intent = new Intent(getActivity(),VideoRePlayActivity.class);
							intent.putExtra("video_url",url);
							getActivity().startActivity(intent);
						}else{
							showMessageDialog(sliderList.get(position%sliderList.size()).getRoom_info().message);
						}
					}else{
						// Rooms whose service_id is not in mGetServiceList always go to the goods
						// page, whatever their media_status.
						Intent intent = new Intent(getActivity(), GoodsHomeActivity.class);
						intent.putExtra("goods_id", sliderList.get(position % sliderList.size()).getRoom_info().goods_id);
						intent.putExtra("service_id", sliderList.get(position % sliderList.size()).getRoom_info().service_id);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		// lin_img is the error placeholder that getLiveList shows when nothing has loaded. Tapping
		// it reruns the full load chain.
		lin_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex = 1;
				getServiceList();
			}
		});

		pullToRefreshLayout.setOnRefreshListener(new LiveRefreshListener());
	}
	/**
	 * <p>
	 * 判断NotifiService这个服务是否正在运行
	 */
	private boolean isServiceRunning() {
		@SuppressWarnings("static-access")
		ActivityManager myManager = (ActivityManager) getActivity().getSystemService(
				getActivity().ACTIVITY_SERVICE);
		// Asks for every running service, bounded by Integer.MAX_VALUE, and compares class names
		// as strings. It returns true at the first match and false for an empty list.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);
		boolean isTag = false;
		for (int i = 0; i < runningService.size(); i++) {
			if ("com.callatra.interfaceclass.NotifiService"
					.equals(runningService.get(i).service.getClassName())) {
				isTag = true;
				break;
			} else {
				isTag = false;
			}
		}
		return isTag;
	}
	/**
	 * im房间直播请求
	 */
	protected void getImUser(final String roomId) {
		// Missing preferences are sent as empty strings, because each getString call falls back to
		// "".
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", SharedPrefsHelper.getString("token",getActivity(),""));
		params.put("secret", SharedPrefsHelper.getString("secret",getActivity(),""));
		params.put("user_id",  SharedPrefsHelper.getString("user_id",getActivity(),""));
		HttpUtil.request(
						getActivity(),
						"http://im.example:8023/political/index.php/IM/IM/getUser",
						params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result, String url) {
								JSONObject object;
								try {
									object = new JSONObject(result);
									// This endpoint signals success with code "1". data.room_id is
									// passed on as the roomlistId argument, and login parses it as
									// a JSON array of rooms.
									if (object.optString("code").equals("1")) {
										String accid=object.optJSONObject("data").optString("acc_id");
										final String token=object.optJSONObject("data").optString("token");
										final String room_id=object.optJSONObject("data").optString("room_id");
										login(accid, token, room_id, roomId, true);
									}else{
										hideLoading();
										showMessage(object.optString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									hideLoading();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0,
									String arg1) {
								hideLoading();
								showMessage("请求失败");
							}
						});
	}

	/**
	 * 登录云信
	 */
	private void login(final String account, final String token, final String roomlistId, final String roomId, final boolean isfirst) {
		// isfirst is true when called from getImUser and false from refreshImToken, so a failed
		// login is refreshed and retried at most once.
		loginRequest = NIMClient.getService(AuthService.class).login(
				new LoginInfo(account, token));
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				Log.i(TAG, "login success");
				/**
				 * 保存用户id
				 */
				LiveAccount.setAccount(account);
				/**
				 * 保存用户账户
				 */
				saveLoginInfo(account, token);
				/**
				 * 设置通知
				 */
				NIMClient.toggleNotification(ImNotificationStore.isNotificationEnabled());
				NIMClient.updateStatusBarNotificationConfig(ImNotificationStore.getNotificationConfig());
				// Example: roomlistId ["12","34"] with roomId "34" sets flag and enters as anchor.
				// "" or "[]" disables IM notifications and requests a viewer address.
				if(!roomlistId.equals("") && !roomlistId.equals("[]")){
					try {
						JSONArray ja = new JSONArray(roomlistId);
						boolean flag = false;
						for(int i=0;i<ja.length();i++){
							if(ja.optString(i).equals(roomId)){
								flag = true;
							}
						}
						if(flag){
							enterAsAnchor(roomId);
						}else{
							requestAddress(roomId);
						}

					} catch (Exception e) {
						e.printStackTrace();
						hideLoading();
					}
				}else{
					ImNotificationStore.setNotificationEnabled(false);
					requestAddress(roomId);
				}
			}

			@Override
			public void onFailed(int code) {
				// Codes 302 and 404 show the generic login-failure string; any other code is shown
				// as a number.
				if (code == 302 || code == 404) {
					Toast.makeText(getActivity(), R.string.login_failed,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "登录失败: " + code,
							Toast.LENGTH_SHORT).show();
				}
				// Only the first attempt triggers a token refresh. The retry passes isfirst=false,
				// so a second failure ends the chain.
				if(isfirst){
					refreshImToken(roomlistId,roomId);
				}
				hideLoading();
			}

			@Override
			public void onException(Throwable exception) {
				Toast.makeText(getActivity(), R.string.login_failed,
						Toast.LENGTH_SHORT).show();
				hideLoading();

			}
		});
	}
	/**
	 * 刷新云信token
	 */
	protected void refreshImToken(final String roomlistId,final String roomId) {
		Map<String,String> params = new HashMap<String,String>();
		// Only user_id is sent. The reply supplies a new acc_id and token for the retry.
		params.put("user_id",  SharedPrefsHelper.getString("user_id",getActivity(),""));
		HttpUtil.request(
						getActivity(),
						"http://im.example:8023/political/index.php/IM/IM/refreshToken",
						params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result, String url) {
								JSONObject object;
								try {
									object = new JSONObject(result);
									if (object.optString("code").equals("1")) {
										String accid=object.optJSONObject("data").optString("acc_id");
										final String  newToken=object.optJSONObject("data").optString("token");
										login( accid,  newToken, roomlistId, roomId, false);
									}else{
										showMessage(object.optString("errmsg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Runs whether or not the retry started. The retried login's
								// callbacks also call hideLoading later.
								hideLoading();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0,
									String arg1) {
								hideLoading();
								showMessage("请求失败");
							}
						});
	}
	/**
	 * Anchor entry: success here is res "200", not code "1". The decrypted msg.live.pushUrl opens
	 * ChatRoomActivity in anchor mode (true).
	 */
	private void enterAsAnchor(final String roomId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedPrefsHelper.getString("token",getActivity(),""));
		params.put("secret", SharedPrefsHelper.getString("secret",getActivity(),""));
		params.put("uid", SharedPrefsHelper.getString("user_id",getActivity(),""));
		params.put("room_id",roomId);
		HttpUtil.request(
						getActivity(),
						"http://im.example:8023/political/index.php/IM/chatroom/anchorEntrance",
						params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result, String url) {
								JSONObject object;
								try {
									object = new JSONObject(result);
									if (object.optString("res").equals("200")) {
										final JSONObject msg =object.optJSONObject("msg");
										try {
											String pushUrl = CryptoUtils.decrypt("YOUR_LIVE_KEY",msg.optJSONObject("live").optString("pushUrl"));
											ChatRoomActivity.start(getActivity(), roomId, pushUrl, true);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else{
										showMessage(object.optString("errmsg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								hideLoading();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0,
									String arg1) {
								hideLoading();
								showMessage("请求失败");
							}
						});
	}
	/**
	 * Viewer entry: it mirrors enterAsAnchor, but decrypts msg.live.rtmpPullUrl and starts
	 * ChatRoomActivity with false.
	 */
	private void requestAddress(final String roomId) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", SharedPrefsHelper.getString("token",getActivity(),""));
		params.put("secret",SharedPrefsHelper.getString("secret",getActivity(),""));
		params.put("uid", SharedPrefsHelper.getString("user_id",getActivity(),""));
		params.put("room_id",roomId);
		HttpUtil.request(
						getActivity(),
						"http://im.example:8023/political/index.php/IM/chatroom/requestAddress",
						params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result, String url) {
								JSONObject object;
								try {
									object = new JSONObject(result);
									if (object.optString("res").equals("200")) {
										final JSONObject msg =object.optJSONObject("msg");
										try {
											LogUtil.d("解密前:",msg.optJSONObject("live").optString("rtmpPullUrl"));
											String rtmpPullUrl = CryptoUtils.decrypt("YOUR_LIVE_KEY",msg.optJSONObject("live").optString("rtmpPullUrl"));
											LogUtil.e(TAG,"解密后" + rtmpPullUrl);
											//跳转到聊天室界面
											ChatRoomActivity.start(getActivity(), roomId, rtmpPullUrl, false);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else{
										showMessage(object.optString("errmsg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								hideLoading();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0,
									String arg1) {
								hideLoading();
								showMessage("请求失败");
							}
						});
	}
	/**
	 * 保存用户账户
	 */
	private void saveLoginInfo(String account, String token) {
		// Persists the IM account and token through ImAccountStore after a successful login.
		ImAccountStore.saveAccount(account);
		ImAccountStore.saveToken(token);
	}
	/**
	 * 获取服务号列表
	 */
	private void getServiceList() {
		// Success here is code "200". data is a JSON array string, and each element's goods_id is
		// collected.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedPrefsHelper.getString("token",getActivity(),""));
		params.put("secret", SharedPrefsHelper.getString("secret",getActivity(),""));
		HttpUtil.request(
						getActivity(),
						"http://app.example:8026/index.php/User/Service/getGoodsServiceList",
						params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result, String url) {
								JSONObject object;
								try {
									object = new JSONObject(result);
									if (object.optString("code").equals("200")) {
										// The list is cleared only on success, so ids from an
										// earlier load survive a failed or malformed reply.
										mGetServiceList.clear();
										JSONArray array =new JSONArray(object.optString("data"));
										for(int i=0; i<array.length(); i++){
											JSONObject js = array.optJSONObject(i);
											mGetServiceList.add(js.optString("goods_id"));
										}
										// The id list is also cached as a Gson JSON array under
										// "mGetServiceList".
										SharedPrefsHelper.putString("mGetServiceList",
												new Gson().toJson(mGetServiceList), getActivity());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// getLiveList runs after both parse failures and network errors,
								// so rooms still load without the service list.
								getLiveList();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0,
														String arg1) {
								getLiveList();
							}
						});
	}
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("destory", "destory");
		// Timer.cancel discards scheduled tasks, which stops the countdown and the banner
		// switching once the fragment is destroyed.
		if (timer != null) {
			timer.cancel();  //结束计时器
		}
		if (huandengtimer != null) {
			huandengtimer.cancel();  //结束计时器
		}
	}
	/**
	 * 直播列表请求
	 */
	protected void getLiveList() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", SharedPrefsHelper.getString("token",getActivity(),""));
		params.put("secret", SharedPrefsHelper.getString("secret",getActivity(),""));
		params.put("user_id",  SharedPrefsHelper.getString("user_id",getActivity(),""));
		HttpUtil.request(
						getActivity(),
						"http://im.example:8023/political/index.php/IM/chatroom/getList",
						params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result, String url) {
								JSONObject object;
								try {
									object = new JSONObject(result);
									// Code "1" hides the error placeholder. Any other code goes to
									// the else branch, which keeps an already shown list.
									if (object.optString("code").equals("1")) {
										lin_img.setVisibility(View.GONE);
										if (pageIndex == 1) {
											roomList.clear();
											soonList.clear();
											String item_slider=object.optJSONObject("data").optString("slider");
											String item_soon=object.optJSONObject("data").optString("soon");
											// Defaults to "" so a missing list is skipped by the
											// check further down.
											String item_list="";
											try {
												item_list=object.optJSONObject("data").optString("list");
											} catch (Exception e) {
											}
											LogUtil.d("--------", "" + item_slider);
											// The banner counts as empty for null, "", "[]" or
											// "{}". optString returns "" for a missing key.
											if(!(item_slider==null||item_slider.equals("")||item_slider.equals("[]")||item_slider.equals("{}"))){
												layout.findViewById(R.id.rl_gallery).setVisibility(View.VISIBLE);
												sliderList = new Gson().fromJson(
														object.optJSONObject("data").optString("slider"),
														new TypeToken<List<LiveVedioRoomBean>>() {
														}.getType());
												LogUtil.d("--------", sliderList.size() + "");
												if(sliderList.size()<1){
													layout.findViewById(R.id.rl_gallery).setVisibility(View.GONE);
												}else{
													layout.findViewById(R.id.rl_gallery).setVisibility(View.VISIBLE);
												}
												// A new adapter is built on every reload, bound to
												// the freshly parsed sliderList.
												housePageAdapter = new HomeGalleryAdapter(
														sliderList, getActivity());
												gallery.setAdapter(housePageAdapter);
												// 自动轮播图片需要
												if (huandengtimer == null) {
													huandengtimer = new Timer();
												}
												if (huandengtimer != null) {
													if(gallery.task!=null){
														gallery.task.cancel();
													}
													gallery.task = gallery.createSwitchTask();
													huandengtimer.schedule(gallery.task, 10000, 10000);
												}
												// Starts far from position 0 so the gallery can
												// scroll a long way in both directions. For example,
												// 3 banners give (3+1)*100 = 400, and 400 % 3 = 1
												// selects banner index 1.
												gallery.setSelection((sliderList.size()+1)*100);
											}else{
												layout.findViewById(R.id.rl_gallery).setVisibility(View.GONE);
											}

											// The soon section is added only when item_soon parses
											// to a non-empty array. Non-array text throws into the
											// outer catch, which skips the rest of the rebuild,
											// including the adapter.
											if (item_soon != null && !item_soon.equals("") && new JSONArray(item_soon).length()!=0) {
												// Section header row with data.title, classification
												// 0 and data.count.
												LiveVedioRoomBean soonItem=new LiveVedioRoomBean(LiveVedioRoomBean.SECTION, object.optJSONObject("data").optString("title"), 0, object.optJSONObject("data").optString("count"));
												roomList.add(soonItem);

												soonList = new Gson().fromJson(
														object.optJSONObject("data").optString(
																"soon"),
														new TypeToken<List<LiveVedioRoomBean>>() {
														}.getType());
												for(int i=0;i<soonList.size();i++){
													soonList.get(i).setType(LiveVedioRoomBean.ITEM);
													soonList.get(i).setClassiFication(1);

													// A positive started is turned into seconds
													// remaining against the server's "time", minus one.
													// For example, started 1000 and time 940 give "59".
													// Zero or negative values are kept as they are.
													if(Long.parseLong(soonList.get(i).getStarted().toString())>0){
														soonList.get(i).started = ""+(Long.parseLong(soonList.get(i).getStarted().toString())-Long.parseLong((object.optString("time")))-1);
													}
												}
												roomList.addAll(soonList);
											}

											try {
												// This inner try keeps a failure in the list section
												// from losing the soon rows already added.
												if (item_list != null && !item_list.equals("") && !item_list.equals("[]")) {
													// Two header rows precede the finished rooms: a
													// blank-titled one with classification 2, then "已直播"
													// with classification 1. Items get classification 0.
													LiveVedioRoomBean soonItem=new LiveVedioRoomBean(LiveVedioRoomBean.SECTION, "", 2, object.optJSONObject("data").optString("count"));
													roomList.add(soonItem);

													LiveVedioRoomBean liveItem=new LiveVedioRoomBean(LiveVedioRoomBean.SECTION, "已直播", 1, object.optJSONObject("data").optString("count"));
													roomList.add(liveItem);
													liveList = new Gson().fromJson(
															object.optJSONObject("data").optString(
																	"list"),
															new TypeToken<List<LiveVedioRoomBean>>() {
															}.getType());
													for(int i=0;i<liveList.size();i++){
														liveList.get(i).setType(LiveVedioRoomBean.ITEM);
														liveList.get(i).setClassiFication(0);
													}
													roomList.addAll(liveList);
												}
											} catch (Exception e) {
											}

											/**
											 * 适配器
											 */
											if(roomList.size()<1){
												// EmptyAdapter is set when no section produced rows,
												// and the countdown is not started.
												listView.setAdapter(new EmptyAdapter());
											}else{
												// The adapter gets uiHandler, so row actions return
												// as messages 2, 3, 8 and 10, along with the server
												// time.
												liveVideoAdapter = new LiveVideoAdapter(getActivity(), roomList,uiHandler,object.optString("time"));
												listView.setAdapter(liveVideoAdapter);


												// The old Timer is cancelled and a new one created,
												// because a cancelled Timer cannot be scheduled
												// again. Only one countdown runs at a time.
												if(timer!=null){
													timer.cancel();  //结束计时器
												}
												timer = new Timer();   //创建定时器，延迟发送消息。
												// Runs on the Timer thread and only posts message 5.
												// The list changes happen on uiHandler's thread.
												task = new TimerTask() {
													@Override
													public void run() {
														Message message = Message.obtain();
														Long int_remainingSeconds = Long.parseLong(remainingSeconds) - 1;
														remainingSeconds = int_remainingSeconds + "";
														message.what = 5;  //发送消息
														uiHandler.sendMessage(message);   //向Handler发送消息
													}
												};
												timer.schedule(task, 1000, 1000);
											}
										}
									}else{
										try {
											// The placeholder appears only when nothing is
											// displayed yet. Otherwise the stale list stays and
											// only the message is shown.
											if(roomList==null||roomList.size()<=0){
												lin_img.setVisibility(View.VISIBLE);
												tv_tip.setText("网络请求失败，请连接网络");
											}
										} catch (Exception e) {
										}
										showMessage(object.optString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The pull-to-refresh state is always ended here, with SUCCEED,
								// even after a failure code or a parse error.
								if (pageIndex == 1) {
									pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								} else {
									pullToRefreshLayout.loadmoreFinish(0);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0,
									String arg1) {
								// The refresh also finishes as SUCCEED on a network error, so the
								// pull indicator never stays open.
								if (pageIndex == 1) {
									pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								} else {
									pullToRefreshLayout.loadmoreFinish(0);
								}
								try {
									if(roomList==null||roomList.size()<=0){
										lin_img.setVisibility(View.VISIBLE);
										tv_tip.setText("网络请求失败，请连接网络");
									}
								} catch (Exception e) {
								}
								showMessage("请求失败");
							}
						});
	}
	/**
	 * 预约请求
	 *
	 */
	protected void bookRoom(final int position) {
		// position indexes roomList, header rows included, as sent by the adapter in message 2.
		showLoading();
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", SharedPrefsHelper.getString("token",getActivity(),""));
		params.put("secret",SharedPrefsHelper.getString("secret",getActivity(),""));
		params.put("user_id",SharedPrefsHelper.getString("user_id",getActivity(),""));
		params.put("room_id",roomList.get(position).room_id);
		HttpUtil.request(getActivity(),
						"http://im.example:8023/political/index.php/IM/IM/bookRoom",
						params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result, String url) {
								JSONObject object;
								try {
									object = new JSONObject(result);
									if (object.optString("code").equals("1")) {
										// The row is marked booked locally and redrawn without
										// reloading the list.
										roomList.get(position).is_book = "1";
										liveVideoAdapter.notifyDataSetChanged();
										// the reminder service reads each room's start as epoch milliseconds
										JSONArray rooms = new JSONArray(new Gson().toJson(soonList));
										for (int i = 0; i < rooms.length(); i++) {
											rooms.optJSONObject(i).put("started", System.currentTimeMillis() + rooms.optJSONObject(i).optLong("started") * 1000);
										}
										SharedPrefsHelper.putString("liveRoom", rooms.toString(), getActivity());
										// NotifiService is started only when isServiceRunning
										// finds no instance with that class name.
										if (!isServiceRunning()) {
											getActivity().startService(new Intent(getActivity(), NotifiService.class));
										}
										showMessage("添加提醒成功,系统将会在视频直播开始前10分钟内提醒您");
									}else{
										showMessage(object.optString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								hideLoading();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0,
									String arg1) {
								showMessage("请求失败");
								hideLoading();
							}
						});
	}

	@SuppressLint("NewApi")
	public void onEventMainThread(String msg) {
		if (msg.equals("LiveVideoFragment")) {
			pageIndex = 1;
			getLiveList();
		}
		if(msg.equals("shipin")){
			pageIndex = 1;
			getServiceList();
		}
	}
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment.
	 * Messages 2, 3 and 8 carry a roomList position as an Integer in obj; message 10 carries the
	 * dialog text.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				if(isLogin()){
					int position = (Integer) msg.obj;
					bookRoom(position);
				}
			} else if (msg.what == 3) {
				if(isLogin()){
					final int position = (Integer) msg.obj;
					// On Wi-Fi the room is entered at once. Otherwise showNotWifiDialog asks first
					// and runs the same getImUser step on confirmation.
					if(ClickUtil.isWifi(getActivity())){
						showLoading();
						getImUser(roomList.get(position).room_id);
					}else {
						showNotWifiDialog(position);
					}
				}
			}else if(msg.what==5){
				// Each tick decrements every positive started by one, stopping at 0. Because
				// roomList holds the same objects, the adapter's rows change too. setFilteredList
				// is called once per positive entry.
				for (int i = 0; i < soonList.size(); i++) {
					if(Long.parseLong(soonList.get(i).getStarted().toString())>0){
						soonList.get(i).started = (Long.parseLong(soonList.get(i).getStarted().toString())-1)+"";
						liveVideoAdapter.setFilteredList(soonList);
					}
				}
			}else if (msg.what==6) {
			}else if(msg.what==8){
				int position = (Integer) msg.obj;
				String url = "";
				try {
					// As in the banner tap, a failed decryption starts the replay with an empty
					// URL.
					url = CryptoUtils.decrypt("YOUR_LIVE_KEY",roomList.get(position).media_url);
				} catch (Exception e) {

				}
				Intent intent = new Intent(getActivity(),VideoRePlayActivity.class);
				intent.putExtra("video_url",url);
				getActivity().startActivity(intent);

			}else if(msg.what==10){
				showMessageDialog(msg.obj.toString());
			}
		}
	};


	public void showNotWifiDialog(final int position) {
		final ConfirmDialog dialog = new ConfirmDialog(getActivity(),
				2);
		// Neither back nor an outside touch dismisses it, so the user must pick cancel or
		// continue.
		dialog.setCancelable(false);
		dialog.setOutsideCancelable(false);
		dialog.setMessage("您不是在WiFi环境下观看，是否继续观看？");
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showLoading();
				getImUser(roomList.get(position).room_id);
			}
		});
		dialog.show();
	}
	/**
	 *
	 * 根据时间戳获取具体的时间
	 *
	 */
	public String[] formatTime(long seconds) {

		// Splits seconds into {days, HH, MM, SS}, padding all parts except days to two digits. For
		// example, 90061 gives {"1","01","01","01"}; zero or negative gives {"0","00","00","00"}.
		String[] timeRange = new String[4];
		if (seconds <= 0) {
			timeRange[0] = "0";
			timeRange[1] = "00";
			timeRange[2] = "00";
			timeRange[3] = "00";
		} else {
			long day = seconds / (24 * 60 * 60);
			long hour = (seconds / (60 * 60)) % 24;
			long min = (seconds / (60)) % 60;
			long second = (seconds / (1)) % 60;
			String hourText = "";
			String minText = "";
			String secondText = "";
			if (hour < 10) {
				hourText = "0" + hour;
			} else {
				hourText = hour + "";
			}
			if (min < 10) {
				minText = "0" + min;
			} else {
				minText = min + "";
			}
			if (second < 10) {
				secondText = "0" + second;
			} else {
				secondText = second + "";
			}
			timeRange[0] = day + "";
			timeRange[1] = hourText;
			timeRange[2] = minText;
			timeRange[3] = secondText;
		}
		return timeRange;
	}
	//提示信息弹框
	public void showMessageDialog(String msg){
		// Dismissable by back, by an outside touch or by the OK button.
		final ConfirmDialog dialog = new ConfirmDialog(getActivity(),
				1);
		dialog.setCancelable(true);
		dialog.setOutsideCancelable(true);
		dialog.setMessage(msg);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.close();
			}
		});
		dialog.show();
	}

	/**
	 * There is no paging. Refresh restarts the whole load chain, and load-more ends at once with
	 * result 0.
	 */
	class LiveRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Keeps the layout instance passed in, because getLiveList's callbacks finish the
			// refresh on this field.
			LiveVideoFragment.this.pullToRefreshLayout = pullToRefreshLayout;
			pageIndex = 1;
			getServiceList();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			LiveVideoFragment.this.pullToRefreshLayout = pullToRefreshLayout;
			LiveVideoFragment.this.pullToRefreshLayout.loadmoreFinish(0);
		}

	}
	/**
	 * 点状导航 跟随画廊移动而移动
	 */
	AdapterView.OnItemSelectedListener detailImageSelectedListener = new AdapterView.OnItemSelectedListener() {

		@SuppressWarnings("deprecation")
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			// Rebuilds the dot indicators on each selection: one dot per banner, the active one at
			// position % size, whose name becomes the title. An empty sliderList adds no dots and
			// skips the modulo.
			ll_gallerypoint.removeAllViews();

			for (int i = 0; i < sliderList.size(); i++) {
				ImageView iv = new ImageView(getActivity());
				if (position % sliderList.size() == i) {
					iv.setBackgroundResource(R.drawable.scroll_but_active);
					tv_name.setText(sliderList
							.get(position % sliderList.size()).name);
				} else {
					iv.setBackgroundResource(R.drawable.scroll_but);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so the dot spacing varies with screen density.
				lp.setMargins(5, 0, 5, 0);
				ll_gallerypoint.addView(iv, lp);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	/**
	 * Posts message 1 to handler, whose GallerySwitchHandler moves the gallery forward by one.
	 */
	TimerTask task1 = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;  //发送消息
			handler.sendMessage(message);   //向Handler发送消息
		}
	};

	/**
	 * Holds its fragment through a WeakReference, so a queued message does not keep that fragment
	 * alive. On message 1 it advances the gallery one position, and the large starting selection
	 * gives it room to keep going.
	 */
	class GallerySwitchHandler extends Handler {
		WeakReference<FindFragment> fragment;

		public GallerySwitchHandler(FindFragment fragment) {
			this.fragment = new WeakReference<FindFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			}
		}
	}
}
