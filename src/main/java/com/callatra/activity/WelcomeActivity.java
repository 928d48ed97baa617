/*
 * Runs the app's splash screen, which counts down and then opens HomePageActivity. A Timer thread
 * posts message 1 to the handler once per second, and the handler updates the countdown text on
 * the main thread. In parallel, a version check and a start-info request fill fields and shared
 * preferences. The jump copies whatever those fields hold at that moment into the HomePageActivity
 * intent. A response that arrives after the jump is therefore not passed along, although its
 * preference writes still happen.
 */
package com.callatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.common.AppUtil;
import com.callatra.common.ClickUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private Timer timer;
	private TimerTask timerTask;
	private TextView timeText;
	private ImageView bottomImage;
	private LinearLayout jumpLayout;
	/**
	 * These fields start as defaults and are overwritten by the network callbacks. jumpToHomePage
	 * reads them, so the defaults are what is sent if the requests have not answered yet.
	 */
	private String imgUrl = "";
	private String url = "";
	private String noticeUrl = "";
	private int noticeTimes = 1;
    private Long noticeSecond = 0L;
	String extraText;
	String title = "";
	//倒计时 秒
	private long countdown = 6;
	private String isForceUpdate = "";
	private String updateMessage = "";
	private String appLink = "";
	// handler类接收数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 comes from the timer task, and message 2 is posted once from onCreate to
			// start the version check.
			switch (msg.what) {
			case 1:
				timeText.setText(countdown+"");
				// The value is shown before the zero test, so with countdown 6 the ticks display
				// 6, 5, 4, 3, 2, 1, 0, and the jump happens on the seventh tick, about seven
				// seconds after start.
				if (countdown == 0) {
					if (timer != null) {
						timer.cancel();
					}
					jumpToHomePage(false);
				}
				// This also runs after the jump, leaving countdown at -1, but the activity is
				// finishing by then.
				countdown--;
				break;
			case 2:
				checkAppVersion();
				break;
			default:
				break;
			}


		}
	};

	private void checkAppVersion(){
		Map<String, String> map = new HashMap<>();
		try {
			// If the version code cannot be read, the map is sent without a version entry.
			map.put("version", AppUtil.getVersionCode(this)+"");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		HttpUtil.postWithParams(this, "http://central.quizapp.example:8000/app/checkVersion", map, new Response.Listener() {
			@Override
			public void onResponse(Object response, String message) {

				parseVersionData((String) response, message);
			}
			/**
			 * 解析版本检查数据
			 *
			 * @param responseInfo
			 */
			public void parseVersionData(String responseInfo, String message) {
				try {
					JSONObject object = new JSONObject(responseInfo);
					// Only a "200" code updates the update fields; any other code or a parse error
					// leaves them as empty strings. The "data" value is itself a JSON string and
					// is parsed a second time.
					if (object.optString("code")
							.equals("200")) {
						object = new JSONObject(object.optString("data"));

                        isForceUpdate = object.optString("is_force_update");
                        updateMessage = object.optString("message");
                        appLink = object.optString("app_link");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			// Network errors are ignored, so the home page receives empty update fields.
			@Override
			public void onErrorResponse(VolleyError error, String message) {

			}
		});
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		initViews();
		// The version check goes through the handler rather than being called directly; it still
		// runs on the main thread.
		handler.sendEmptyMessage(2);
		// When an existing task is only being brought to the front, this extra splash closes at
		// once. The timer started in initViews is cancelled in onDestroy.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	public void initLayout() {
		setContentView(R.layout.activity_welcome);
	}

	/**
	 * The timer is created before either click listener can fire, because both listeners cancel
	 * it.
	 */
	public void initViews() {
		timer = new Timer();

		// 计时器
		timeText = (TextView) findViewById(R.id.tv_time);
		jumpLayout = (LinearLayout) findViewById(R.id.llay_jump);
		jumpLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
				}
				jumpToHomePage(false);
			}
		});
		// 底部图片
		bottomImage = (ImageView) findViewById(R.id.image_bottom);
		// Tapping the bottom image is the only path that passes true as the "isshow" extra.
		bottomImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timer.cancel();
				jumpToHomePage(true);
			}
		});

		
		loadStartInfo();
		
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// The first tick comes after one second and then repeats every second, until a jump or
		// onDestroy cancels the timer.
		timer.schedule(timerTask, 1000, 1000);
	}


	private void loadStartInfo(){
		AjaxParams params = new AjaxParams();
		// The resolution is sent as width_height in pixels, for example "1080_1920".
		params.put("resolution", ClickUtil.getScreenWidth(this) + "_" + ClickUtil.getScreenHeight(this));
		HttpUtil.getWithCallback(this, "http://political.quizapp.example:8026/index.php/home/index/start", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				parseStartInfo((String) o);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			/**
			 * 解析启动页图片，跳转url
			 *
			 * @param responseInfo
			 */
			public void parseStartInfo(String responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject object = new JSONObject(responseInfo);
					if (object.optString("code").equals(
							"200")) {
						object = new JSONObject(object.optString("data"));
						imgUrl = object.optString("img_url");
						// When the "notice" object is missing, noticeTimes stays 1 and
						// noticeSecond stays 0.
						if(object.optJSONObject("notice")!=null){
		                    JSONObject noticeObject = object.optJSONObject("notice");
		                    noticeUrl = noticeObject.optString("web_url");
		                    noticeTimes = noticeObject.optInt("times");
		                    noticeSecond = noticeObject.optLong("second");
		                }
		                
		                SharedPrefsHelper.setIntPref("submit_answer_limit", object.optInt("answer_count"), WelcomeActivity.this);
		                
		                title = object.optString("title");
		                // Entries 0, 1 and 2 are stored as the share title, content and image URL;
		                // any further entries are ignored. A missing key parses as an empty array.
		                JSONArray jsonArray = new JSONArray(object.optString("share_array", "[]"));
		                for (int i = 0; i < jsonArray.length(); i++) {
		                    switch (i) {
		                    case 0:
		                    	SharedPrefsHelper.setStringPref("share_title", jsonArray.getString(i), WelcomeActivity.this);
		                        break;
		                    case 1:
		                    	SharedPrefsHelper.setStringPref("share_content", jsonArray.getString(i), WelcomeActivity.this);
		                        break;
		                    case 2:
		                    	SharedPrefsHelper.setStringPref("share_img_url", jsonArray.getString(i), WelcomeActivity.this);
		                    	break;
		                    }
		                }
		                // An empty or missing "share" value falls back to a fixed default page.
		                if(object.optString("share").equals("")){
		                    SharedPrefsHelper.setStringPref("share","http://www.studysite.example/zhengzhi/zhengzhi.html",WelcomeActivity.this);
		                }else{
		                    SharedPrefsHelper.setStringPref("share", object.optString("share"), WelcomeActivity.this);
		                }

		                // Unlock counts are applied only when a user id is stored. Each value is
		                // added to the stored total rather than replacing it: a stored unlock_one
		                // of 2 plus an array entry at index 1 of 3 gives 5. Index 0 is skipped.
		                if(!SharedPrefsHelper.getStringPref("user_id", getApplicationContext(), "").equals("")){
		                    //解锁
		                    jsonArray = new JSONArray(object.optString("unlock", "[]"));
		                    for (int i = 0; i < jsonArray.length(); i++) {
		                        switch (i) {
		                        case 1:
		                        	SharedPrefsHelper.setIntPref("unlock_one", jsonArray.optInt(i)+SharedPrefsHelper.getIntPref("unlock_one", getApplicationContext(), 0), getApplicationContext());
		                            break;
		                        case 2:
		                        	SharedPrefsHelper.setIntPref("unlock_two", jsonArray.optInt(i)+SharedPrefsHelper.getIntPref("unlock_two", getApplicationContext(), 0), getApplicationContext());
		                            break;
		                        case 3:
		                        	SharedPrefsHelper.setIntPref("unlock_three", jsonArray.optInt(i)+SharedPrefsHelper.getIntPref("unlock_three", getApplicationContext(), 0), getApplicationContext());
		                            break;
		                        case 4:
		                        	SharedPrefsHelper.setIntPref("unlock_four", jsonArray.optInt(i)+SharedPrefsHelper.getIntPref("unlock_four", getApplicationContext(), 0), getApplicationContext());
		                            break;
		                        }
		                    }
		                }

						url = object.optString("url");
						// With an image URL, the bottom image loads, showing ad_bottom while
						// loading or on failure, and the skip control becomes visible.
						if (!imgUrl.trim().equals("") && imgUrl.trim() != null) {
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.ad_bottom)
							.showImageForEmptyUri(R.drawable.ad_bottom)
							.showImageOnFail(R.drawable.ad_bottom)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.build();
							ImageLoader.getInstance().displayImage(imgUrl, bottomImage, options);
							jumpLayout.setVisibility(View.VISIBLE);
						}
						// These are written whether or not an image was given, so an absent key
						// stores an empty string.
						SharedPrefsHelper.setStringPref("start_class_name", object.optString("class_name"), WelcomeActivity.this);
						SharedPrefsHelper.setStringPref("start_book", object.optString("book"), WelcomeActivity.this);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		// This flag is true only while this screen is in the foreground.
		ProjectApp.enabled = true;
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ProjectApp.enabled = false;
		JPushInterface.onPause(this);
	}

	/**
	 * A blank title falls back to the built-in app name.
	 */
	private void jumpToHomePage(boolean isShow) {
		Intent intent = new Intent(WelcomeActivity.this,
				HomePageActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("isshow", isShow);
		if (title.trim().equals("")) {
			intent.putExtra("title", "学习助手");
		} else {
			intent.putExtra("title", title);
		}
		intent.putExtra("is_force_update", isForceUpdate);
		intent.putExtra("message", updateMessage);
		intent.putExtra("app_link", appLink);

		intent.putExtra("notice", noticeUrl);
        intent.putExtra("notice_times", noticeTimes);
        intent.putExtra("notice_second", noticeSecond);
		startActivity(intent);
		finish();
	}
}
