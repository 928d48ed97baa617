package com.example.psygarden.view;
public class PagePickerView extends android.widget.LinearLayout { public PagePickerView(android.content.Context c){super(c);} }
