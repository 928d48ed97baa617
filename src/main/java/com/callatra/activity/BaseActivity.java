/*
 * Provides the shared base for app screens: setup order, night-mode overlay, custom action bar,
 * loading dialog, toasts and push hooks. onCreate runs in a fixed order: rebuild share targets,
 * register with the event bus, apply the theme from the night-mode preference, add the overlay if
 * needed, build the action bar, create the loading dialog, register with the app, then call the
 * subclass hooks initData, initViews and initListeners. Resume and pause toggle a global enabled
 * flag and notify the push service. onDestroy unregisters from the event bus and removes the
 * overlay if one was added.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Static, so shared by every activity, and rebuilt in each onCreate.
	 */
	public static ArrayList<SnsPlatform> shareTargets = new ArrayList<SnsPlatform>();
	private WindowManager windowManager = null;
	private View maskView = null;
	public String activityName = "";
	/**
	 * Resolves to the runtime subclass's simple name, not this base class.
	 */
	public final String TAG = getClass().getSimpleName();
	public Context context;
	/**
	 * Ensures at most one overlay view is added per activity and tells onDestroy whether there is
	 * one to remove.
	 */
	private boolean maskAdded;
	public ActionBar actionBar;
	private View actionBarView;
	public ImageView backImage, rightImage;
	public TextView titleText;
	public Button rightButton;
	private LoadingDialog loadingDialog = null;
	private WindowManager.LayoutParams maskParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initShareTargets();

		// Paired with the unregister in onDestroy; the abstract onEventMainThread makes every
		// subclass supply a receiving method.
		EventBus.getDefault().register(this);
		activityName = this.getClass().toString();
		context = this;

		//设置theme
		boolean isNightMode = SharedPrefsHelper.getBooleanPref("is_night_mode",
				false, context);
		// Applied before initData, where subclasses set their content view, so the chosen theme
		// reaches their layouts.
		if (isNightMode) {
			setTheme(R.style.AppTheme_night);
		} else {
			setTheme(R.style.AppTheme_day);
		}

		//设置仿遮罩
		maskAdded = false;
		
		// In night mode a tinted, untouchable view is laid over the window on top of the night
		// theme.
		if (SharedPrefsHelper.getBooleanPref("is_night_mode", false, context)) {
			addNightMask();
			maskView.setBackgroundResource(R.color.night_mask);
		}
		// Built before the subclass hooks so titleText and the other bar views already exist when
		// initData and initViews run.
		initActionBar();
		
		//初始化LoadingDialog
		createLoadingDialog();
		
		//将acitivty加入到ProjectApp的容器中
		ProjectApp.getInstance().addActivity(this);
		//设置 content viwe
		initData();
		//控件初始化
		initViews();
		// 设置事件监听
		initListeners();
		//初始化推送
		try {
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When one activity opens another, the old one pauses (false) before the new one resumes
		// (true), so the flag stays true while the app is in front.
		ProjectApp.enabled=true;
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		ProjectApp.enabled=false;
		JPushInterface.onPause(this);
	}
	
	public abstract void initData();
	
	public abstract void initListeners();
	
	public abstract void initViews();

	/**收到消息时的回调，需要重写*/
	public abstract void onEventMainThread(String msg);
	/**
	 * 初始化ActionBar
	 */
	public void initActionBar() {
		setupCustomActionBar();
		initActionBarViews();
	}
	
	@SuppressLint("InflateParams")
	/**
	 * 设置actionbar自定义布局
	 */
	public void setupCustomActionBar() {
		// The custom layout fills the bar, and display options are reduced to custom-view only,
		// hiding home and the default title.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// 设置要显示自定义ActionBar显示的布局
		View actionBarLayout = getLayoutInflater().inflate(
				R.layout.actionbar_main_custom, null);
		getSupportActionBar().setCustomView(actionBarLayout, layoutParams);
		actionBar = getSupportActionBar();
		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

	/**
	 * 初始化actionBar
	 */
	public void initActionBarViews() {
	
		// These ids must exist in actionbar_main_custom; the back image simply finishes the
		// activity.
		backImage = (ImageView) actionBarView
				.findViewById(R.id.iv_actionbar_back);
		titleText = (TextView) actionBarView
				.findViewById(R.id.txt_actionbar_title);
		rightButton = (Button) actionBarView
				.findViewById(R.id.btn_actionbar_right);
		rightImage = (ImageView) actionBarView.findViewById(R.id.iv_actionbar_right);

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 设置标题
	 * @param titleId
	 */
	@Override
	public void setTitle(int titleId) {
		// Writes to the custom title view rather than the platform title.
		titleText.setText(titleId);
	}
	
	public void setTitleText(String title){
		titleText.setText(title);
	}
	
	
	/**
	 * 创建一个LoadingDialog的实例
	 */
	private void createLoadingDialog(){
		// Dismisses any visible dialog before making a new one, so repeated show calls never stack
		// dialogs.
		hideLoading();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 显示Loading Dialog
	 */
	public void showLoading() {
		createLoadingDialog();
		loadingDialog.show();
	}
	
	/**
	 * 显示Loading Dialog ，展现信息
	 */
	public void showLoadingMessage(int msgId) {
		createLoadingDialog();
		loadingDialog.showWithMessage(getResources().getString(msgId));
	}
	
	/**
	 * 显示Loading Dialog ，展现信息
	 */
	public void showLoadingMessage(String msg){
		createLoadingDialog();
		loadingDialog.showWithMessage(msg);
	}
	
	/**
	 * 隐藏 Loading Dialog
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showProgress() {
		showLoading();
	}

	public void hideProgress() {
		hideLoading();
	}

	/**
	 * 页面跳转
	 * @param cls
	 */
	public void navigateTo(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * text toast
	 * @param msg
	 */
	public void showToast(String msg) {
		// The application context is used, so the toast does not hold on to this activity.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * text toast
	 * @param resId
	 */
	public void showToastRes(int resId) {
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT)
				.show();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击屏幕隐藏软键盘
		if (this.getWindow().getCurrentFocus() != null) {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getWindow()
							.getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 销毁时解除订阅
	 */
	@Override
	protected void onDestroy() {
		
		EventBus.getDefault().unregister(this);
		if (maskAdded) {
			// The overlay was added straight to the window manager, so it must be removed here or
			// it would outlive the activity.
			windowManager.removeViewImmediate(maskView);
			windowManager = null;
			maskView = null;
		}
		super.onDestroy();
	}

	/**
	 * 切换为日间模式
	 */
	public void switchToDayMode() {
		SharedPrefsHelper.setBooleanPref("is_night_mode", false,
				context);
		// The overlay stays attached but turns transparent.
		maskView.setBackgroundResource(android.R.color.transparent);
	}

	/**
	 * 切换为夜间模式
	 */
	public void switchToNightMode() {
		SharedPrefsHelper.setBooleanPref("is_night_mode", true,
				context);
		// Adds the overlay only if this activity has none yet, then tints it.
		addNightMask();
		maskView.setBackgroundResource(R.color.night_mask);
	}

	/**
	 * 立即刷新
	 */
	public void recreateDelayed() {
		// After 100 ms the activity is recreated, and its new onCreate reads the saved preference
		// to choose the theme.
		Handler nightHandler = new Handler();
		nightHandler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				recreate();
			}
		}, 100);
	}

	/**
	 * 模拟添加遮罩效果
	 */
	private void addNightMask() {
		if (!maskAdded) {
			// Not touchable and not focusable, so touches and key input pass through the overlay
			// to the screen below.
			maskParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			maskView = new View(this);
			windowManager.addView(maskView, maskParams);
			maskAdded = true;
		}
	}
	
	/**
	 * 是否登陆了
	 * @return
	 */
	public boolean checkLoggedIn(){
		// An empty stored user_id counts as logged out; the login screen opens and false tells the
		// caller to stop.
		String userId = SharedPrefsHelper.getStringPref("user_id", this, "");
		if (userId.equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}
	
	/**
	 * 关闭当前页面
	 */
	@Override
	public void finish() {
		// Runs after super.finish, while the focused view is still available to release the
		// keyboard.
		super.finish();
		//关闭软键盘
		hideKeyboard();
	}
	
	/**
	 * 隐藏离开窗口时的软键盘
	 */
	protected void hideKeyboard() {
		View localView = getCurrentFocus();
		InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if ((methodManager != null) && (localView != null)) {
			methodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}
	}
	
	/** Screens call this to turn swipe-back off; this base has no swipe-back gesture, so it is always off. */
	public void setSwipeBackEnable(boolean enable) {
	}

	private void initShareTargets() {

		// Cleared first so repeated onCreate calls don't pile up duplicates; the add order fixes
		// the order of share targets.
		shareTargets.clear();
		shareTargets.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.QQ.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.QZONE.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.SINA.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.TENCENT.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.WEIXIN_FAVORITE.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.ALIPAY.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.DINGTALK.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.RENREN.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.DOUBAN.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.SMS.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.EMAIL.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.YNOTE.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.EVERNOTE.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.LAIWANG.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.LAIWANG_DYNAMIC.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.LINKEDIN.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.YIXIN.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.YIXIN_CIRCLE.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.FACEBOOK.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.FACEBOOK_MESSAGER.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.TWITTER.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.WHATSAPP.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.GOOGLEPLUS.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.LINE.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.INSTAGRAM.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.KAKAO.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.PINTEREST.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.POCKET.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.TUMBLR.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.FLICKR.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.FOURSQUARE.toSnsPlatform());
		shareTargets.add(SHARE_MEDIA.MORE.toSnsPlatform());
	}
}
