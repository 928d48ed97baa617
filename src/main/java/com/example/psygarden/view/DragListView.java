package com.example.psygarden.view;
public class DragListView extends android.widget.ListView { public DragListView(android.content.Context c){super(c);} }
