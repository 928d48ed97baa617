/*
 * Shows the user's profile header and a menu of account screens, reading every value from shared
 * preferences. initViews fills the header when a user_id is stored, shows a red dot for each set
 * "new" flag, attaches one shared click listener and, if logged in, calls loadSettings to show the
 * exam countdown. EventBus string events either redraw the header ("PersonalCenterFragment") or
 * re-read one dot flag. The fragment registers in onCreateView and unregisters in onDestroyView.
 * Most menu items pass checkLogin before opening their activity.
 */
package com.callatra.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.activity.DataMigrationActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.MyCircleActivity;
import com.callatra.activity.MyMessageActivity;
import com.callatra.activity.MyQuestionActivity;
import com.callatra.activity.MyStoreActivity;
import com.callatra.activity.PersonalInfoEditActivity;
import com.callatra.activity.SetActivity;
import com.callatra.activity.ViewPagerActivity;
import com.callatra.common.ClickUtil;
import com.callatra.net.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 个人中心
 * 
 */
public class PersonalCenterFragment extends BaseFragment {

	/**
	 * 头像
	 */
	private ImageView avatarView;
	/**
	 * 我的圈子
	 */
	private TextView commentMeText;
	/**
	 * 我的题库
	 */
	private TextView myCommentText;
	/**
	 * 我的商城
	 */
	private TextView myCourseText;
	private TextView hintText;
	/**
	 * 设置
	 */
	private TextView settingsText;
	/**
	 * 考研天数
	 */
	private TextView examDayText;
	/**
	 * 用户名
	 */
	private TextView usernameText;
	/**
	 * 个人信息
	 */
	private RelativeLayout personalInfoLayout;
	/**
	 * 登录状态说明，如未登录则提示未登录
	 */
	private TextView loginInfoText;
	/**
	 * 男女图标
	 */
	private ImageView sexIcon;
	/**
	 * 学校名称
	 */
	private TextView schoolText;
	/**
	 * 我的评论有新回复的提示红点
	 */
	private ImageView questionCommentDot;
	/**
	 * 我的圈子有新评论的提示红点
	 */
	private ImageView circleCommentDot;
	/**
	 * 我的消息有新消息到达
	 */
	private ImageView messageNewDot;

