/*
 * Shows a countdown to a fixed end time, then gates entry to the estimate screen behind a count of
 * QQ shares kept in shared preferences and a locally stored question list. addNightMask computes
 * the remaining seconds; while time remains, a Timer posts message 1 each second to timerHandler,
 * which redraws the digits through formatCountdown and switches the button to its unlock state
 * once the count would drop below zero. Question data comes from initLoadingDialog, which stores
 * questions and options in the local database and fills questionIds. Message 2 runs that load
 * silently, while a click with no ids sets openAfterLoad so the load ends by opening
 * GufenproblemActivity. Successful QQ shares raise the "gufenShare" count, and at two or more the
 * button starts the estimate.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.QuestionOptionBean;
import com.callatra.bean.QuestionOptionBeanDao;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.common.ShareConstants;
import com.callatra.net.HttpUtil;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateExplainActivity extends BaseActivity {

	private TextView tvDay;

	private TextView tvHour;

	private TextView tvMinute;

	private TextView tvSecond;

	private Button btnStart;

	private TextView tvExplain;

	/**
	 * Created anew by addNightMask, which cancels any earlier one first; it is also cancelled when
	 * the countdown ends and in onDestroy.
	 */
	private Timer timer;

	private TimerTask timerTask;
	
	/**
	 * Ids of the stored questions for the queried year, in ascending Number_number order; null
	 * until a load or an ended countdown fills it, and a null value makes the start button load
	 * before opening.
	 */
	long[] questionIds;

	List<SHARE_MEDIA> shareTargets2 = new ArrayList<SHARE_MEDIA>();

	/**
	 * When true, the network load shows a loading dialog on start and opens the estimate screen
	 * once ids are ready; message 2 clears it so background refreshes stay silent.
	 */
	private boolean openAfterLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting message 1 after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * 时间
	 */
	private  long remainingSeconds = 0;
	/** 格式化 */
	public String[] formatCountdown(long remainingSeconds) {
		// Splits a second count into days, hours, minutes and seconds, padding all but days to two
		// digits; for 90061 seconds, 90061/86400 = 1 day, 90061/3600 = 25 % 24 = 1 hour, 1501 % 60
		// = 1 minute and 1 second give {"1","01","01","01"}.
		String[] timepiece = new String[4];
		// Zero or a negative count, as after the end time, shows all zeros instead of negative
		// parts.
		if(remainingSeconds<=0){
			timepiece[0] = "0";
			timepiece[1] = "00";
			timepiece[2] = "00";
			timepiece[3] = "00";
		}else{
			long day = remainingSeconds / (24 * 60 * 60);
			long hour = (remainingSeconds / (60 * 60) % 24);
			long minute = (remainingSeconds / 60) % 60;
			long second = (remainingSeconds / 1) % 60;
			String hourStr = hour < 10 ? "0" + hour : hour+"";
			String minuteStr = minute < 10 ? "0" + minute : minute+"";
			String secondStr = second < 10 ? "0" + second : second+"";
			timepiece[0] = day+"";
			timepiece[1] = hourStr;
			timepiece[2] = minuteStr;
			timepiece[3] = secondStr;
		}
		return timepiece;
	}

	
	/**
	 * Only calls initLoadingDialog; the request itself is handed to HttpUtil with an AjaxCallBack.
	 */
	class LoadQuestionsThread extends Thread{
		@Override
		public void run() {
			initLoadingDialog();
		}
	}
	
	protected void initLoadingDialog() {
		HttpUtil.request(context,"http://api.example:8026/Uploads/mock/choicejson.html", new AjaxParams(), new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				parseResponse((String) t);
			}

			@Override
			public void onStart() {
				super.onStart();
				// Only user-started loads show the loading dialog; refreshes from message 2 run
				// without it.
				if(openAfterLoad){
					showLoading();	
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
				showToast(strMsg);
			}
			
			public void parseResponse(String t){
				super.onSuccess(t);
				LogUtil.e(activityName, t);
				boolean parseFailed = false;
				// All deletes and inserts below share one transaction, so a JSON error part-way
				// also leaves the earlier questions of this response unsaved.
				ProjectApp.getDaoSession(context).getDatabase().beginTransaction();
				try {
					JSONObject json = new JSONObject(t);
					JSONArray array = new JSONArray(json.optString("data"));
					LogUtil.e(activityName, "题目个数" +array.length());
					for(int i=0;i<array.length();i++){
						String sectionName = "";
						//部分题目不存在sectionBean
						try {
							sectionName = ProjectApp.getDaoSession(context).getSectionBeanDao().load(array.optJSONObject(i).getLong("question_id")).getTitle();
						} catch (Exception e) {
						}
						QuestionInfoBean bean = new QuestionInfoBean(
								array.optJSONObject(i).getLong("question_id"),
								array.optJSONObject(i).optString("chapter_parent_id"),
								array.optJSONObject(i).optString("chapter_id"),
								array.optJSONObject(i).optString("title"),
								array.optJSONObject(i).optString("title_img"),
								array.optJSONObject(i).optLong("s_num"),
								array.optJSONObject(i).optString("unit"),
								array.optJSONObject(i).optString("number"),
								array.optJSONObject(i).optString("year"),
								array.optJSONObject(i).optLong("number_number"),
								array.optJSONObject(i).optString("number_type"),
								array.optJSONObject(i).optString("restore"),
								array.optJSONObject(i).optString("explain"),
								array.optJSONObject(i).optString("media_url"),
								array.optJSONObject(i).optString("media_img"),
								array.optJSONObject(i).optString("media_id"),
								array.optJSONObject(i).optString("type"),
								array.optJSONObject(i).optString("answer"),sectionName);
						// insertOrReplace overwrites a row with the same key instead of failing on
						// it.
						ProjectApp.getDaoSession(context).getQuestionInfoBeanDao().insertOrReplace(bean);
						
						JSONArray optionarray = new JSONArray(array.optJSONObject(i).getString("option"));
						
						// Old options of this question are deleted first so a re-download replaces
						// the option set; otherwise options missing from the new data would
						// remain.
						ProjectApp.getDaoSession(context).getQuestionOptionBeanDao().queryBuilder().where(QuestionOptionBeanDao.Properties.Question_id.eq(array.optJSONObject(i).getLong("question_id"))).buildDelete().executeDeleteWithoutDetachingEntities();
						
						for(int j=0;j<optionarray.length();j++){
							QuestionOptionBean bean1 = new QuestionOptionBean(
									array.optJSONObject(i).getLong("question_id"),
									optionarray.getJSONObject(j).getString("img"),
									optionarray.getJSONObject(j).getString("value"),
									optionarray.getJSONObject(j).getString("key"), null, null);
							ProjectApp.getDaoSession(context).getQuestionOptionBeanDao().insertOrReplace(bean1);
						}
					}
					// Reached only when every question parsed; otherwise endTransaction in finally
					// rolls the whole batch back.
					ProjectApp.getDaoSession(context).getDatabase().setTransactionSuccessful();
				} catch (JSONException e2) {
					e2.printStackTrace();
					parseFailed = true;
				}finally{
					ProjectApp.getDaoSession(context).getDatabase().endTransaction();
				}
				
				try {
					// Ids are read back from the database, not the response, so questions stored
					// by earlier loads are used even when this parse failed; only a failed parse
					// with nothing stored stops here.
					List<QuestionInfoBean> data = ProjectApp.getDaoSession(EstimateExplainActivity.this.context).getQuestionInfoBeanDao().queryBuilder().where(QuestionInfoBeanDao.Properties.Year.eq(2017)).orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					if(parseFailed && data.isEmpty()){
						hideLoading();
						return;
					}
					EstimateExplainActivity.this.questionIds = new long[data.size()];
					for(int i=0;i<data.size();i++){
						EstimateExplainActivity.this.questionIds[i] = data.get(i).getQuestion_id();
					}
					LogUtil.e("估分题目个数",questionIds.length +"");
					
					// A user-started load finishes by opening the estimate screen with the same
					// extras as the direct click path.
					if(openAfterLoad){
						Intent i = new Intent(context,GufenproblemActivity.class);
						i.putExtra("year", "2017");
						i.putExtra("list", EstimateExplainActivity.this.questionIds);
						i.putExtra("type", "gufen");
						i.putExtra("title", "2017考研思想政治理论估分");
						startActivity(i);	
					}
				} catch (Exception e) {
				}
				
				// Runs after success and after any swallowed exception in the read-back; the early
				// return hides loading itself.
				hideLoading();
			}
		});
	}
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2 refreshes questions from the network without a dialog and without opening
			// the estimate screen.
			case 2:
				openAfterLoad = false;
				new LoadQuestionsThread().start();
				break;
			case 1:
				// The end branch runs on the tick after the display reaches zero: with 1 second
				// left, 1-1=0 is not below zero, so the count goes to 0 and shows zeros, and the
				// next tick finds 0-1<0.
				if(remainingSeconds- 1<0){
					List<QuestionInfoBean> data = ProjectApp.getDaoSession(EstimateExplainActivity.this.context).getQuestionInfoBeanDao().queryBuilder().where(QuestionInfoBeanDao.Properties.Year.eq(2017)).orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					// Stored questions give the ids directly; an empty table queues message 2 to
					// fetch them.
					if(data.size()>0){
						EstimateExplainActivity.this.questionIds = new long[data.size()];
						for(int i=0;i<data.size();i++){
							EstimateExplainActivity.this.questionIds[i] = data.get(i).getQuestion_id();
						}
					}else{
						timerHandler.sendEmptyMessage(2);
					}
					
					// Stopping the timer ends the ticks; the button is then enabled with the lock
					// icon and the two-share text.
					timer.cancel();
					findViewById(R.id.tv_llay_time).setVisibility(View.GONE);
					findViewById(R.id.llay_time).setVisibility(View.GONE);
					findViewById(R.id.tv_al_start).setVisibility(View.VISIBLE);
					btnStart.setCompoundDrawablesWithIntrinsicBounds(null,
							null, context.getResources().getDrawable(R.drawable.estimate_share_lock), null);
					btnStart.setBackgroundResource(R.color.red_txt_color);
					btnStart.setText("点击转发2个考研qq群解锁");
					btnStart.setClickable(true);
					btnStart.setEnabled(true);
					return;
				}
				remainingSeconds--;
				// Each part comes from a separate formatCountdown call on the same value, so the
				// four views show one time.
				tvDay.setText(formatCountdown(remainingSeconds)[0]);
				tvHour
						.setText(formatCountdown(remainingSeconds)[1]);
				tvMinute.setText(formatCountdown(remainingSeconds)[2]);
				tvSecond.setText(formatCountdown(remainingSeconds)[3]);
				btnStart.setText("等待开始");
				btnStart.setClickable(false);
				btnStart.setEnabled(false);
				btnStart.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 倒计时--结束UI处理
	 */
	public long addNightMask() {
		// The end time is a fixed string parsed with this pattern; remainingSeconds is its
		// distance from now in whole seconds, truncated by the division.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		long curTime = new Date().getTime();
		Date endDate = null;
		try {
			endDate = formatter.parse("2016/12/26 10:30:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long endTime = endDate.getTime();
		Log.e(activityName,curTime +"当前时间");
		Log.e(activityName,endTime +"结束时间");
		// 还有多少秒
		remainingSeconds = (endTime - curTime) / 1000;
		// Past the end time: fill ids from storage if any, queue a silent refresh, enable the
		// button, and show either the unlock text for the shares still needed or the start text.
		if (remainingSeconds <= 0) {	
			List<QuestionInfoBean> data = ProjectApp.getDaoSession(EstimateExplainActivity.this.context).getQuestionInfoBeanDao().queryBuilder().where(QuestionInfoBeanDao.Properties.Year.eq(2017)).orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
			if(data.size()>0){
				EstimateExplainActivity.this.questionIds = new long[data.size()];
				for(int i=0;i<data.size();i++){
					EstimateExplainActivity.this.questionIds[i] = data.get(i).getQuestion_id();
				}
			}
			
			// The refresh is queued even when stored ids were found, so newer server data replaces
			// them.
			timerHandler.sendEmptyMessage(2);
			btnStart.setClickable(true);
			btnStart.setEnabled(true);
			// The share count defaults to 0; a count of 0 asks for two shares, 1 asks for one, and
			// two or more shows the start text.
			if(SharedPrefsHelper.getIntPref("gufenShare", EstimateExplainActivity.this, 0) < 2){
				switch (SharedPrefsHelper.getIntPref("gufenShare", EstimateExplainActivity.this, 0)) {
				case 0:
					btnStart.setText("点击转发2个考研qq群解锁");
					break;
				case 1:
					btnStart.setText("点击转发1个考研qq群解锁");
					break;
				default:
					break;
				}
				
				btnStart.setCompoundDrawablesWithIntrinsicBounds(null,
						null, context.getResources().getDrawable(R.drawable.estimate_share_lock), null);
				btnStart.setBackgroundResource(R.color.red_txt_color);
			}else{
				btnStart.setText("开始估分");
				btnStart.setBackgroundResource(R.color.red_txt_color);
			}
			
			// 隐藏倒计时，显示已开始
			findViewById(R.id.tv_llay_time).setVisibility(View.GONE);
			findViewById(R.id.llay_time).setVisibility(View.GONE);
			findViewById(R.id.tv_al_start).setVisibility(View.VISIBLE);

		} else {
			// Before the end time, any earlier timer is cancelled so repeated calls do not leave
			// two timers ticking; the button stays disabled as set in initViews.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = 1;
					timerHandler.sendMessage(message);
				}
			};

			// First tick after one second, then every second; the TimerTask runs off the main
			// thread, so it only posts message 1 and timerHandler updates the views.
			timer.schedule(timerTask, 1000, 1000);
		}

		// Zero or negative once the end time has passed.
		return remainingSeconds;
	}

	
	
	
	View.OnClickListener startClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// isFastClick filters rapid repeat taps so one press does not open two dialogs or
			// screens.
			if (!ClickUtil.isFastClick()) {
				switch (view.getId()) {
				case R.id.btn_start:
					if(!checkLoggedIn()){
						return;
					}
					// Fewer than two counted shares opens the share dialog; the chosen index goes
					// to shareApp.
					if (SharedPrefsHelper.getIntPref("gufenShare",
							EstimateExplainActivity.this, 0) < 2) {	
						new ShareDialog(EstimateExplainActivity.this,new IntCallback() {
							@Override
							public void onStatus(int index) {
								shareApp(index);
							}
						}).show();
					} else {
						// Ids not yet known: openAfterLoad makes the load open the screen itself
						// when it finishes.
						if(questionIds == null){
							openAfterLoad = true;
							new LoadQuestionsThread().start();
						}else{
							Intent intent = new Intent(context,
									GufenproblemActivity.class);
							intent.putExtra("year", "2017");
							intent.putExtra("list", questionIds);
							intent.putExtra("type", "gufen");
							intent.putExtra("title", "2017考研思想政治理论估分");
							startActivity(intent);	
						}
					}
					break;
				}
			}
		}
	};

	
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrption 分享成功的回调
		 * @param cUMWB 平台类型
		 */
		@Override	
		public void onResult(SHARE_MEDIA cUMWB) {
			// Only QQ results raise the share count; the other listed platforms do nothing, and
			// errors and cancels are ignored.
			if (cUMWB == SHARE_MEDIA.QQ) {
				SharedPrefsHelper.setIntPref("gufenShare",
						SharedPrefsHelper.getIntPref("gufenShare",
								EstimateExplainActivity.this, 0) + 1,
						EstimateExplainActivity.this);
				showToast("分享成功");
				// After the increment, a count of 1 shows the one-share text, while 2 or more
				// shows the start text and removes the lock icon.
				if (SharedPrefsHelper.getIntPref("gufenShare",
						EstimateExplainActivity.this, 0) < 2) {
					switch (SharedPrefsHelper.getIntPref("gufenShare",
							EstimateExplainActivity.this, 0)) {
					case 0:
						btnStart.setText("点击转发2个考研qq群解锁");
						break;
					case 1:
						btnStart.setText("点击转发1个考研qq群解锁");
						break;
					default:
						break;
					}
					
					btnStart.setBackgroundResource(R.color.red_txt_color);
					btnStart.setCompoundDrawablesWithIntrinsicBounds(null, null,
							context.getResources().getDrawable(R.drawable.estimate_share_lock), null);
				} else {
					btnStart.setText("开始估分");
					btnStart.setBackgroundResource(R.color.red_txt_color);
					btnStart.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
				}
				
			}else if(cUMWB ==SHARE_MEDIA.WEIXIN||cUMWB ==SHARE_MEDIA.SINA||cUMWB ==SHARE_MEDIA.WEIXIN_CIRCLE||cUMWB ==SHARE_MEDIA.QZONE||cUMWB ==SHARE_MEDIA.TENCENT){
				
			}
		}
		/**
		 * @descrption 分享失败的回调
		 * @param cUMWB 平台类型
		 * @param t 错误原因
		 */		
		@Override
		public void onError(SHARE_MEDIA cUMWB, Throwable t) {
		}  
		/**
		 * @descrption 分享取消的回调
		 * @param cUMWB 平台类型
		 */		
		@Override
		public void onCancel(SHARE_MEDIA cUMWB) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to UMShareAPI so share flows that return through another activity can
		// reach shareListener.
		UMShareAPI.get(context).onActivityResult( requestCode, resultCode, data);
	}
	
	@Override
	public void initViews() {
		// These lookups need the layout that initData sets with setContentView.
		tvDay = (TextView) this.findViewById(R.id.tv_day);
		tvHour = (TextView) this.findViewById(R.id.tv_hour);
		tvMinute = (TextView) this.findViewById(R.id.tv_minute);
		tvSecond = (TextView) this.findViewById(R.id.tv_second);
		btnStart = (Button) this.findViewById(R.id.btn_start);
		tvExplain = (TextView) this.findViewById(R.id.tv_explain);
		btnStart.setOnClickListener(startClickListener);

		// The button starts disabled; addNightMask enables it when the end time has already
		// passed, otherwise the countdown end does.
		btnStart.setClickable(false);
		btnStart.setEnabled(false);
		tvExplain.setText(Html
				.fromHtml("2017全国硕士研究生招生考试思想政治理论估分即指2016年12月24日至25日举行的全国硕士研究生入学考试。为了帮助同学们准确预估自己的考研政治成绩，知学园将于考后第一时间<font color='#EA5251'>独家发布</font>2017考研思想政治理论真题，并开通考研政治理论在线估分系统！"));
		addNightMask();
	}

	@Override
	public void initData() {
		setContentView(R.layout.activity_estimate_explain);
		setTitleText("2017考研思想政治理论估分");
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onEventMainThread(String action) {

	}

	public void shareApp(int p) {
		
		// p indexes shareTargets, whose platform decides where the text, image and URL are sent;
		// the result arrives in shareListener.
		String url = ShareConstants.SHARE_URL;

		UMImage image = new UMImage(context, R.drawable.gufen_icon);
		new ShareAction(EstimateExplainActivity.this)
		.withText("知学园app第一时间发布2017政治考研真题，并开通了在线估分系统。")
		.withMedia(image)
		.withTargetUrl(url)
		.withTitle("知学园app考研政治估分系统已开通")
		.setPlatform(shareTargets.get(p).platform).setCallback( shareListener ).share();
	}
}
