/*
 * Drives the home page's expandable subject list. The Integer items go to the library superclass,
 * while groups supplies each subject's name, total and chapters by position. Each title row shows
 * progress built from answered and wrong records matching the subject's cate_p_id. Each content
 * row holds a nested list backed by a ChapterListAdapter. Tapping a chapter collects its topics'
 * question ids and opens SubjectQuestionListActivity. Title name views are recorded in titleViews
 * so ItemExpandListener can swap their arrow when a group expands or collapses.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.SubjectQuestionListActivity;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.callatra.common.LogUtil;
import com.callatra.widget.MyListView;
import com.callatra.widget.SpringProgressView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页列表选项
 *
 */
public class ExpandableChapterAdapter extends
	com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter<Integer> {

		/**
		 * Used for inflating rows, database access, resources and starting the question activity.
		 */
		private Context context;

		//一级父类bean
		private List<oneTitleDb> groups;

		//二级列表的adapter
		private ChapterListAdapter childAdapter;

		/**
		 * groups is indexed by the positions the superclass passes to getTitleView and
		 * getContentView, so it must cover every item position.
		 */
		public ExpandableChapterAdapter(Context context,
										List<Integer> items, List<oneTitleDb> groups) {
			super(context, items);
			this.groups = groups;
			this.context = context;
			activity=activity;
		}

		public int getGroupCount() {
			return groups.size();
		}

		/**
		 * Counts the chapters of group i.
		 */
		public int getChildCount(int i) {
			return groups.get(i).getChapters().size();
		}

		private Activity activity;

		/**
		 * 各位置的标题view与子列表adapter
		 */
		Map<Integer,TextView> titleViews = new HashMap<Integer, TextView>();
		/**
		 * Looked up by group position in getContentView; when an entry exists, that adapter is
		 * refreshed instead of a new one being set.
		 */
		Map<Integer,ChapterListAdapter> childAdapters = new HashMap<Integer, ChapterListAdapter>();

		@Override
		public View getTitleView(int groupPosition, View convertView,
										ViewGroup viewGroup) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_main_groups, null);
				holder = new GroupViewHolder();
				holder.numView = (TextView) convertView.findViewById(R.id.main_groups_tv_num);
				holder.nameView = (TextView) convertView.findViewById(R.id.main_groups_tv_name);
				holder.shareView = (TextView) convertView.findViewById(R.id.main_groups_share);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.main_groups_layout);
				holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.llay_progress_view);
				holder.progressView = (SpringProgressView) convertView.findViewById(R.id.spring_progress_view);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			oneTitleDb bean = groups.get(groupPosition);
			holder.nameView.setText(bean.getCate_name());
			holder.numView.setText(bean.getTotal() + "题");

			// Only the first name view seen for a position is kept, and ItemExpandListener changes
			// the arrow on that view.
			if(titleViews.get(groupPosition)==null){
				titleViews.put(groupPosition, holder.nameView);
			}

			// Background, share visibility and progress visibility are reset on every bind because
			// title views are reused.
			holder.itemLayout.setBackgroundResource(R.color.white);
			holder.shareView.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.VISIBLE);

			//数据展示
			List<AnsweredQuestionBean> list1 = ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao()
					.queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_parent_id.eq(groups.get(groupPosition).getCate_p_id()), new de.greenrobot.dao.query.WhereCondition[0]).list();
			List<WrongBean> list2 = ProjectApp.getDaoSession(context).getWrongBeanDao()
					.queryBuilder().where(WrongBeanDao.Properties.Chapter_parent_id.eq(groups.get(groupPosition).getCate_p_id()), new de.greenrobot.dao.query.WhereCondition[0]).list();
			// Example: total "50", 30 answered and 8 wrong records under this cate_p_id give
			// setProgressData(50f, 8, 22).
			holder.progressView.setProgressData(Float.parseFloat(bean.getTotal()), list2.size(), list1.size()-list2.size());

			// 标识收缩展开向上下两种标识顺序，下小箭头和上小箭头
			Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
			// Bounds are required because setCompoundDrawables draws using the drawable's own
			// bounds; without them the arrow would not show.
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			// Each bind resets the arrow to the downward icon, whatever the group's expanded
			// state.
			holder.nameView.setCompoundDrawables(null, null, drawable2, null);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_font));


			// Hides the soft keyboard on any touch of the header and returns false, so the touch
			// still reaches click and expand handling.
			holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					return false;
				}
			});
			// Installed again on every title bind; each call replaces the listener with an
			// identical one.
			setExpandCollapseListener(new ItemExpandListener());
			return convertView;
		}

		@Override
		public View getContentView(final int groupPosition, View convertView,
												ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_main_groups_content, null);
				convertView.setTag(new ChapterContentHolder(convertView));
			}

			ChapterContentHolder holder = (ChapterContentHolder) convertView.getTag();
			//根据adapter进行切换adapter
			childAdapter = childAdapters.get(groupPosition);
			// A new ChapterListAdapter is created and attached only when none is cached for this
			// group.
			if(childAdapter==null){
				childAdapter = new ChapterListAdapter(context, groups.get(groupPosition).getChapters());
				holder.listView.setAdapter(childAdapter);
			}else{
				childAdapter.notifyDataSetChanged();
			}

			// Set again on each bind so the listener captures the current groupPosition.
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int postion, long id) {
					long[] list = new long[groups.get(groupPosition)
							.getChapters().get(postion).getTopics().size()];
					// A chapter with no topics gets an empty array and opens nothing.
					if (list.length >= 1) {
						for (int i = 0; i < list.length; i++) {
							list[i] = groups.get(groupPosition).getChapters()
									.get(postion).getTopics().get(i)
									.getQuestion_id();
						}
						// Passes the question ids, title "year", the subject and chapter names,
						// and the chapter id to the question list screen.
						Intent intent = new Intent(context,
								SubjectQuestionListActivity.class);
						intent.putExtra("list", list);
						intent.putExtra("title", "year");
						intent.putExtra("subject_name", groups
								.get(groupPosition).getCate_name());
						intent.putExtra("chapter_name",
								groups.get(groupPosition).getChapters()
										.get(postion).getCate_name());
						intent.putExtra("chapter_id",
								groups.get(groupPosition).getChapters()
										.get(postion).getCate_id());
						context.startActivity(intent);
					}

				}
			});
			return convertView;
		}

		/**
		 * Shows a short toast with the given message.
		 */
		public void showToast(Context context, String message) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

		private class ChapterContentHolder {
			private MyListView listView;

			public ChapterContentHolder(View convertView) {
				listView = (MyListView) convertView
						.findViewById(R.id.main_groups_item_content_listview);
			}
		}

		private class GroupViewHolder {
			private TextView numView;
			private TextView nameView;
			private TextView shareView;
			private RelativeLayout itemLayout;

			private LinearLayout progressLayout;
			private SpringProgressView progressView;
		}

		/**
		 * Swaps the header arrow: expanding shows the up arrow and collapsing the down arrow.
		 * Positions with no recorded header are ignored, and c does nothing.
		 */
		private class ItemExpandListener implements com.nhaarman.listviewanimations.itemmanipulation.ExpandCollapseListener {
			/**
			 * Shared by both callbacks; it holds the name view found for the latest expand or
			 * collapse.
			 */
			private TextView titleView;
			@Override
			public void onItemExpanded(int position) {
				LogUtil.e("", "onItemExpanded" + position);
				//展开
				titleView = titleViews.get(position);
				if(titleView!=null){
					// WithIntrinsicBounds sizes the drawable itself, so no setBounds call is
					// needed here, unlike in getTitleView.
					titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_indicator_top), null);
				}
			}

			@Override
			public void onItemCollapsed(final int itemPosition) {
				//收起
				titleView = titleViews.get(itemPosition);
				LogUtil.e("", "onItemCollapsed" + itemPosition);
				if (titleView != null) {
						titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_indicator_bottom), null);
					}
			}

			public void c(int itemPosition) {

			}
		}

}
