package com.example.psygarden.activity;

import android.os.Bundle;

import com.example.psygarden.view.DragListView;
import com.dralania.R;

/**
 * Screen titled for replies to the current user. It only binds the list view and loads no data.
 */
public class CommentMeActivity extends BaseActivity {
    private DragListView commentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_me_circle);
        initViews();
        setTitleBar("回复我的");
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        commentList = (DragListView)findViewById(R.id.lv_commentme);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
