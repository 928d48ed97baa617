package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.dralania.R;
import com.callatra.common.ClickUtil;
import com.callatra.prefs.SharedPrefsHelper;

public class MyQuestionActivity extends BaseActivity {

	private TextView tv_comment_me, tv_my_comment;
	private ImageView iv_comment_me_new;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!ClickUtil.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.tv_comment_me:// 跳转 评论我的
					if (checkLoggedIn()) {
						SharedPrefsHelper.setBooleanPref("question_comment_new", false, context);
						iv_comment_me_new.setVisibility(View.INVISIBLE);
						EventBus.getDefault().post("question_comment_new");
						Intent intent = new Intent(context, CommentMeActivity.class);
						intent.putExtra("title", "评论我");
						intent.putExtra("user_id", "0");
						intent.putExtra("to_user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
						startActivity(intent);
					}
					break;
				case R.id.tv_my_comment:// 跳转 我的评论
					if (checkLoggedIn()) {
						Intent intent = new Intent(context, CommentMeActivity.class);
						intent.putExtra("title", "我的评论");
						intent.putExtra("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
						intent.putExtra("to_user_id", "0");
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		}
	};



	@Override
	public void initData() {
		setTitleText("我的题库");
		setContentView(R.layout.activity_my_question);
	}

	@Override
	public void initViews() {
		tv_comment_me = (TextView) findViewById(R.id.tv_comment_me);
		tv_my_comment = (TextView) findViewById(R.id.tv_my_comment);
		iv_comment_me_new = (ImageView) findViewById(R.id.iv_comment_me_new);

		if (SharedPrefsHelper.getBooleanPref("question_comment_new", false, context)) {
			iv_comment_me_new.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListeners() {
		tv_comment_me.setOnClickListener(clickListener);
		tv_my_comment.setOnClickListener(clickListener);
	}

	@Override
	public void onEventMainThread(String event) {
		if (event.equals("question_comment_new")) {
			if (SharedPrefsHelper.getBooleanPref("question_comment_new", false, context)) {
				if (checkLoggedIn()) {
					iv_comment_me_new.setVisibility(View.VISIBLE);
				}
			} else {
				iv_comment_me_new.setVisibility(View.INVISIBLE);
			}
		}
	}

}
