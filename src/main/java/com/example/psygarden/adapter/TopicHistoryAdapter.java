/*
 * Shows the locally stored topic history in swipeable rows. The swipe adapter first calls
 * generateView, which inflates a row and tags it with a holder, and then fillValues, which binds
 * one history entry to it. Tapping a row opens the topic detail screen. The delete button removes
 * the entry from the local history table by category id and topic id. It then either drops the
 * entry from the list and closes open swipes, or, for the last entry, sends a refresh broadcast
 * without changing the list.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.example.psygarden.utils.DateFormatUtil;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.CircleTopicHistoryBean;
import com.callatra.bean.CircleTopicHistoryBeanDao;
import com.callatra.common.ClickUtil;

import java.util.List;

public class TopicHistoryAdapter extends BaseSwipeAdapter {

    private List<CircleTopicHistoryBean> topics;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Shared field that each generateView and fillValues call overwrites; it holds whichever row
     * was handled last.
     */
    private HistoryViewHolder holder;

    public TopicHistoryAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, so deleting a row also removes it from the caller's
     * list.
     */
    public void setTopics(List<CircleTopicHistoryBean> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int i) {
        return topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id inside its inflated view.
        return R.id.mycircle_SwipeLayout;
    }

    @Override
    public void fillValues(final int position, View coveredView) {
        // Relies on the tag set in generateView, so it must be given a view that generateView
        // created.
        holder = (HistoryViewHolder) coveredView.getTag();

        final CircleTopicHistoryBean topic = topics.get(position);

        holder.titleView.setText(topic.getTitle());
        holder.nameView.setText(topic.getNickname());
        // The created value must be a numeric string; it is parsed as a long before formatting.
        holder.timeView.setText(DateFormatUtil.formatTime(Long.parseLong(topic.getCreated())));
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


        coveredView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防重复点击
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(context, CircleTopicDetailActivity.class);
                // The history entry's own id is passed as the topic id, with fixed type "0" and an
                // empty is_elite.
                intent.putExtra("topic_id", topic.getId());
                intent.putExtra("bbs_cate_id", topic.getBbs_cate_id());
                intent.putExtra("type", "0");
                intent.putExtra("is_elite", "");
                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防重复点击
                if (ClickUtil.isFastClick()) {
                    return;
                }
                //用topic_id和bbs_cate_id联合起来删除数据库中的数据
                ProjectApp.getDaoSession(context).getCircleTopicHistoryBeanDao().queryBuilder().where(
                        CircleTopicHistoryBeanDao.Properties.Bbs_cate_id.eq(topic.getBbs_cate_id()),
                        CircleTopicHistoryBeanDao.Properties.Id.eq(topic.getId())).buildDelete().executeDeleteWithoutDetachingEntities();//这两行代码表示从历史记录数据库CircleTopicHistoryBean中删除对应ID为topic.getID的条目
                // Position was captured at bind time; notifyDataSetChanged rebinds every row
                // afterwards, so the remaining rows get their new positions. When only one entry
                // is left, the list keeps it, and the broadcast receiver is expected to reload the
                // screen.
                if(topics.size() > 1){//说明列表内有多条数据
                    closeAllItems();//关闭已经打开的侧滑区域
                    topics.remove(position);//从集合中删除position条目
                    notifyDataSetChanged();//刷新界面
                }else{//仅有的一条数据已删除，发广播刷新界面
                    CircleBroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
                }
            }
        });
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // Inflated with a null parent, so the layout params of the item's root element are not
        // applied.
        View coveredView = LayoutInflater.from(context).inflate(R.layout.list_item_circle_my_circle_record, null);
        holder = new HistoryViewHolder(coveredView);
        coveredView.setTag(holder);
        return coveredView;
    }

    private class HistoryViewHolder {
        TextView titleView;
        TextView nameView;
        TextView timeView;
        TextView replyView;
        TextView imageFlag;
        ImageView eliteIcon;
        TextView voteFlag;
        private Button deleteButton;

        public HistoryViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_record_title);
            nameView = (TextView) view.findViewById(R.id.tv_record_name);
            timeView = (TextView) view.findViewById(R.id.tv_record_time);
            replyView = (TextView) view.findViewById(R.id.tv_circle_topic_item_view_reply);
            imageFlag = (TextView) view.findViewById(R.id.tv_circle_topic_image_flag);
            eliteIcon = (ImageView) view.findViewById(R.id.iv_elite);
            voteFlag = (TextView) view.findViewById(R.id.tv_circle_topic_item_vote_flag);
            deleteButton = (Button) view.findViewById(R.id.mycircle_btn_delect);
        }
    }
}
