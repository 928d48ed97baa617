/*
 * Shows comment rows with an avatar, a nickname, a time and the content. When a comment answers
 * another user, a grey "reply to nickname" prefix goes before the content, built as HTML-escaped
 * text. Tapping the avatar opens the user comment page for that row's user_id, with a slide
 * transition.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.UserCommentInfoActivity;
import com.callatra.bean.MereplceBean;
import com.callatra.common.ClickUtil;
import com.callatra.widget.CircleImageView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Public and shared with the caller. addItems appends to this same list.
     */
    public List<MereplceBean> items;
    public Context context;

    public CommentListAdapter(List<MereplceBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Appends after the current items and redraws.
     */
    public void addItems(List<MereplceBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            // Inflates only when there is no recycled row. The holder finds the views once and is
            // stored as the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.mereadapter, null);

            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        MereplceBean meReplayBean = items.get(position);

        // Rebound on every call. The user id is read from items at tap time, using the position
        // captured for this bind.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastClick()) {

                    //跳转用户评论中心
                    Intent intent = new Intent(context, UserCommentInfoActivity.class);
                    // The receiving activity reads the id under the key "user_id".
                    intent.putExtra("user_id", items.get(position).getUser_id());
                    // If that activity is already in the task, the activities above it are cleared
                    // instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
                }
            }
        });

        // The default head icon shows while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.personal_headimg_icon)
                .showImageForEmptyUri(R.drawable.personal_headimg_icon)
                .showImageOnFail(R.drawable.personal_headimg_icon)
                .cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(meReplayBean.getAvatar(), holder.avatarView, options);
        holder.nameView.setText(meReplayBean.getNickname());
        holder.timeView.setText(meReplayBean.getPublish_time());
        // The prefix is used only when a reply target exists and its user id is not an empty
        // string.
        if (meReplayBean.getMyreplay() != null && !meReplayBean.getMyreplay().getUser_id().equals("")) {
            // htmlEncode makes markup in the nickname or content display as text. For example,
            // "A<b>" becomes "A&lt;b&gt;". String.valueOf turns a null value into the text "null".
            String direction = "<font color='#c8c8c8'>回复 " + TextUtils.htmlEncode(String.valueOf(meReplayBean.getMyreplay().getNickname())) + ": </font>" + TextUtils.htmlEncode(String.valueOf(meReplayBean.getContent()));
            holder.contentView.setText(Html.fromHtml(direction));
        } else {
            // Set as plain text, so no escaping is needed.
            holder.contentView.setText(meReplayBean.getContent());
        }

        return convertView;
    }
    class CommentViewHolder {
        private CircleImageView avatarView;
        public TextView nameView;
        private TextView contentView;
        public TextView timeView;

        public CommentViewHolder(View convertView) {
            avatarView = (CircleImageView) convertView.findViewById(R.id.commentList_item_userIcon);
            nameView = (TextView) convertView.findViewById(R.id.commentList_item_tv_userName);
            contentView = (TextView) convertView.findViewById(R.id.commentList_item_tv_content);
            timeView = (TextView) convertView.findViewById(R.id.commentList_item_tv_time);
        }
    }

}
