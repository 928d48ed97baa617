/*
 * Acts as the score-estimate home screen. It shows a choice-question score computed from locally
 * stored answers for the given year, a material score read from preferences, and their sum,
 * recomputed on every resume. Analysis questions are parsed from a preference cache, then
 * refreshed from the server on entry; tapping their row opens GufenViewpagerActivity, fetching
 * first if the list is empty. The choice row forwards this screen's extras to
 * YearQuestionListActivity. Sharing builds a URL carrying the current scores.
 */
package com.callatra.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.GufenQuestionBean;
import com.callatra.common.ClickUtil;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/*
 * 这个是估分系统的首页
 * */
public class GufenproblemActivity extends BaseActivity {

	List<SHARE_MEDIA> shareChannels=new ArrayList<SHARE_MEDIA>();
	private TextView choiceScoreText;
	private RelativeLayout analysisLayout;
	private RelativeLayout choiceLayout;
	private TextView totalScoreText;
	private TextView materialScoreText;
	private ImageView backIcon;
	private List<GufenQuestionBean>questions;
	private ImageView shareButton;
	/**
	 * These are set in initLoadingDialog and read by share2, so a share uses the scores last
	 * shown.
	 */
	float choiceScore=0;
	float materialScore=0;
	
	@Override
	public void initData() {
		setContentView(R.layout.activity_gufen);
		// The layout supplies its own back icon, which clickListener handles.
		getActionBar().hide();
	}

	@Override
	public void initViews() {
		questions=new ArrayList<GufenQuestionBean>();
		//如果已经有了存好的分析题，就直接读取，但是每次进入都要刷新一下
		if(!SharedPrefsHelper.getStringPref("guf_cailiao_ti", context, "").equals("")){
			// Parsing the cached raw JSON makes questions usable before the network reply arrives.
			questions=parseList(SharedPrefsHelper.getStringPref("guf_cailiao_ti", context, ""), GufenQuestionBean.class);
			
		}
		
		choiceLayout=(RelativeLayout) findViewById(R.id.rl_choice);
		analysisLayout=(RelativeLayout) findViewById(R.id.line_fenxiti);
		
		totalScoreText=(TextView) findViewById(R.id.tv_all_fen);
		choiceScoreText=(TextView) findViewById(R.id.tv_choice_fen);
		materialScoreText=(TextView) findViewById(R.id.tv_cailiao_fen);
		shareButton=(ImageView) findViewById(R.id.iv_share_fen);
		
		findViewById(R.id.iv_actionbar_back).setOnClickListener(clickListener);
		analysisLayout.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		choiceLayout.setOnClickListener(clickListener);
		// Passing false refreshes silently: there is no navigation on success and no toast on
		// failure.
		loadQuestions(false);

	}

	@Override
	public void initListeners() {
		

	}

