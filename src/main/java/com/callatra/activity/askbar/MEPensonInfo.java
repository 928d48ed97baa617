/*
 * Shows one Q&A bar passed in through the "AskBarListBean" intent extra: a header with banner,
 * avatar, follow state and counts, then a paged list of questions sorted by newest or hottest.
 * Clicks and adapter callbacks are turned into Handler messages (1 post question, 2 toggle follow,
 * 3 load a page, 4 like an answer, 5 share an answer), so every network call starts from
 * handleMessage. The fields page, isHot, poseList and askBarBean are the shared state that these
 * requests read and update. A location client fills province, city and county through
 * addressCallback, and postQuestion later sends them with a new question.
 */
package com.callatra.activity.askbar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.adapter.AskBarListAdapter;
import com.callatra.bean.AskBarListBean;
import com.callatra.bean.AskBarPoseBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.common.ShareConstants;
import com.callatra.interfaceclass.AddressCallback;
import com.callatra.interfaceclass.BaiduLocationListener;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.interfaceclass.StringCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.InputDialog;
import com.callatra.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MEPensonInfo extends BaseActivity{
	RelativeLayout askbarLayout;
	TextView titleText;
	ListView listView;
	AskBarListAdapter adapter;
	View footerView;
	View headerView;
	private TextView contentText,attentionNumText,attentionText,nicknameText,introText,replyText,replyReText,newText,newReText,hotText,hotReText,moreText;
	private ImageView contentBgImage,avatarImage;
	private Button shareButton,inputButton;
	private RelativeLayout floatHeaderLayout;
	/**
	 * Not read or filled anywhere in this class; sharing goes through shareTargets instead.
	 */
	List<SHARE_MEDIA> supportedPlatforms=new ArrayList<SHARE_MEDIA>();//得到支持的分享方式
	private String province,city,county;
	/**
	 * Sort flag sent as is_hot: "0" for newest, "1" for hottest.
	 */
	private String isHot="0";
	AskBarListBean askBarBean=new AskBarListBean();
	List<AskBarPoseBean> poseList=new ArrayList<AskBarPoseBean>();;
	/**
	 * One-based page index. It is reset to 1 whenever the sort changes and increased by the "more"
	 * footer.
	 */
	private int page=1;
	private int pageSize=10;
	private String serverTime="0";
	/**
	 * Only stores the last reported address parts. postQuestion sends each one only when it is
	 * non-null, so a question posted before the first fix goes out without location.
	 */
	AddressCallback addressCallback=new AddressCallback() {//地理信息的回掉
		
		@Override
		public void onAddressFound(String p, String c, String x) {
			province=p;
			city=c;
			county=x;
		}
	};
    private LocationClient locationClient = null;//定位
	public BDLocationListener locationListener = new BaiduLocationListener(addressCallback);
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ClickUtil.isFastClick drops rapid repeat taps, so one double tap cannot open two
			// dialogs or fire two requests.
			if(!ClickUtil.isFastClick()){
				switch (v.getId()) {
				case R.id.btn_share:
					if(checkLoggedIn()){
						ShareDialog  sharedialog=new  ShareDialog(context, new IntCallback() {
							@Override
							public void onStatus(int k) {
								// The bar's profile becomes the share text and its faq_id ends the
								// share link. k is the platform index chosen in the dialog.
								shareToPlatform("", askBarBean.getProfile(),askBarBean.getFaq_id(), k);
							}
						});
						sharedialog.show();
					}
					break;
				case R.id.btn_input:
					InputDialog inputDialog=new  InputDialog(context, new StringCallback() {
						@Override
						public void onResult(String result) {
							// The dialog result is handed to the Handler as message 1 instead of
							// posting directly, so postQuestion runs from handleMessage like the
							// other requests.
							Message  message=new  Message();
							message.what=1;
							message.obj=result;
							handler.sendMessage(message);
						} 
					},"", "发布问题");
					inputDialog.show();
					break;
				// The sort tabs exist twice, once in the list header and once in the floating
				// header. Each of the four cases selects the matching pair in both, so the two
				// bars always show the same sort.
				case R.id.tv_new_re:
					newText.setSelected(true);
					hotText.setSelected(false);
					newReText.setSelected(true);
					hotReText.setSelected(false);
					isHot="0"; 
					// A new sort restarts at page 1, so loadAnswers replaces the list instead of
					// appending to it.
					page=1;
					handler.sendEmptyMessage(3);
					break;
				case R.id.tv_hot_re:
					newText.setSelected(false);
					hotText.setSelected(true);
					newReText.setSelected(false);
					hotReText.setSelected(true);
					isHot="1";
					page=1;
					handler.sendEmptyMessage(3);
					break;
				case R.id.tv_new:
					newText.setSelected(true);
					hotText.setSelected(false);
					newReText.setSelected(true);
					hotReText.setSelected(false);
					isHot="0"; 
					page=1;
					handler.sendEmptyMessage(3);
					break;
				case R.id.tv_hot:
					newText.setSelected(false);
					hotText.setSelected(true);
					newReText.setSelected(false);
					hotReText.setSelected(true);
					isHot="1";
					page=1;
					handler.sendEmptyMessage(3);
					break;
				case R.id.tv_more:
					// Loads the next page with the current sort. loadAnswers sees page > 1 and
					// appends the results.
					page++;
					handler.sendEmptyMessage(3);
					break;
				case R.id.txt_askbar_title:
					// Tapping the title scrolls back to the top of the list.
					listView.setSelection(0);
					break;
				case R.id.iv_askbar_back:
					finish();
					break;
				case R.id.tv_attention:
					handler.sendEmptyMessage(2);
					break;
				}
			}
		}
	};
	Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Messages 4 and 5 are not sent anywhere in this class. The adapter receives this
			// handler, with msg.arg1 as an index into poseList.
			case 1://发布问题
				postQuestion(msg.obj.toString());
				break;
			case 2:
				addNightMask();
				break;
			case 3:
				loadAnswers();
				break;
			case 4://点赞
				// Optimistic like: the row is marked and its count raised before the server
				// answers, e.g. "12" becomes "13" through BigDecimal, so counts that are not
				// integers also survive. diggAnswer reverses this if the request fails.
				poseList.get(msg.arg1).setDianzan(true);
				poseList.get(msg.arg1).setIs_digg("1");
				poseList.get(msg.arg1).setDigg_count(
						new BigDecimal(poseList.get(msg.arg1).getDigg_count())
								.add(new BigDecimal(1)).toString());
				adapter.notifyDataSetChanged();
				diggAnswer(msg.arg1);
				break;
			case 5:
				final int arg=msg.arg1;
				// Sharing a single question requires login, like sharing the whole bar. arg is
				// captured as final so the dialog callback can read the same index later.
				if(checkLoggedIn()){//检测登陆
					ShareDialog  sharedialog=new  ShareDialog(context, new IntCallback() {
						@Override
						public void onStatus(int k) {
							shareToPlatform("",poseList.get(arg).getQuestion_content(), poseList.get(arg).getFaq_id(), k);
						}
					});
					sharedialog.show();
				}
				break;
			}
		};
	};
	private UMShareListener shareListener=new  UMShareListener() {//分享回调
		
		@Override
		public void onResult(SHARE_MEDIA platform) {
			showToast("分享成功");
			if (platform != SHARE_MEDIA.QQ && platform != SHARE_MEDIA.WEIXIN && platform != SHARE_MEDIA.SINA && platform != SHARE_MEDIA.WEIXIN_CIRCLE
					&& platform != SHARE_MEDIA.QZONE && platform != SHARE_MEDIA.TENCENT) {
			}
		}
		
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
 /**
  * Sets up the location client, not share targets: high-accuracy mode, bd09ll coordinates, a scan
  * span of 1000 and address lookup enabled, which is what lets addressCallback receive province,
  * city and county. It must run before locationClient.start().
  */
 private void initShareTargets() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
		option.setCoorType("bd09ll");//坐标系 bd09ll
		int span=1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.setIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates run only while the screen is in the foreground. They stop here and
		// restart in onResume.
		if(locationClient!=null)
			locationClient.stop();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(locationClient!=null)
			locationClient.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(locationClient!=null)
			locationClient.stop();
	}  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.hide();
		//baidu
		locationClient = new LocationClient(getApplicationContext());     
		// The listener must be registered before start() so that the first location result reaches
		// addressCallback.
		locationClient.registerLocationListener(locationListener); 
			initShareTargets();
			locationClient.start();
	}
	@Override
	public void initData() {
		setContentView(R.layout.mepensoninfo);
	}
	@Override
	public void initViews() {
		floatHeaderLayout=(RelativeLayout) findViewById(R.id.rl_headview2);
		askbarLayout=(RelativeLayout) findViewById(R.id.rl_askbar_layout);
		titleText=(TextView) findViewById(R.id.txt_askbar_title);
		listView=(ListView) findViewById(R.id.lv_mylistview);
		footerView=getLayoutInflater().inflate(R.layout.foot_comment_play_view, listView, false);
		moreText=(TextView) footerView.findViewById(R.id.tv_more);
		// mutate() gives this background its own drawable state, so changing its alpha does not
		// alter other views that share the same resource.
		askbarLayout.getBackground().mutate().setAlpha(255);
		headerView=getLayoutInflater().inflate(R.layout.mepensoninfoheard, listView, false);
		View vw=getLayoutInflater().inflate(R.layout.headview_askbar_replay, listView, false);
		// Header order matters: headerView is list position 0 and the sort bar is position 1. The
		// item click handler and the scroll listener both depend on these two offsets.
		listView. addHeaderView(headerView);
		listView.addHeaderView(vw);
		shareButton=(Button) findViewById(R.id.btn_share);
		inputButton=(Button) findViewById(R.id.btn_input);
		// The screen requires this extra. Its getters are read right below with no null check.
		askBarBean=(AskBarListBean) getIntent().getSerializableExtra("AskBarListBean");
		contentText=(TextView) headerView.findViewById(R.id.tv_content);
		attentionNumText=(TextView) headerView.findViewById(R.id.tv_attention_num);
		attentionText=(TextView) headerView.findViewById(R.id.tv_attention);
		contentBgImage=(ImageView) headerView.findViewById(R.id.iv_content_bg);
		avatarImage=(ImageView) headerView.findViewById(R.id.iv_mycenter_icon);
		nicknameText=(TextView) headerView.findViewById(R.id.tv_nickname);
		introText=(TextView) headerView.findViewById(R.id.tv_user_intro);
		replyText=(TextView) vw.findViewById(R.id.tv_reply);
		newText=(TextView) vw.findViewById(R.id.tv_new);
		hotText=(TextView) vw.findViewById(R.id.tv_hot);
		replyReText=(TextView) findViewById(R.id.tv_reply_re);
		newReText=(TextView) findViewById(R.id.tv_new_re);
		hotReText=(TextView) findViewById(R.id.tv_hot_re);
			//设定基本信息
		titleText.setText(askBarBean.getIntroduction());
		contentText.setText(askBarBean.getIntroduction());
		attentionNumText.setText(askBarBean.getFollow()+"关注");
		// is_follow "0" means not followed. Any other value is shown as followed, and addNightMask
		// flips it the same way.
		if(askBarBean.getIs_follow().equals("0")){//未关注
			attentionText.setTextColor(getResources().getColor(R.color.white));
			attentionText.setBackgroundResource(R.drawable.tiku_top_menu_bg);
			attentionText.setText("+ 关注");
		}else{//已经关注
			attentionText.setTextColor(getResources().getColor(R.color.gray_font));
			attentionText.setBackgroundResource(R.drawable.line_all_round);
			attentionText.setText("√ 已关注");
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.imgplacehodel_image) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.imgplacehodel_image)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.imgplacehodel_image) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(askBarBean.getBanner(), contentBgImage,options);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(askBarBean.getAvatar(), avatarImage);
		nicknameText.setText(askBarBean.getNickname());
		introText.setText(askBarBean.getProfile());
		replyText.setText(askBarBean.getContent_count()+"提问 "+askBarBean.getAnswer_content_count()+"回复");
		newText.setSelected(true);
		hotText.setSelected(false);
		//第二屏
		replyReText.setText(askBarBean.getContent_count()+"提问 "+askBarBean.getAnswer_content_count()+"回复");
		newReText.setSelected(true);
		hotReText.setSelected(false);
		//请求问吧回复列表
		handler.sendEmptyMessage(3);
	}
	
	/**
	 * Fetches one page for the current faq_id, sort and page. On page 1 it builds a new poseList
	 * and adapter. On later pages it appends to the adapter, and an empty page shows "没有更多了". A
	 * code other than "200" shows the server message instead.
	 */
	private void loadAnswers() {
		AjaxParams params=new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		params.put("faq_id", askBarBean.getFaq_id());
		params.put("is_hot", isHot);
		params.put("page", page+"");
		params.put("count", pageSize+"");
		HttpUtil.post(context, "http://qa.example:8026/index.php/Faq/index/get_question", params, new AjaxCallBack(){
			@Override
			public void onSuccess(Object t) {
				  handleResponse((String) t);
			 }
			public void onStart() {
				 super.onStart();
				 showLoading();
			 };
			public void handleResponse(String t) {
				super.onSuccess(t);
				try {
					JSONObject json=new JSONObject(t);
					if(json.optString("code").equals("200")){//成功
						if(page==1){
							// A null result from Gson, such as for an empty or missing data field,
							// is replaced by an empty list. This keeps the adapter and the later
							// size checks working.
							poseList = new Gson().fromJson(json.optString("data"),new TypeToken<List<AskBarPoseBean>>() {}.getType());
							if(poseList==null){
								poseList=new ArrayList<AskBarPoseBean>();
							}
							// The footer count check stops the "more" footer from being added
							// twice when page 1 is reloaded after a sort change. No footer is
							// added while the first page is empty.
							if(listView.getFooterViewsCount()<1&&poseList.size()>0){
								listView.addFooterView(footerView);
							}
						    adapter=new AskBarListAdapter(context, poseList,askBarBean,handler);
						    listView.setAdapter(adapter);
						}else{
							List<AskBarPoseBean> yq = new Gson().fromJson(json.optString("data"),new TypeToken<List<AskBarPoseBean>>() {}.getType());
							if(yq==null){
								yq=new ArrayList<AskBarPoseBean>();
							}
							adapter.appendBeans(yq);
							if(yq.size()<=0){
								showToast("没有更多了");
							}
						}
					}else{//错误
						showToast(json.optString("message"));
					}
					// server_time is stored even when code is not "200". hideLoading runs after
					// both success and parse errors, and onFailure hides it too.
					serverTime=json.optString("server_time");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				hideLoading();
			};
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
			}
			
		});
	}
	
	/**
	 * Sends the like for poseList[arg1]. The bean is captured before the request, so undoDigg
	 * reverses that same object even if the list is replaced in the meantime.
	 */
	public void diggAnswer(int arg1) {
		AjaxParams params=new AjaxParams();
		params.put("token",SharedPrefsHelper.getStringOrEmpty("token",context));
		params.put("secret",SharedPrefsHelper.getStringOrEmpty("secret",context));
		final AskBarPoseBean bean=poseList.get(arg1);
		params.put("faq_content_id", bean.getFaq_content_id());
		HttpUtil.post(context,"http://qa.example:8026/index.php/Faq/index/digg_question", params, new AjaxCallBack() {
			public void onSuccess(Object t) {
				handleResponse((String) t);
			}
			public void onStart() {
				super.onStart();
			}
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				undoDigg(bean);
			}
			public void handleResponse(String t) {
				LogUtil.logResponse(activityName, t);
				try {
					JSONObject object=new JSONObject(t);
					// Any response code other than "200", and any network failure, rolls back the
					// optimistic like. A response that cannot be parsed leaves it in place.
					if(!object.optString("code").equals("200")){
						undoDigg(bean);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Mirror of Handler case 4: it clears the liked flags and lowers the count by one, e.g. "13"
	 * back to "12".
	 */
	private void undoDigg(AskBarPoseBean bean) {
		bean.setDianzan(false);
		bean.setIs_digg("0");
		bean.setDigg_count(new BigDecimal(bean.getDigg_count()).subtract(new BigDecimal(1)).toString());
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Returns the scroll offset in pixels, assuming all rows share the first visible row's height.
	 * For example, top -30, first visible position 2 and height 100 give 30 + 2*100 = 230.
	 */
	public int initLoadingDialog(){
        View c = listView.getChildAt(0); //this is the first visible row
	       int scrollY = 0;
	      if(c!=null){
	           scrollY= -c.getTop() +  listView.getFirstVisiblePosition()*c.getHeight();
	      }
	      return scrollY;
	}
	@Override
	public void initListeners() {
		shareButton.setOnClickListener(clickListener);
		inputButton.setOnClickListener(clickListener);
		attentionText.setOnClickListener(clickListener);
		newText.setOnClickListener(clickListener);
		hotText.setOnClickListener(clickListener);
		newReText.setOnClickListener(clickListener);
		hotReText.setOnClickListener(clickListener);
		moreText.setOnClickListener(clickListener);
		findViewById(R.id.iv_askbar_back).setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Positions 0 and 1 are the two headers. Once the first visible item is past them,
				// the in-list sort bar has scrolled off, so the floating copy is shown.
				if(firstVisibleItem>1){
					floatHeaderLayout.setVisibility(View.VISIBLE);
				}else{
					floatHeaderLayout.setVisibility(View.GONE);
				}
				if((firstVisibleItem==0)&&(contentBgImage!=null)&&initLoadingDialog()>=0&&initLoadingDialog()<=contentBgImage.getHeight()){
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			   // position - 2 removes the two header rows, e.g. position 2 opens poseList[0]. The
			   // upper bound skips the footer row.
			   if(position>1&&position-2<poseList.size()){//说明是其他
				   Intent  intent=new Intent(getApplicationContext(), MEReplceActivity.class);
				   intent.putExtra("AskBarPoseBean", poseList.get(position-2));
				   intent.putExtra("nickname", askBarBean.getNickname());
				   intent.putExtra("avatar",askBarBean.getAvatar());
				   startActivity(intent);
			   }
			}
		});
	}
	
	/**
	 * 分享
	 */
	public void shareToPlatform(String title,String content,String faqId,int platform) { 
		// The share link is this base path followed by the faq id.
		String url="http://qa.example:8026/index.php/Home/Index/faq/faq_id/";
		ShareAction shareAction = null;
		url+=faqId;
		UMImage thumb=new UMImage(context,ShareConstants.shareImage);
		shareAction = new ShareAction(this).withText(content).withMedia(thumb).withTargetUrl(url) .withTitle(title);
		// platform is the index reported by ShareDialog and selects the matching entry of
		// shareTargets. The result is reported to shareListener.
		shareAction.setPlatform(shareTargets.get(platform).platform).setCallback(shareListener).share();
	}
	
	/**
	 * 添加关注
	 */
	protected void addNightMask() {
		// Toggles following for this bar. The same request is sent whether following or
		// unfollowing; the local state flips only on code "200".
		AjaxParams params=new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		params.put("faq_id",askBarBean.getFaq_id());
		HttpUtil.post(context, "http://qa.example:8026/index.php/Faq/index/add_follow", params, new AjaxCallBack(){
			public void onSuccess(Object t) {
				handleResponse((String) t);
			};
			public void onStart() {
				super.onStart();
				showLoading();
			};
			public void handleResponse(String t) {
				super.onSuccess(t);
				try {
					JSONObject object=new JSONObject(t);
					if(object.optString("code").equals("200")){
						// These two string events let other screens that listen on EventBus
						// refresh their follow state.
						de.greenrobot.event.EventBus.getDefault().post("AskBarFragment");
						de.greenrobot.event.EventBus.getDefault().post("AskBarPersonActivity");
						if(askBarBean.getIs_follow().equals("1")){
							askBarBean.setIs_follow("0");
							attentionText.setTextColor(getResources().getColor(R.color.white));
							attentionText.setBackgroundResource(R.drawable.tiku_top_menu_bg);
							attentionText.setText("+ 关注");
							// The count is adjusted only when it is present and non-empty, e.g.
							// "41" becomes "40" on unfollow or "42" on follow.
							if(askBarBean.getFollow()!=null&&!askBarBean.getFollow().equals("")){
								askBarBean.setFollow(Long.parseLong(askBarBean.getFollow())-1+"");
							}
							attentionNumText.setText(askBarBean.getFollow()+"关注");
						}else{//关注
							askBarBean.setIs_follow("1");
							attentionText.setTextColor(getResources().getColor(R.color.gray_font));
							attentionText.setBackgroundResource(R.drawable.line_all_round);
							attentionText.setText("√ 已关注");
							if(askBarBean.getFollow()!=null&&!askBarBean.getFollow().equals("")){
								askBarBean.setFollow(Long.parseLong(askBarBean.getFollow())+1+"");
							}
							attentionNumText.setText(askBarBean.getFollow()+"关注");
						}
					}
					// The server message is shown whether or not the toggle succeeded.
					Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideLoading();
			};
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
			}
		});
	}
	
	/**
	 * 发布问题
	 */
	protected void postQuestion(String result) {
		showLoading();
		Map<String, String> params=new HashMap<String, String>();
		params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
		params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
		params.put("content",result);
		params.put("faq_id", askBarBean.getFaq_id());
		if(province!=null){//省
			params.put("province", province);
		}
		if(city!=null){//城市
			params.put("city", city);
		}
		if(county!=null){//县
			params.put("xian",county);
		}
		HttpUtil.postMap(context, "http://qa.example:8026/index.php/Faq/index/post_question", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response,String t) {
				handleResponse(response,t);
			}
			public void handleResponse(String response,String t){
				try {
					JSONObject object=new JSONObject(response);
					if(object.optString("code").equals("200")){
					}
					// The server message is shown for every response code, and the loading
					// indicator is hidden on both success and error.
					Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
				    }
					hideLoading();
				};
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError t,String t2) {
				 hideLoading();
			}
		});
		
	}
	@Override
	public void onEventMainThread(String event) {
		
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Passes activity results to UMShareAPI so the share SDK can finish flows that return
		 // from another app.
		 UMShareAPI.get(context).onActivityResult( requestCode, resultCode, data);
	}
}
