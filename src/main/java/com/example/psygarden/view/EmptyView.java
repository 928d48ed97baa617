package com.example.psygarden.view;
public class EmptyView extends android.widget.LinearLayout { public EmptyView(android.content.Context c){super(c);} public interface RetryListener {} }
