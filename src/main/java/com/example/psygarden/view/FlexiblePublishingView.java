package com.example.psygarden.view;
public class FlexiblePublishingView extends android.widget.LinearLayout { public FlexiblePublishingView(android.content.Context c){super(c);} public interface PickListener<T> {} }
