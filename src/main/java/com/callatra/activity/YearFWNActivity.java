/*
 * Shows the user's wrong answers, favorites or notes as an expandable list, with one group per
 * year and children for units U1 to U4; the "type" intent extra picks which. initData reads type
 * and sets the title and layout. initViews finds the list and starts LoadDataTask, which builds
 * yearList from the database off the main thread and then installs a new ExpandableYearAdapter.
 * Tapping a unit opens YearQuestionListActivity with that unit's question ids, year and unit. The
 * click and expand listeners read the shared yearList and expandedGroup fields, and a
 * "YearQuestionClearn" event reruns the same load.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.adapter.ExpandableYearAdapter;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearFWNActivity extends BaseActivity {

	/**
	 * initListeners dereferences this field when it attaches its listeners, so initViews must have
	 * assigned it first.
	 */
	private ExpandableListView expandableList;

	/**
	 * Each finished load puts a new instance here rather than updating the existing one in place.
	 */
	private ExpandableYearAdapter adapter;

	/**
	 * Position of the group last recorded as expanded. It starts at 0, so the first expansion of
	 * any other group tries to collapse group 0.
	 */
	private int expandedGroup = 0;

	/**
	 * Groups behind the list. Child click positions index into this list and each group's
	 * chapters, so it has to match the list the current adapter was built from.
	 */
	public ArrayList<oneTitleDb> yearList;

	/**
	 * Holds "error", "collect" or "note" from the launching intent. It picks the table queried and
	 * the title, and it is handed to the adapter.
	 */
	private String type;

	@Override
	public void initViews() {
		// Relies on the layout that initData sets with setContentView; without it findViewById
		// returns null.
		expandableList = (ExpandableListView) findViewById(R.id.elv_subject);
		// The 1000 reaches doInBackground as datas, but loadData does not read it.
		new LoadDataTask().execute(1000);
	}

	/**
	 * Runs the database queries of loadYearData on a worker thread and installs the adapter back
	 * on the main thread. Each load needs a new instance because an AsyncTask can be executed only
	 * once.
	 */
	public class LoadDataTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			showLoadingMessage("加载中...");
		}

		@Override
		protected String doInBackground(Integer... datas) {

			// Passing false keeps the adapter swap out of the worker thread; updateAdapter does it
			// in onPostExecute instead.
			loadData(datas);
			// The result is always null, so updateAdapter receives null and does not use it.
			return null;
		}

		protected void loadData(Integer... datas) {
			loadYearData(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		protected void updateProgress(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			updateAdapter(result);
		}

		/**
		 * Runs on the main thread after loadYearData has assigned yearList, so the new adapter is
		 * built from the fresh list. hideLoading ends the message started in onPreExecute.
		 */
		protected void updateAdapter(String result) {
			adapter = new ExpandableYearAdapter(context, yearList, type);
			expandableList.setAdapter(adapter);
			hideLoading();
		}
	}

	/**
	 * Builds one group per year from the current year down to 2000 (newest first), with up to four
	 * unit children each. It replaces yearList rather than clearing it, so the current adapter
	 * keeps the old list until a new adapter is set. Views are touched only when refresh is true,
	 * which keeps the background load off the widgets.
	 */
	private void loadYearData(boolean refresh) {
		ArrayList<oneTitleDb> newList = new ArrayList<oneTitleDb>();
		// Years run from the current calendar year down to 2000 inclusive, so the loop visits
		// (current year minus 1999) years, newest first.
		for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= 2000; year--) {
			oneTitleDb yearBean = new oneTitleDb();
			List<twoTitleDb> unitList = new ArrayList<>();
			yearBean.setCate_name(year + "");
			yearBean.setYear(year + "");
			// The three branches differ only in the DAO and Properties class they query; any other
			// type value matches none of them.
			if (type.equals("error")) {
				// The year total counts every row of that year whatever its unit. It can therefore
				// exceed the sum of the U1 to U4 children when rows carry another unit value.
				List<WrongBean> totalList = ProjectApp.getDaoSession(context)
						.getWrongBeanDao().queryBuilder()
						.where(WrongBeanDao.Properties.Year.eq(year)).list();
				yearBean.setTotal(totalList.size() + "");
				// Each pass handles one unit: unit 0 maps to "U1" and so on up to unit 3, which
				// maps to "U4".
				for (int unit = 0; unit < 4; unit++) {
					twoTitleDb unitBean = new twoTitleDb();

					switch (unit) {
						case 0:
							// Sorting by Year_num ascending makes the id array follow question
							// order within the year.
							List<WrongBean> u1List = ProjectApp
									.getDaoSession(context).getWrongBeanDao()
									.queryBuilder()
									.where(WrongBeanDao.Properties.Year.eq(year),
											WrongBeanDao.Properties.Unit.eq("U1"))
									.orderAsc(WrongBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U1");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U1");
							unitBean.setTotal(u1List.size() + "");
							// A unit with no rows is left out of unitList, so child positions
							// shift: if U1 is empty and U2 has rows, child 0 is U2.
							if (u1List.size() > 0) {
								// For example, three rows with question ids 7, 3 and 9 in Year_num
								// order give the array {7, 3, 9}, which the child click later
								// passes on as the "list" extra.
								long[] questionArrays = new long[u1List.size()];
								for (int i = 0; i < u1List.size(); i++) {
									questionArrays[i] = u1List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 1:
							List<WrongBean> u2List = ProjectApp
									.getDaoSession(context).getWrongBeanDao()
									.queryBuilder()
									.where(WrongBeanDao.Properties.Year.eq(year),
											WrongBeanDao.Properties.Unit.eq("U2"))
									.orderAsc(WrongBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U2");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U2");
							unitBean.setTotal(u2List.size() + "");
							if (u2List.size() > 0) {
								long[] questionArrays = new long[u2List.size()];
								for (int i = 0; i < u2List.size(); i++) {
									questionArrays[i] = u2List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 2:
							List<WrongBean> u3List = ProjectApp
									.getDaoSession(context).getWrongBeanDao()
									.queryBuilder()
									.where(WrongBeanDao.Properties.Year.eq(year),
											WrongBeanDao.Properties.Unit.eq("U3"))
									.orderAsc(WrongBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U3");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U3");
							unitBean.setTotal(u3List.size() + "");
							if (u3List.size() > 0) {
								long[] questionArrays = new long[u3List.size()];
								for (int i = 0; i < u3List.size(); i++) {
									questionArrays[i] = u3List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 3:
							List<WrongBean> u4List = ProjectApp
									.getDaoSession(context).getWrongBeanDao()
									.queryBuilder()
									.where(WrongBeanDao.Properties.Year.eq(year),
											WrongBeanDao.Properties.Unit.eq("U4"))
									.orderAsc(WrongBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U4");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U4");
							unitBean.setTotal(u4List.size() + "");
							if (u4List.size() > 0) {
								long[] questionArrays = new long[u4List.size()];
								for (int i = 0; i < u4List.size(); i++) {
									questionArrays[i] = u4List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
					}
				}
			} else if (type.equals("collect")) {
				// Same structure as the error branch, but it reads FavoritesBean rows, with the
				// same unit-to-child mapping and empty-unit skipping.
				List<FavoritesBean> totalList = ProjectApp.getDaoSession(context)
						.getFavoritesBeanDao().queryBuilder()
						.where(FavoritesBeanDao.Properties.Year.eq(year)).list();
				yearBean.setTotal(totalList.size() + "");
				for (int unit = 0; unit < 4; unit++) {
					twoTitleDb unitBean = new twoTitleDb();

					switch (unit) {
						case 0:
							List<FavoritesBean> u1List = ProjectApp
									.getDaoSession(context).getFavoritesBeanDao()
									.queryBuilder()
									.where(FavoritesBeanDao.Properties.Year.eq(year),
											FavoritesBeanDao.Properties.Unit.eq("U1"))
									.orderAsc(FavoritesBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U1");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U1");
							unitBean.setTotal(u1List.size() + "");
							if (u1List.size() > 0) {
								long[] questionArrays = new long[u1List.size()];
								for (int i = 0; i < u1List.size(); i++) {
									questionArrays[i] = u1List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 1:
							List<FavoritesBean> u2List = ProjectApp
									.getDaoSession(context).getFavoritesBeanDao()
									.queryBuilder()
									.where(FavoritesBeanDao.Properties.Year.eq(year),
											FavoritesBeanDao.Properties.Unit.eq("U2"))
									.orderAsc(FavoritesBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U2");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U2");
							unitBean.setTotal(u2List.size() + "");
							if (u2List.size() > 0) {
								long[] questionArrays = new long[u2List.size()];
								for (int i = 0; i < u2List.size(); i++) {
									questionArrays[i] = u2List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 2:
							List<FavoritesBean> u3List = ProjectApp
									.getDaoSession(context).getFavoritesBeanDao()
									.queryBuilder()
									.where(FavoritesBeanDao.Properties.Year.eq(year),
											FavoritesBeanDao.Properties.Unit.eq("U3"))
									.orderAsc(FavoritesBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U3");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U3");
							unitBean.setTotal(u3List.size() + "");
							if (u3List.size() > 0) {
								long[] questionArrays = new long[u3List.size()];
								for (int i = 0; i < u3List.size(); i++) {
									questionArrays[i] = u3List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 3:
							List<FavoritesBean> u4List = ProjectApp
									.getDaoSession(context).getFavoritesBeanDao()
									.queryBuilder()
									.where(FavoritesBeanDao.Properties.Year.eq(year),
											FavoritesBeanDao.Properties.Unit.eq("U4"))
									.orderAsc(FavoritesBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U4");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U4");
							unitBean.setTotal(u4List.size() + "");
							if (u4List.size() > 0) {
								long[] questionArrays = new long[u4List.size()];
								for (int i = 0; i < u4List.size(); i++) {
									questionArrays[i] = u4List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
					}
				}
			} else if (type.equals("note")) {
				// Same structure again, here for NotesBean rows.
				List<NotesBean> totalList = ProjectApp.getDaoSession(context)
						.getNotesBeanDao().queryBuilder()
						.where(NotesBeanDao.Properties.Year.eq(year)).list();
				yearBean.setTotal(totalList.size() + "");
				for (int unit = 0; unit < 4; unit++) {
					twoTitleDb unitBean = new twoTitleDb();

					switch (unit) {
						case 0:
							List<NotesBean> u1List = ProjectApp
									.getDaoSession(context).getNotesBeanDao()
									.queryBuilder()
									.where(NotesBeanDao.Properties.Year.eq(year),
											NotesBeanDao.Properties.Unit.eq("U1"))
									.orderAsc(NotesBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U1");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U1");
							unitBean.setTotal(u1List.size() + "");
							if (u1List.size() > 0) {
								long[] questionArrays = new long[u1List.size()];
								for (int i = 0; i < u1List.size(); i++) {
									questionArrays[i] = u1List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 1:
							List<NotesBean> u2List = ProjectApp
									.getDaoSession(context).getNotesBeanDao()
									.queryBuilder()
									.where(NotesBeanDao.Properties.Year.eq(year),
											NotesBeanDao.Properties.Unit.eq("U2"))
									.orderAsc(NotesBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U2");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U2");
							unitBean.setTotal(u2List.size() + "");
							if (u2List.size() > 0) {
								long[] questionArrays = new long[u2List.size()];
								for (int i = 0; i < u2List.size(); i++) {
									questionArrays[i] = u2List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 2:
							List<NotesBean> u3List = ProjectApp
									.getDaoSession(context).getNotesBeanDao()
									.queryBuilder()
									.where(NotesBeanDao.Properties.Year.eq(year),
											NotesBeanDao.Properties.Unit.eq("U3"))
									.orderAsc(NotesBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U3");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U3");
							unitBean.setTotal(u3List.size() + "");
							if (u3List.size() > 0) {
								long[] questionArrays = new long[u3List.size()];
								for (int i = 0; i < u3List.size(); i++) {
									questionArrays[i] = u3List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
						case 3:
							List<NotesBean> u4List = ProjectApp
									.getDaoSession(context).getNotesBeanDao()
									.queryBuilder()
									.where(NotesBeanDao.Properties.Year.eq(year),
											NotesBeanDao.Properties.Unit.eq("U4"))
									.orderAsc(NotesBeanDao.Properties.Year_num).list();
							unitBean.setUnit("U4");
							unitBean.setYear(year + "");
							unitBean.setCate_name("U4");
							unitBean.setTotal(u4List.size() + "");
							if (u4List.size() > 0) {
								long[] questionArrays = new long[u4List.size()];
								for (int i = 0; i < u4List.size(); i++) {
									questionArrays[i] = u4List.get(i)
											.getQuestion_id();
								}
								unitBean.setList_questionid(questionArrays);
								unitList.add(unitBean);
							}
							break;
					}
				}
			}
			// The chapters are set even when empty; the year is still dropped below if its total
			// is zero.
			yearBean.setChapters(unitList);
			// total holds the count as a string, so it is parsed back here. A year with zero rows
			// for this type gets no group, so group positions cover only years that have data.
			if (Integer.parseInt(yearBean.getTotal()) > 0) {
				newList.add(yearBean);
			}
		}
		// When called from LoadDataTask this assignment happens on the worker thread, and the
		// adapter created afterwards in updateAdapter reads this new list.
		yearList = newList;
		if (refresh) {
			adapter = new ExpandableYearAdapter(context, yearList, type);
			expandableList.setAdapter(adapter);
		}
	}

	@Override
	public void initData() {
		// type has to be set before LoadDataTask runs, because loadYearData compares it in every
		// year of the loop.
		type = getIntent().getStringExtra("type");
		if (type.equals("error")) {
			setTitleText("我的错题");
		} else if (type.equals("collect")) {
			setTitleText("我的收藏");
		} else if (type.equals("note")) {
			setTitleText("我的笔记");
		}
		// This layout holds elv_subject, which initViews looks up.
		setContentView(R.layout.activity_subject_fwn);
	}

	@Override
	public void initListeners() {
		expandableList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
												View v, int groupPosition, int childPosition, long id) {
						// groupPosition and childPosition index yearList and its chapters. These
						// hold only the nonempty years and units, which matches what the adapter
						// was built from.
						long[] list = yearList.get(groupPosition).getChapters()
								.get(childPosition).getList_questionid();
						Intent intent = new Intent(context,
								YearQuestionListActivity.class);
						intent.putExtra("list", list);
						intent.putExtra("year", yearList.get(groupPosition)
								.getYear());
						// The "title" extra carries the raw type string ("error", "collect" or
						// "note"), not the title text set in initData.
						intent.putExtra("title", getIntent()
								.getStringExtra("type"));
						intent.putExtra("unit", yearList.get(groupPosition)
								.getChapters().get(childPosition).getUnit());
						startActivity(intent);
						// Returning false tells ExpandableListView the click was not consumed
						// here.
						return false;
					}
				});

		// keep only one group expanded at a time
		expandableList
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// For example, with group 0 recorded, expanding group 2 collapses 0 and
						// records 2. Expanding the group already recorded collapses nothing.
						if (expandedGroup != groupPosition) {
							expandableList.collapseGroup(expandedGroup);
							expandedGroup = groupPosition;
						}
					}

				});
	}

	/**
	 * When the question screen posts "YearQuestionClearn", the data is rebuilt in a background
	 * task. The task then replaces the adapter, so emptied units and years disappear from the list.
	 */
	@Override
	public void onEventMainThread(String str) {
		if (str.equals("YearQuestionClearn")) {
			// Goes through the same path as the first load, so the loading message shows again
			// while yearList and the adapter are rebuilt.
			new LoadDataTask().execute(1000);
		}
	}
}
