package com.example.psygarden.view;
public class FooterView extends android.widget.LinearLayout { public FooterView(android.content.Context c){super(c);} public interface LoadMoreListener {} }
