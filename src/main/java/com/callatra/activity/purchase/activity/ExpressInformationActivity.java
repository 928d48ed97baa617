/*
 * Sends the company and waybill from the intent to the tracking query once, when the views are
 * built. As the answer arrives, it fills a list adapter backed by steps. steps is the shared list:
 * the adapter reads it, the success callback appends to it, and whether it is empty picks the
 * empty-state text. Each step shows its time and context fields.
 */
package com.callatra.activity.purchase.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.adapter.BaseListAdapter;
import com.callatra.activity.purchase.adapter.CommonViewHolder;
import com.callatra.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A delivery's tracking (extras id: the delivery company, postid: its waybill number), newest step
 * first, as the shop's tracking query answers it.
 */
public class ExpressInformationActivity extends BaseActivity {
	private TextView companyText, emptyText;
	private ListView listView;
	private final List<JSONObject> steps = new ArrayList<JSONObject>();

	@Override
	public void initData() {
		setContentView(R.layout.activity_express_information);
		setTitleText("物流信息");
	}

	@Override
	public void initViews() {
		companyText = (TextView) findViewById(R.id.tv_express_company);
		emptyText = (TextView) findViewById(R.id.tv_express_empty);
		listView = (ListView) findViewById(R.id.lv_express);
		// Both extras are shown as they are; a missing one appears as the text null.
		companyText.setText(getIntent().getStringExtra("id") + "  " + getIntent().getStringExtra("postid"));
		listView.setAdapter(new BaseListAdapter<JSONObject>(steps, context, R.layout.adapter_express_item) {
			@Override
			protected void convert(CommonViewHolder holder, JSONObject step, int position) {
				holder.setText2(R.id.tv_express_time, step.optString("time"))
						.setText2(R.id.tv_express_context, step.optString("context"));
			}
		});
		loadTracking();
	}

	private void loadTracking() {
		// The loading indicator is hidden in both callbacks, so every answer ends it.
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("type", getIntent().getStringExtra("id"));
		params.put("postid", getIntent().getStringExtra("postid"));
		HttpUtil.request(context, "http://store.example:8000/Express/query", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				hideLoading();
				try {
					JSONObject object = new JSONObject(response);
					// Only code 200 adds steps. Other codes fall through to the empty text, just
					// like an unparsable answer.
					if (object.optString("code").equals("200")) {
						JSONArray array = object.optJSONArray("data");
						// A missing data array adds nothing instead of throwing.
						for (int i = 0; array != null && i < array.length(); i++) {
							steps.add(array.getJSONObject(i));
						}
						((BaseListAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
					}
				} catch (Exception e) {
					// not a tracking answer: shown as no tracking
				}
				// Runs after both good and bad answers. The empty text is cleared only if at least
				// one step was added.
				emptyText.setText(steps.isEmpty() ? "暂无物流信息" : "");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				hideLoading();
				emptyText.setText("暂无物流信息");
			}
		});
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
