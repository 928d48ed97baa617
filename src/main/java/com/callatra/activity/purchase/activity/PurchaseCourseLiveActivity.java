/*
 * Shows purchasable course groups in an expandable list, loading its data through two chained
 * requests. initLoadingDialog first fetches the user's service list and saves its goods_id values
 * as a JSON array under "mGetServiceList" in shared preferences. Whether that request succeeds or
 * fails, it then calls addNightMask to fetch the group list and bind it through
 * CourseLiveExpandableAdapter. The loading indicator shown at the start is hidden only when the
 * second request ends. A "shipin" event reruns the whole chain.
 */
package com.callatra.activity.purchase.activity;

import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.adapter.CourseLiveExpandableAdapter;
import com.callatra.bean.CourseLiveBean;
import com.callatra.common.LogUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseCourseLiveActivity extends BaseActivity {

	ExpandableListView listView;
	
	private CourseLiveExpandableAdapter adapter;
	private List<CourseLiveBean> courseLives = new ArrayList<CourseLiveBean>();
	/**
	 * Index of the group treated as open; it starts at 0, the first group.
	 */
	private int expandedGroup = 0;
	
	private List<String> goodsIds = new ArrayList<String>();
	
	@Override
	public void initData() {
		setTitleText("购买课程");
		setContentView(R.layout.activity_purchase_course_live);
	}

	@Override
	public void initViews() {
		listView = (ExpandableListView) findViewById(R.id.elv_re_purchase_live);
		initLoadingDialog();
	}

	private void initLoadingDialog() {
		showLoading();
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", SharedPrefsHelper.getString("token",context,""));
		params.put("secret", SharedPrefsHelper.getString("secret",context,""));
	 	HttpUtil.requestUser(context, "http://api.appserver.example:8026/index.php/User/Service/getGoodsServiceList",params,new Response.Listener() {
			@Override
			public void onResponse(Object response,String header) {
				
				try {
					JSONObject object = new JSONObject((String)response);
					if (object.optString("code").equals("200")) {
						//我的服务列表
						JSONArray array = new JSONArray(object.optString("data"));
						// Cleared first so a reload replaces the ids instead of appending; for
						// example, two items with goods_id 5 and 9 are stored as ["5","9"].
						goodsIds.clear();
						for (int i = 0; i < array.length(); i++) {
							goodsIds.add(array.optJSONObject(i).optString("goods_id"));
						}
						
						SharedPrefsHelper.putString("mGetServiceList", new Gson().toJson(goodsIds), context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Runs after success and after any parse failure, and the error listener does the
				// same, so the group list loads even without the service list.
				addNightMask();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error,String header) {
				addNightMask();
			}
		});
		
	}

	private void addNightMask(){
		AjaxParams params = new AjaxParams();

		String url = "http://store.appserver.example:8000/Goods/getGroupList";

		HttpUtil.requestAjax(context,url,params,new AjaxCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);

				try{
					JSONObject data  = new JSONObject((String) o);
					if(data.optString("code").equals("200")){
						courseLives = new Gson().fromJson(data.optString("data"), 
								new TypeToken<List<CourseLiveBean>>(){}.getType());

						// Each load builds a new adapter, which replaces the list's previous one.
						adapter = new CourseLiveExpandableAdapter(context, courseLives);
						listView.setAdapter(adapter);

					}
				}catch (Exception ex){
					ex.printStackTrace();
				}finally{
					// Hides the indicator shown in initLoadingDialog whether or not parsing
					// worked.
					hideLoading();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();

			}
		});
			
	}
	@Override
	public void initListeners() {
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				LogUtil.e(activityName, "setOnGroupExpandListener"+groupPosition);
				
				//展开新的分组时折叠之前展开的分组
				if(expandedGroup != groupPosition) {
					listView.collapseGroup(expandedGroup);
					expandedGroup = groupPosition;
				}
			}
		});
	}
	
	@Override
	public void onEventMainThread(String eventType) {
		// "shipin" is the event PayGoodsActivity posts after a payment result, so both lists
		// reload then.
		if (eventType.equals("shipin")) {
			initLoadingDialog();
		}
	}
}
