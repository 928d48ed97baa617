/*
 * Reads the saved cart and lists it with rows that change counts or remove lines. After each
 * change saveCart writes the whole list back, refreshes the rows and recomputes the total. The
 * in-memory cart list is shared by the adapter, the row handlers, total() and the settle handler,
 * so the row handlers change it in place. Settling counts the pieces, picks the freight and passes
 * a copy of the cart with the total as a string.
 */
package com.callatra.activity.purchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.adapter.BaseListAdapter;
import com.callatra.activity.purchase.adapter.CommonViewHolder;
import com.callatra.activity.purchase.beans.ProductInfo;
import com.callatra.prefs.SharedPrefsHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The cart (extras delivery_freight, delivery_data): the goods GoodsFragment keeps in preferences
 * under "list". Counts change and lines go here, saved at once; settling opens the order
 * confirmation, with free delivery above delivery_data pieces as on the goods page.
 */
public class AddCartActivity extends BaseActivity {
	private List<ProductInfo> cart;
	private ListView listView;
	private TextView totalText, emptyText, settleButton;

	@Override
	public void initData() {
		setContentView(R.layout.activity_add_cart);
		setTitleText("购物车");
	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.lv_cart);
		totalText = (TextView) findViewById(R.id.tv_cart_total);
		emptyText = (TextView) findViewById(R.id.tv_cart_empty);
		settleButton = (TextView) findViewById(R.id.tv_cart_settle);
		cart = SharedPrefsHelper.getProductList(context, "list");
		// With no saved cart an empty list is used, so later code never meets null.
		if (cart == null) {
			cart = new ArrayList<ProductInfo>();
		}
		listView.setAdapter(new BaseListAdapter<ProductInfo>(cart, context, R.layout.adapter_cart_item) {
			@Override
			protected void convert(CommonViewHolder holder, final ProductInfo item, int position) {
				// Prices are shown rounded half-up to two places, so 12.5 shows as 12.50.
				holder.setText2(R.id.tv_cart_name, item.getName())
						.setText2(R.id.tv_cart_desc, item.getDesc())
						.setText2(R.id.tv_cart_price, "￥" + BigDecimal.valueOf(item.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP))
						.setText2(R.id.tv_cart_count, item.getCount() + "");
				ImageLoader.getInstance().displayImage(item.getImageUrl(), (android.widget.ImageView) holder.findView(R.id.iv_cart_image));
				holder.findView(R.id.tv_cart_plus).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						item.setCount(item.getCount() + 1);
						saveCart();
					}
				});
				holder.findView(R.id.tv_cart_minus).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count never drops below 1 here; removing a line is the delete
						// button's job.
						if (item.getCount() > 1) {
							item.setCount(item.getCount() - 1);
							saveCart();
						}
					}
				});
				holder.findView(R.id.tv_cart_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the first element equal to this row's item, not the element at a
						// position.
						cart.remove(item);
						saveCart();
					}
				});
			}
		});
		showTotal();
	}

	@Override
	public void initListeners() {
		settleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cart.isEmpty()) {
					showToast("购物车是空的");
					return;
				}
				// Pieces are summed over counts, not lines: two lines with counts 2 and 3 make 5.
				int pieces = 0;
				for (ProductInfo product : cart) {
					pieces += product.getCount();
				}
				String freight = getIntent().getStringExtra("delivery_freight");
				try {
					// Delivery is free only when pieces strictly exceed the threshold. With
					// delivery_data 5, six pieces set freight to 0 and five keep it. A missing or
					// non-numeric threshold throws and leaves the freight unchanged.
					if (pieces > Integer.parseInt(getIntent().getStringExtra("delivery_data"))) {
						freight = "0";
					}
				} catch (Exception e) {
					// no free-delivery threshold given: the freight stays
				}
				Intent intent = new Intent(context, QuenRenDingDanActivity.class);
				// Wrapped in an ArrayList so the extra is a Serializable list whatever list type
				// the preferences returned.
				intent.putExtra("good_list", (Serializable) new ArrayList<ProductInfo>(cart));
				intent.putExtra("good_price", total().toString());
				// A missing freight extra is sent as "0".
				intent.putExtra("delivery_freight", freight == null ? "0" : freight);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sums price times count exactly in BigDecimal, then rounds half-up to cents: 19.99 x 3 gives
	 * 59.97.
	 */
	BigDecimal total() {
		BigDecimal sum = BigDecimal.ZERO;
		for (ProductInfo product : cart) {
			sum = sum.add(BigDecimal.valueOf(product.getPrice()).multiply(BigDecimal.valueOf(product.getCount())));
		}
		return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private void saveCart() {
		// Writes under "list", the same key initViews reads the cart from, before the rows and the
		// total are refreshed.
		SharedPrefsHelper.putProductList(context, "list", cart);
		((BaseListAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
		showTotal();
	}

	private void showTotal() {
		totalText.setText("合计:￥" + total().toString());
		emptyText.setVisibility(cart.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