	/** 监听 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			// Rapid repeat clicks are dropped before any branch runs.
			if (ClickUtil.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_set:
				if (checkLogin()) {
					openActivity(SetActivity.class);
				}
				break;
			case R.id.tv_my_comment:
				if (checkLogin()) {
					openActivity(MyQuestionActivity.class);
				}
				break;
			case R.id.tv_comment_me:
				if (checkLogin()) {
					openActivity(MyCircleActivity.class);
				}
				break;
			case R.id.tv_my_course:
				if (checkLogin()) {
					openActivity(MyStoreActivity.class);
				}
				break;
			// Tests the stored user_id directly instead of calling checkLogin: profile editing
			// when logged in, the login screen otherwise.
			case R.id.rl_personal_info:
				if (!SharedPrefsHelper.getStringPref("user_id",
						getActivity(), "").equals("")) {
					openActivity(PersonalInfoEditActivity.class);
				} else {
					openActivity(LoginActivity.class);
				}
				break;
			case R.id.tv_my_message:
				if (checkLogin()) {
					// Clears the stored flag, then broadcasts "my_message_new" so subscribers,
					// this fragment's onEventMainThread included, re-read it and hide their dots.
					SharedPrefsHelper.setBooleanPref(
							"my_message_new", false, getActivity());
					EventBus.getDefault().post("my_message_new");
					messageNewDot.setVisibility(View.INVISIBLE);
					openActivity(MyMessageActivity.class);
				}
				break;
			case R.id.tv_data_migration:
				if (checkLogin()) {
					openActivity(DataMigrationActivity.class);
				}
				break;
			// When logged in, opens the avatar in ViewPagerActivity; an empty avatar URL is passed
			// as a single empty entry.
			case R.id.mycenter_icon:
				if (SharedPrefsHelper.getStringPref("user_id",
						getActivity(), "").equals("")) {
					openActivity(LoginActivity.class);
				} else {
					String avatar_url = SharedPrefsHelper.getStringPref(
							"avatar", getActivity(), "");
					ArrayList<String> imageList = new ArrayList<String>();
					if (!avatar_url.equals("")) {
						// Inserts "_b" before the last dot: "pics/face.jpg" becomes "pics/face" +
						// "_b" + ".jpg", giving "pics/face_b.jpg".
						String suffix_t = avatar_url.substring(0,
								avatar_url.lastIndexOf("."));
						String suffix_v = suffix_t + "_b";
						String suffix_s = avatar_url.substring(avatar_url
								.lastIndexOf("."), avatar_url.length());
						String suffix_last = suffix_v + suffix_s;
						imageList.add(suffix_last);
					} else {
						imageList.add(avatar_url);
					}
					Intent intent = new Intent(getActivity(),
							ViewPagerActivity.class);
					// Position 0 opens the pager on the only image in the list.
					intent.putExtra("position", 0);
					intent.putStringArrayListExtra("list", imageList);
					startActivity(intent);
				}
				break;
			// Tapping the name does anything only when logged out, opening login.
			case R.id.tv_username:
				if (SharedPrefsHelper.getStringPref("user_id",
						getActivity(), "").equals("")) {
					openActivity(LoginActivity.class);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered before initViews so events posted while the view exists reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		View contentView = inflater.inflate(
				R.layout.fragment_personal_center, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * 初始化视图
	 * 
	 * @param contentView
	 */
	@SuppressLint("NewApi")
	private void initViews(View contentView) {
		messageNewDot = (ImageView) contentView
				.findViewById(R.id.iv_message_new);
		settingsText = (TextView) contentView.findViewById(R.id.tv_set);
		examDayText = (TextView) contentView.findViewById(R.id.tv_exam_day);
		usernameText = (TextView) contentView.findViewById(R.id.tv_username);
		loginInfoText = (TextView) contentView.findViewById(R.id.tv_login_info);
		schoolText = (TextView) contentView.findViewById(R.id.tv_user_school);
		sexIcon = (ImageView) contentView.findViewById(R.id.iv_user_sex);
		avatarView = (ImageView) contentView.findViewById(R.id.mycenter_icon);
		myCourseText = (TextView) contentView.findViewById(R.id.tv_my_course);
		questionCommentDot = (ImageView) contentView.findViewById(R.id.iv_comment_me_per_new);
		circleCommentDot = (ImageView) contentView.findViewById(R.id.iv_tv_3_new);
		// Dots are only switched on here; when a flag is false the dot keeps the visibility set in
		// the layout.
		if (SharedPrefsHelper.getBooleanPref("question_comment_new",
				false, getActivity())) {
			questionCommentDot.setVisibility(View.VISIBLE);
		}
		if (SharedPrefsHelper.getBooleanPref("circle_comment_new",
				false, getActivity())) {
			circleCommentDot.setVisibility(View.VISIBLE);
		}
		if (SharedPrefsHelper.getBooleanPref("my_message_new", false,
				getActivity())) {
			messageNewDot.setVisibility(View.VISIBLE);
		}
		personalInfoLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_personal_info);
		commentMeText = (TextView) contentView.findViewById(R.id.tv_comment_me);
		myCommentText = (TextView) contentView.findViewById(R.id.tv_my_comment);
		myCourseText.setOnClickListener(clickListener);
		contentView.findViewById(R.id.tv_data_migration).setOnClickListener(
				clickListener);
		contentView.findViewById(R.id.tv_my_message).setOnClickListener(
				clickListener);
		avatarView.setOnClickListener(clickListener);
		usernameText.setOnClickListener(clickListener);
		settingsText.setOnClickListener(clickListener);
		personalInfoLayout.setOnClickListener(clickListener);
		commentMeText.setOnClickListener(clickListener);
		myCommentText.setOnClickListener(clickListener);
		// The header is filled only when a user_id is stored; otherwise the layout defaults
		// remain.
		if (!SharedPrefsHelper.getStringPref("user_id", getActivity(),
				"").equals("")) {
			ImageLoader.getInstance().displayImage(
					SharedPrefsHelper.getStringPref("avatar", getActivity(),
							""), avatarView);
			settingsText.setVisibility(View.VISIBLE);
			examDayText.setVisibility(View.VISIBLE);
			usernameText.setText(SharedPrefsHelper.getStringPref("nickname",
					getActivity(), ""));
			loginInfoText.setVisibility(View.VISIBLE);
			loginInfoText.setText(SharedPrefsHelper.getStringPref(
					"now_name", getActivity(), null));
			schoolText.setVisibility(View.VISIBLE);
			schoolText.setText(SharedPrefsHelper.getStringPref(
					"hospital_name", getActivity(), ""));
			sexIcon.setVisibility(View.VISIBLE);
			// Sex "1" shows the male icon, "2" the female icon, and any other value hides the
			// icon.
			if (SharedPrefsHelper.getStringPref("sex", getActivity(),
					"").equals("1")) {
				sexIcon.setBackgroundResource(R.drawable.male_icon);
			} else if (SharedPrefsHelper.getStringPref("sex",
					getActivity(), "").equals("2")) {
				sexIcon.setBackgroundResource(R.drawable.female_icon);
			} else {
				sexIcon.setVisibility(View.GONE);
			}
		}
		// The same logged-in test through getStringOrEmpty; the countdown is fetched only for
		// logged-in users.
		if (!SharedPrefsHelper.getStringOrEmpty("user_id", getActivity())
				.equals("")) {
			loadSettings();
		}
	}

	/**
	 * 此方法仅取考试倒计时日期
	 */
	private void loadSettings() {
		// Empty params: the settings request carries no token or user fields.
		AjaxParams params = new AjaxParams();
		HttpUtil.ajaxRequest(getActivity(), "http://political.quizapp.example:8026/index.php/home/index/setting",
				params, new AjaxCallBack() {
					public void onSuccess(Object t) {
						// The library hands the body as an Object, cast to String here for JSON
						// parsing.
						parseSettings((String) t);
					}

					public void onStart() {
						super.onStart();
					}

					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Failure shows the library's error message as a toast.
						showToast(strMsg);
					}

					private void parseSettings(String t) {
						try {
							org.json.JSONObject mJsonObject = new JSONObject(t);
							String restcode = mJsonObject.optString("code");
							// Only code "200" updates the countdown, and the rest of the response
							// body is not read: the day count comes from the stored exam_time.
							if (restcode.equals("200")) {
								try {
									// Today is formatted as yyyy-MM-dd and passed with the stored
									// exam_time plus "-24" to daysBetween; any error there is
									// swallowed, so the text keeps its old value.
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy-MM-dd");
									Date c = new Date();
									String mCurrentDate = formatter.format(c);
									int dayindex = ClickUtil.daysBetween(mCurrentDate, SharedPrefsHelper
											.getStringOrEmpty("exam_time", getActivity())
											+ "-24");
									// Html.fromHtml shows the day count in a colored font tag
									// within the sentence.
									examDayText
											.setText(Html.fromHtml("距离考研<font color='#FEA058'>"
													+ dayindex + "</font>天"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException mJSONException) {
							mJSONException.printStackTrace();
						}
					}
				});

	}

	@SuppressLint("NewApi")
	public void onEventMainThread(String event) {
		// Redraws the header after a login change. When logged in it does what initViews does and
		// fetches a fresh countdown; when logged out it restores the default avatar, hides
		// settings, countdown, school and sex, and shows the login prompt.
		if (event.equals("PersonalCenterFragment")) {
			if (!SharedPrefsHelper.getStringPref("user_id", getActivity(),
					"").equals("")) {
				ImageLoader.getInstance().displayImage(
						SharedPrefsHelper.getStringPref("avatar",
								getActivity(), ""), avatarView);
				settingsText.setVisibility(View.VISIBLE);
				examDayText.setVisibility(View.VISIBLE);
				usernameText.setText(SharedPrefsHelper.getStringPref(
						"nickname", getActivity(), ""));
				schoolText.setText(SharedPrefsHelper.getStringPref(
						"hospital_name", getActivity(), ""));
				loginInfoText.setVisibility(View.VISIBLE);
				loginInfoText.setText(SharedPrefsHelper.getStringPref(
						"now_name", getActivity(), null));
				schoolText.setVisibility(View.VISIBLE);
				sexIcon.setVisibility(View.VISIBLE);
				if (SharedPrefsHelper.getStringPref("sex", getActivity(),
						"").equals("1")) {
					sexIcon.setBackgroundResource(R.drawable.male_icon);
				} else if (SharedPrefsHelper.getStringPref("sex",
						getActivity(), "").equals("2")) {
					sexIcon.setBackgroundResource(R.drawable.female_icon);
				} else {
					sexIcon.setVisibility(View.GONE);
				}
				loadSettings();
			} else {
				// Both the image and the background are reset, so no previously loaded avatar
				// stays visible.
				avatarView.setImageResource(R.drawable.personal_headimg_icon);
				avatarView.setBackgroundResource(R.drawable.personal_headimg_icon);
				settingsText.setVisibility(View.GONE);
				examDayText.setVisibility(View.GONE);
				usernameText.setText("点击登录");
				loginInfoText.setVisibility(View.VISIBLE);
				loginInfoText.setText("您还没有登录，没法获取个人信息 ");
				schoolText.setVisibility(View.GONE);
				sexIcon.setVisibility(View.GONE);
			}
		}
		// Each flag event re-reads the stored preference instead of trusting the event, so posting
		// the same name can show or hide the dot depending on the saved value.
		if (event.equals("question_comment_new")) {
			if (SharedPrefsHelper.getBooleanPref("question_comment_new",
					false, getActivity())) {
				questionCommentDot.setVisibility(View.VISIBLE);
			} else {
				questionCommentDot.setVisibility(View.INVISIBLE);
			}
		}
		// Same pattern for the circle-comment dot.
		if (event.equals("circle_comment_new")) {
			if (SharedPrefsHelper.getBooleanPref("circle_comment_new",
					false, getActivity())) {
				circleCommentDot.setVisibility(View.VISIBLE);
			} else {
				circleCommentDot.setVisibility(View.INVISIBLE);
			}
		}
		// Also fired by this fragment's own message click, which clears the flag first, so the dot
		// goes INVISIBLE.
		if (event.equals("my_message_new")) {
			if (SharedPrefsHelper.getBooleanPref("my_message_new", false,
					getActivity())) {
				messageNewDot.setVisibility(View.VISIBLE);
			} else {
				messageNewDot.setVisibility(View.INVISIBLE);
			}
		}
	}

}
