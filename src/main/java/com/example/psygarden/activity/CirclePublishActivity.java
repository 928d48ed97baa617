/*
 * Hosts two publishing forms, one for a topic and one for a vote, in a single container, and lets
 * the user switch between them from a panel opened by tapping the title. switchFragment adds each
 * fragment only once under its tag, then just hides and shows them, and keeps the visible one in
 * currentFragment. The title-bar publish button calls submit or submitVote on that fragment. The
 * category id is kept across recreation and passed to each fragment as its bbs_cate_id argument.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.psygarden.fragment.BaseFragment;
import com.example.psygarden.fragment.CirclePublishTopicFragment;
import com.example.psygarden.fragment.CirclePublishVoteFragment;
import com.dralania.R;
import com.callatra.common.ClickUtil;

public class CirclePublishActivity extends BaseActivity implements View.OnClickListener {

	private TextView topicTab, voteTab;
	private CirclePublishTopicFragment topicFragment;
	private CirclePublishVoteFragment voteFragment;
	private BaseFragment currentFragment;
	private String cateId;
	private RelativeLayout changeFragmentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_publish);
		setTheme(R.style.ActionSheetStyleiOS7);
		if (savedInstanceState == null) {
			cateId = getIntent().getStringExtra("bbs_cate_id");
		} else {
			cateId = savedInstanceState.getString("bbs_cate_id");
			// After recreation the fragment manager has already re-added the fragments. Looking
			// them up by tag keeps switchFragment from adding them a second time.
			topicFragment = (CirclePublishTopicFragment) getSupportFragmentManager().findFragmentByTag(CirclePublishTopicFragment.TAG);
			voteFragment = (CirclePublishVoteFragment) getSupportFragmentManager().findFragmentByTag(CirclePublishVoteFragment.TAG);
		}
		initViews();
		initData();
		initListeners();
		// The intent must carry extras, and its tag extra picks the first form, topic by default.
		// This also runs on recreation, so the intent's tab is selected rather than the last one
		// shown.
		switchFragment(getIntent().getExtras().getString("tag", CirclePublishTopicFragment.TAG));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bbs_cate_id", cateId);
	}

	@Override
	protected void initViews() {
		// 标题
		TextView tv = (TextView) findViewById(R.id.include_btn_right_tv);
		tv.setText(R.string.publish_label);
		tv.setOnClickListener(this);
		findViewById(R.id.include_title_layout).setOnClickListener(this);

		changeFragmentLayout = (RelativeLayout) findViewById(R.id.rl_change_fragment_layout);
		changeFragmentLayout.setOnClickListener(this);
		topicTab = (TextView) findViewById(R.id.tv_publish_topic);// 话题
		voteTab = (TextView) findViewById(R.id.tv_publish_vote);// 投票
		topicTab.setOnClickListener(this);
		voteTab.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickUtil reports as a fast double click are dropped for every button here.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_publish_topic:// 话题
			switchFragment(CirclePublishTopicFragment.TAG);
			break;

		case R.id.tv_publish_vote:// 投票
			switchFragment(CirclePublishVoteFragment.TAG);
			break;
		case R.id.include_btn_right_tv:// 发布
			// If no fragment is current, neither branch runs and nothing is published.
			if (currentFragment == topicFragment) {
				topicFragment.submit();
			} else if (currentFragment == voteFragment) {
				voteFragment.submitVote();
			}
			break;

		case R.id.include_title_layout:
			if (changeFragmentLayout.getVisibility() == View.GONE) {
				changeFragmentLayout.setVisibility(View.VISIBLE);
			} else {
				changeFragmentLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.rl_change_fragment_layout:
			changeFragmentLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key closes the open switch panel first. The screen itself closes only once the
		// panel is hidden.
		if (changeFragmentLayout.getVisibility() == View.VISIBLE) {
			changeFragmentLayout.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	private void switchFragment(String tabTag) {
		// Every switch hides the panel, even a switch to the tab already shown.
		changeFragmentLayout.setVisibility(View.GONE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (TextUtils.equals(tabTag, CirclePublishTopicFragment.TAG)) {
			setTitleBarWithIcon(getString(R.string.publish_topic_title), R.drawable.bg_title_open_arrow);
			// The other form is hidden, not removed, so its fragment instance and the values
			// entered in it are kept.
			if (voteFragment != null) {
				transaction.hide(voteFragment);
			}
			if (topicFragment == null) {
				topicFragment = new CirclePublishTopicFragment();
				Bundle bundle = new Bundle();
				bundle.putString("bbs_cate_id", cateId);
				topicFragment.setArguments(bundle);
				transaction.add(R.id.fl_fragment_container, topicFragment, CirclePublishTopicFragment.TAG);
			} else {
				transaction.show(topicFragment);
			}
			currentFragment = topicFragment;
			// The chosen tab takes the title color and the other tab is reset to black.
			topicTab.setTextColor(getResources().getColor(R.color.color_title_bg));
			voteTab.setTextColor(getResources().getColor(R.color.color_black));
		} else if (TextUtils.equals(tabTag, CirclePublishVoteFragment.TAG)) {
			setTitleBarWithIcon(getString(R.string.publish_vote_title), R.drawable.bg_title_open_arrow);
			if (topicFragment != null) {
				transaction.hide(topicFragment);
			}
			if (voteFragment == null) {// 发布投票
				voteFragment = new CirclePublishVoteFragment();
				Bundle bundle = new Bundle();
				bundle.putString("bbs_cate_id", cateId);
				voteFragment.setArguments(bundle);
				transaction.add(R.id.fl_fragment_container, voteFragment, CirclePublishVoteFragment.TAG);
			} else {
				transaction.show(voteFragment);
			}
			currentFragment = voteFragment;
			topicTab.setTextColor(getResources().getColor(R.color.color_black));
			voteTab.setTextColor(getResources().getColor(R.color.color_title_bg));
		}
		// For an unknown tag, no branch runs, so this commits an empty transaction and leaves
		// currentFragment and the tab colors as they were.
		transaction.commit();
	}
}
