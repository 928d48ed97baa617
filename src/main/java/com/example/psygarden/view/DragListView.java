package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the replies-to-me screen. */
public class DragListView extends ListView {
    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
