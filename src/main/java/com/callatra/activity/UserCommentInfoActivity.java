/*
 * Shows a user's profile card, filled from a user-info request, and links to that user's comments,
 * posts and replies; an admin-only section opens a popup for picking a ban length. initData reads
 * the user id and sets the layout. initViews binds the views and posts a message whose handler
 * starts the fetch. initListeners wires one shared click listener, so it needs the views bound
 * first. The fetch fills avatarUrl and nickname, which the avatar viewer and tab titles read
 * later, while banType, set on each ban click, decides the popup header and whether a pick sends a
 * ban request.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.psygarden.activity.MyTopicsActivity;
import com.example.psygarden.activity.ReplyTopicsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.example.psygarden.activity.CommentMeActivity;
import com.callatra.activity.purchase.adapter.BaseListAdapter;
import com.callatra.activity.purchase.adapter.CommonViewHolder;
import com.callatra.bean.ForbiedBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentInfoActivity extends BaseActivity {


	private ImageView backIcon;
	private ImageView avatarIcon;
	private ImageView sexIcon;
	private TextView usernameText;
	private TextView rankingText;
	private TextView commentTabText;
	private TextView postTabText;
	private TextView replyTabText;

	private String userId = "";
	/**
	 * avatarUrl and nickname start empty and are set only when the profile request returns code
	 * 200; a tab tapped earlier gets a title without the nickname, and an avatar tap opens the
	 * viewer with an empty URL.
	 */
	private String avatarUrl = "";
	private String nickname = "";
	private TextView schoolText;

	private TextView loginBanText;
	private TextView commentBanText;
	private PopupWindow filterPopup;
	private LinearLayout adminLayout;

	@Override
	public void initData() {
		// The id of the profile being shown; the profile request, the ban request and every screen
		// launched from here receive it.
		userId = getIntent().getStringExtra("user_id");
		actionBar.hide();
		setContentView(R.layout.activity_usercomment_info);

	}


	@Override
	public void initListeners() {
		// All listeners share clickListener, which dispatches on view id; initViews must already
		// have assigned these views, or these calls throw a NullPointerException.
		backIcon.setOnClickListener(clickListener);
		avatarIcon.setOnClickListener(clickListener);
		commentTabText.setOnClickListener(clickListener);
		postTabText.setOnClickListener(clickListener);
		replyTabText.setOnClickListener(clickListener);
		commentBanText.setOnClickListener(clickListener);
		loginBanText.setOnClickListener(clickListener);
	}

	@Override
	public void initViews() {
		adminLayout=(LinearLayout) findViewById(R.id.linerlayout);
		// The list is created once here, and showFilterPopup refills this same object each time it
		// builds a new adapter over it.
		forbidList=new ArrayList<ForbiedBean>();
		commentBanText=(TextView) findViewById(R.id.tv_jinzhipinglun);
		loginBanText=(TextView) findViewById(R.id.tv_jinzhidenglu);
		backIcon = (ImageView) findViewById(R.id.iv_user_back);
		avatarIcon = (ImageView) findViewById(R.id.mycenter_icon);
		sexIcon = (ImageView) findViewById(R.id.iv_user_sex);
		usernameText = (TextView) findViewById(R.id.tv_username);
		schoolText = (TextView) findViewById(R.id.tv_user_school);
		rankingText = (TextView) findViewById(R.id.tv_ranking);
		commentTabText = (TextView) findViewById(R.id.tv_other_comment);
		postTabText = (TextView) findViewById(R.id.tv_one);
		replyTabText = (TextView) findViewById(R.id.tv_two);
		// Posting message 1 rather than calling initLoadingDialog directly defers the profile
		// request until the main thread reaches that message, after initViews has returned.
		handler.sendEmptyMessage(1);

		// The admin section stays hidden unless the stored ADMIN_CONTENT preference is exactly
		// "1".
		if(SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", getApplicationContext()).equals("1")){
			adminLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	 public void onEventMainThread(String msg) {

	 }

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A tap that ClickUtil.isFastClick flags as too quick is dropped before any screen is
			// launched or popup shown.
			if (ClickUtil.isFastClick()) {
				return;
			}

			switch (v.getId()) {
			case R.id.iv_user_back:
				finish();
				break;
			case R.id.mycenter_icon:
				ArrayList<String> list = new ArrayList<String>();
				// An empty avatar still sends a one-item list, so the viewer opens a single page,
				// with its indicator hidden, rather than none.
				if (avatarUrl.equals("")) {
					list.add("");
				}else{
					// Insert "_b" before the file extension of the avatar URL
					String str_avatar = avatarUrl.substring(0, avatarUrl.lastIndexOf(".")) + "_b";
					// For example "a/pic.jpg" becomes "a/pic_b.jpg": the prefix keeps everything
					// before the last dot, and this suffix keeps the dot and the extension.
					String end1 = avatarUrl.substring(avatarUrl.lastIndexOf("."), avatarUrl.length());
					list.add(str_avatar + end1);
				}
				Intent intent1 = new Intent(context, ViewPagerActivity.class);
				intent1.putExtra("position", 0);
				intent1.putStringArrayListExtra("list",list);
				startActivity(intent1);
				break;
			case R.id.tv_other_comment:
				Intent intent4 = new Intent(context, CommentMeActivity.class);
				// One's own profile gets a first-person title; anyone else's uses the nickname
				// stored by the profile request.
				if (userId.equals(SharedPrefsHelper.getStringOrEmpty("user_id", context))) {
					intent4.putExtra("title", "我的评论");
				}else {
					intent4.putExtra("title", nickname+"的评论");
				}
				intent4.putExtra("user_id", userId);
				intent4.putExtra("to_user_id", "0");
				startActivity(intent4);

				break;
			case R.id.tv_one:
				Intent intent5 = new Intent(context, MyTopicsActivity.class);
				intent5.putExtra("user_id", userId);
				intent5.putExtra("title", nickname+"发表的帖子");
				startActivity(intent5);
				break;
			case R.id.tv_two:
				Intent intent6 = new Intent(context, ReplyTopicsActivity.class);
				intent6.putExtra("user_id", userId);
				intent6.putExtra("reply_type", "1");
				intent6.putExtra("title", nickname+"回复的帖子");
				startActivity(intent6);
				break;
			case R.id.tv_jinzhipinglun:
				// banType must be set before showFilterPopup runs, because it reads the value both
				// for the header text and inside the row click listener.
				banType=1;
				showFilterPopup(v);

				break;
			case R.id.tv_jinzhidenglu:
				banType=0;
				showFilterPopup(v);

				break;


			default:
				break;
			}
		}
	};

	/**
	 * Message 1 is the only handled code; it starts the profile request posted from initViews.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				initLoadingDialog();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Holds the five ban-length rows shown in the popup and which one is checked; it is cleared
	 * and rebuilt on each popup open, so an earlier pick never carries over.
	 */
	public   List<ForbiedBean>  forbidList;

	BaseListAdapter<ForbiedBean>   forbidAdapter;

	// 0: login ban, 1: comment ban
	int  banType=0;


	/**
	 * Builds a new full-screen popup on every call, centred over v; its list keeps at most one row
	 * checked and turns the tapped row's position into a day count.
	 */
	@SuppressLint("NewApi")
	protected void showFilterPopup(View v) {

		LayoutInflater lay = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow =lay.inflate(R.layout.activity_adminuser, null);

		final ListView listview_auther= (ListView) vPopupWindow.findViewById(R.id.listview);
		TextView  test=(TextView) vPopupWindow.findViewById(R.id.tv_txt);

		if(banType==0){
			test.setText("禁止登陆时间");

		}else{
			if(banType==1){
				test.setText("禁止评论时间");
			}
		}

		forbidList.clear();
		forbidList.add(new ForbiedBean("1天",false));
		forbidList.add(new ForbiedBean("7天",false));
		forbidList.add(new ForbiedBean("30天",false));
		forbidList.add(new ForbiedBean("永久",false));
		forbidList.add(new ForbiedBean("无封禁",false));
		forbidAdapter=new BaseListAdapter<ForbiedBean>(forbidList,context,R.layout.activity_admimnlist) {

			@Override
			protected void convert(CommonViewHolder helper, ForbiedBean item, int position) {
				helper.setText2(R.id.tv_filtrate1,item.getDataup());
				ImageView imageView=(ImageView)helper.findView(R.id.iv_filtrate1);
				// Only the checked row shows its tick; GONE rather than INVISIBLE also frees the
				// icon's space in the other rows.
				if(item.isChecked()){
					imageView.setVisibility(View.VISIBLE);

				}else{
					imageView.setVisibility(View.GONE);

				}
			}
		};

		listview_auther.setAdapter(forbidAdapter);
		listview_auther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Clearing every row before checking the tapped one keeps at most one choice
				// marked, and notifyDataSetChanged then redraws the ticks.
				for(int i=0;i<forbidList.size();i++){
					forbidList.get(i).setChecked(false);
				}
				forbidList.get(position).setChecked(true);
				forbidAdapter.notifyDataSetChanged();

				// Ban duration in days; "1000" stands for permanent, "0" lifts the ban
				String  inittime="";


				// Positions follow the order of the list built above: position 2, the third row,
				// maps to "30".
				switch (position) {
				case 0:
					inittime="1";
					break;

				case 1:
					inittime="7";
					break;
				case 2:
					inittime="30";
					break;
				case 3:
					inittime="1000";
					break;
				case 4:
					inittime="0";
					break;

				}

				// Only banType 1 sends the chosen day count through banUser; the popup then stays
				// open until that request succeeds.
				if(banType==1)
					banUser(inittime);

			}
		});


		filterPopup = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		filterPopup.setAnimationStyle(R.style.popshow);
		filterPopup.setFocusable(true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				filterPopup.dismiss();
			}
		});
		// A background drawable, even an empty one, is what lets PopupWindow dismiss on outside
		// touches and the back key on older Android versions.
		filterPopup.setBackgroundDrawable(new BitmapDrawable());

		filterPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

	}



	/**
	 * Sends the ban for the shown userId, with type as the day count plus the stored token and
	 * secret; on success it shows the server's message in a toast and closes the popup.
	 */
	public void  banUser(String type){
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("ban_user_id", userId);
		ajaxParams.put("days",type);
		ajaxParams.put("token",SharedPrefsHelper.getStringOrEmpty("token",context));
		ajaxParams.put("secret",SharedPrefsHelper.getStringOrEmpty("secret",context));


		HttpUtil.submit(context, "http://auth.example:8026/index.php/User/UserManage/banComment",ajaxParams,new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				handleSuccess((String)o);
			}

			private void handleSuccess(String o) {
				super.onSuccess(o);

				try{
					JSONObject jsonObject=new JSONObject(o);

					// A reply that is not JSON or has no message field throws here, so the catch
					// shows the generic failure toast and the popup stays open.
					showToast(jsonObject.getString("message"));

					filterPopup.dismiss();
				}catch(Exception e){
					e.printStackTrace();
					showToast("操作失败");
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure shows nothing and leaves the popup open for another pick.
				super.onFailure(t, errorNo, strMsg);

			}
		});




	}



	/**
	 * Requests the profile for userId; onStart shows the loading indicator, and it is hidden on
	 * failure and at the end of every success callback, parse errors included.
	 */
	private void initLoadingDialog() {

		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		params.put("user_id",userId);

		 HttpUtil.fetch(context, "http://api.example:8026/index.php/user/user/get_info", params,new AjaxCallBack() {



			@Override
			public void onSuccess(Object o) {
				handleSuccess((String)o);
			}


			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
			}


			private void handleSuccess(String o) {
				LogUtil.e(activityName, o);
				try {
					JSONObject jsonObject = new JSONObject(o);
					// Any code other than "200" leaves the views unchanged, though the loading
					// indicator is still hidden below.
					if (jsonObject.optString("code").equals("200")) {

						avatarUrl = jsonObject.optJSONObject("data").optString("avatar");
						ImageLoader.getInstance().displayImage(avatarUrl, avatarIcon);
						// Sex "1" selects the male icon and the "he" wording; any other value, a
						// missing one included, falls through to the female branch.
						if (jsonObject.optJSONObject("data").optString("sex").equals("1")) {
							sexIcon.setBackgroundResource(R.drawable.male_icon);
							commentTabText.setText("他的评论");
							postTabText.setText("他发表的帖子");
							replyTabText.setText("他回复的帖子");
						}else {
							sexIcon.setBackgroundResource(R.drawable.female_icon);
							commentTabText.setText("她的评论");
							postTabText.setText("她发表的帖子");
							replyTabText.setText("她回复的帖子");
						}
						// This runs after the sex branch so that, on one's own profile, the
						// first-person titles overwrite whichever wording that branch set.
						if (userId.equals(SharedPrefsHelper.getStringOrEmpty("user_id", context))) {
							commentTabText.setText("我的评论");
							postTabText.setText("我发表的帖子");
							replyTabText.setText("我回复的帖子");
						}
						// Stored for the tab click handlers, which build the titles of the screens
						// they launch from it.
						nickname = jsonObject.optJSONObject("data").optString("nickname");
						usernameText.setText(jsonObject.optJSONObject("data").optString("nickname"));
						// The exam name gets a fixed suffix; when exam_now_name is absent,
						// optString returns an empty string and only the suffix shows.
						schoolText.setText(jsonObject.optJSONObject("data").optString("exam_now_name")+"考生");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				hideLoading();
			}
		});
	}

}
