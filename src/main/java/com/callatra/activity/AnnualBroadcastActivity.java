/*
 * Shows live broadcast rooms under four tabs and opens either a replay screen or a purchase screen
 * when a row is tapped. When the view is created it reads the stored list of opened service ids,
 * highlights the starting tab and requests the room list. A successful first-page response
 * replaces the four group lists, points currentList at the group for selectedTab and binds a new
 * adapter and click handler to it. Each tab click changes the highlight and selectedTab, then
 * requests the list again. Before a playable room opens, the click handler decrypts its broadcast
 * url and asks for confirmation when Wi-Fi is off.
 */
package com.callatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.activity.purchase.activity.PurchaseCourseLiveActivity;
import com.callatra.activity.purchase.activity.VideoRePlayActivity;
import com.callatra.activity.purchase.adapter.BaseListAdapter;
import com.callatra.activity.purchase.adapter.CommonViewHolder;
import com.callatra.bean.LiveVedioRoomBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.CryptoUtils;
import com.callatra.fragment.BaseFragment;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnnualBroadcastActivity extends BaseFragment{
	
	public ListView roomListView;
	/**
	 * Filled from the "soon", "been", "free" and "money" arrays of a successful page-1 response,
	 * and replaced by new lists on each such response.
	 */
	public List<LiveVedioRoomBean> soonList,beenList,freeList,moneyList;
	/**
	 * After a response this is the same list object as one of the four groups, not a copy. Item
	 * clicks index into it, so positions line up with adapter rows because the adapter is built on
	 * this same list.
	 */
	List<LiveVedioRoomBean> currentList;
	public BaseListAdapter<LiveVedioRoomBean> adapter;
	/**
	 * Ids of services the user has opened, parsed from stored JSON. It can be null when nothing
	 * parses, so each use checks for null before calling contains.
	 */
	public List<String> serviceIds=new ArrayList<String>();
	/**
	 * Written while rows are bound and again on each click; the click path resets and decrypts it
	 * itself, so it does not rely on the value left by binding.
	 */
	public String videoUrl="";
	
	public LinearLayout tabLayout1,tabLayout2,tabLayout3,tabLayout4;
	public TextView notStartedText,finishedText,freeText,paidText;
	public TextView notStartedLabel,finishedLabel,freeLabel,paidLabel;
	
	/**
	 * Sent as the "page" request parameter; a response is only applied when this is 1.
	 */
	public int page=1;
	/**
	 * 0 to 3 pick the not-started, finished, free and paid tabs. Any other value highlights no tab
	 * and leaves currentList unassigned by the response.
	 */
	int selectedTab=0;

	public AnnualBroadcastActivity() {
	}

	/**
	 * index chooses the tab highlighted and the group shown first, for example 2 opens on the free
	 * group.
	 */
	public AnnualBroadcastActivity(int index) {
		selectedTab=index;
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Empty lists exist until the first response arrives; no adapter is set until then.
		soonList=new ArrayList<LiveVedioRoomBean>();
		beenList=new ArrayList<LiveVedioRoomBean>();
		freeList=new ArrayList<LiveVedioRoomBean>();
		moneyList=new ArrayList<LiveVedioRoomBean>();
		
		currentList=new ArrayList<LiveVedioRoomBean>();
		
		View root=inflater.inflate(R.layout.activity_annual_broadcast, container, false);
		initViews(root);
		return root;
	}

	/**
	 * 初始化页面控件
	 * @param root
	 */
	private void initViews(View root) {
		roomListView=(ListView) root.findViewById(R.id.rlistview);

		tabLayout1=(LinearLayout) root.findViewById(R.id.linearl1);
		tabLayout2=(LinearLayout) root.findViewById(R.id.linearl2);
		tabLayout3=(LinearLayout) root.findViewById(R.id.linearl3);
		tabLayout4=(LinearLayout) root.findViewById(R.id.linearl4);
 
		notStartedText=(TextView) root.findViewById(R.id.tv_weizhibo);
		finishedText=(TextView) root.findViewById(R.id.tv_yizhibo);
		freeText=(TextView) root.findViewById(R.id.tv_mianfei);
		paidText=(TextView) root.findViewById(R.id.tv_fufei);
		notStartedLabel=(TextView) root.findViewById(R.id.tv_weizhiboxian);
		finishedLabel=(TextView) root.findViewById(R.id.tv_yizhiboxian);
		freeLabel=(TextView) root.findViewById(R.id.tv_mianfeixian);
		paidLabel=(TextView) root.findViewById(R.id.tv_fufeixian);
		
		tabLayout1.setOnClickListener(tabClickListener);
		tabLayout2.setOnClickListener(tabClickListener);
		tabLayout3.setOnClickListener(tabClickListener);
		tabLayout4.setOnClickListener(tabClickListener);
		
		if (selectedTab == 0) {
			setTabSelected(true, false, false, false);
		} else if (selectedTab == 1) {
			setTabSelected(false, true, false, false);
		} else if (selectedTab == 2) {
			setTabSelected(false, false, true, false);
		} else if (selectedTab == 3) {
			setTabSelected(false, false, false, true);
		}
		
		// The stored value is a JSON array of id strings read back into a List<String>.
		serviceIds=new Gson().fromJson(
				SharedPrefsHelper.getStringPref("mGetServiceList", getActivity(), ""), new TypeToken<List<String>>(){}.getType());

		// Runs after the tab highlight, because the response uses selectedTab to choose which
		// group to bind.
		loadRoomList();
	}

	/**
	 * 设置 tab 的选中状态（文字与下划线）
	 */
	public void setTabSelected(boolean viewId1, boolean viewId2, boolean viewId3, boolean viewId4) {
		// Each tab has a text view and an underline label; both get the same selected flag, and
		// callers pass exactly one true so one tab shows as active.
		notStartedText.setSelected(viewId1);
		finishedText.setSelected(viewId2);
		freeText.setSelected(viewId3);
		paidText.setSelected(viewId4);
		notStartedLabel.setSelected(viewId1);
		finishedLabel.setSelected(viewId2);
		freeLabel.setSelected(viewId3);
		paidLabel.setSelected(viewId4);
	}
	
	/**
	 * Every tab click fetches the whole list again, even though the last response already carried
	 * all four groups.
	 */
	View.OnClickListener tabClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.linearl1:
				setTabSelected(true, false, false, false);
				selectedTab=0;
				loadRoomList();
				break;
			case R.id.linearl2:
				setTabSelected(false, true, false, false);
				selectedTab=1;
				loadRoomList();
				break;
			case R.id.linearl3:
				setTabSelected(false, false, true, false);
				selectedTab=2;
				loadRoomList();
				break;
			case R.id.linearl4:
				setTabSelected(false, false, false, true);
				selectedTab=3;
				loadRoomList();
				break;
			}
		}
	};

	
	/**
	 * 获取直播间列表
	 */
	public void loadRoomList(){
		// Credentials come from preferences, each defaulting to an empty string when absent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",SharedPrefsHelper.getStringPref("token", getActivity(), ""));
		params.put("secret",SharedPrefsHelper.getStringPref("secret", getActivity(), ""));
		params.put("user_id",SharedPrefsHelper.getStringPref("user_id", getActivity(), ""));
		params.put("page",page+"");
		params.put("all","1");

		HttpUtil.sendRequest(getActivity(), 
				"http://social.example:8023/political/index.php/IM/chatroom/getList", 
				params, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response, String extra) {
						try {
							JSONObject jb=new JSONObject(response);

							// Only code "1" counts as success; any other code shows the server's
							// message.
							if(jb.optString("code").equals("1")){
								if(page==1){
									// Clears whichever list currentList points at, which after an
									// earlier response is one of the old group lists.
									currentList.clear();
									
									Gson gson=new Gson();
									// Each group arrives as a JSON array inside "data". If "data"
									// is missing, optJSONObject returns null and the call throws,
									// which the outer catch turns into a failure toast.
									soonList=gson.fromJson(jb.optJSONObject("data").optString("soon"), new TypeToken<List<LiveVedioRoomBean>>(){}.getType());
									beenList=gson.fromJson(jb.optJSONObject("data").optString("been"), new TypeToken<List<LiveVedioRoomBean>>(){}.getType());
									freeList=gson.fromJson(jb.optJSONObject("data").optString("free"), new TypeToken<List<LiveVedioRoomBean>>(){}.getType());
								    moneyList=gson.fromJson(jb.optJSONObject("data").optString("money"), new TypeToken<List<LiveVedioRoomBean>>(){}.getType());

								    // Example: selectedTab 2 makes currentList the freeList just
								    // parsed, so the adapter shows only free rooms.
								    if(selectedTab==0){
								    	currentList=soonList;  //即将直播
								    }else if(selectedTab==1){
								    	currentList=beenList;  //已经直播
								    }else if(selectedTab==2){
								    	currentList=freeList;  //免费
								    }else if(selectedTab==3){
								    	currentList=moneyList; //付费
								    }
									
								// A new adapter is built per response, tied to currentList as it
								// is at this point.
								adapter = new BaseListAdapter<LiveVedioRoomBean>(currentList,getActivity(),R.layout.activity_livevideo) {

									@Override
									protected void convert(CommonViewHolder holder, LiveVedioRoomBean t, int pos) {
											final TextView tv_item_name = (TextView) holder.findView(R.id.tv_item_name);
											final TextView tv_item_status = (TextView) holder.findView(R.id.tv_item_status);
											final TextView tv_item_time = (TextView) holder.findView(R.id.tv_item_time);


											///设置 即将直播的 文字颜色
											try {
												// Only the not-started tab gets the darker grey name
												// and time text.
												if(selectedTab==0){
													tv_item_name.setTextColor(Color.parseColor("#555555"));
													tv_item_time.setTextColor(Color.parseColor("#555555"));
												}
											} catch (Exception e) {
											}

											tv_item_name.setText(t.getName());
											tv_item_time.setText(t.getStart_time());
											//所属的service已开通：免费的显示“免费”，否则显示“已购买”
											if(serviceIds!= null && serviceIds.size()>0 && serviceIds.contains(t.service_id)){
												if(t.service_id.equals("0")){
													tv_item_status.setText("免费");
												}else{
													tv_item_status.setText("已购买");
												}
												try {
													tv_item_status.setBackgroundResource(R.drawable.stroke_kongred);
													tv_item_status.setTextColor(Color.parseColor("#E85353"));
												} catch (Exception e) {
												}
												
												// Binding also decrypts the room's url into the
												// shared field, with decryption errors ignored.
												if(t.broadcast_url!=null && !t.broadcast_url.equals("")){
													try {
														videoUrl=CryptoUtils.decrypt("REPLACE_WITH_KEY", t.broadcast_url);
													} catch (Exception e) {
													}
												} else {
													videoUrl="";
												}
											}else{
												tv_item_status.setText("付费");
												try {
													tv_item_status.setBackgroundResource(R.drawable.stroke_kongorigle);
													tv_item_status.setTextColor(Color.parseColor("#E7BD6B"));
												} catch (Exception e) {
												}
											}
									}
								};
								roomListView.setAdapter(adapter);
								roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										//所属的service已开通（免费或已购买）
										if(serviceIds!= null && serviceIds.size()>0 && serviceIds.contains(currentList.get(position).service_id)){
											if(currentList.get(position).broadcast_url!=null && !currentList.get(position).broadcast_url.equals("")){
												// Cleared first so a failed decrypt leaves it empty
												// and nothing is started.
												videoUrl="";
												try {
													videoUrl=CryptoUtils.decrypt("REPLACE_WITH_KEY", currentList.get(position).broadcast_url);
												} catch (Exception e) {
												}
											
												if(videoUrl!=null && !videoUrl.equals("")){
													// On Wi-Fi playback starts at once; otherwise the
													// user must confirm first.
													if(ClickUtil.isWifiConnected(getActivity())){
														Intent intent2=new Intent(getActivity(),VideoRePlayActivity.class);
														intent2.putExtra("video_url", videoUrl);
														getActivity().startActivity(intent2);
													}else{
														showWifiDialog(videoUrl);
													}
			    								}
											}
										}else{
											// The purchase screen is opened with no extras, so it
											// does not know which room was tapped.
											Intent intent3=new Intent(getActivity(),PurchaseCourseLiveActivity.class);
											getActivity().startActivity(intent3);
										}
									}
								});
								}
							}else{
								showToast(jb.optString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							try {
								showToast("请求失败");
							} catch (Exception e2) {
							}
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String extra) {
						// Network failures show the same failure toast as parse errors.
						try {
							showToast("请求失败");
						} catch (Exception e) {
						}
					}
				});
	}
	
	/**
	 * 非 wifi 下的操作
	 */
	public void showWifiDialog(final String videoUrl){

		final ConfirmDialog dialog=new ConfirmDialog(getActivity(),2);
		// Both cancel paths are off, so only the two buttons can close the dialog.
		dialog.setCancelable(false);
		dialog.setTouchOutsideCancelable(false);
		dialog.setMessage("您不是在WiFi环境下观看，是否继续观看？");
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same "video_url" extra as the direct Wi-Fi path, so the replay screen
				// receives the url either way.
				Intent intent2=new Intent(getActivity(),VideoRePlayActivity.class);
				intent2.putExtra("video_url", videoUrl);
				getActivity().startActivity(intent2);

				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
