/*
 * Feeds an ExpandableListView from a list of StringReLiveBean groups, each holding its lessons in
 * its item list. Group rows show the title. Child rows show the lesson name and thumbnail, and
 * each carries a click listener that decides at click time whether to play the lesson or open the
 * purchase list. The groups list is held as given, and the counts treat a null list, or a null
 * item list, as empty.
 */
package com.callatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.purchase.activity.PurchaseCourseLiveActivity;
import com.callatra.activity.purchase.activity.VideoRePlayActivity;
import com.callatra.bean.StringReLiveBean;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.List;

/**
 * The replay list: groups of recorded lessons. A lesson of a service the user holds (the ids kept
 * under "mGetServiceList") plays in VideoRePlayActivity; any other opens the course purchase list.
 */
public class ReLiveListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<StringReLiveBean> groups;

	public ReLiveListAdapter(Context context, List<StringReLiveBean> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose item list is null reports zero children, so the list view never asks
		// getChild or getChildView for it.
		List<StringReLiveBean.Vod> item = groups.get(groupPosition).item;
		return item == null ? 0 : item.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).item.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds is false, so the list view does not rely on them to
		// keep state across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_relive_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_relive_group)).setText(groups.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_relive_item, parent, false);
		}
		final StringReLiveBean.Vod vod = groups.get(groupPosition).item.get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_relive_name)).setText(vod.name);
		ImageLoader.getInstance().displayImage(vod.thumb, (ImageView) convertView.findViewById(R.id.iv_relive_thumb));
		// The listener is set again on every bind because the row may be recycled; it captures the
		// vod of the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The held service ids are read and parsed on each click, so a change to the
				// stored list takes effect without rebuilding the adapter. If parsing yields null,
				// the lesson is treated as not held.
				List<String> serviceIds = new Gson().fromJson(SharedPrefsHelper.getStringPref("mGetServiceList", context, ""),
						new TypeToken<List<String>>() { }.getType());
				Intent intent;
				// The match compares vod.service_id with the stored ids by String equality, and
				// only on a match is video_url passed on to the player.
				if (serviceIds != null && serviceIds.contains(vod.service_id)) {
					intent = new Intent(context, VideoRePlayActivity.class);
					intent.putExtra("video_url", vod.video_url);
				} else {
					intent = new Intent(context, PurchaseCourseLiveActivity.class);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
