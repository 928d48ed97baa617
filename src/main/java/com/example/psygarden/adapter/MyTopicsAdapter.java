/*
 * Backs the list of the user's own topics. Each row shows the title, the formatted creation time,
 * a category name looked up in the local DAO by category id, the reply count, and image and vote
 * flags. Tapping a row sends the user to the login screen when no user id is stored. Otherwise it
 * opens the topic detail screen, raises the item's view count in memory and redraws the list. Rows
 * are recycled through a ViewHolder kept in the row's tag, and refreshData replaces or extends the
 * shared item list.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.MyTopicsList.MyTopicsItem;
import com.example.psygarden.utils.DateFormatUtil;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.common.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTopicsAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    /**
     * The constructor swaps this list for the caller's list, so both sides see the changes made by
     * refreshData.
     */
    private List<MyTopicsItem> items = new ArrayList<MyTopicsItem>();

    public MyTopicsAdapter(Context context, List<MyTopicsItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * isRefresh true clears the rows before adding the new ones, and false appends them. With 20
     * rows and 10 new items, appending gives 30 rows, while refreshing gives 10.
     */
    public void refreshData(List<MyTopicsItem> items, boolean isRefresh) {
        if (isRefresh) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a fresh row is inflated. Recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_my_topic_list, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_time);
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_label);
            holder.replyCountView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_view_reply);
            holder.imageFlagView = (TextView) convertView.findViewById(R.id.tv_image_flag);
            holder.voteFlagView = (TextView) convertView.findViewById(R.id.tv_vote_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyTopicsItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // The created field is parsed as a long before it is formatted, so it must hold a plain
        // number string.
        holder.timeView.setText(DateFormatUtil.formatDate(Long.parseLong(item.getCreated())));
        // Any failure here leaves the label empty. This covers a non-numeric category id,
        // or no stored category for that id, since load then gives null.
        holder.labelView.setText("");
        try {
            // An empty category id skips the database lookup, and the label stays empty.
            if (!item.getBbs_cate_id().equals("")) {
                holder.labelView.setText(ProjectApp.getDaoSession(context).getCircleCategoryBeanDao().load(Long.parseLong(item.getBbs_cate_id())).getName());
            }
        } catch (Exception e) {
        }
        holder.replyCountView.setText(item.getReply_num());
        // INVISIBLE rather than GONE keeps the flag's space, so titles line up whether or not a
        // row has the flag. Both flags are set on every bind because a recycled row may still show
        // the previous item's state.
        if (item.isImageTopic()) {
            holder.imageFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.imageFlagView.setVisibility(View.INVISIBLE);
        }
        if (item.isVoteTopic()) {
            holder.voteFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.voteFlagView.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on each bind so that it refers to the item now shown in this
        // row.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastClick()) {
                    String user_id = SharedPrefsHelper.getString("user_id", ProjectApp.getAppContext());
                    // An empty stored user id is treated as signed out, and the tap goes to the
                    // login screen instead of the topic.
                    if (user_id.equals("")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, CircleTopicDetailActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("is_elite", "");
                        intent.putExtra("topic_id", item.getTopic_id());
                        intent.putExtra("bbs_cate_id", item.getBbs_cate_id());
                        context.startActivity(intent);

                        // The view count is raised only in the in-memory item: "12" becomes "13".
                        // An empty count is left untouched.
                        if (!TextUtils.isEmpty(item.getView_num())) {
                            item.setView_num(String.valueOf(Integer.parseInt(item.getView_num()) + 1));
                        }
                        // Redraws the list so that any row bound to this item picks up the changed
                        // data.
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the six text views of one row, filled once at inflation.
     */
    class ViewHolder {
        TextView titleView, timeView, labelView, replyCountView, imageFlagView, voteFlagView;
    }
}
