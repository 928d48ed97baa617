package com.example.psygarden.view;
public class CircleTopicVoteItemView extends android.widget.LinearLayout { public CircleTopicVoteItemView(android.content.Context c){super(c);} }
