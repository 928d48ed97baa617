/*
 * Builds the goods list, goods price and freight from the intent. When no list came, it builds
 * them from the saved goods page data. It then shows the rows and totals and fetches the user's
 * address list. goods, goodsPrice, freight and address are shared by initViews, orderAmount, the
 * address callback, the submit handler and onActivityResult. The server list fills the address in,
 * and a result from ShouhuodizhiActivity replaces it. Submit refuses until an address is set, then
 * puts the goods into JSON for PayGoodsActivity.
 */
package com.callatra.activity.purchase.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.beans.ProductInfo;
import com.callatra.activity.purchase.beans.ShouhuodizhiBean;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order confirmation (extras good_list, good_price, delivery_freight). Without good_list it
 * confirms one piece of the goods last shown (kept under "gouwu"). It shows the default address
 * (another is chosen in ShouhuodizhiActivity), the goods, the message and the total with delivery,
 * and hands the order to PayGoodsActivity.
 */
public class QuenRenDingDanActivity extends BaseActivity {
	/**
	 * Request code for the address picker, matched again in onActivityResult.
	 */
	private static final int REQUEST_ADDRESS = 2;
	private List<ProductInfo> goods;
	private BigDecimal goodsPrice;
	private String freight;
	private ShouhuodizhiBean address;
	private TextView nameText, phoneText, addressText, freightText, totalText;
	private EditText messageEdit;

	@Override
	public void initData() {
		setContentView(R.layout.activity_quenrendingdan);
		setTitleText("确认订单");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initViews() {
		nameText = (TextView) findViewById(R.id.tv_order_addr_name);
		phoneText = (TextView) findViewById(R.id.tv_order_addr_phone);
		addressText = (TextView) findViewById(R.id.tv_order_addr);
		freightText = (TextView) findViewById(R.id.tv_order_freight);
		totalText = (TextView) findViewById(R.id.tv_order_total);
		messageEdit = (EditText) findViewById(R.id.et_order_message);

		goods = (List<ProductInfo>) getIntent().getSerializableExtra("good_list");
		freight = getIntent().getStringExtra("delivery_freight");
		// Single-item fallback: the saved JSON's data object becomes one ProductInfo with count 1,
		// and its own delivery_freight replaces the extra.
		if (goods == null) {
			goods = new ArrayList<ProductInfo>();
			try {
				JSONObject data = new JSONObject(SharedPrefsHelper.getStringOrEmpty("gouwu", context)).getJSONObject("data");
				ProductInfo product = new ProductInfo();
				product.setGoods_id(data.optString("goods_id"));
				product.setName(data.optString("title"));
				product.setImageUrl(data.optString("thumb_url"));
				product.setDesc(data.optString("desc"));
				// A missing or non-numeric price_discount throws here before the add. That leaves
				// goods empty and shows the retry toast.
				product.setPrice(Double.parseDouble(data.optString("price_discount")));
				product.setCount(1);
				goods.add(product);
				freight = data.optString("delivery_freight");
			} catch (Exception e) {
				showToast("请刷新重试");
			}
		}
		try {
			// A missing or unparsable good_price falls back to summing price times count: 10.00 x
			// 2 and 5.50 x 1 give 25.50.
			goodsPrice = new BigDecimal(getIntent().getStringExtra("good_price"));
		} catch (Exception e) {
			goodsPrice = BigDecimal.ZERO;
			for (ProductInfo product : goods) {
				goodsPrice = goodsPrice.add(BigDecimal.valueOf(product.getPrice()).multiply(BigDecimal.valueOf(product.getCount())));
			}
		}
		// An empty or absent freight is treated as zero, so the new BigDecimal calls below get a
		// number.
		if (freight == null || freight.equals("")) {
			freight = "0";
		}

		LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.ll_order_goods);
		for (ProductInfo product : goods) {
			// Reuses the cart row layout for display only: the count shows as "x2", and the plus,
			// minus and delete controls are hidden.
			View row = LayoutInflater.from(context).inflate(R.layout.adapter_cart_item, goodsLayout, false);
			((TextView) row.findViewById(R.id.tv_cart_name)).setText(product.getName());
			((TextView) row.findViewById(R.id.tv_cart_desc)).setText(product.getDesc());
			((TextView) row.findViewById(R.id.tv_cart_price)).setText("￥" + BigDecimal.valueOf(product.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
			((TextView) row.findViewById(R.id.tv_cart_count)).setText("x" + product.getCount());
			row.findViewById(R.id.tv_cart_plus).setVisibility(View.GONE);
			row.findViewById(R.id.tv_cart_minus).setVisibility(View.GONE);
			row.findViewById(R.id.tv_cart_delete).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(product.getImageUrl(), (ImageView) row.findViewById(R.id.iv_cart_image));
			goodsLayout.addView(row);
		}
		freightText.setText("快递费：￥" + new BigDecimal(freight).setScale(2, BigDecimal.ROUND_HALF_UP));
		totalText.setText("合计:￥" + orderAmount());
		loadDefaultAddress();
	}

	/** The goods' price and the delivery. */
	String orderAmount() {
		// Goods price plus freight, rounded half-up to cents: 25.50 and 8 give 33.50.
		return goodsPrice.add(new BigDecimal(freight)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	private void loadDefaultAddress() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("mobile", SharedPrefsHelper.getStringOrEmpty("mobile", context));
		HttpUtil.sendRequest(context, "http://shop.example:8000/Address/getList", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					if (object.optString("code").equals("200")) {
						List<ShouhuodizhiBean> list = new Gson().fromJson(object.optString("data"),
								new TypeToken<List<ShouhuodizhiBean>>() { }.getType());
						for (ShouhuodizhiBean bean : list) {
							// If address is still unset when the list arrives, the first row is
							// taken. After that a row replaces it only when is_default is "1", so
							// the last default row wins, and with none marked the first row stays.
							if (address == null || "1".equals(bean.getIs_default())) {
								address = bean;
							}
						}
						// Shown only after a code 200 answer. An empty list leaves address null
						// and the fields unchanged.
						showAddress();
					}
				} catch (Exception e) {
					// no address list: the user picks one
				}
			}
		});
	}

