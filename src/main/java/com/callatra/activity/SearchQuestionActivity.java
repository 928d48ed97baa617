/*
 * Runs a LIKE query on question titles in the question bank, ordered by question id, and keeps the
 * ids in an array parallel to the titles shown. Tapping a row passes the whole id array and the
 * tapped position to SubjectQuestionDetailActivity, so it can page through all the results.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of the bank whose text contains the searched words (extra "content"); a row opens
 * the question pager over all the results at that question.
 */
public class SearchQuestionActivity extends BaseActivity {
	private ListView resultList;
	private List<QuestionInfoBean> results;
	private long[] questionIds;

	@Override
	public void initData() {
		setTitleText("搜索结果");
		setContentView(R.layout.activity_search_question);
	}

	@Override
	public void initViews() {
		String content = getIntent().getStringExtra("content");
		resultList = (ListView) findViewById(R.id.lv_search_result);
		TextView emptyView = (TextView) findViewById(R.id.tv_search_empty);
		// The search text is wrapped in % wildcards, so a word matches any title that contains it.
		// A % or _ typed by the user also acts as a wildcard.
		results = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().queryBuilder()
				.where(QuestionInfoBeanDao.Properties.Title.like("%" + content + "%"))
				.orderAsc(QuestionInfoBeanDao.Properties.Question_id).list();
		// Index i in questionIds, titles and results is the same question, so one row position
		// serves all three.
		questionIds = new long[results.size()];
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < results.size(); i++) {
			questionIds[i] = results.get(i).getQuestion_id();
			titles.add(results.get(i).getTitle());
		}
		resultList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
		// The empty view is shown when the query finds nothing.
		resultList.setEmptyView(emptyView);
	}

	@Override
	public void initListeners() {
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, SubjectQuestionDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("list", questionIds);
				intent.putExtra("subject_name", "搜索结果");
				intent.putExtra("chapter_name", getIntent().getStringExtra("content"));
				intent.putExtra("chapter_id", results.get(position).getChapter_id());
				intent.putExtra("json_question_data", "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
