package com.example.psygarden.view;
public class CircleKaoHeaderView extends android.widget.LinearLayout { public CircleKaoHeaderView(android.content.Context c){super(c);} }
