/*
 * Lets the user pick a group and then one of its members, and returns the member's id to the
 * caller. The group list is requested from the server on creation and sits in a panel that a tap
 * on the title shows or hides. Choosing a group hides the panel and requests that group's members
 * for the lower list. Both loaders return a list at once and fill it, or build the adapter, only
 * when the async HttpUtil callback succeeds. Closing with the back key or the back button returns
 * RESULT_OK with no data.
 */
package com.example.psygarden.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.psygarden.adapter.ClubAdapter;
import com.example.psygarden.circle.ApiUrls;
import com.dralania.R;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区组页面
 */
public class CircleGroupCurb extends BaseActivity implements View.OnClickListener {

	public ListView groupListView;// 组列表
	public ListView itemListView;// 子列表
	public ClubAdapter groupAdapter;
	public ClubAdapter itemAdapter;
	public RelativeLayout groupPanel;// 小组面板
	public ImageView backButton;// 返回按钮
	/**
	 * Replaced by each loadItems result. Item clicks read ids from it by position, which matches
	 * the adapter built from the same list.
	 */
	public List<HashMap<String, String>> itemList;// 子项列表
	public List<HashMap<String, String>> groupList;// 组列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlrg);
		groupPanel = (RelativeLayout) findViewById(R.id.rela_list);
		itemListView = (ListView) findViewById(R.id.listView1);
		groupListView = (ListView) findViewById(R.id.listView2);
		backButton = (ImageView) findViewById(R.id.include_btn_l);

		// 标题
		findViewById(R.id.include_title_layout).setOnClickListener(this);
		groupList = new ArrayList<HashMap<String, String>>();
		itemList = new ArrayList<HashMap<String, String>>();
		// groupList becomes the very list that loadGroups fills later in its callback, and it is
		// the list that groupAdapter is given below.
		groupList = loadGroups();
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The intent only carries the chosen member's id back as result data. Its target
				// class is never started.
				Intent intent = new Intent(getApplicationContext(), CircleEditActivity.class);
				intent.putExtra("id", itemList.get(position).get("id"));
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		groupAdapter = new ClubAdapter(context, groupList);
		groupListView.setAdapter(groupAdapter);
		groupListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						setTitleBarWithIcon(groupList.get(position).get("name"),
								R.drawable.bg_title_open_arrow);
						groupPanel.setVisibility(View.GONE);
						// Clearing the old list, which the old adapter also holds, and notifying
						// that adapter empties the lower list. It stays empty until the new
						// group's members arrive and a new adapter is set.
						itemList.clear();
						itemList = loadItems(position);
						if (itemAdapter != null) {
							itemAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen. Every key, back or not, is consumed
		// by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return true;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
	}

	/**
	 * 初始化组数据
	 */
	public List<HashMap<String, String>> loadGroups() {
		final List<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
		AjaxParams params = new AjaxParams();
		// The stored user id is sent as aid, or an empty value if none is stored. updated is
		// always "0".
		params.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("updated", "0");
		HttpUtil.sendRequest(context, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_USER_ALT_G), params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						String json = (String) t;
						super.onSuccess(json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// The data field holds the JSON array as text, so it is parsed in a
							// second step.
							String date = jsonObject.optString("data");
							JSONArray jsonArray = new JSONArray(date);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject itemObject = jsonArray.optJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", itemObject.optString("id"));
								map.put("name", itemObject.optString("name"));
								map.put("status", itemObject.optString("status"));
								map.put("updated", itemObject.optString("updated"));
								groups.add(map);
							}
							groupAdapter.notifyDataSetChanged();
							// The first group's name becomes the title and its members are loaded.
							// If the array is empty, groups.get(0) throws and the empty catch
							// leaves both the title and the member list unset.
							setTitleBarWithIcon(groups.get(0).get("name"),
									R.drawable.bg_title_open_arrow);
							itemList = loadItems(0);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

		return groups;
	}

	/**
	 * 初始化子条目列表
	 */
	public List<HashMap<String, String>> loadItems(int index) {
		final List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		AjaxParams params = new AjaxParams();
		// index must be a valid position in groupList. loadGroups passes 0 and group clicks pass
		// the tapped position.
		params.put("gid", groupList.get(index).get("id"));
		params.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("updated", "0");
		HttpUtil.sendRequest(context, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_USER_ALT), params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						String json = (String) t;
						super.onSuccess(json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String date = jsonObject.optString("data");
							JSONArray jsonArray = new JSONArray(date);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject itemObject = jsonArray.optJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", itemObject.optString("id"));
								// The member's nickname is stored under the same name key that
								// group entries use.
								map.put("name", itemObject.optString("nickname"));
								items.add(map);
							}
							// A new adapter is built on every load, which is why group clicks only
							// notify an adapter that already exists.
							itemAdapter = new ClubAdapter(context, items);
							itemListView.setAdapter(itemAdapter);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
		return items;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_layout:
			if (groupPanel.getVisibility() == View.GONE) {
				groupPanel.setVisibility(View.VISIBLE);
			} else {
				groupPanel.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

}
