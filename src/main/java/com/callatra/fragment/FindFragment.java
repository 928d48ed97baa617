/*
 * Shows a discover list of sectioned entries with a banner gallery as its header, plus a share
 * button. When the view is created, a new timer and empty lists are made, and initViews wires the
 * gallery and share button. It then fills the list from the last cached server response, if there
 * is one, and requests fresh data when the network is available. Both load paths flatten the JSON
 * into Bean rows and banner maps, rebuild the adapters and reschedule the gallery's auto-scroll
 * task on the shared timer; onDestroyView cancels that timer. The share dialog's chosen position
 * selects a platform from HomePageActivity.shareTargets.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.WebViewActivity;
import com.callatra.adapter.HomeGalleryAdapter;
import com.callatra.adapter.DiscoverListAdapter;
import com.callatra.bean.Bean;
import com.callatra.common.ClickUtil;
import com.callatra.common.ShareConstants;
import com.callatra.net.HttpUtil;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.widget.DetailGallery;
import com.callatra.widget.PinnedSectionListView;
import com.callatra.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindFragment extends BaseFragment {
	/*** 启用快速滚动 */
	private boolean isFastScroll;
	/*** 增加padding */
	private boolean addPadding;
	/*** 显示分隔条 */
	private boolean isShadowVisible = true;
	/*** 显示header和footer */
	private boolean hasHeaderAndFooter;
	private PinnedSectionListView listView;
	private DiscoverListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four keys must match the ones read back in onRestoreState.
		outState.putBoolean("isFastScroll", isFastScroll);
		outState.putBoolean("addPadding", addPadding);
		outState.putBoolean("isShadowVisible", isShadowVisible);
		outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// Bundle.getBoolean returns false for a missing key, so isShadowVisible also becomes false
		// if its key is absent.
		isFastScroll = savedInstanceState.getBoolean("isFastScroll");
		addPadding = savedInstanceState.getBoolean("addPadding");
		isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
		hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
	}

	private void applyPadding() {
		float scale = getResources().getDisplayMetrics().density;
		// With a density of 2.0 this gives 32 px on every side; when addPadding is false it sets
		// 0, which also replaces any padding the layout declared.
		int padding = addPadding ? (int) (16 * scale) : 0;
		listView.setPadding(padding, padding, padding, padding);
	}

	private void initPlaceholder() {
	}

	private Timer timer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new daemon timer is made for each view because onDestroyView cancels the old one, and
		// a cancelled Timer accepts no new tasks.
		timer=new Timer(true);
		// Both lists must exist before initViews, because loadCachedData appends to them from
		// inside it.
		bannerData=new ArrayList<HashMap<String, String>>();
		items = new ArrayList<Bean>();
		View contentView = inflater.inflate(R.layout.fragment_find, container,
				false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onDestroyView() {
		if(timer!=null){
			timer.cancel();
			// Nulling the field makes the timer != null checks in both load paths skip scheduling
			// if a response arrives after the view is gone.
			timer=null;
		}
		super.onDestroyView();
	}

	View galleryView;
	DetailGallery gallery;
	private LinearLayout indicatorLayout;
	HomeGalleryAdapter galleryAdapter;
	TextView  shareButton;
	private List<HashMap<String, String>> bannerData;
	public void initViews(View contentView) {
		listView=(PinnedSectionListView)contentView.findViewById(R.id.pinnedSectionListView1);
		// The header is inflated without a parent and added with addHeaderView before either load
		// path calls setAdapter; older Android versions throw if a header is added after the
		// adapter.
		galleryView=LayoutInflater.from(getActivity()).inflate(R.layout.galleryview, null);
		indicatorLayout=(LinearLayout)galleryView.findViewById(R.id.linearLayout2);
		shareButton=(TextView)contentView.findViewById(R.id.tv_share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens only when canShare() allows it; the 100 passed in is not read
				// by showShareDialog.
				if(canShare())
				showShareDialog(100);
			}
		});
		gallery=(DetailGallery)galleryView.findViewById(R.id.detailGallery1);
		listView.addHeaderView(galleryView);
		gallery.setOnItemSelectedListener(pageSelectedListener);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!ClickUtil.isFastClick()){
				// This maps the gallery position to a banner entry; with 3 banners, position 401
				// gives (401+1)%3 = 0.
				String url=bannerData.get((position+1)%bannerData.size()).get("dis_url");
				String title=bannerData.get((position+1)%bannerData.size()).get("dis_name");
				Intent   toWebView=new Intent(getActivity(),WebViewActivity.class);
				toWebView.putExtra("url",url);
				toWebView.putExtra("title","示例学堂");
				startActivity(toWebView);
				}
			}

		});
		applyPadding();
		initPlaceholder();
		// The cache is the raw body of the last successful response, so the list can show before
		// the network request returns.
		String jsonData=SharedPrefsHelper.getStringOrEmpty("jsonData",getActivity());
		if(!jsonData.equals("")){
			loadCachedData();
		}
		// With no network the toast is shown and any cached content stays as loaded.
		if(ClickUtil.isNetworkAvailable(getActivity()))
		requestDiscoverData();
			else
		showToast("当前网络不可用");
	}

	/**
	 * Parses the cached response the same way as the success path of requestDiscoverData, but it
	 * neither clears the lists nor updates shareUrl. The outer catch drops any parse error
	 * silently, leaving whatever rows were already added.
	 */
	public void loadCachedData(){
		try {
			JSONObject object=new JSONObject(SharedPrefsHelper.getStringOrEmpty("jsonData",getActivity()));
			String data=object.getString("data");
			String code=object.getString("code");
			// org.json's getString also turns a numeric code into a string, so both 200 and "200"
			// pass.
			if(code.equals("200")){
				JSONObject	dataObject=new JSONObject(data);
				JSONArray list=new JSONArray(dataObject.getString("list"));
				for (int i = 0; i < list.length(); i++) {
					JSONObject item=list.getJSONObject(i);
					Bean bean=new Bean();
					// Each section's title bean (type 1) is appended before its entries (type 0),
					// so in the flat list every entry follows its own title.
					bean.setType(1);
					bean.setText(item.getString("item")
							+ "");
					items.add(bean);
					JSONArray itemArray=new JSONArray(item.getString("itemArray"));
					for(int j=0;j<itemArray.length();j++){
						JSONObject itemContent=itemArray.getJSONObject(j);
						Bean content=new Bean();
						content.setType(0);
						content.setName(itemContent.getString("dis_name")+ "");
						content.setImageurl(itemContent.getString("dis_webimg")+ "");
						content.setRatingBar(itemContent.getString("app_stars")+ "");
						content.setDownloads(itemContent.getString("app_downloads")+ "");
						content.setSize(itemContent.getString("app_size")+ "");
						content.setDescription(itemContent.getString("dis_desc")+ "");
						content.setStatus(itemContent.getString("app_status")+ "");
						content.setDisUrl(itemContent.getString("dis_url")+ "");
						content.setIsOpen(itemContent.getString("is_open")+ "");
						items.add(content);
					}

				}
				listAdapter=new DiscoverListAdapter(getActivity(), items);
				listView.setAdapter(listAdapter);
				try{
					JSONArray array=null;
					// optString returns an empty string for a missing key, so a missing bigImg
					// makes the JSONArray constructor throw, and the catch below hides the
					// gallery.
					array=new JSONArray(dataObject.optString("bigImg"));
					if(dataObject.optString("bigImg")==null||array.length()<1)
						galleryView.findViewById(R.id.rl_gallery).setVisibility(View.GONE);
					else
						galleryView.findViewById(R.id.rl_gallery).setVisibility(View.VISIBLE);
					for (int i = 0; i < array.length(); i++) {
						JSONObject imageObject=array.getJSONObject(i);
						HashMap<String,String>bannerItem=new HashMap<String, String>();
						bannerItem.put("bannerURl", imageObject.getString("dis_webimg"));
						bannerItem.put("dis_url", imageObject.getString("dis_url"));
						bannerItem.put("bf_img", imageObject.getString("bf_img"));
						bannerItem.put("bg_img", imageObject.getString("bg_img"));
						bannerItem.put("dis_name", imageObject.getString("dis_name"));
						bannerData.add(bannerItem);
					}
					galleryAdapter=new HomeGalleryAdapter(getActivity(), bannerData);
					gallery.setAdapter(galleryAdapter);
					{
						// The previous scroll task is cancelled before a new one is made, so
						// running both the cache load and the network load does not stack two
						// tasks; the task first runs after 10000 ms and then every 10000 ms.
						if(timer!=null){
							if(gallery.scrollTask!=null)
								gallery.scrollTask.cancel();
							gallery.scrollTask=gallery.createScrollTask();
							timer.schedule(gallery.scrollTask, 5000*2,5000*2);
						}
					}
					// The selection starts at a large index; with 3 banners it is (3+1)*100 = 400,
					// and the indicator marks dot 400%3 = 1.
					gallery.setSelection((bannerData.size()+1)*100);

				}catch(Exception e)
				{
					// A bad banner entry hides only the gallery; the list adapter set above stays.
					galleryView.findViewById(R.id.rl_gallery).setVisibility(View.GONE);
				}
			}
			else
				showToast("请求失败");
		} catch (Exception e) {
		}



	}
	public void requestDiscoverData(){
		AjaxParams params=new AjaxParams();
		// onStart shows the progress indicator, and both onSuccess and onFailure hide it.
		HttpUtil.request(getActivity(),"http://api.example:8026/index.php/discover/index/lists",params,new AjaxCallBack(){

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object=new JSONObject((String)t);
					String data=object.getString("data");
					String code=object.getString("code");
					JSONArray array=null;
					if(code.equals("200")){
						// The lists are cleared only for a 200 response, so rows loaded from the
						// cache are replaced rather than duplicated, and a failed reply leaves
						// them as they were.
						items.clear();
						bannerData.clear();
						// Only a 200 response is stored, and it becomes the cache read by
						// loadCachedData on the next view creation.
						SharedPrefsHelper.setStringPref("jsonData", (String)t, getActivity());
						JSONObject dataObject=new JSONObject(data);
						// shareUrl changes only for a non-empty discover_share; otherwise it keeps
						// the ShareConstants default.
						if(dataObject.optString("discover_share")!=null&&!dataObject.optString("discover_share").equals(""))
							shareUrl=dataObject.optString("discover_share");
						JSONArray list=new JSONArray(dataObject.getString("list"));
						for (int i = 0; i < list.length(); i++) {
							JSONObject item=list.getJSONObject(i);
							Bean bean=new Bean();
							bean.setType(1);
							bean.setText(item.getString("item")
									+ "");
							items.add(bean);
							JSONArray itemArray=new JSONArray(item.getString("itemArray"));
							for(int j=0;j<itemArray.length();j++){
								JSONObject itemContent=itemArray.getJSONObject(j);
								Bean content=new Bean();
								content.setType(0);
								content.setName(itemContent.getString("dis_name")+ "");
								content.setImageurl(itemContent.getString("dis_webimg")+ "");
								content.setRatingBar(itemContent.getString("app_stars")+ "");
								content.setDownloads(itemContent.getString("app_downloads")+ "");
								content.setSize(itemContent.getString("app_size")+ "");
								content.setDescription(itemContent.getString("dis_desc")+ "");
								content.setStatus(itemContent.getString("app_status")+ "");
								content.setDisUrl(itemContent.getString("dis_url")+ "");
								content.setIsOpen(itemContent.getString("is_open")+ "");
								items.add(content);
							}

						}
						listAdapter=new DiscoverListAdapter(getActivity(), items);
						listView.setAdapter(listAdapter);
						try{
						array=new JSONArray(dataObject.optString("bigImg"));
						if(dataObject.optString("bigImg")==null||array.length()<1)
                            galleryView.findViewById(R.id.rl_gallery).setVisibility(View.GONE);
						else
						galleryView.findViewById(R.id.rl_gallery).setVisibility(View.VISIBLE);
						for (int i = 0; i < array.length(); i++) {
							JSONObject imageObject=array.getJSONObject(i);
							HashMap<String,String>bannerItem=new HashMap<>();
							bannerItem.put("bannerURl", imageObject.getString("dis_webimg"));
							bannerItem.put("dis_url", imageObject.getString("dis_url"));
							bannerItem.put("bf_img", imageObject.getString("bf_img"));
							bannerItem.put("bg_img", imageObject.getString("bg_img"));
							bannerItem.put("dis_name", imageObject.getString("dis_name"));
							bannerData.add(bannerItem);
						}
						galleryAdapter=new HomeGalleryAdapter(getActivity(), bannerData);
						gallery.setAdapter(galleryAdapter);
						{
							if(timer!=null){
								if(gallery.scrollTask!=null)
								    gallery.scrollTask.cancel();
								gallery.scrollTask=gallery.createScrollTask();
								timer.schedule(gallery.scrollTask, 5000*2,5000*2);
							}
						}
						gallery.setSelection((bannerData.size()+1)*100);

					}catch(Exception e)
						{
							galleryView.findViewById(R.id.rl_gallery).setVisibility(View.GONE);
						}
					}
					else
						showToast("请求失败");

				} catch (Exception e) {
					showToast("请求失败");
				}
				// Reached after the 200 path, the non-200 toast and the caught exception, so the
				// progress indicator is hidden in each case.
				hideProgress();


			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideProgress();
			}

		});
	}
	ArrayList<Bean> items;
		FragmentHandler handler;
		/**
		 * Message what 1 moves the gallery forward one position from its current selection.
		 */
		class FragmentHandler extends Handler{
			WeakReference<FindFragment> fragmentRef;

			public FragmentHandler(FindFragment fragment){
				this.fragmentRef=new WeakReference<FindFragment>(fragment);
			}
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					gallery.setSelection(gallery.getSelectedItemPosition()+1);
				default:
					break;
				}
			}

		}
	//自动循环
	TimerTask autoScrollTask=new TimerTask() {

		@Override
		public void run() {
			Message msg=new Message();
			msg.what=1;
			handler.sendMessage(msg);
		}
	};
	//滑动监听
		AdapterView.OnItemSelectedListener pageSelectedListener=new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The indicator is rebuilt on every selection, with one dot per banner; with 3
				// banners, position 401 activates dot 401%3 = 2.
				indicatorLayout.removeAllViews();
				for (int i = 0; i < bannerData.size(); i++) {
					ImageView imageView=new ImageView(getActivity());
					if(position%bannerData.size()==i)
						imageView.setBackgroundResource(R.drawable.scroll_but_active);
					else
						imageView.setBackgroundResource(R.drawable.scroll_but);
					LinearLayout.LayoutParams paParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// These margins are raw pixels, not dp, so the dot spacing varies with screen
					// density.
					paParams.setMargins(5, 0, 5, 0);
					indicatorLayout.addView(imageView, paParams);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};

		List<SHARE_MEDIA> platforms=new ArrayList<SHARE_MEDIA>();
		private UMShareListener shareListener = new UMShareListener() {

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {

			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
				// The success toast is shown for every platform; the branches below do nothing
				// more.
				showToast("分享成功");
				if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.SINA||
						platform ==SHARE_MEDIA.WEIXIN_CIRCLE||platform ==SHARE_MEDIA.QZONE)
				{	}
				else if (platform == SHARE_MEDIA.TENCENT) {

				}

			}
		};
		/**
		 * This starts as the ShareConstants URL and may be replaced by each successful response.
		 */
		String  shareUrl=ShareConstants.SHARE_URL;
	@SuppressLint("NewApi")
	private void showShareDialog(int key){
			// The dialog reports the chosen position through IntCallback, and shareTo uses it as
			// an index into HomePageActivity.shareTargets.
			new ShareDialog(getActivity(), new IntCallback() {

				@Override
				public void onStatus(int position) {
					shareTo(position);
				}
			}).show();
	}
	/**
	 * The text, title and image always come from ShareConstants; only the target URL and platform
	 * vary. A type outside the range of shareTargets makes the list lookup throw.
	 */
	public void shareTo(int type){
		String shareImage=ShareConstants.SHARE_IMAGE;
		String title=	ShareConstants.SHARE_TITLE;
		String shareContent=ShareConstants.SHARE_CONTENT;
		UMImage umImage=new UMImage(getActivity(),shareImage);
		new ShareAction(getActivity())
				.withText( shareContent)
				.withMedia(umImage)
				.withTargetUrl(shareUrl)
				.withTitle(title).setPlatform(HomePageActivity.shareTargets.get(type).platform)
				.setCallback(shareListener).share();
	}
}
