/*
 * Builds one clickable text row for each top category in a JSON array. Each row takes its name
 * from the local category table and shows the category's topic count for today, and a tap opens
 * the topic list for that category as one the user does not follow. setData clears the old rows
 * first, so calling it again replaces the rows.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.CircleCategoryBean;
import com.example.psygarden.activity.CircleTopicListActivity;
import com.example.psygarden.bean.CircleCategoryListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The head of the exam circles list: the top categories of the answer ("top", ids with today's
 * topic count), named from the local category table; a tap opens the category's topics.
 */
public class CircleKaoHeaderView extends LinearLayout {

    public CircleKaoHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(String topJson) {
        removeAllViews();
        // Gson yields null for a null or empty string, so the header stays empty after the clear
        // above.
        List<CircleCategoryListBean> tops = new Gson().fromJson(topJson,
                new TypeToken<List<CircleCategoryListBean>>() {
                }.getType());
        if (tops == null) {
            return;
        }
        for (final CircleCategoryListBean top : tops) {
            // The id arrives as a string and is parsed to the category table's long key, so a
            // non-numeric id throws NumberFormatException; when no local row matches, the row
            // shows the raw id instead of a name.
            CircleCategoryBean category = ProjectApp.getDaoSession(getContext()).getCircleCategoryBeanDao()
                    .load(Long.parseLong(top.getId()));
            TextView row = new TextView(getContext());
            // 12 dp converted to pixels: at a density of 2.0 the padding is 24 px on each side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setText((category != null ? category.getName() : top.getId()) + "  今日 " + top.getToday_topic_num());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CircleTopicListActivity.class);
                    intent.putExtra("bbs_cate_id", top.getId());
                    intent.putExtra("isCollect", false);
                    intent.putExtra("today_topic_num", top.getToday_topic_num());
                    getContext().startActivity(intent);
                }
            });
            addView(row);
        }
    }
}
