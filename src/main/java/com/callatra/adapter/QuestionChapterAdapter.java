/*
 * Drives an expandable list of question chapters, with one group per year and one child per unit
 * within that year, and shows answer progress for each. Every bind queries the answered-question
 * store, and child rows also count questions in the question-bank store, so the counts are
 * recomputed each time a row scrolls into view. Group views are inflated anew on each call, while
 * child views reuse their ChildViewHolder.
 */
package com.callatra.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.callatra.common.LogUtil;
import com.callatra.widget.SpringProgressView;

import java.util.ArrayList;
import java.util.List;

public class QuestionChapterAdapter extends BaseExpandableListAdapter {

	private List<oneTitleDb> groups;



	private Context context;

	/**
	 * Cleared and refilled on every group bind, so it holds at most the holder of the last group
	 * drawn.
	 */
	private List<GroupViewHolder> groupHolders = new ArrayList<GroupViewHolder>();





	public QuestionChapterAdapter(Context context, List<oneTitleDb> groups) {
		this.groups = groups;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return groups.get(groupPosition).getChapters().get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChapters().size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_child, null);
			holder = new ChildViewHolder(convertView);

			convertView.setTag(holder);
		} else {

			holder = (ChildViewHolder) convertView.getTag();


		}
		twoTitleDb question=groups
				.get(groupPosition).getChapters().get(childPosition);

		// All answers recorded for this child's year and unit. The wrong ones are fetched
		// separately by adding Is_right == 0.
		List<AnsweredQuestionBean> answeredQuestionBeans= ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Year.eq(question.getYear()),new de.greenrobot.dao.query.WhereCondition[]{AnsweredQuestionBeanDao.Properties.Unit.eq(question.getUnit())}).list();

		List<AnsweredQuestionBean> answeredQuestionBeans_wrong= ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Year.eq(question.getYear()),new de.greenrobot.dao.query.WhereCondition[]{AnsweredQuestionBeanDao.Properties.Unit.eq(question.getUnit()),AnsweredQuestionBeanDao.Properties.Is_right.eq(0)}).list();

		// The question total for the year and unit comes from the question-bank session and is
		// kept as a string for display and the "0" test below.
		String toal  = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().queryBuilder().where
				(QuestionInfoBeanDao.Properties.Year.eq(question.getYear()),new de.greenrobot.dao.query.WhereCondition[]{QuestionInfoBeanDao.Properties.Unit.eq(question.getUnit())}).count()+"";
		// Progress takes total, wrong and right, with right derived as answered minus wrong. For
		// 40 questions, 10 answered and 3 wrong, it draws 40, 3 and 7.
		holder.progressView.setProgressData(Float.parseFloat(toal),answeredQuestionBeans_wrong.size(),answeredQuestionBeans.size()-answeredQuestionBeans_wrong.size());

		// Only U1 to U4 get a label. Any other unit shows its unit code as is.
		if(question.getUnit().equals("U1")) {

			holder.nameText.setText("Unit 1");
		}else if(question.getUnit().equals("U2"))
		{

			holder.nameText.setText("Unit 2");
		}else      if(question.getUnit().equals("U3"))
		{

			holder.nameText.setText("Unit 3");
		}else      if(question.getUnit().equals("U4"))
		{

			holder.nameText.setText("Unit 4");
		}else
		{

			holder.nameText.setText(question.getUnit());
		}

		// Shows answered over total, for example "10/40".
		holder.numText.setText(answeredQuestionBeans.size()+"/"+toal);

		// A unit with no questions is greyed, its arrow hidden and its progress bar removed. The
		// else branch restores them on recycled rows.
		if(toal.equals("0")){
			holder.nameText .setTextColor(context.getResources().getColor(R.color.gray_light));
			holder.numText.setTextColor(context.getResources().getColor(R.color.gray_light));
			holder.arrowIcon.setVisibility(View.INVISIBLE);
			holder.progressView.setVisibility(View.GONE);
		}else{
			holder.nameText .setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.numText.setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.VISIBLE);

		}


		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}



	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a fresh row for every group bind.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_main_groups, null);
		GroupViewHolder holder = new GroupViewHolder();
		holder.numText = (TextView) view.findViewById(R.id.main_groups_tv_num);
		holder.nameText = (TextView) view
				.findViewById(R.id.main_groups_tv_name);
		holder.shareText = (TextView) view.findViewById(R.id.main_groups_share);
		holder.groupLayout = (RelativeLayout) view
				.findViewById(R.id.main_groups_layout);
		holder.progressLayout=(LinearLayout)view.findViewById(R.id.llay_progress_view);
		holder.springProgress=(SpringProgressView)view.findViewById(R.id.spring_progress_view);
		
		view.setTag(holder);
		groupHolders.clear();
		groupHolders.add(holder);
		final oneTitleDb questionChapter = groups
				.get(groupPosition);
		holder.nameText.setText(questionChapter.getYear());
		holder.numText.setText(questionChapter.getTotal()+"题");
		 if (isExpanded) {
			 Drawable nav_up=context.getResources().getDrawable(R.drawable.icon_indicator_top);
			 // setCompoundDrawables draws nothing unless bounds are set, so bounds are taken from
			 // the drawable's minimum size.
			 nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			 holder.nameText.setCompoundDrawables(null, null, nav_up, null); 
			 holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
		    	
		} else {
			
			Drawable nav_up=context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			 holder.nameText.setCompoundDrawables(null, null, nav_up, null); 
			 holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
		}
		holder.groupLayout.setBackgroundResource(R.color.white);
		holder.shareText.setVisibility(View.GONE);
		holder.progressLayout.setVisibility(View.VISIBLE);
		// Group progress counts answers for the whole year across all units. Wrong answers come
		// from the separate wrong-answer table rather than from Is_right.
		List<AnsweredQuestionBean> answeredQuestionBeans= ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Year.eq(questionChapter.getYear()),new de.greenrobot.dao.query.WhereCondition[0]).list();
    	
		List<WrongBean> wrongBeans =ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder().where(WrongBeanDao.Properties.Year.eq(questionChapter.getYear()),new de.greenrobot.dao.query.WhereCondition[0]).list();


		LogUtil.e("AnsweredQuestionBean",answeredQuestionBeans.size()+"");

		LogUtil.e("WrongBean",wrongBeans.size()+"");
		// getTotal is parsed as a float, so a non-numeric total throws NumberFormatException here.
		holder.springProgress.setProgressData(Float.parseFloat(questionChapter.getTotal()),wrongBeans.size(),answeredQuestionBeans.size()-wrongBeans.size());

		// Hides the soft keyboard on any touch of the group. Returning false lets the touch go on
		// to expand or collapse the group.
		holder.groupLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		
		return view;
	}

	/**
	 * Ids are plain positions, reported as stable.
	 */
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Lets taps on child rows reach the list's child-click listener.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	private class GroupViewHolder {
		private TextView numText;
		private TextView nameText;
		private RelativeLayout groupLayout;
		private TextView shareText;
		private LinearLayout progressLayout;
		private SpringProgressView springProgress;
	}

	private class ChildViewHolder {
		private TextView numText;
		private TextView nameText;
		private SpringProgressView progressView;
		private ImageView arrowIcon;
		public ChildViewHolder(View convertView) {
			this.numText = (TextView) convertView
					.findViewById(R.id.main_child_tv_num);
			this.nameText = (TextView) convertView
					.findViewById(R.id.main_child_tv_name);
			this.progressView=(SpringProgressView)convertView.findViewById(R.id.spro_child);
			this.arrowIcon=(ImageView)convertView.findViewById(R.id.iv_right);
		}

	}
}
