/*
 * Shows the topics the user has replied to. Each row shows the replier's avatar, nickname, floor,
 * school, time and content, a tappable topic title, and, when present, the reply being answered.
 * When the list is empty, the adapter reports one row and renders it as a blank view. Tapping the
 * avatar or nickname opens the user's comment profile, and tapping the title opens the topic
 * detail screen. refreshData ignores empty input, so an empty result never clears rows already
 * shown.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.ReplyTopicsList;
import com.example.psygarden.bean.ReplyTopicsList.ReplyTopicItem;
import com.example.psygarden.bean.ReplyTopicsList.ReplyTopicItemReply;
import com.example.psygarden.utils.DateFormatUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.UserCommentInfoActivity;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.common.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复的话题列表
 */
public class ReplyTopicsAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter edits that
     * same list object.
     */
    private List<ReplyTopicItem> items = new ArrayList<ReplyTopicsList.ReplyTopicItem>();

    public ReplyTopicsAdapter(Context context, List<ReplyTopicItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input is ignored entirely: no clearing and no redraw. A refresh that returns
     * nothing therefore keeps the old rows on screen. Otherwise isRefresh true replaces the rows,
     * and false appends them.
     */
    public void refreshData(List<ReplyTopicItem> items, boolean isRefresh) {
        if (items != null && items.size() > 0) {
            if (isRefresh) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, so getView can return a blank placeholder.
        // For example, 0 items give 1 row, and 3 items give 3.
        return (items == null || items.size() == 0) ? 1 : items.size();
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
        // The placeholder is a bare View with no tag, built fresh each time.
        if (items == null || items.size() == 0) {
            return new View(context);
        } else {
            // A recycled view is reused only when its tag is a ViewHolder. The tagless placeholder
            // fails the instanceof check, so a real row is inflated instead of the cast failing.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_my_reply_topics, parent, false);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_circle_topic_detail_avatar);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_nickname);
                holder.floorView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_floor);
                holder.schoolView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_school);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_time);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_content);

                holder.titleView = (TextView) convertView.findViewById(R.id.tv_topic_title);
                holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_topic_title);

                holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_topic_detail_reply);
                holder.replyNicknameView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_nickname);
                holder.replyFloorView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_floor);
                holder.replySchoolView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_school);
                holder.replyTimeView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_time);
                holder.replyContentView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ReplyTopicItem item = items.get(position);
            // The options show the default head image while loading, for an empty address and on
            // failure. Images are cached in memory only, not on disc. The options are rebuilt on
            // every bind.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_headimg_icon).showImageForEmptyUri(R.drawable.personal_headimg_icon).showImageOnFail(R.drawable.personal_headimg_icon).cacheInMemory(true).cacheOnDisc(false).build();
            holder.nicknameView.setText(item.getNickname());
            // ImageLoader loads the avatar into the view by itself. Until it finishes, the loading
            // placeholder from the options is shown.
            ImageLoader.getInstance().displayImage(item.getHead_img(), holder.avatarView, options);
            // Any exception while setting the school is swallowed, so binding carries on with the
            // rest of the row.
            try {
                holder.schoolView.setText(item.getSchool_name());
            } catch (Exception e) {
            }

            // The floor number is put into the floor_label string resource as a format argument.
            holder.floorView.setText(context.getString(R.string.floor_label, item.getFloor_num()));
            // An empty creation time shows as empty text. Any other value is parsed as a long
            // before formatting.
            holder.timeView.setText(TextUtils.isEmpty(item.getCreated()) ? "" : DateFormatUtil.formatDate(Long.parseLong(item.getCreated())));
            holder.contentView.setText(item.getContent());
            // Opens the comment profile of the row's author. When that author is the signed-in
            // user, the nickname comes from stored preferences rather than from the item.
            holder.avatarView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastClick()) {
                        Intent intent = new Intent(context, UserCommentInfoActivity.class);

                        // This comparison calls equals on the item's user id, so that id must not
                        // be null.
                        if (item.getUser_id().equals(SharedPrefsHelper.getString("user_id", ProjectApp.getAppContext()))) {
                            intent.putExtra("user_id", item.getUser_id());
                            intent.putExtra("nickname", SharedPrefsHelper.getString("nickname", context));
                        } else {
                            intent.putExtra("user_id", item.getUser_id());
                            intent.putExtra("nickname", item.getNickname());
                        }
                        context.startActivity(intent);
                    }
                }
            });
            // Behaves exactly like the avatar listener, so tapping either the name or the picture
            // leads to the same profile screen.
            holder.nicknameView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastClick()) {
                        Intent intent = new Intent(context, UserCommentInfoActivity.class);
                        if (item.getUser_id().equals(SharedPrefsHelper.getString("user_id", ProjectApp.getAppContext()))) {
                            intent.putExtra("user_id", item.getUser_id());
                            intent.putExtra("nickname", SharedPrefsHelper.getString("nickname", context));
                        } else {
                            intent.putExtra("user_id", item.getUser_id());
                            intent.putExtra("nickname", item.getNickname());
                        }
                        context.startActivity(intent);
                    }
                }
            });

            // The title is put into the topic_title_label string resource as a format argument.
            holder.titleView.setText(context.getString(R.string.topic_title_label, item.getTitle()));
            // The title bar opens the topic detail screen with the same extras as the other
            // adapters: type "0", empty is_elite, and the topic and category ids.
            holder.titleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastClick()) {
                        Intent intent = new Intent(context, CircleTopicDetailActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("is_elite", "");
                        intent.putExtra("topic_id", item.getTopic_id());
                        intent.putExtra("bbs_cate_id", item.getBbs_cate_id());
                        context.startActivity(intent);
                    }
                }
            });

            // Any exception while binding the quoted reply is swallowed. The reply area then keeps
            // whatever visibility the row already had.
            try {
                ReplyTopicItemReply reply_info = item.getReply();
                // The quoted reply is shown only when a reply object exists and has an id.
                // Otherwise it is set to GONE, which also hides a reply left visible on a recycled
                // row.
                if (reply_info != null && reply_info.getId() != null) {
                    holder.replyLayout.setVisibility(View.VISIBLE);
                    holder.replyNicknameView.setText(reply_info.getNickname());
                    holder.replyFloorView.setText(context.getString(R.string.floor_label, reply_info.getFloor_num()));

                    try {
                        holder.replySchoolView.setText(reply_info.getSchool_name());
                    } catch (Exception e) {
                    }

                    // As with the main time, an empty add_time shows as empty text instead of
                    // being parsed.
                    holder.replyTimeView.setText(TextUtils.isEmpty(reply_info.getAdd_time()) ? "" : DateFormatUtil.formatDate(Long.parseLong(reply_info.getAdd_time())));
                    holder.replyContentView.setText(reply_info.getContent());
                } else {
                    holder.replyLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    /**
     * Caches every child view of one row: the reply's own fields, the topic title area and the
     * quoted reply's fields.
     */
    class ViewHolder {
        ImageView avatarView;
        TextView nicknameView, floorView, timeView, contentView, replyNicknameView, replyFloorView, replyTimeView, replyContentView;
        TextView titleView;
        TextView replySchoolView, schoolView;
        RelativeLayout replyLayout, titleLayout;
    }

}
