/*
 * Lists every row of the local collect table as a clickable row, with the category's name from the
 * category table and the topic count for today. The rows are read from the database at call time,
 * so they show what was stored before setData runs. A tap opens the topic list marked as a
 * followed category.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.CircleCategoryBean;
import com.callatra.bean.CircleCategoryCollectBean;
import com.example.psygarden.activity.CircleTopicListActivity;

/**
 * The head of "my circle": the categories the user follows, as the local collect table holds them
 * (the fragment stores them just before), named from the category table; a tap opens the topics.
 */
public class CircleMyCircleHeadView extends LinearLayout {

    public CircleMyCircleHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(CircleCategoryCollectBean unused) {
        removeAllViews();
        for (final CircleCategoryCollectBean collect : ProjectApp.getDaoSession(getContext())
                .getCircleCategoryCollectBeanDao().loadAll()) {
            // The collect row's id is used as the category table's key; when no category matches,
            // the numeric id is shown in place of a name.
            CircleCategoryBean category = ProjectApp.getDaoSession(getContext()).getCircleCategoryBeanDao()
                    .load(collect.getId());
            TextView row = new TextView(getContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setText((category != null ? category.getName() : String.valueOf(collect.getId()))
                    + "  今日 " + collect.getToday_topic_num());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CircleTopicListActivity.class);
                    // The topic list takes the category id as a string, so the long key is
                    // converted; isCollect true marks it as opened from the followed list.
                    intent.putExtra("bbs_cate_id", String.valueOf(collect.getId()));
                    intent.putExtra("isCollect", true);
                    intent.putExtra("today_topic_num", collect.getToday_topic_num());
                    getContext().startActivity(intent);
                }
            });
            addView(row);
        }
    }
}
