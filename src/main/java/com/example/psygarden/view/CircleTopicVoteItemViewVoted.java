/*
 * Shows one option after voting: its text, its vote count and its rounded share of the topic's
 * total. Below the text, a bar is split by layout weights into a filled part and the rest. The
 * TopicDetail given at construction supplies the total for every bind, and setItemColor colours
 * only the filled part.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.psygarden.bean.CircleTopicDetail.TopicDetail;
import com.example.psygarden.bean.CircleTopicDetail.VoteOption;

/** A vote option after voting: its text, its votes and share of all votes, and a bar of that share. */
public class CircleTopicVoteItemViewVoted extends LinearLayout implements VoteItemView {
    private final TopicDetail topicDetail;
    private final TextView textView;
    private final View bar;
    private final View rest;

    public CircleTopicVoteItemViewVoted(Context context, TopicDetail topicDetail) {
        super(context);
        this.topicDetail = topicDetail;
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView);
        LinearLayout barLayout = new LinearLayout(context);
        bar = new View(context);
        rest = new View(context);
        // Both parts of the bar are zero wide and share the row by weight, starting at 0 filled
        // and 100 rest; bindTopic changes these to percent and 100 minus percent.
        barLayout.addView(bar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 0));
        barLayout.addView(rest, new LayoutParams(0, LayoutParams.MATCH_PARENT, 100));
        // Zero height with weight 1 in this vertical layout makes the bar row fill the height left
        // below the text.
        addView(barLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setItemColor(int color) {
        bar.setBackgroundColor(color);
    }

    @Override
    public void bindTopic(Object data) {
        VoteOption option = (VoteOption) data;
        int votes = Integer.parseInt(option.getSelectedNum());
        int total = Integer.parseInt(topicDetail.getVote_num());
        // A total of 0 gives 0 percent instead of dividing by zero. For example, 1 vote of 3 is
        // 33.33, rounded to 33; 2 of 3 is 66.67, rounded to 67.
        int percent = total == 0 ? 0 : Math.round(votes * 100f / total);
        textView.setText(option.getContent() + "  " + votes + "票 " + percent + "%");
        ((LayoutParams) bar.getLayoutParams()).weight = percent;
        ((LayoutParams) rest.getLayoutParams()).weight = 100 - percent;
    }
}
