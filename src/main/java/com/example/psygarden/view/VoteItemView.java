package com.example.psygarden.view;

/** A view that shows a part of a topic: a vote option row, or the whole topic header. */
public interface VoteItemView {
    void bindTopic(Object data);
}
