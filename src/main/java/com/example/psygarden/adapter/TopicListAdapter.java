/*
 * Shows a circle's topic list. Each row has an avatar loaded with a placeholder drawable, the
 * nickname, the updated time, a label looked up locally by category and label id, the reply count,
 * and elite, vote and image flags. With no topics the adapter reports one row and returns a bare
 * View for it. Tapping a row needs a stored user_id, otherwise the login screen opens. When logged
 * in, the detail screen opens with the topic's id, category, stick value and elite value, and the
 * local view count goes up by one before a redraw.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.CircleTopicListBean;
import com.example.psygarden.utils.DateFormatUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.callatra.bean.CircleCategoryLableBean;
import com.callatra.bean.CircleCategoryLableBeanDao;
import com.callatra.common.ClickUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, held by reference, so
     * appendTopics changes the caller's list too.
     */
    private List<CircleTopicListBean> topics = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private int pageSize = 1000;
    /**
     * Public and set on every bind, so it holds whichever row view was bound most recently.
     */
    public View currentView;

    private Animation animLeftIn;
    private Animation animRightIn;
    private Animation animTopToBottom;
    private Animation animBottomToTop;

    private boolean loading = false;

    private int lastPosition;

    public TopicListAdapter(Context context, List<CircleTopicListBean> topics) {
        this.context = context;
        this.topics = topics;

        inflater = LayoutInflater.from(context);

        // 加载动画
        animLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        animRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        animTopToBottom = AnimationUtils.loadAnimation(context, R.anim.slide_top_to_bottom);
        animBottomToTop = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top);
    }

    /**
     * isRefresh true clears before adding; topics must be non-null, since addAll is called on it
     * without a check.
     */
    public void appendTopics(List<CircleTopicListBean> topics, boolean isRefresh) {
        if (isRefresh) {
            this.topics.clear();
        }
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, the blank placeholder from getView; getItem(0)
        // would throw in that state.
        if (topics != null && topics.size() != 0) {
            return topics.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    //加载帖子item列表
    @Override
    public View getView(int i, View coveredView, ViewGroup viewGroup) {
        if (topics != null && topics.size() != 0) {
            // Placeholder views carry no tag, so checking the tag forces a real row to be inflated
            // instead of reusing one.
            if ((coveredView == null || coveredView.getTag() == null)) {
                coveredView = inflater.inflate(R.layout.list_item_circle_topic_list, viewGroup, false);

                TopicViewHolder holder = new TopicViewHolder();
                holder.imageFlag = (TextView) coveredView.findViewById(R.id.tv_circle_topic_image_flag);
                holder.titleView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_title);
                holder.nicknameView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_nickname);
                holder.avatarView = (ImageView) coveredView.findViewById(R.id.iv_circle_topic_item_avatar);
                holder.eliteIcon = (ImageView) coveredView.findViewById(R.id.iv_elite);
                holder.timeView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_time);
                holder.labelView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_label);
                holder.replyView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_view_reply);
                holder.voteFlag = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_vote_flag);
                coveredView.setTag(holder);
            }

            currentView = coveredView;

            TopicViewHolder holder = (TopicViewHolder) coveredView.getTag();

            final CircleTopicListBean topic = topics.get(i);

            holder.titleView.setText(topic.getTitle());
            try {
                // The same placeholder drawable is used while loading, for an empty URI and on
                // failure; the image is cached in memory and on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.personal_headimg_icon)
                    .showImageForEmptyUri(R.drawable.personal_headimg_icon)
                    .showImageOnFail(R.drawable.personal_headimg_icon)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
                ImageLoader.getInstance().displayImage(topic.getHead_img(), holder.avatarView, options);
            }catch (Exception e){
                holder.avatarView.setBackgroundResource(R.drawable.personal_headimg_icon);
            }
            holder.nicknameView.setText(topic.getNickname());
            // Uses the updated time, while the search and history lists show the created time; the
            // value must be a numeric string.
            holder.timeView.setText(DateFormatUtil.formatTime(Long.parseLong(topic.getUpdated())));
            // Looks up the label locally by both category id and label id and uses the first
            // match. With no match, the label is empty (a recycled row keeps no other topic's label).
            List<CircleCategoryLableBean> labls = ProjectApp.getDaoSession(context).getCircleCategoryLableBeanDao().queryBuilder().where(
                    CircleCategoryLableBeanDao.Properties.Cate_id.eq(topic.getBbs_cate_id()),
                    CircleCategoryLableBeanDao.Properties.Id.eq(topic.getTopic_label_id())).list();
            if (labls != null && labls.size() > 0) {
                holder.labelView.setText(labls.get(0).getName());
            } else {
                holder.labelView.setText("");
            }

            holder.replyView.setText(topic.getReply_num());

            //是否精华
            if(topic.getIs_elite().equals("1")){
                holder.eliteIcon.setVisibility(View.VISIBLE);
            } else{
                holder.eliteIcon.setVisibility(View.GONE);
            }
            //是否是投票
            if(topic.getType().equals("1")){
                holder.voteFlag.setVisibility(View.VISIBLE);
            } else{
                holder.voteFlag.setVisibility(View.GONE);
            }

            if (topic.getIs_img_topic().equals("1")) {
                holder.imageFlag.setVisibility(View.VISIBLE);
            } else {
                holder.imageFlag.setVisibility(View.GONE);
            }

            //点击进入帖子详情
            coveredView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防重复点击
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    // An empty stored user_id is treated as logged out; the login screen opens and
                    // the count is not changed.
                    if (SharedPrefsHelper.getStringOrEmpty("user_id",ProjectApp.getInstance()).equals("")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {

                        Intent intent = new Intent(context, CircleTopicDetailActivity.class);
                        intent.putExtra("topic_id", topic.getId());
                        intent.putExtra("bbs_cate_id", topic.getBbs_cate_id());
                        // Passes the topic's own stick and elite values, where the search and
                        // history lists pass "0" and "".
                        intent.putExtra("type", topic.getIs_stick());//置顶
                        intent.putExtra("is_elite", topic.getIs_elite());//精品帖子
                        context.startActivity(intent);

                        //当浏览帖子后，浏览数加一，刷新界面
                        topic.setView_num(String.valueOf(Integer.parseInt(topic.getView_num())+1));
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // 无数据时返回空视图
            coveredView = new View(context);
        }

        return coveredView;
    }

    class TopicViewHolder{
        TextView titleView;
        TextView imageFlag;
        TextView voteFlag;
        TextView nicknameView;
        ImageView avatarView;
        ImageView eliteIcon;
        TextView timeView;
        TextView labelView;
        TextView replyView;
    }
}
