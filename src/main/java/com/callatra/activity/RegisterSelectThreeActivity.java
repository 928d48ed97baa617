/*
 * Wraps each string of the exam_time extra in a map under "title" for RegisterSelectAdapter. The
 * tapped one is returned as the extra "time" with RESULT_OK.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralania.R;
import com.callatra.adapter.RegisterSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择考研时间 from the extra exam_time (a list of strings); the choice goes back as the extra time.
 */
public class RegisterSelectThreeActivity extends BaseActivity {
	private ListView listView;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	@Override
	public void initData() {
		setTitleText("选择考研时间");
		setContentView(R.layout.activity_register_select);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.lv_register_select);
		for (String time : (List<String>) getIntent().getSerializableExtra("exam_time")) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("title", time);
			items.add(item);
		}
		// The adapter flag defaults to 5 when the caller passes none.
		listView.setAdapter(new RegisterSelectAdapter(context, items, getIntent().getIntExtra("flag", 5)));
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position indexes items directly, since the list shows the items in order and
				// no header is added.
				data.putExtra("time", items.get(position).get("title"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onEventMainThread(String msg) {
	}
}