	@Override
	public void onEventMainThread(String event) {

	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Repeated taps within the fast-click window are ignored.
			if (ClickUtil.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.iv_share_fen:
				new ShareDialog(GufenproblemActivity.this,new IntCallback() {
					
					@Override
					public void onStatus(int flag) {
						// The dialog reports the chosen entry's index as flag, which share2 uses
						// to pick the platform.
						share2(flag);
					}
				}).show();
				break;
			case R.id.line_fenxiti:
				//如果分析题是空的，就先去下载数据，如果数据不是空的，就直接进入做题页面viewpager
				
					if (questions!=null&&questions.size()<1) {
						loadQuestions(true);
						
					}else {
						Intent intent=new Intent(context, GufenViewpagerActivity.class);
						intent.putExtra("position", 0);
						// The cast holds because questions is always an ArrayList, which is
						// Serializable.
						intent.putExtra("list", (Serializable)questions);
						startActivity(intent);
					}
				
				break;
			case R.id.iv_actionbar_back:
				finish();
				break;

			case R.id.rl_choice:
				//选择题整体的结果
				//跳转到年份所对应的考试结果列表
				long[] ids=getIntent().getLongArrayExtra("list");
				Intent intent=new Intent(context, YearQuestionListActivity.class);
				intent.putExtra("list", ids);
				intent.putExtra("year", getIntent().getStringExtra("year"));
				intent.putExtra("type", getIntent().getStringExtra("type"));
				intent.putExtra("title", getIntent().getStringExtra("title"));
				startActivity(intent);
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * When go is true, a successful load opens the pager and a failure shows a toast. When go is
	 * false, both outcomes are silent apart from updating the cache.
	 */
	public void loadQuestions(final boolean go){
		
		
		  AjaxParams params = new AjaxParams();
		  HttpUtil.sendAjaxRequest(context, "http://api.exam-server.example:8026/Uploads/mock/subjson.html", params, new AjaxCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				Log.d("asdf", (String) response);
				// The response must be a JSON array of objects. The raw text is also stored so the
				// next initViews can start from it.
				questions=parseList((String) response, GufenQuestionBean.class);
				SharedPrefsHelper.setStringPref("guf_cailiao_ti", (String) response, context);
				Log.d("asdfs", questions.size()+"");
				// The parsed list is stored a second time through saveQuestionList under the key
				// "gufen".
				SharedPrefsHelper.saveQuestionList(context, "gufen", questions);
				
				if (go) {
					Intent intent=new Intent(context, GufenViewpagerActivity.class);
					intent.putExtra("position", 0);
					intent.putExtra("list", (Serializable)questions);
					startActivity(intent);
				}
				
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				
				super.onFailure(t, errorNo, strMsg);
				if (go) {
					showToast("加载失败，请检查网络后重试");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputing here means answers given in the screens opened from this one show up on
		// return.
		initLoadingDialog();
	}

	private void initLoadingDialog() {
		
		
		//按该年份已答的选择题统计选择题得分
		totalScoreText=(TextView) findViewById(R.id.tv_all_fen);
		choiceScoreText=(TextView) findViewById(R.id.tv_choice_fen);
		// Only answers whose Year equals this screen's "year" extra are counted.
		List<AnsweredQuestionBean> mockQuestionBeans=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Year.eq(getIntent().getStringExtra("year"))).list();
		choiceScore=0;
		// Correct answers with year_num up to 16 earn 1 point and those from 17 to 33 earn 2; any
		// higher number earns nothing. For example, 10 correct in the first band and 5 in the
		// second give 10 + 10 = 20.
		for (int i = 0; i < mockQuestionBeans.size(); i++) {
			if(mockQuestionBeans.get(i).getYear_num()<=16){
				if(mockQuestionBeans.get(i).getIs_right().equals("1")){
					choiceScore+=1;
				}
				
				
			}else if (mockQuestionBeans.get(i).getYear_num()<=33) {
				if(mockQuestionBeans.get(i).getIs_right().equals("1")){
					choiceScore+=2;
				}
			}
		}
		// This file only reads the material score; it defaults to 0 when unset.
		materialScore=SharedPrefsHelper.getFloatOrDefault("guf_cailiao_score", context, 0);
		choiceScoreText.setText(choiceScore+"分");
		materialScoreText.setText(materialScore+"分");
		
		// The total has no "分" suffix. For example, 20.0 + 12.5 shows "32.5".
		totalScoreText.setText((choiceScore+materialScore)+"");
		
		
	}
	/**
	 * Gson first splits the array into JsonObjects, then maps each one onto clazz. An array with
	 * no elements yields an empty list.
	 */
	public <T> ArrayList<T>parseList(String jsonArray,Class<T>clazz){
		Type type=new TypeToken<ArrayList<JsonObject>>(){}.getType();
		ArrayList<JsonObject>jsonObjs=new Gson().fromJson(jsonArray, type);
		ArrayList<T>listOfT=new ArrayList<T>();
		for (JsonObject jsonObj : jsonObjs) {
			listOfT.add(new Gson().fromJson(jsonObj, clazz));
		}
		return listOfT;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the share SDK deliver its outcome to shareListener.
		UMShareAPI.get(context).onActivityResult( requestCode, resultCode, data);
	}

	private UMShareListener shareListener=new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA arg0) {
			showToast("分享成功");
			
			if (arg0 == SHARE_MEDIA.QQ || arg0 == SHARE_MEDIA.WEIXIN
					|| arg0 == SHARE_MEDIA.SINA
					|| arg0 == SHARE_MEDIA.WEIXIN_CIRCLE
					|| arg0 == SHARE_MEDIA.QZONE
					|| arg0 == SHARE_MEDIA.TENCENT) {

			}
			
		
		}
		
		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			// Shows the share SDK's error message as a toast.
			showToast(arg1.getMessage());
			
		}
		
		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			showToast("用户取消分享");
			
		}
	};
	
	
	
	public void share2(int p){

		String key = "";
		try {
			JSONObject object=new JSONObject();
			// For example, choice 20 and subject 12.5 give total 32.5. All three values are packed
			// into one JSON object, then URL-encoded.
			object.put("total", choiceScore+materialScore);
			object.put("choice", choiceScore);
			object.put("subject", materialScore);
			// If building or encoding the JSON fails, key stays empty and the URL carries an empty
			// info value.
			key=URLEncoder.encode(object.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://www.share-site.example/app/political/est/est.html?" + "info=" + key;
		String shareContent = "我正在使用考研政治APP估分系统，快来估分吧！";
		String shareTitle="学友考研政治APP开通估分系统";
		UMImage umImage = new UMImage(this,
				R.drawable.gufen_icon);

		// 分享主入口
		new ShareAction(GufenproblemActivity.this)
				.withText(shareContent)
				.withMedia(umImage)
				.withTargetUrl(url)
				.withTitle(shareTitle)
				.setPlatform(shareTargets.get(p).platform)
				.setCallback(shareListener)
				.share();

		return;
	}

}
