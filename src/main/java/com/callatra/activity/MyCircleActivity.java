/*
 * Shows the "my circle" menu. It opens the lists of posts the user wrote, replied to, commented on
 * or collected, and it keeps a "new" badge in step with the circle_comment_new preference. The
 * badge is set from that preference when the views are created and updated again when a
 * "circle_comment_new" string event arrives. Tapping the comments entry clears the flag and posts
 * the same event, so other listeners can hide their badges too.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import com.example.psygarden.activity.MyCollectTopicsActivity;
import com.example.psygarden.activity.MyTopicsActivity;
import com.example.psygarden.activity.ReplyTopicsActivity;
import com.dralania.R;
import com.callatra.common.ClickUtil;
import com.callatra.prefs.SharedPrefsHelper;

/**
 * 我的圈子
 */
public class MyCircleActivity extends BaseActivity {

	/**
	 * The badge is only made visible when the preference says there is something new.
	 */
	private ImageView circleNewBadge;

	@Override
	public void initViews() {

		// The badge starts with the visibility set in the layout and is shown only when the flag
		// is set.
		circleNewBadge = (ImageView) findViewById(R.id.iv_tv_3_new);
		//是否有最新更新
		boolean circle_comment_new = SharedPrefsHelper.getBooleanPref("circle_comment_new",false,context);
		if (circle_comment_new){
			//如果存在最新的，显示小图标
			circleNewBadge.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		this.setTitleText("我的圈子");
		this.setContentView(R.layout.activity_my_circle);
	}

	@Override
	public void initListeners() {
		// 点击事件
		findViewById(R.id.tv_1).setOnClickListener(clickListener);
		// 点击事件
		findViewById(R.id.tv_2).setOnClickListener(clickListener);
		// 点击事件
		findViewById(R.id.tv_3).setOnClickListener(clickListener);
		// 点击事件
		findViewById(R.id.tv_4).setOnClickListener(clickListener);
	}

	@Override
	public void onEventMainThread(String messageEvent) {
		// The preference is read again instead of being passed in the event, so the badge follows
		// whatever value was last saved.
		if(messageEvent.equals("circle_comment_new")){
			boolean circle_comment_new = SharedPrefsHelper.getBooleanPref("circle_comment_new",false,context);
			if (circle_comment_new) {
				// If the flag is set but checkLoggedIn returns false, the badge is left unchanged.
				if (checkLoggedIn()) {
					//如果存在最新的，显示小图标
					circleNewBadge.setVisibility(View.VISIBLE);
				}

			} else {
				circleNewBadge.setVisibility(View.INVISIBLE);
			}

		}

	}
	// 点击事件
	View.OnClickListener clickListener = new View.OnClickListener() {
		/**
		 * 点击事件
		 */
		@Override
		public void onClick(View view) {
			// Quick repeated taps are ignored. Every entry requires checkLoggedIn to return true
			// before it opens.
			if (!ClickUtil.isFastClick()){
				Intent intent;
				switch (view.getId()) {
					case R.id.tv_1:
						if(checkLoggedIn()){
							intent = new Intent();
							// 我发表的帖子
							intent.putExtra("user_id",SharedPrefsHelper.getStringOrEmpty("user_id", context));
							intent.putExtra("title", "我发表的帖子");
							intent.setClass(context, MyTopicsActivity.class);
							startActivity(intent);
						}
						break;
					case R.id.tv_2:
						if(checkLoggedIn()){
							intent = new Intent();
							// 我回复的帖子
							intent.setClass(context, ReplyTopicsActivity.class);
							intent.putExtra("user_id",SharedPrefsHelper.getStringOrEmpty("user_id", context));
							// ReplyTopicsActivity serves two lists: reply_type "1" is replies
							// here, and "2" in the comments case below.
							intent.putExtra("reply_type", "1");
							intent.putExtra("title", "我回复的帖子");
							startActivity(intent);
						}
						break;
					case R.id.tv_3:
						if(checkLoggedIn()){

							// The flag is cleared and the badge hidden before the event is posted,
							// so listeners that read the preference see false.
							SharedPrefsHelper.setBooleanPref("circle_comment_new",false,context);
							circleNewBadge.setVisibility(View.INVISIBLE);
							EventBus.getDefault().post("circle_comment_new");

							//我的评论
							intent = new Intent();
							// Unlike the replies entry, no title extra is passed here.
							intent.setClass(context, ReplyTopicsActivity.class);
							intent.putExtra("user_id",SharedPrefsHelper.getStringOrEmpty("user_id", context));
							intent.putExtra("reply_type", "2");
							startActivity(intent);
						}
						break;

					case R.id.tv_4:	//我收藏的帖子
						if(checkLoggedIn()){
							intent = new Intent();
							intent.setClass(context, MyCollectTopicsActivity.class);
							startActivity(intent);
						}
						break;
					default:
						break;
				}
			}

			
		}
	};
}
