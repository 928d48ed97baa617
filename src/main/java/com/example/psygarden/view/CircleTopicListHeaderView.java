package com.example.psygarden.view;
public class CircleTopicListHeaderView extends android.widget.LinearLayout { public CircleTopicListHeaderView(android.content.Context c){super(c);} }
