/*
 * Fills an inflated header with the category's name, today's topic count and description. Below
 * them it shows one row for each stuck topic, and a tap on a row opens that topic's detail with
 * its id, category and flags. setTopicList can be called again: the stuck rows are rebuilt each
 * time.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.bean.CircleCategoryBean;
import com.dralania.R;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.CircleTopicList;
import com.example.psygarden.bean.CircleTopicListBean;

/**
 * The head of a category's topic list: the category, today's topic count, the search row (the
 * activity handles its click) and the stuck topics, each opening its detail.
 */
public class CircleTopicListHeaderView extends LinearLayout {
    private final TextView nameView;
    private final TextView infoView;
    private final LinearLayout stickLayout;

    public CircleTopicListHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children and must come after this line.
        LayoutInflater.from(context).inflate(R.layout.view_circle_topic_list_header, this, true);
        nameView = (TextView) findViewById(R.id.tv_circle_topic_list_name);
        infoView = (TextView) findViewById(R.id.tv_circle_topic_list_info);
        stickLayout = (LinearLayout) findViewById(R.id.ll_circle_topic_list_stick);
    }

    public void setTopicList(CircleTopicList topicList) {
        CircleCategoryBean top = topicList.getTop();
        // Without a top category, the name and info views keep whatever they showed before.
        if (top != null) {
            nameView.setText(top.getName());
            infoView.setText("今日 " + top.getToday_topic_num() + "  " + top.getDescription());
        }
        // The old stuck rows are cleared before the null check, so a list without stuck topics
        // empties the section.
        stickLayout.removeAllViews();
        if (topicList.getStick() == null) {
            return;
        }
        for (final CircleTopicListBean topic : topicList.getStick()) {
            TextView row = new TextView(getContext());
            // 10 dp in pixels: at a density of 3.0 this is 30 px.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setText("[置顶] " + topic.getTitle());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CircleTopicDetailActivity.class);
                    intent.putExtra("topic_id", topic.getId());
                    intent.putExtra("bbs_cate_id", topic.getBbs_cate_id());
                    // The detail screen gets the topic's stick flag under the key "type", next to
                    // the elite flag.
                    intent.putExtra("type", topic.getIs_stick());
                    intent.putExtra("is_elite", topic.getIs_elite());
                    getContext().startActivity(intent);
                }
            });
            stickLayout.addView(row);
        }
    }
}
