package com.example.psygarden.view;
public class CircleTopicVoteItemViewVoted extends android.widget.LinearLayout { public CircleTopicVoteItemViewVoted(android.content.Context c){super(c);} }
