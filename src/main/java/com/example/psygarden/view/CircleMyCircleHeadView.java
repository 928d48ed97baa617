package com.example.psygarden.view;
public class CircleMyCircleHeadView extends android.widget.LinearLayout { public CircleMyCircleHeadView(android.content.Context c){super(c);} }
