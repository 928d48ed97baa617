/*
 * Builds a two-level list. The groups are the top-level sections of the question bank (parent id
 * "0") and the children are their sections; each chapter carries the ids of the user's rows of the
 * chosen type. Counts roll up from chapters to subjects, and empty chapters and subjects are
 * dropped. subjectList stays in step with the adapter, so click positions index it directly, and
 * the list is rebuilt when the refresh event arrives.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.adapter.ExpandableYearAdapter;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.SectionBean;
import com.callatra.bean.SectionBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's wrong answers, favourites or notes (extra "type": error, collect or note) by subject
 * and chapter: subjects and chapters come from the question bank, the entries from the user
 * database. A chapter opens its question list; the right button shows the same entries by year.
 */
public class SubjectFWNActivity extends BaseActivity {

	private ExpandableListView expandableList;

	/**
	 * One of error, collect or note. It picks the title and the user table to query, and is passed
	 * on to the adapter and to the next screens.
	 */
	private String type;

	/**
	 * Replaced as a whole in loadSubjects, together with a new adapter, so positions always match
	 * what is shown.
	 */
	public List<oneTitleDb> subjectList;

	@Override
	public void initData() {
		type = getIntent().getStringExtra("type");
		if (type.equals("error")) {
			setTitleText("我的错题");
		} else if (type.equals("collect")) {
			setTitleText("我的收藏");
		} else if (type.equals("note")) {
			setTitleText("我的笔记");
		}
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("按年份");
		setContentView(R.layout.activity_subject_fwn);
	}

	@Override
	public void initViews() {
		expandableList = (ExpandableListView) findViewById(R.id.elv_subject);
		loadSubjects();
	}

	/** One group per subject with entries, one child per chapter with entries, in the bank's order. */
	private void loadSubjects() {
		subjectList = new ArrayList<oneTitleDb>();
		// Parent ids are compared as strings, so numeric chapter ids are concatenated with "" to
		// match.
		List<SectionBean> subjects = ProjectApp.getDaoSessionTiKu(context).getSectionBeanDao().queryBuilder()
				.where(SectionBeanDao.Properties.Chapter_parent_id.eq("0")).list();
		for (SectionBean subject : subjects) {
			oneTitleDb group = new oneTitleDb();
			group.setCate_p_id(subject.getChapter_id() + "");
			group.setCate_name(subject.getTitle());
			List<twoTitleDb> chapters = new ArrayList<twoTitleDb>();
			int total = 0;
			List<SectionBean> sections = ProjectApp.getDaoSessionTiKu(context).getSectionBeanDao().queryBuilder()
					.where(SectionBeanDao.Properties.Chapter_parent_id.eq(subject.getChapter_id() + "")).list();
			for (SectionBean section : sections) {
				// One user-database query per chapter; chapters with no entries are skipped
				// entirely.
				long[] ids = questionIds(section.getChapter_id() + "");
				if (ids.length > 0) {
					twoTitleDb chapter = new twoTitleDb();
					chapter.setCate_id(section.getChapter_id() + "");
					chapter.setCate_p_id(subject.getChapter_id() + "");
					chapter.setCate_name(section.getTitle());
					chapter.setTotal(ids.length + "");
					chapter.setList_questionid(ids);
					chapters.add(chapter);
					// A subject's total is the sum of its chapters, e.g. chapters with 3 and 2
					// entries give 5.
					total += ids.length;
				}
			}
			group.setTotal(total + "");
			group.setChapters(chapters);
			// Subjects whose chapters are all empty are left out, so group positions count only
			// the subjects shown.
			if (total > 0) {
				subjectList.add(group);
			}
		}
		// A new adapter each time, because subjectList itself has been replaced.
		expandableList.setAdapter(new ExpandableYearAdapter(context, subjectList, type));
	}

	/** The question ids of the user's entries of this type in one chapter, in the chapter's order. */
	private long[] questionIds(String chapterId) {
		// Collected into a boxed list because the count is only known after the query, then copied
		// into a long[] to pass as an intent extra.
		List<Long> ids = new ArrayList<Long>();
		if (type.equals("error")) {
			// Each table is filtered by chapter and sorted by Cate_num, so the ids follow that
			// order.
			for (WrongBean bean : ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder()
					.where(WrongBeanDao.Properties.Chapter_id.eq(chapterId)).orderAsc(WrongBeanDao.Properties.Cate_num).list()) {
				ids.add(bean.getQuestion_id());
			}
		} else if (type.equals("collect")) {
			for (FavoritesBean bean : ProjectApp.getDaoSession(context).getFavoritesBeanDao().queryBuilder()
					.where(FavoritesBeanDao.Properties.Chapter_id.eq(chapterId)).orderAsc(FavoritesBeanDao.Properties.Cate_num).list()) {
				ids.add(bean.getQuestion_id());
			}
		} else if (type.equals("note")) {
			for (NotesBean bean : ProjectApp.getDaoSession(context).getNotesBeanDao().queryBuilder()
					.where(NotesBeanDao.Properties.Chapter_id.eq(chapterId)).orderAsc(NotesBeanDao.Properties.Cate_num).list()) {
				ids.add(bean.getQuestion_id());
			}
		}
		// A type matching none of the three gives an empty array.
		long[] array = new long[ids.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = ids.get(i);
		}
		return array;
	}

	@Override
	public void initListeners() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, YearFWNActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				oneTitleDb subject = subjectList.get(groupPosition);
				twoTitleDb chapter = subject.getChapters().get(childPosition);
				Intent intent = new Intent(context, SubjectQuestionListActivity.class);
				intent.putExtra("list", chapter.getList_questionid());
				// The type travels under "title"; the list screen gets only this chapter's ids.
				intent.putExtra("title", type);
				intent.putExtra("subject_name", subject.getCate_name());
				intent.putExtra("chapter_name", chapter.getCate_name());
				intent.putExtra("chapter_id", chapter.getCate_id());
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/** The question screens post "SubjectQuestionClearn" when an entry changes: the lists are rebuilt. */
	@Override
	public void onEventMainThread(String event) {
		// Other event strings are ignored.
		if (event.equals("SubjectQuestionClearn")) {
			loadSubjects();
		}
	}
}
