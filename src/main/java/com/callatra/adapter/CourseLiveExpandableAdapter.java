/*
 * Backs an expandable list in which each group is a CourseLiveBean and its children are the
 * CourseLiveChildBean items from getItem(). Group rows show the title with an up or down indicator
 * for the expanded or collapsed state. Each child row shows a title, and then either a buy button
 * or a clickable row. Which one depends on whether the child's goods_id appears in the
 * purchased-service ids stored as JSON under the "mGetServiceList" preference. Both paths open
 * GoodsHomeActivity with a goods_id extra.
 */
package com.callatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.bean.CourseLiveBean;
import com.callatra.bean.CourseLiveChildBean;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class CourseLiveExpandableAdapter extends BaseExpandableListAdapter{
    private List<CourseLiveBean> courseLives;
    private Context context;
    /**
     * Receives each GroupViewHolder as it is created in getGroupView. Holders of reused views are
     * not added again, so the list grows with the number of group views inflated, not with the
     * number of binds.
     */
    private List<GroupViewHolder> groupHolders = new ArrayList<GroupViewHolder>();
    /**
     * Replaced by a fresh parse of the preference on every getChildView call.
     */
    private List<String> serviceGoodsIds = new ArrayList<String>();
    public CourseLiveExpandableAdapter(Context context,List<CourseLiveBean> courseLives) {
        this.courseLives = courseLives;
        this.context = context;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return courseLives.get(groupPosition).getItem().get(childPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return courseLives.get(groupPosition).getItem().size();
    }
    /**
     * 儿子视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relive_child,null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final CourseLiveChildBean childBean = courseLives.get(groupPosition).getItem().get(childPosition);
        childViewHolder.titleText.setText(childBean.getTitle());
//        获取已购买服务列表id
        Gson gson = new Gson();
        String serviceGoods = SharedPrefsHelper.getStringPref("mGetServiceList",
                context, "");
        // The preference is read and parsed again for each child row, so an id saved there shows
        // up at the next bind. If the parse yields null or an empty list, every child counts as
        // not bought.
        serviceGoodsIds = gson.fromJson(serviceGoods, new TypeToken<List<String>>() { }.getType());
        // Not bought, so the buy button is the only way in. For example, with stored ids
        // ["12","15"], a child whose goods_id is "13" takes this branch, and one with "15" takes
        // the else branch.
        if(serviceGoodsIds == null || serviceGoodsIds.size() <= 0 || !serviceGoodsIds.contains(childBean.getGoods_id())){
            childViewHolder.buyButton.setVisibility(View.VISIBLE);
            // The view may be recycled from a bought row that had a row click listener, so that
            // listener is removed and the row made non-clickable.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            childViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsHomeActivity.class);
                 intent.putExtra("goods_id",childBean.getGoods_id());
                 context.startActivity(intent);
            }
        });
        }else{
            // INVISIBLE keeps the button's space in the layout. An invisible view takes no
            // touches, so a buy listener left from an earlier bind does nothing.
            childViewHolder.buyButton.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsHomeActivity.class);
                    intent.putExtra("goods_id",childBean.getGoods_id());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
    @Override
    public Object getGroup(int groupPosition) {
        return courseLives.get(groupPosition);
    }
    @Override
    public int getGroupCount() {
        return courseLives.size();
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    /**
     * 父亲视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // A fresh group view is inflated only when there is no convertView to reuse.
        GroupViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relive_groups,null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
            groupHolders.add(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        CourseLiveBean courseLive = courseLives.get(groupPosition);
        holder.nameText.setText(courseLive.getTitle());
        // The count text is hidden for every group.
        holder.numText.setVisibility(View.GONE);
        if(isExpanded){//展开时
            // Expanded groups get the top indicator and collapsed ones the bottom indicator; both
            // use the same text color.
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_indicator_top);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.nameText.setCompoundDrawables(null, null, drawable, null);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
        }else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.nameText.setCompoundDrawables(null, null, drawable, null);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
        }
        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    private class GroupViewHolder{
        private TextView nameText,numText;
        public GroupViewHolder(View layout) {
            nameText = (TextView) layout.findViewById(R.id.mycollect_groups_tv_name);
            numText = (TextView) layout.findViewById(R.id.mycollect_groups_tv_num);
        }
    }
    
    private class ChildViewHolder{
        private TextView titleText,buyButton;
        public ChildViewHolder(View layout) {
            titleText = (TextView) layout.findViewById(R.id.tv_relive_child_tv_Name);
            buyButton = (TextView) layout.findViewById(R.id.tv_relive_child_buy);
        }
    }
}
