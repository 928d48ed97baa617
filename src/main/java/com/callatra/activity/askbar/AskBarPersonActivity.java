/*
 * Personal area with two tabs that share one pull-to-refresh list: followed questions, loaded by
 * addNightMask with follow set to 1, and the user's published questions, loaded by
 * initLoadingDialog from a separate endpoint. currentTab decides which loader the tab buttons,
 * pull-down and load-more call, and the single page counter is reset to 1 on each tab switch or
 * pull-down. Each loader replaces the adapter on page 1, appends on later pages and shows an
 * EmptyAdapter when page 1 is not answered with code 200. A failed later page rolls page back.
 */
package com.callatra.activity.askbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.adapter.AskBarListAdapter2;
import com.callatra.adapter.AskBarMyPublishAdapter;
import com.callatra.adapter.EmptyAdapter;
import com.callatra.bean.AskBarListBean;
import com.callatra.bean.AskBarMyPublishBean;
import com.callatra.common.ClickUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.pulltorefresh.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *问吧个人中心的Activity?
 */
public class AskBarPersonActivity extends BaseActivity {
	private TextView settledView,attentionView,issueView;
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Selected tab: "1" for followed questions, "2" for published ones; it starts at "1" to match
	 * the attention view selected in initViews.
	 */
	private String currentTab="1";
	/**
	 * One counter serves both tabs, which is why every tab switch resets it to 1.
	 */
	private int page = 1;
	private int pageSize=10;
	private String serverTime = "0";
	/**
	 * Null until the attention tab has loaded page 1 once; the tab click handler checks for that.
	 */
	AskBarListAdapter2 adapter;
	/**
	 * Null until the published tab has loaded page 1 once.
	 */
	AskBarMyPublishAdapter myPublishAdapter;
	private List<AskBarListBean> attentionList = new ArrayList<AskBarListBean>();
	private List<AskBarMyPublishBean> publishList = new ArrayList<AskBarMyPublishBean>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.hide();
	}
	
	@Override
	public void initData() {
		setContentView(R.layout.activity_askbar_person);
	}

	@Override
	public void initViews() {
		attentionView=(TextView) findViewById(R.id.tv_attention);
		issueView=(TextView) findViewById(R.id.tv_issue);
		// Attention starts selected, matching the initial value of currentTab.
		attentionView.setSelected(true);
		issueView.setSelected(false);
		settledView=(TextView) findViewById(R.id.tv_settled);
		listView=(ListView) findViewById(R.id.refresh_listview);
		refreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		
	
	}
	
	private void addNightMask(){
		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token",context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret",context));
		params.put("follow","1");
		params.put("page",page+"");
		params.put("count",pageSize+"");
		HttpUtil.request(context, "http://api.example:8026/index.php/Faq/index/getList", params,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object obj) {
						handleResult((String) obj);
					}
					
					@Override
					public void onStart() {
						
						super.onStart();
					}
					public void handleResult(String t) {
						super.onSuccess(t);
							try {
								JSONObject obj=new JSONObject(t);
								if(obj.optString("code").equals("200")){
									// Page 1 swaps in a new adapter over the parsed list; the
									// third adapter argument is the same value as the follow flag
									// sent.
									if (page==1) {
										attentionList = new Gson().fromJson(obj.optString("data"), new TypeToken<List<AskBarListBean>>(){}.getType());
										adapter = new AskBarListAdapter2(context, attentionList,"1");
										listView.setAdapter(adapter);
									}else{
										List<AskBarListBean> dataList=new Gson().fromJson(obj.optString("data"),new TypeToken<List<AskBarListBean>>(){}.getType());
										adapter.addData(dataList);
									}
								}else{
									// A non-200 reply on page 1 replaces whatever list was shown
									// with an empty adapter; on later pages the rows already shown
									// stay.
									if(page==1){
										listView.setAdapter(new EmptyAdapter());
									}
								}
								serverTime = obj.optString("server_time");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(page==1){
								refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							}else{
								refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
							}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if(page==1){
							refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}else{
							// Takes back the increment from onLoadMore, so the next load-more asks
							// for the same page again.
							page--;
							refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
						}
							
					}
				});
	}
	
	@Override
	public void initListeners() {
	// The refresh listener is attached here, before addNightMask at the end of this method starts
	// the first load.
	refreshLayout.setOnRefreshListener(new RefreshListener());
	attentionView.setOnClickListener(tabClickListener);
	issueView.setOnClickListener(tabClickListener);
	findViewById(R.id.iv_askbar_back).setOnClickListener(tabClickListener);
	settledView.setOnClickListener(tabClickListener);
	
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Rows are looked up in the list of the current tab; the size check skips taps while
			// that list is empty, for example right after a tab switch cleared it.
			if(currentTab.equals("1")){
				if(attentionList.size()>=1){
					Intent intent=new Intent(context, MEPensonInfo.class);
					intent.putExtra("AskBarListBean", (Serializable) attentionList.get(position));
					startActivity(intent);
				}
			}else{
				if(publishList.size()>=1){
					Intent intent=new Intent(context, MEPensonInfo.class);
					// A published row carries its question in getFaq, and that is what the detail
					// screen receives under the same key the attention tab uses.
					intent.putExtra("AskBarListBean", publishList.get(position).getFaq());
					startActivity(intent);
				}
			}
		
			
		}
	});
	
	
	// First load of the screen, for the attention tab that is selected by default.
	addNightMask();
	}

	@Override
	public void onEventMainThread(String data) {
		 
		// Reloads from page 1 only while the attention tab is current; on the published tab this
		// event is ignored.
		if(data.equals("AskBarPersonActivity")){
			if(currentTab.equals("1")){
				page = 1;
				addNightMask();
			}
			
		}
	}

	 View.OnClickListener tabClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		  // The fast-click check covers every button here, including back.
		  if(!ClickUtil.isFastClick()){
			switch (v.getId()) {
			case R.id.iv_askbar_back:
				finish();
				break;
			case R.id.tv_attention:
				currentTab="1";
				page=1;
				attentionView.setSelected(true);
				issueView.setSelected(false);
				// Clearing the old rows and notifying empties the view before the new request
				// returns; the null check covers a tab that has never loaded.
				if(adapter!=null){
					attentionList.clear();
					adapter.notifyDataSetChanged();
				}
				addNightMask();
				break;
			case R.id.tv_issue:
				currentTab="2";
				page=1;
				attentionView.setSelected(false);
				issueView.setSelected(true);
				// Same clearing as the attention case, applied to the published list and its
				// adapter.
				if(myPublishAdapter!=null){
					publishList.clear();
					myPublishAdapter.notifyDataSetChanged();
				}
				
				initLoadingDialog();
				break;
			case R.id.tv_settled:
				navigateTo(SettledActivity.class);
				break;
			default:
				break;
			}
		  }
		}
	};
	
	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			refreshLayout=pullToRefreshLayout;
				page = 1;
				// page is reset before dispatching, so whichever loader runs requests the first
				// page.
				if(currentTab.equals("1")){
					addNightMask();
				}else{
					initLoadingDialog();
				}
				
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			refreshLayout=pullToRefreshLayout;
				// Incremented before the load: from 2 to 3, and the loader requests page 3; its
				// onFailure brings it back to 2.
				page++;
				if(currentTab.equals("1")){
					addNightMask();
				}else{
					initLoadingDialog();
				}
		}

	}
	
	
	/**
	 * 从服务端获取问题数据
	 */
	protected void initLoadingDialog(){
		// Sends no follow flag; apart from that, it differs from addNightMask only in the endpoint
		// and in parsing AskBarMyPublishBean rows.
		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token",context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret",context));
		params.put("page",page+"");
		params.put("count",pageSize+"");
		HttpUtil.request(context, "http://api.example:8026/index.php/Faq/index/get_question_by_user_id", params,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object obj) {
						handleResult((String) obj);
					}
					
					@Override
					public void onStart() {
						
						super.onStart();
					}
					public void handleResult(String t) {
						super.onSuccess(t);
							try {
								JSONObject obj=new JSONObject(t);
								if(obj.optString("code").equals("200")){
									if (page==1) {
										// Page 1 replaces publishList with the parsed rows, so
										// item clicks on this tab index into the new list.
										publishList = new Gson().fromJson(obj.optString("data"), new TypeToken<List<AskBarMyPublishBean>>(){}.getType());
										myPublishAdapter = new AskBarMyPublishAdapter(context, publishList);
										listView.setAdapter(myPublishAdapter);
									}else{
										List<AskBarMyPublishBean> dataList=new Gson().fromJson(obj.optString("data"),new TypeToken<List<AskBarMyPublishBean>>(){}.getType());
										myPublishAdapter.addData(dataList);
									}
								}else{
									if(page==1){
										// No rows on a first page leaves an empty adapter in place
										// of the previous tab's list.
										listView.setAdapter(new EmptyAdapter());
									}
								}
								serverTime = obj.optString("server_time");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(page==1){
								refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							}else{
								refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
							}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if(page==1){
							refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}else{
							page--;
							refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
						}
							
					}
				});
	}

}
