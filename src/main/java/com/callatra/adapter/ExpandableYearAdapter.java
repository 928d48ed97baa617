/*
 * Shows oneTitleDb groups, each with its twoTitleDb chapters as children, in the item_main_groups
 * and item_main_child layouts, with main_groups_share, llay_progress_view and spro_child hidden.
 * Both levels show a name and a count worded by countText from the type given at construction.
 * Rows are reused when passed back, but their views are found with findViewById on every bind.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;

import java.util.List;

/**
 * The user's wrong answers, favourites or notes ("error", "collect", "note"), one group per year
 * or subject and one child per unit or chapter, each with its count.
 */
public class ExpandableYearAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<oneTitleDb> groups;
	/**
	 * Chooses the count wording; compared with equals, so it must not be null.
	 */
	private String type;

	public ExpandableYearAdapter(Context context, List<oneTitleDb> groups, String type) {
		this.context = context;
		this.groups = groups;
		this.type = type;
	}

	/** The count in the words of the list's type: "错3题", "收藏3题" or "3条笔记". */
	private String countText(String total) {
		// Any type other than "error" or "collect", "note" included, falls through to the notes
		// wording.
		if (type.equals("error")) {
			return "错" + total + "题";
		} else if (type.equals("collect")) {
			return "收藏" + total + "题";
		}
		return total + "条笔记";
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getChapters() must be non-null; an empty list gives a group that expands to
		// nothing.
		return groups.get(groupPosition).getChapters().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChapters().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout root's own layout params are not applied; the
			// list assigns its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_groups, null);
			// Hidden only on inflation; a reused row keeps them hidden, since nothing here shows
			// them again.
			convertView.findViewById(R.id.main_groups_share).setVisibility(View.GONE);
			convertView.findViewById(R.id.llay_progress_view).setVisibility(View.GONE);
		}
		// Name and count are set on every call, because a reused row still holds the text of the
		// group it showed before.
		oneTitleDb group = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.main_groups_tv_name)).setText(group.getCate_name());
		((TextView) convertView.findViewById(R.id.main_groups_tv_num)).setText(countText(group.getTotal()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
			// Hidden once at inflation, as for groups; reused child rows keep it hidden.
			convertView.findViewById(R.id.spro_child).setVisibility(View.GONE);
		}
		// Read from the same chapter list as getChildrenCount and getChild, so all three agree on
		// the index.
		twoTitleDb child = groups.get(groupPosition).getChapters().get(childPosition);
		((TextView) convertView.findViewById(R.id.main_child_tv_name)).setText(child.getCate_name());
		((TextView) convertView.findViewById(R.id.main_child_tv_num)).setText(countText(child.getTotal()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children can be tapped, so the list's child click listener receives the tap.
		return true;
	}
}
