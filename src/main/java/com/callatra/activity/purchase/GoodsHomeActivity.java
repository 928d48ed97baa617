/*
 * Hosts two fragments in one container: the goods details are added at once, and the reviews are
 * added the first time they are asked for. Switching hides one fragment and shows the other.
 * commentsLoaded records whether the reviews fragment has been added. The tab clicks and the event
 * handler all go through showComments, which also keeps the tab highlight in step.
 */
package com.callatra.activity.purchase;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.activity.BaseActivity;

/**
 * The goods page (extras goods_id, service_id): the goods' details and its reviews, one tab each.
 * The "jumpstr" event (the details' "all reviews") switches to the reviews, which are added and
 * load when first shown.
 */
public class GoodsHomeActivity extends BaseActivity {
	private GoodsFragment goodsFragment;
	private GoodsCommentFragment commentFragment;
	private TextView goodsTab, commentTab;
	private boolean commentsLoaded = false;

	@Override
	public void initData() {
		setContentView(R.layout.activity_goods_home);
		setTitleText("商品详情");
	}

	@Override
	public void initViews() {
		String goodsId = getIntent().getStringExtra("goods_id");
		String serviceId = getIntent().getStringExtra("service_id");
		goodsTab = (TextView) findViewById(R.id.tv_goods_tab);
		commentTab = (TextView) findViewById(R.id.tv_comment_tab);
		// service_id may be absent; the details then get an empty string in its place.
		goodsFragment = new GoodsFragment(goodsId, serviceId == null ? "" : serviceId);
		commentFragment = new GoodsCommentFragment(goodsId);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_goods_home, goodsFragment)
				.commit();
		goodsTab.setSelected(true);
	}

	@Override
	public void initListeners() {
		goodsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showComments(false);
			}
		});
		commentTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showComments(true);
			}
		});
	}

	void showComments(boolean comments) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The first visit adds the reviews fragment and later visits only show it. Going back to
		// the goods before the reviews were ever added leaves the transaction empty, since the
		// goods were never hidden.
		if (comments && !commentsLoaded) {
			transaction.hide(goodsFragment).add(R.id.fl_goods_home, commentFragment);
		} else if (comments) {
			transaction.hide(goodsFragment).show(commentFragment);
		} else if (commentsLoaded) {
			transaction.hide(commentFragment).show(goodsFragment);
		}
		transaction.commit();
		// Runs the transaction now, so the reviews fragment is attached before loadComments is
		// called below.
		getSupportFragmentManager().executePendingTransactions();
		goodsTab.setSelected(!comments);
		commentTab.setSelected(comments);
		// The flag flips after the first add, so reviews load only once and later switches keep
		// what was loaded.
		if (comments && !commentsLoaded) {
			commentsLoaded = true;
			commentFragment.loadComments("");
		}
	}

	@Override
	public void onEventMainThread(String event) {
		if ("jumpstr".equals(event)) {
			showComments(true);
		}
	}
}
