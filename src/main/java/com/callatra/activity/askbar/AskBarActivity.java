/*
 * Shows a paged list of questions in a pull-to-refresh list view and opens a detail screen for a
 * tapped row. initLoadingDialog sends the stored token and secret with follow set to 0 and the
 * current page. Its callback either replaces the adapter on page 1 or appends on later pages, then
 * ends the matching refresh or load-more gesture. The shared page field is set by the refresh
 * listener or the event handler before each call, and is rolled back when a later page fails.
 */
package com.callatra.activity.askbar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.adapter.AskBarListAdapter2;
import com.callatra.bean.AskBarListBean;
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
 * @Description :问吧
 */
public class AskBarActivity extends BaseActivity {
	
	private ImageView backView;
	private TextView personView;
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	/**
	 * 1-based page number sent as "page"; page 1 means replace the list, and any higher value
	 * means append to it.
	 */
	private int page = 1;
	private int pageSize=10;
	private String serverTime = "0";
	AskBarListAdapter2 adapter;
	/**
	 * Holds the rows of the last page-1 load; item clicks index into it by position.
	 */
	private List<AskBarListBean> questionList = new ArrayList<AskBarListBean>();

	
	@Override
	public void initData() {
		
		actionBar.hide();
		setContentView(R.layout.fragment_askbar);
		
	}

	@Override
	public void initViews() {
		backView = (ImageView) findViewById(R.id.iv_askbar_back);
		personView = (TextView) findViewById(R.id.tv_person);
		listView = (ListView) findViewById(R.id.refresh_listview);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Views are looked up before the first request is started, so the callback can reach
		// listView and refreshLayout.
		refreshLayout.setOnRefreshListener(new RefreshListener());
		initLoadingDialog();
	}
	
	/**
	 * 从服务端获取问题数据
	 */
	private void initLoadingDialog(){
		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token",context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret",context));
		params.put("follow","0");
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
							// code is compared as a string, and a missing code gives an empty
							// string, so nothing new is shown but the gesture is still finished
							// below.
							if(obj.optString("code").equals("200")){
								// Page 1 builds a new adapter over a freshly parsed list, as after
								// a pull-down; later pages hand only the new rows to the existing
								// adapter.
								if (page==1) {
									questionList = new Gson().fromJson(obj.optString("data"), new TypeToken<List<AskBarListBean>>(){}.getType());
									adapter = new AskBarListAdapter2(context, questionList,"0");
									listView.setAdapter(adapter);
								}else{
									List<AskBarListBean> dataList=new Gson().fromJson(obj.optString("data"),new TypeToken<List<AskBarListBean>>(){}.getType());
									adapter.addData(dataList);
								}
							}
							serverTime = obj.optString("server_time");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try block even when a JSONException was caught, so a
						// malformed body still ends the gesture.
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
							// Undoes the increment made in onLoadMore so the same page is asked
							// for again: a failure on page 3 leaves page at 2, and the next
							// load-more requests 3.
							page--;
							refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
						}
							
					}
				});
	}
	
	@Override
	public void initListeners() {
		//返回
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			//个人中心
		   personView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastClick()){
					navigateTo(AskBarPersonActivity.class);
				}
			}
		});
		   //点击跳转至问题详情
		   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent=new Intent(context, MEPensonInfo.class);
				intent.putExtra("AskBarListBean", (Serializable) questionList.get(position));
				startActivity(intent);
				
			}
		});
		
	}
	
	  class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Keeps the layout that fired the gesture so the callback finishes that same
				// layout.
				refreshLayout=pullToRefreshLayout;
				 page = 1;
				 initLoadingDialog();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				refreshLayout=pullToRefreshLayout;
				 page++;
				initLoadingDialog();
			}

		}

	@Override
	public void onEventMainThread(String data) {
		 
		// A posted event equal to this string reloads the list from page 1, the same as a
		// pull-down.
		if(data.equals("AskBarFragment")){
			page = 1;
			initLoadingDialog();
		}
	}

}
