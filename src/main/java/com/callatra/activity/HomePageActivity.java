/*
 * Hosts the app's four bottom tabs and, at launch, decides which other screen to open from saved
 * preferences and intent extras. onCreate queues two handler messages: one posts saved share
 * statistics, the other compares the server's login secret with the stored one. It then opens the
 * guide pager on first start, or a saved start target, a notice page, a force-update screen or a
 * web page. initViews has to run before initListeners and before any tab switch, because it looks
 * up the tab views they use. switchFragment keeps one fragment per tag and shows it while hiding
 * the rest; string events received in onEventMainThread refresh the new-message dot and can switch
 * tabs.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.fragment.CircleChanceFragment;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.common.Base64Util;
import com.callatra.common.LogUtil;
import com.callatra.fragment.LiveVideoFragment;
import com.callatra.fragment.PersonalCenterFragment;
import com.callatra.fragment.QuestionSubjectFragment;
import com.callatra.interfaceclass.JPushTagAliasHelper;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.ConfirmDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页，管理底部标签页及启动时的跳转
 */
public class HomePageActivity extends BaseActivity {

	private RelativeLayout questionDatabaseLayout ,circleLayout ,personalCenterLayout ,liveVideoLayout;
	private TextView questionDatabaseText , circleText ,personalCenterText,liveVideoText;
	/**
	 * Holds the selected tab: 0 question bank, 1 circle, 2 personal center, 3 live video. It is
	 * static, so it is shared by all instances and readable from other classes.
	 */
	public static int currentTab=0;
	/**
	 * These tags serve both as FragmentManager tags and as the keys switchFragment uses to choose
	 * which fragment class to create.
	 */
	private static final String QUESTION_SUBJECT_TAG = "sQuestionSubjectFragment";
	private static final String QUESTION_FIND_TAG = "sQuestionFindFragment";
	private static final String PERSONAL_CENTER_TAG = "sPersonalCenterFragment";
	private static final String VIDEO_BASE_TAG = "sVideoBaseFragment";
	private ImageView commentNewDot;
	private ImageView statusIcon;
	private String startClassName;
	/**
	 * Kept only so onDestroy can stop the queue that initShareTargets creates.
	 */
	private RequestQueue shareQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		actionBar.hide();
		// Handled on the main looper after onCreate returns; message 2 posts share statistics only
		// when the saved "now_add_info" map holds a "shoujihao" entry.
		messageHandler.sendEmptyMessage(2);
		// The other-device check (message 1) runs only for a logged-in user, i.e. a non-empty
		// saved user_id; the push alias is the Base64 of a fixed prefix plus that id.
		if (!SharedPrefsHelper.getStringPref("user_id", context, "").equals("")) {
			JPushTagAliasHelper.setAlias(context, Base64Util.encode("zhijiaoyuan"
					+ SharedPrefsHelper.getStringPref("user_id", context, "")));

			messageHandler.sendEmptyMessage(1);
		}
		// "firststart" defaults to true, so a fresh install opens the guide pager; this activity
		// never clears the flag.
		if (SharedPrefsHelper.getBooleanPref("firststart", true, getApplicationContext())) {
			navigateTo(AndyViewPagerActivity.class);

		}else {
			// The saved value is a JSON string that initLoadingDialog parses, not a class name.
			startClassName = SharedPrefsHelper.getStringPref("start_class_name", context, "");

			// When "isshow" is set and a start target is saved, that target is opened and the method
			// returns, so the notice and force-update handling is skipped. Without a saved target the
			// welcome picture's web page opens below.
			if (getIntent().getBooleanExtra("isshow", false) && !startClassName.equals("")) {
				try {
					if(checkLoggedIn()){
						initLoadingDialog();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		// Notice rules: with notice_times 1, the page opens only if its URL differs from the saved
		// notice_url. Otherwise, with notice_second 0 it always opens; with any other interval it
		// opens when the URL differs or the interval has elapsed. This activity reads notice_url
		// and notice_new_time but never writes them.
		if (getIntent().getStringExtra("notice") != null && !getIntent().getStringExtra("notice").equals("")) {
			if (getIntent().getIntExtra("notice_times", 1) == 1) {
				//只推送一次，判断url是否一致
				if (!SharedPrefsHelper.getStringPref("notice_url", this, "").equals(getIntent().getStringExtra("notice"))) {
					Intent intent = new Intent(context, ADWebActivity.class);
					intent.putExtra("url", getIntent().getStringExtra("notice"));
					startActivity(intent);
				}
			} else {
				if (getIntent().getLongExtra("notice_second", 0) == 0) {
					//推送无限次  0秒间隔
					Intent intent = new Intent(context, ADWebActivity.class);
					intent.putExtra("url", getIntent().getStringExtra("notice"));
					startActivity(intent);
				} else {
					//推送无限次  其他秒间隔,判断url是否一致
					if (!SharedPrefsHelper.getStringPref("notice_url", this, "").equals(getIntent().getStringExtra("notice"))) {
						Intent intent = new Intent(context, ADWebActivity.class);
						intent.putExtra("url", getIntent().getStringExtra("notice"));
						startActivity(intent);

					} else {
						//url一致，判断当前时间差
						if ((System.currentTimeMillis() / 1000) - SharedPrefsHelper.getLongPref("notice_new_time", this, Long.valueOf(0)) > getIntent().getLongExtra("notice_second", 0)) {
							Intent intent = new Intent(context, ADWebActivity.class);
							intent.putExtra("url", getIntent().getStringExtra("notice"));
							startActivity(intent);
						}
					}
				}
			}
		}
 // Both extras must be non-null and non-empty for the force-update screen to open; otherwise the
 // isshow web page may open instead.
 if (getIntent().getStringExtra("is_force_update") != null && getIntent().getStringExtra("app_link") != null && !getIntent().getStringExtra("is_force_update").equals("") && !getIntent().getStringExtra("app_link").equals("")) {
				Intent intent = new Intent(context, ForceUpdateActivity.class);
				intent.putExtra("is_force_update", getIntent().getStringExtra("is_force_update"));
				intent.putExtra("message", getIntent().getStringExtra("message"));
				intent.putExtra("app_link", getIntent().getStringExtra("app_link"));
				startActivity(intent);
			} else {

			if ( getIntent().getBooleanExtra("isshow", false)) {
				// Clearing the flag on the held intent means later calls to getIntent() in this
				// activity read false.
				getIntent().putExtra("isshow", false);
				String str = getIntent().getStringExtra("title");
				if (str == null || "".equals(str)) {
					// Fallback title used when the extra is missing or empty.
					str = "学习助手";
				}

				Intent i = new Intent(context, WebViewActivity.class);
				i.putExtra("url", getIntent().getStringExtra("url"));
				i.putExtra("title",str);
				startActivity(i);
			}

			}
		}

	}

	/**
	 * 根据启动参数跳转到对应页面
	 */
	protected void initLoadingDialog(){
		try {
			// optString returns an empty string for a missing "type", so no case matches and
			// nothing opens. Malformed JSON throws, is caught below and printed, and again nothing
			// opens.
			JSONObject jo = new JSONObject(startClassName);
			switch (jo.optString("type")){
				case "1":

					break;
				case "2":

					break;
				case "3":
					//课程详情
					Intent intent =new Intent(context,GoodsHomeActivity.class);
					intent.putExtra("goods_id",jo.optString("id"));
					startActivity(intent);
					break;
				case "4":
					//模考测评
					navigateTo(EstimateExplainActivity.class);
					break;
				case "5":
					//圈子帖子详情
					intent = new Intent(context,CircleTopicDetailActivity.class);
					intent.putExtra("topic_id",jo.optString("id"));
					intent.putExtra("bbs_cate_id",jo.optString("cate_id"));
					intent.putExtra("type","1");
					intent.putExtra("is_elite","");
					startActivity(intent);
					break;
				case "6":
					//我的消息
					navigateTo(MyMessageActivity.class);

					break;
				case "7":

					break;
				case "8":

					break;
				case "9":

					break;
				case "10":
					//活动网页跳转
					intent =new Intent(context,WebViewActivity.class);
					intent.putExtra("url",jo.optString("web_url"));
					intent.putExtra("title",getString(R.string.yijiaoyuan));
					startActivity(intent);
					break;
				case "11":

					break;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Built during field initialization on the main thread, so it uses the main looper and both
	 * messages run on the UI thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					checkOtherDeviceLogin();
					break;

				case 2:
					if (SharedPrefsHelper.loadMap(HomePageActivity.this.context, "now_add_info").get("shoujihao") != null) {
					initShareTargets();
				}
					break;
			}
		}
	};
	/**
	 * 分享统计
	 */
	private void initShareTargets() {
		// Volley calls getParams when it builds the POST body, so the map read is the one saved at
		// send time. A reply with success true clears the saved map so the same data is not sent
		// again. A failure or any other reply leaves the map for the next launch to retry.
		final StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://stats.quizhub.example:8686/controller/do.php?type=add",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s, String xtr) {
						LogUtil.e(activityName, "onResponse" + s);
						try {
							JSONObject jObject = new JSONObject(s);
							if (jObject.optBoolean("success", false)) {
								//将发送成功的友盟分享信息置空，防止下次重复发送
								Map<String, String> map = new HashMap<String, String>();
								SharedPrefsHelper.saveMap(HomePageActivity.this.context, "now_add_info", map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError, String xtr) {
						LogUtil.e(activityName, "onErrorResponse" + volleyError.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map = SharedPrefsHelper.loadMap(HomePageActivity.this.context, "now_add_info");
				LogUtil.e(activityName, map.toString());
				return map;
			}
		};
		// 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
		// 5000 ms.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		// A new queue is created on each call; holding it in shareQueue lets onDestroy stop it.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		shareQueue = requestQueue;
		requestQueue.add(stringRequest);
	}
	/**
	 * Fetches the user's current secret from the server and compares it with the stored "secret".
	 * A mismatch means the account was logged in elsewhere, and the exit-login dialog activity
	 * opens. A code other than "200", or a network error, is ignored; a reply without "data"
	 * throws inside the try and is printed.
	 */
	private void checkOtherDeviceLogin() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("miyao", "<API_SECRET>");
		map.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		HttpUtil.sendRequest(context, "http://api.quizhub.example:8026/index.php/user/index/getToken", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s, String xtr) {
						try {
							JSONObject jObject = new JSONObject(s);
							if (jObject.optString("code").equals("200")) {
								if (!jObject.optJSONObject("data").optString("secret").equals(SharedPrefsHelper.getStringPref("secret", HomePageActivity.this.context, ""))) {
									Intent intent = new Intent(HomePageActivity.this.context, ExitLoginDialogActivity.class);
									intent.putExtra("message", "您的账号已在其他设备登录");
									// FLAG_ACTIVITY_NEW_TASK lets the start go through the context
									// field instead of the activity itself.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									HomePageActivity.this.startActivity(intent);

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError, String xtr) {
					}
				}
		);
	}


	@Override
	public void initData() {
		// initViews depends on this layout, since every findViewById there looks it up.
		setContentView(R.layout.activity_homepage);
	}


	@Override
	public void initListeners() {
		questionDatabaseText.setOnClickListener(tabClickListener);
		circleText.setOnClickListener(tabClickListener);
		personalCenterText.setOnClickListener(tabClickListener);
		questionDatabaseLayout.setOnClickListener(tabClickListener);
		circleLayout.setOnClickListener(tabClickListener);
		personalCenterLayout.setOnClickListener(tabClickListener);
		liveVideoText.setOnClickListener(tabClickListener);
		liveVideoLayout.setOnClickListener(tabClickListener);
		
	}

	@Override
	public void initViews() {
		commentNewDot = (ImageView) findViewById(R.id.iv_comment_me_new);
		// The dot shows when any of the three flags is set; onEventMainThread applies the same
		// rule when one of them changes.
		if(SharedPrefsHelper.getBooleanPref("question_comment_new", false, context)||SharedPrefsHelper.getBooleanPref("circle_comment_new", false, context)
				||SharedPrefsHelper.getBooleanPref("my_message_new", false, context)){
			commentNewDot.setVisibility(View.VISIBLE);
		}else{
			commentNewDot.setVisibility(View.INVISIBLE);
		}

		questionDatabaseLayout = (RelativeLayout) findViewById(R.id.rl_question_database);
		circleLayout = (RelativeLayout) findViewById(R.id.rl_circle);
		personalCenterLayout = (RelativeLayout) findViewById(R.id.rl_personal_center);


		questionDatabaseText = (TextView) findViewById(R.id.tv_question_database);
		circleText = (TextView) findViewById(R.id.tv_circle);
		personalCenterText = (TextView) findViewById(R.id.tv_personal_center);

		liveVideoLayout = (RelativeLayout) findViewById(R.id.rl_live_video);
		liveVideoText = (TextView) findViewById(R.id.tv_live_video);

		// Starts on the question bank tab; its fragment is created here on first entry.
		setTabSelected(true, false, false,false);
		switchFragment(QUESTION_SUBJECT_TAG);


	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		// Stops the queue so a pending share request ends with the activity.
		if (shareQueue != null) {
			shareQueue.stop();
		}
		super.onDestroy();
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tab's layout and text id share a case, so tapping either one selects the same
			// tab.
			switch (v.getId()) {
			case R.id.rl_question_database:
			case R.id.tv_question_database:
				currentTab=0;
				setTabSelected(true, false, false,false);
				switchFragment(QUESTION_SUBJECT_TAG);
				break;
			case R.id.rl_live_video:
			case R.id.tv_live_video:
				currentTab=3;
				setTabSelected(false, false, false,true);
				switchFragment(VIDEO_BASE_TAG);
				break;
			case R.id.rl_circle:
			case R.id.tv_circle:
				currentTab=1;
				setTabSelected(false, true, false,false);
				switchFragment(QUESTION_FIND_TAG);
				break;
			case R.id.rl_personal_center:
			case R.id.tv_personal_center:
				currentTab=2;
				setTabSelected(false, false, true,false);
				switchFragment(PERSONAL_CENTER_TAG);
				break;
			default:
				break;
			}
		}
	};	

	/**
	 * Each caller passes exactly one true value; the selected state drives the tab text's look.
	 */
	private void setTabSelected(boolean questionFind, boolean circle,boolean personalCenter,boolean liveVideo) {
		questionDatabaseText.setSelected(questionFind);
		circleText.setSelected(circle);
		personalCenterText.setSelected(personalCenter);
		liveVideoText.setSelected(liveVideo);
	}

	@SuppressLint("NewApi")
	public void switchFragment(String currentFragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(currentFragment);
		Fragment questionSubjectFragment = fragmentManager.findFragmentByTag(QUESTION_SUBJECT_TAG);
		Fragment questionFindFragment = fragmentManager.findFragmentByTag(QUESTION_FIND_TAG);

		Fragment personalCenterFragment = fragmentManager.findFragmentByTag(PERSONAL_CENTER_TAG);
		Fragment videoFragmentctivity = fragmentManager.findFragmentByTag(VIDEO_BASE_TAG);


		if (questionSubjectFragment != null)transaction.hide(questionSubjectFragment);
		if (questionFindFragment != null)transaction.hide(questionFindFragment);
		if (personalCenterFragment != null)transaction.hide(personalCenterFragment);
		if (videoFragmentctivity != null)transaction.hide(videoFragmentctivity);


		if (QUESTION_SUBJECT_TAG.equals(currentFragment)) {
			if (fragment == null) {
				fragment = new QuestionSubjectFragment();
				transaction.add(R.id.framlayout_main, fragment,QUESTION_SUBJECT_TAG);
			}
		} else if (QUESTION_FIND_TAG.equals(currentFragment)) {
			if (fragment == null) {
				fragment = new CircleChanceFragment();
				transaction.add(R.id.framlayout_main, fragment,QUESTION_FIND_TAG);
			}
		} else if (PERSONAL_CENTER_TAG.equals(currentFragment)) {
			if (fragment == null) {
				fragment = new PersonalCenterFragment();
				transaction.add(R.id.framlayout_main, fragment,PERSONAL_CENTER_TAG);
			}
		}else if (VIDEO_BASE_TAG.equals(currentFragment)) {
			if (fragment == null) {
				fragment = new LiveVideoFragment();
				transaction.add(R.id.framlayout_main, fragment,VIDEO_BASE_TAG);
			}
		}

		transaction.show(fragment);
		// commit() is asynchronous: the fragments are hidden and shown when the transaction runs
		// on the main thread.
		transaction.commit();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first key-down event opens the dialog, so holding Back does not stack
				// several of them.
				if (event.getRepeatCount() == 0) {
					addNightMask();
				}
				break;

			default:
				return super.onKeyDown(keyCode, event);
		}

		// Back is consumed, so it never finishes the activity directly. Leaving happens
		// only through the exit dialog.
		return true;
	}

	/**
	 * 弹出退出应用的确认框
	 */
	public void addNightMask() {
		final ConfirmDialog dialog = new ConfirmDialog( context,2);
		// Not cancelable, so Back or an outside tap cannot dismiss it; only the two buttons close
		// it.
		dialog.setCancelable(false);
		dialog.setTitleVisible(false);
		dialog.setMessage(context.getString(R.string.app_close));
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				// OK exits through the application object rather than finishing this activity
				// alone.
				ProjectApp.getInstance().exitApp();
			}
		});
		dialog.show();
	}

	@Override
	public void onEventMainThread(String str) {

		// The dot is recomputed from all three stored flags, not from the event itself. So after
		// one flag is cleared and its event posted, the dot stays visible if another flag is still
		// set.
		if(str.equals("question_comment_new")||str.equals("circle_comment_new")||str.equals("my_message_new")){
			if(SharedPrefsHelper.getBooleanPref("question_comment_new", false, context)||SharedPrefsHelper.getBooleanPref("circle_comment_new", false, context)
					||SharedPrefsHelper.getBooleanPref("my_message_new", false, context)){
				commentNewDot.setVisibility(View.VISIBLE);
			}else{
				commentNewDot.setVisibility(View.INVISIBLE);
			}
		}

		// Selects the live video tab, as tapping it would.
		if (str.equals("into_live")) {
			currentTab=3;
			setTabSelected(false, false, false,true);
			switchFragment(VIDEO_BASE_TAG);
		}
		// Selects the personal center tab and shows its fragment.
		if (str.equals("sHomePageActivitynull")) {
			setTabSelected(false, false, true,false);
			switchFragment(PERSONAL_CENTER_TAG);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to UMShareAPI so that share flows started from this activity can
		// finish.
		UMShareAPI.get(context).onActivityResult(requestCode,resultCode,data);
	}

}