	private void showAddress() {
		if (address == null) {
			return;
		}
		nameText.setText(address.getAddr_name());
		phoneText.setText(address.getAddr_mobile());
		addressText.setText(address.getAddr_province() + "  " + address.getAddr_detail() + "  " + address.getAddr_code());
	}

	@Override
	public void initListeners() {
		findViewById(R.id.rl_order_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, ShouhuodizhiActivity.class), REQUEST_ADDRESS);
			}
		});
		findViewById(R.id.tv_order_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit needs an address. An empty goods list, as after a failed fallback, does
				// nothing.
				if (address == null) {
					showToast("请选择收货地址");
					return;
				}
				if (goods.isEmpty()) {
					return;
				}
				// Each item's quantity and price go as strings, with the price rounded to two
				// places.
				JSONArray goodsInfo = new JSONArray();
				try {
					for (ProductInfo product : goods) {
						JSONObject item = new JSONObject();
						item.put("goods_id", product.getGoods_id());
						item.put("goods_name", product.getName());
						item.put("goods_quantity", product.getCount() + "");
						item.put("goods_price", BigDecimal.valueOf(product.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
						item.put("goods_desc", product.getDesc());
						goodsInfo.put(item);
					}
				} catch (Exception e) {
					// JSONObject.put only fails on non-finite numbers
				}
				Intent intent = new Intent(context, PayGoodsActivity.class);
				intent.putExtra("addr_id", address.getAddr_id());
				intent.putExtra("old_order_id", "");
				// Recomputed by orderAmount, so the amount sent matches the total shown.
				intent.putExtra("order_amount", orderAmount());
				intent.putExtra("goods_info", goodsInfo.toString());
				intent.putExtra("user_message", messageEdit.getText().toString().trim());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying shouhuodizhiBean replaces the address; leaving the picker without
		// one keeps the current address.
		if (requestCode == REQUEST_ADDRESS && data != null && data.getSerializableExtra("shouhuodizhiBean") != null) {
			address = (ShouhuodizhiBean) data.getSerializableExtra("shouhuodizhiBean");
			showAddress();
		}
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
