/*
 * Builds a two-level list of question-bank categories (top-level groups and their chapters), where
 * each row shows a progress bar of answered and correct questions. Group rows count answered
 * records by parent category id. Groups at positions 1 to 3 stay locked until a shared-preferences
 * counter reaches a threshold. Child rows first purge answered records whose question no longer
 * loads from the question-bank session, then re-query and compare against that chapter's total
 * question count. Both view methods run database queries on every bind, so each row shown while
 * scrolling triggers fresh reads.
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
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.SpringProgressView;

import java.util.ArrayList;
import java.util.List;

public class ChapterExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Cleared and refilled on every getGroupView call, so it only ever holds the holder of the
	 * most recently built group row.
	 */
	private List<GroupViewHolder> groupHolders = new ArrayList<ChapterExpandableAdapter.GroupViewHolder>();
	/**
	 * Top-level categories; getChild, getChildrenCount and getChildView index straight into each
	 * group's getChapters() list, so positions must stay within those lists.
	 */
	private List<oneTitleDb> groups;
	
	public ChapterExpandableAdapter(Context context,List<oneTitleDb> groups) {
		this.groups=groups;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChapters().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same id repeats across groups;
		// getGroupId likewise returns the group position.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChapters().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
 boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are recycled: the holder is built once per inflated row and read back from
		// the tag afterwards, so findViewById runs only on inflation.
		ChildViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder =(ChildViewHolder) convertView.getTag();
		}
		twoTitleDb child=groups.get(groupPosition).getChapters().get(childPosition);
		//获取所有答过的题目列表
		List<AnsweredQuestionBean> answered=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(child.getCate_id())).list();
		// Any exception here stops the remaining deletions and is only printed; binding still
		// continues with the re-query below, so a failed cleanup just leaves stale records
		// counted.
		try {
			//删除不存在的题目ID
			for (int i = 0; i < answered.size(); i++) {
				// A record is stale when its question id no longer loads from the question-bank
				// session; deleting it from the progress session keeps it out of the answered
				// count.
				if (ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(answered.get(i).getQuestion_id())==null) {
					ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().deleteByKey(answered.get(i).getQuestion_id());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//重新查询所有答过的题目列表
		answered=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(child.getCate_id())).list();
		//获取所有答对的题目列表
		List<AnsweredQuestionBean> correct=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(child.getCate_id()),AnsweredQuestionBeanDao.Properties.Is_right.eq(0)).list();
		
		// The total is kept as a string of the count because it serves both as display text and,
		// parsed back to a float, as the bar's maximum.
		String all= ""+ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().queryBuilder().where(QuestionInfoBeanDao.Properties.Chapter_id.eq(child.getCate_id())).count();
		
		// The bar gets the total, the correct count, and the wrong count as answered minus
		// correct; for example 40 questions, 25 answered, 18 with Is_right 0 gives (40f, 18, 7)
		// and the text "25/40".
		holder.progressView.setProgressData(Float.parseFloat(all), correct.size(), answered.size()-correct.size());
		holder.progressView.invalidate();
		holder.nameText.setText(child.getCate_name());
		holder.numText.setText(answered.size()+"/"+all);
		
		// A chapter with no questions is greyed out with its arrow hidden and bar removed; the
		// else branch restores every one of these because a recycled row may still carry the empty
		// state.
		if (all.equals("0")) {
			holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_light));
			holder.numText.setTextColor(context.getResources().getColor(R.color.gray_light));
			holder.rightIcon.setVisibility(View.INVISIBLE);
			holder.progressView.setVisibility(View.GONE);
			
			
		}else {
		    holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.numText.setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.rightIcon.setVisibility(View.VISIBLE);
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
		// The group row is inflated fresh on every call and convertView is ignored, so state set
		// for a locked row (hidden number text, lock icon) never carries into another group's row.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_main_groups, null);
		GroupViewHolder holder = new GroupViewHolder();
		holder.numText = (TextView) convertView.findViewById(R.id.main_groups_tv_num);
		holder.nameText = (TextView) convertView.findViewById(R.id.main_groups_tv_name);
		holder.shareText = (TextView) convertView.findViewById(R.id.main_groups_share);
		holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.main_groups_layout);
		holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.llay_progress_view);
		holder.springProgress = (SpringProgressView) convertView.findViewById(R.id.spring_progress_view);
		convertView.setTag(holder);
		groupHolders.clear();
		groupHolders.add(holder);
		
		oneTitleDb one=groups.get(groupPosition);
		
		holder.nameText.setText(one.getCate_name());	
		// Position selects the lock rule: 0 and 4 are always open, 1 needs unlock_one of at least
		// 2, 2 and 3 need unlock_two and unlock_three of at least 1. Any other position gets only
		// its name and progress data.
		switch (groupPosition) {
		case 0:
			holder.numText.setText(one.getTotal()+"题");
			
			// The right-hand arrow points up when expanded and down when collapsed; setBounds is
			// required because setCompoundDrawables draws with the bounds as given.
			if (isExpanded) {
				Drawable topIcon = context.getResources().getDrawable(R.drawable.icon_indicator_top);
				topIcon.setBounds(0, 0, topIcon.getMinimumWidth(), topIcon.getMinimumHeight());
				holder.nameText.setCompoundDrawables(null, null, topIcon, null);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
			}else {
				Drawable bootomIcon = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
				bootomIcon.setBounds(0, 0, bootomIcon.getMinimumWidth(), bootomIcon.getMinimumHeight());
				holder.nameText.setCompoundDrawables(null, null, bootomIcon, null);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
			}			
			holder.rootLayout.setBackgroundResource(R.color.white);
			holder.shareText.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.VISIBLE);

			break;
		case 1:
			
			// Unlocked rows show the total, the expand arrow and the progress bar.
			if (SharedPrefsHelper.getIntPref("unlock_one", context, 0)>=2) {
				
				holder.numText.setText(one.getTotal()+"题");
	
				if (isExpanded) {
					Drawable topIcon = context.getResources().getDrawable(R.drawable.icon_indicator_top);
					topIcon.setBounds(0, 0, topIcon.getMinimumWidth(), topIcon.getMinimumHeight());
					holder.nameText.setCompoundDrawables(null, null, topIcon, null);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
				}else {
					Drawable bootomIcon = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
					bootomIcon.setBounds(0, 0, bootomIcon.getMinimumWidth(), bootomIcon.getMinimumHeight());
					holder.nameText.setCompoundDrawables(null, null, bootomIcon, null);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
				}
				holder.rootLayout.setBackgroundResource(R.color.white);
				holder.shareText.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.VISIBLE);
			}else {
				
				// Locked rows hide the number and progress bar and show a lock icon with a share
				// prompt in place of the arrow.
				holder.shareText.setVisibility(View.VISIBLE);
				holder.progressLayout.setVisibility(View.GONE);
				Drawable icon = context.getResources().getDrawable(R.drawable.icon_password2);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				holder.nameText.setCompoundDrawables(null, null, icon, null);
				holder.numText.setVisibility(View.GONE);
				// Shares still needed before position 1 unlocks: a stored unlock_one of 1 gives 1,
				// and 0 (the default) gives 2.
				int share_num =2-SharedPrefsHelper.getIntPref("unlock_one", context, 0);
				holder.shareText.setText("分享"+share_num+"个考研qq群解锁");
				holder.shareText.setTextColor(context.getResources().getColor(R.color.lock1));
			}	

			break;
		case 2:
			
			// Position 2 unlocks after a single recorded share.
			if (SharedPrefsHelper.getIntPref("unlock_two", context, 0)>=1) {
				
				holder.numText.setText(one.getTotal()+"题");
	
				if (isExpanded) {
					Drawable topIcon = context.getResources().getDrawable(R.drawable.icon_indicator_top);
					topIcon.setBounds(0, 0, topIcon.getMinimumWidth(), topIcon.getMinimumHeight());
					holder.nameText.setCompoundDrawables(null, null, topIcon, null);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
				}else {
					Drawable bootomIcon = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
					bootomIcon.setBounds(0, 0, bootomIcon.getMinimumWidth(), bootomIcon.getMinimumHeight());
					holder.nameText.setCompoundDrawables(null, null, bootomIcon, null);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
				}
				holder.rootLayout.setBackgroundResource(R.color.white);
				holder.shareText.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.VISIBLE);
				
			}else {
				holder.shareText.setVisibility(View.VISIBLE);
				holder.progressLayout.setVisibility(View.GONE);
				Drawable icon = context.getResources().getDrawable(R.drawable.icon_password2);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				holder.nameText.setCompoundDrawables(null, null, icon, null);
				holder.numText.setVisibility(View.GONE);
				holder.shareText.setText("分享微信班级群解锁");
				holder.shareText.setTextColor(context.getResources().getColor(R.color.lock1));
			}
			

			break;
		case 3:
			// Position 3 also unlocks after one share but its prompt uses a different lock colour.
			if (SharedPrefsHelper.getIntPref("unlock_three", context, 0)>=1) {
				holder.numText.setText(one.getTotal()+"题");
	
				if (isExpanded) {
					Drawable topIcon = context.getResources().getDrawable(R.drawable.icon_indicator_top);
					topIcon.setBounds(0, 0, topIcon.getMinimumWidth(), topIcon.getMinimumHeight());
					holder.nameText.setCompoundDrawables(null, null, topIcon, null);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
				}else {
					Drawable bootomIcon = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
					bootomIcon.setBounds(0, 0, bootomIcon.getMinimumWidth(), bootomIcon.getMinimumHeight());
					holder.nameText.setCompoundDrawables(null, null, bootomIcon, null);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
				}
				holder.rootLayout.setBackgroundResource(R.color.white);
				holder.shareText.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.VISIBLE);
				
			}else {
				holder.shareText.setVisibility(View.VISIBLE);
				holder.progressLayout.setVisibility(View.GONE);
				Drawable icon = context.getResources().getDrawable(R.drawable.icon_password2);
				icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				holder.nameText.setCompoundDrawables(null, null, icon, null);
				holder.numText.setVisibility(View.GONE);
				holder.shareText.setText("分享微信朋友圈解锁");
				holder.shareText.setTextColor(context.getResources().getColor(R.color.lock2));
			}
			
			
			break;
		case 4:
			holder.numText.setText(one.getTotal()+"题");
			
			if (isExpanded) {
				Drawable topIcon = context.getResources().getDrawable(R.drawable.icon_indicator_top);
				topIcon.setBounds(0, 0, topIcon.getMinimumWidth(), topIcon.getMinimumHeight());
				holder.nameText.setCompoundDrawables(null, null, topIcon, null);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
			}else {
				Drawable bootomIcon = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
				bootomIcon.setBounds(0, 0, bootomIcon.getMinimumWidth(), bootomIcon.getMinimumHeight());
				holder.nameText.setCompoundDrawables(null, null, bootomIcon, null);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
			}	
			holder.rootLayout.setBackgroundResource(R.color.white);
			holder.shareText.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}

		//获取所有大分类下面所有答过的题目
		List<AnsweredQuestionBean> answered=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_parent_id.eq(one.getCate_p_id())).list();
		//获取所有大分类下面所有答对的题目
		List<AnsweredQuestionBean> correct=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_parent_id.eq(one.getCate_p_id()),AnsweredQuestionBeanDao.Properties.Is_right.eq("0")).list();
		
		// The group bar's maximum comes from parsing getTotal(), so a non-numeric total throws
		// NumberFormatException here. The bar is filled even for locked rows, whose progress
		// layout is hidden.
		holder.springProgress.setProgressData(Float.parseFloat(one.getTotal()), correct.size(), answered.size()-correct.size());
		holder.springProgress.invalidate();
		
		// Touching a group row hides the soft keyboard; returning false leaves the touch
		// unconsumed so the list still handles it, for example to expand or collapse.
		holder.rootLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				return false;
			}
		});
		
		return convertView;
	}

	/**
	 * Looks up the child row's views once, in the constructor, for reuse through the view tag.
	 */
	private class ChildViewHolder {
		private TextView numText;
		private TextView nameText;
		private ImageView rightIcon;
		private SpringProgressView progressView;
		public ChildViewHolder(View v) {
			numText = (TextView) v.findViewById(R.id.main_child_tv_num);
			nameText = (TextView) v.findViewById(R.id.main_child_tv_name);
			progressView = (SpringProgressView) v.findViewById(R.id.spro_child);
			rightIcon = (ImageView) v.findViewById(R.id.iv_right);
		}
	}	
	/**
	 * Filled field by field in getGroupView right after each fresh inflation.
	 */
	private class GroupViewHolder {
		private TextView numText;
		private TextView nameText;
		private TextView shareText;
		private RelativeLayout rootLayout;
		private LinearLayout progressLayout;
		private SpringProgressView springProgress;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are declared stable even though they are plain positions, so they stay valid only
		// while the group and chapter lists keep their order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
