package com.example.psygarden.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.psygarden.bean.CircleTopicDetail.VoteOption;

/** A vote option not yet voted: its text; a tap votes for it (the header sets the click). */
public class CircleTopicVoteItemView extends TextView implements VoteItemView {

    public CircleTopicVoteItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }

    @Override
    public void bindTopic(Object data) {
        setText(((VoteOption) data).getContent());
    }
}
