/*
 * Shows topic search results. Each title is HTML-escaped and every exact occurrence of the escaped
 * keyword is wrapped in red font markup. The row label is looked up in the local label table by
 * category id and label id. Results are kept in the adapter's own list, which setResults replaces
 * on refresh or extends when loading more pages. With no results the adapter reports one row and
 * returns a bare View for it. Tapping a result opens its detail screen and adds one to its local
 * view count.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.CircleSearchTopicList;
import com.example.psygarden.utils.DateFormatUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.CircleCategoryLableBean;
import com.callatra.bean.CircleCategoryLableBeanDao;
import com.callatra.common.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; incoming lists are copied element by element, so later changes to the
     * caller's list do not show here.
     */
    private List<CircleSearchTopicList.TopicItem> results = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private String cateId;
    private String keyword;

    public SearchResultAdapter(Context context, List<CircleSearchTopicList.TopicItem> topics, String cateId,String keyword) {
        this.context = context;
        if (topics != null) {
            this.results.addAll(topics);
        }

        this.cateId = cateId;

        this.keyword = keyword;

        inflater = LayoutInflater.from(context);
    }

    /**
     * isRefresh true replaces the contents and false appends, as when paging. A null list only
     * clears on refresh, and the keyword is always replaced for highlighting.
     */
    public void setResults(List<CircleSearchTopicList.TopicItem> results, boolean isRefresh,String keyword) {
        if (isRefresh) {
            this.results.clear();
        }

        if (results != null) {
            this.results.addAll(results);
        }
        this.keyword = keyword;

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // When empty it reports one row, which getView turns into a blank placeholder; getItem(0)
        // would throw in that state.
        if (results != null && results.size() != 0) {
            return results.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View coveredView, ViewGroup viewGroup) {
        if (results != null && results.size() != 0) {
            // Placeholder views carry no tag, so checking the tag makes sure a real row is
            // inflated instead of reusing a blank View.
            if ((coveredView == null || coveredView.getTag() == null)) {
                coveredView = inflater.inflate(R.layout.list_item_circle_topic_list, viewGroup, false);

                SearchViewHolder holder = new SearchViewHolder();
                holder.titleView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_title);
                holder.nicknameView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_nickname);
                holder.avatarView = (ImageView) coveredView.findViewById(R.id.iv_circle_topic_item_avatar);
                holder.timeView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_time);
                holder.labelView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_label);
                holder.replyView = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_view_reply);
                holder.voteFlag = (TextView) coveredView.findViewById(R.id.tv_circle_topic_item_vote_flag);
                holder.imageFlag = (TextView) coveredView.findViewById(R.id.tv_circle_topic_image_flag);
                holder.eliteIcon = (ImageView) coveredView.findViewById(R.id.iv_elite);
                coveredView.setTag(holder);
            }

            SearchViewHolder holder = (SearchViewHolder) coveredView.getTag();

            final CircleSearchTopicList.TopicItem topic = results.get(i);

            // 关键字按原文匹配并标红
            String safeKeyword = TextUtils.htmlEncode(keyword);
            // The title and keyword are escaped the same way so they still match. For example,
            // keyword "a&b" becomes "a&amp;b", which is found in the escaped title, and any markup
            // in the title shows as text. Matching is case-sensitive.
            holder.titleView.setText(Html.fromHtml(TextUtils.htmlEncode(topic.getTitle()).replace(safeKeyword,"<font color='red'>"+safeKeyword+"</font>")));
            ImageLoader.getInstance().displayImage(topic.getHead_img(), holder.avatarView);
            holder.nicknameView.setText(topic.getNickname());
            // The created value must be a numeric string, because it is parsed as a long before
            // formatting.
            holder.timeView.setText(DateFormatUtil.formatTime(Long.parseLong(topic.getCreated())));
            List<CircleCategoryLableBean> labls = ProjectApp.getDaoSession(context).getCircleCategoryLableBeanDao().queryBuilder().where(
                    CircleCategoryLableBeanDao.Properties.Cate_id.eq(topic.getBbs_cate_id()),
                    CircleCategoryLableBeanDao.Properties.Id.eq(topic.getTopic_label_id())).list();
            // With no matching label the text is cleared, so a recycled row does not keep another
            // topic's label.
            if (labls != null && labls.size() > 0) {
                holder.labelView.setText(labls.get(0).getName());
            } else {
                holder.labelView.setText("");
            }

            holder.replyView.setText(topic.getReply_num());
            if (topic.isVoteTopic()) {
                holder.voteFlag.setVisibility(View.VISIBLE);
            } else {
                // The vote flag becomes INVISIBLE and keeps its space, while the image flag below
                // uses GONE and frees its space.
                holder.voteFlag.setVisibility(View.INVISIBLE);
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
                    intent.putExtra("topic_id", topic.getTopic_id());
                    // Sends the adapter's cateId rather than the topic's own category id, along
                    // with fixed type "0" and an empty is_elite.
                    intent.putExtra("bbs_cate_id", cateId);
                    intent.putExtra("type", "0");
                    intent.putExtra("is_elite", "");
                    context.startActivity(intent);

                    //当浏览帖子后，浏览数加一，刷新界面
                    topic.setView_num(String.valueOf(Integer.parseInt(topic.getView_num()) + 1));
                    notifyDataSetChanged();

                }

            });
        } else {
            // 无数据时返回空视图
            coveredView = new View(context);
        }

        return coveredView;
    }

    class SearchViewHolder {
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
