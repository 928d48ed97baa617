/*
 * Turns whichever bean list the flag selects into id/title maps, all shown by one
 * RegisterSelectAdapter. For flag 1 the same list and adapter are used in two stages: the
 * provinces field is non-null while provinces are shown, and a tap on one replaces the items with
 * that province's colleges. A tap on any item of the last stage returns its id and title with
 * RESULT_OK.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralania.R;
import com.callatra.adapter.RegisterSelectAdapter;
import com.callatra.bean.MessNowmajorBean;
import com.callatra.bean.MessProvinceBean;
import com.callatra.bean.MessTargetBean;
import com.callatra.bean.MessTargetmajorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择院校或专业: flag 1 本科院校 (messProvinceBeans: a province, then one of its colleges),
 * 2 考研院校 (messTargetBeans), 3 本科专业 (messNowmajorBeans), 4 考研专业 (messTargetmajorBeans).
 * The choice goes back as extras id and title.
 */
public class RegisterSelectOneActivity extends BaseActivity {
	/**
	 * Indexed by flag. Slot 0 is unused so that flags 1 to 4 index the array directly, and a flag
	 * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TITLES = {"", "选择本科院校", "选择考研院校", "选择本科专业", "选择考研专业"};
	private ListView listView;
	private RegisterSelectAdapter adapter;
	/**
	 * The adapter's backing list; it is cleared and refilled in place, so notifyDataSetChanged
	 * shows the new stage.
	 */
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/** The provinces while they are listed (flag 1, before one is opened). */
	private ArrayList<MessProvinceBean> provinces;
	private int flag;

	@Override
	public void initData() {
		// Defaults to 1 when the extra is missing.
		flag = getIntent().getIntExtra("flag", 1);
		setTitleText(TITLES[flag]);
		setContentView(R.layout.activity_register_select);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.lv_register_select);
		// Flag 0 leaves the list empty.
		switch (flag) {
		case 1:
			provinces = (ArrayList<MessProvinceBean>) getIntent().getSerializableExtra("messProvinceBeans");
			for (MessProvinceBean bean : provinces) {
				addItem(bean.id, bean.title);
			}
			break;
		case 2:
			for (MessTargetBean bean : (ArrayList<MessTargetBean>) getIntent().getSerializableExtra("messTargetBeans")) {
				addItem(bean.id, bean.title);
			}
			break;
		case 3:
			for (MessNowmajorBean bean : (ArrayList<MessNowmajorBean>) getIntent().getSerializableExtra("messNowmajorBeans")) {
				addItem(bean.id, bean.title);
			}
			break;
		case 4:
			for (MessTargetmajorBean bean : (ArrayList<MessTargetmajorBean>) getIntent().getSerializableExtra("messTargetmajorBeans")) {
				addItem(bean.id, bean.title);
			}
			break;
		}
		adapter = new RegisterSelectAdapter(context, items, flag);
		listView.setAdapter(adapter);
	}

	private void addItem(String id, String title) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("id", id);
		item.put("title", title);
		items.add(item);
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A non-null provinces field means the first stage of flag 1. It is set to null
				// before refilling, so the next tap returns a college.
				if (provinces != null) {
					// 先选省份，再列出该省的院校
					ArrayList<MessProvinceBean> colleges = provinces.get(position).colleges;
					provinces = null;
					items.clear();
					// A province whose college list is null gives an empty list.
					for (int i = 0; colleges != null && i < colleges.size(); i++) {
						addItem(colleges.get(i).id, colleges.get(i).title);
					}
					adapter.notifyDataSetChanged();
					return;
				}
				Intent data = new Intent();
				// The result is read from the maps, so the same code serves every flag and the
				// colleges.
				data.putExtra("id", items.get(position).get("id"));
				data.putExtra("title", items.get(position).get("title"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onEventMainThread(String msg) {
	}
}
