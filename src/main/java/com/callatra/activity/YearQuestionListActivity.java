/*
 * Shows the question ids handed in by the caller as a grid, and a tapped cell opens the detail
 * pager with the same id array and the tapped position. The title extra is read once in initData
 * and later picks the heading, the detail's extras and which user table reloadIds queries. The id
 * array is the state that the grid, the click handler and reloadIds share: reloadIds replaces it
 * and sets a new adapter, so clicks keep matching cells.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.adapter.QuestionGridAdapter;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.common.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of one year's questions (extras list, year, title, unit); a cell opens the year's question
 * pager at that question. For the user's wrong answers, favourites and notes (title error, collect,
 * note) the grid follows the user database when the question screens change it.
 */
public class YearQuestionListActivity extends BaseActivity {
	private GridView questionGrid;
	private long[] questionIds;
	private String title;

	@Override
	public void initData() {
		title = getIntent().getStringExtra("title");
		// The title extra must be present. The three list-type keys get fixed headings, and any
		// other title is shown as given.
		if (title.equals("note")) {
			setTitleText("我的笔记");
		} else if (title.equals("collect")) {
			setTitleText("我的收藏");
		} else if (title.equals("error")) {
			setTitleText("我的错题");
		} else {
			setTitleText(title);
		}
		setContentView(R.layout.activity_questionlist);
	}

	@Override
	public void initViews() {
		questionIds = getIntent().getLongArrayExtra("list");
		questionGrid = (GridView) findViewById(R.id.questionList_GridView);
		TextView titleView = (TextView) findViewById(R.id.questionList_tv_title);
		String unit = getIntent().getStringExtra("unit");
		// With no unit extra only the year shows; year Y and unit U show as "Y U".
		titleView.setText(getIntent().getStringExtra("year") + (unit == null ? "" : " " + unit));
		questionGrid.setAdapter(new QuestionGridAdapter(context, questionIds, "year"));
	}

	@Override
	public void initListeners() {
		questionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Debounced by ClickUtil so a quick double tap opens one pager. The detail gets
				// the whole id array plus the tapped index, so its pages line up with this grid.
				if (!ClickUtil.isFastClick()) {
					Intent intent = new Intent(context, YearQuestionDetailActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("list", questionIds);
					intent.putExtra("year", getIntent().getStringExtra("year"));
					intent.putExtra("title", title);
					intent.putExtra("json_question_data", "");
					startActivity(intent);
				}
			}
		});
	}

	/** The year's entries of the list's type in the unit, in question order, from the user database. */
	private void reloadIds() {
		// Year and unit come from the launching intent, so a reload keeps to the same year and
		// unit as the first list.
		String year = getIntent().getStringExtra("year");
		String unit = getIntent().getStringExtra("unit");
		List<Long> ids = new ArrayList<Long>();
		if (title.equals("error")) {
			for (WrongBean bean : ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder()
					.where(WrongBeanDao.Properties.Year.eq(year), WrongBeanDao.Properties.Unit.eq(unit))
					.orderAsc(WrongBeanDao.Properties.Year_num).list()) {
				ids.add(bean.getQuestion_id());
			}
		} else if (title.equals("collect")) {
			for (FavoritesBean bean : ProjectApp.getDaoSession(context).getFavoritesBeanDao().queryBuilder()
					.where(FavoritesBeanDao.Properties.Year.eq(year), FavoritesBeanDao.Properties.Unit.eq(unit))
					.orderAsc(FavoritesBeanDao.Properties.Year_num).list()) {
				ids.add(bean.getQuestion_id());
			}
		} else {
			for (NotesBean bean : ProjectApp.getDaoSession(context).getNotesBeanDao().queryBuilder()
					.where(NotesBeanDao.Properties.Year.eq(year), NotesBeanDao.Properties.Unit.eq(unit))
					.orderAsc(NotesBeanDao.Properties.Year_num).list()) {
				ids.add(bean.getQuestion_id());
			}
		}
		// The ids are copied into a fresh primitive array. An empty query gives a zero-length
		// array and an empty grid.
		questionIds = new long[ids.size()];
		for (int i = 0; i < questionIds.length; i++) {
			questionIds[i] = ids.get(i);
		}
		// A new adapter is set because the old one was built around the previous array.
		questionGrid.setAdapter(new QuestionGridAdapter(context, questionIds, "year"));
	}

	@Override
	public void onEventMainThread(String event) {
		// Only lists tied to a unit reload. A list launched without a unit extra keeps the ids it
		// was given.
		if (event.equals("YearQuestionClearn") && getIntent().getStringExtra("unit") != null
				&& (title.equals("error") || title.equals("collect") || title.equals("note"))) {
			reloadIds();
		}
	}
}
