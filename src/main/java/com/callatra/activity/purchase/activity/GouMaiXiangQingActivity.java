/*
 * Lists the user's orders page by page from the order-list endpoint inside a pull-to-refresh
 * ListView. A refresh or a "shuaxin" event sets page back to 1, and that response replaces the
 * list and builds a new adapter. Load-more raises page first, and its response is appended to the
 * list. A failed or non-200 later page moves page back, so the next load-more asks for it again.
 * Each row's status decides its actions: status "1" turns the status label into a pay button, and
 * status "5" shows a second button that opens XiaoHongShuReplyActivity.
 */
package com.callatra.activity.purchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.psygarden.utils.ImageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.activity.purchase.adapter.BaseListAdapter;
import com.callatra.activity.purchase.adapter.CommonViewHolder;
import com.callatra.activity.purchase.beans.GoodsArrayBean;
import com.callatra.activity.purchase.beans.GouMaiXiangQingBean;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**我的购买列表
 */
public class GouMaiXiangQingActivity extends BaseActivity {
	ListView listView;
	BaseListAdapter<GouMaiXiangQingBean> adapter;
	/**
	 * The page number to request next. Listeners change it before calling initLoadingDialog, and
	 * failures move it back.
	 */
	int page = 1;
	int pageSize = 10;
	public int startPage = 1;
	/**
	 * Backs the adapter and the click handlers. A page-1 response replaces it, and later pages are
	 * appended to it.
	 */
	List<GouMaiXiangQingBean> orders;
	private PullToRefreshLayout refreshLayout;

	@Override
	public void initData() {
		setContentView(R.layout.activity_goumaixiangqinglist);
		setTitleText("全部订单");
	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.refresh_listview);
		orders = new ArrayList<GouMaiXiangQingBean>();
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Page 1 is loaded on opening; later requests come from this listener or the "shuaxin" event.
		refreshLayout.setOnRefreshListener(new OrderRefreshListener());
		// Loads page 1 once the views and listener are set up.
		initLoadingDialog();
	}

	// 请求订单列表
	private void initLoadingDialog() {

		AjaxParams params = new AjaxParams();
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("page", page+"");
		params.put("count", pageSize+"");
		// Keeps the page this request asked for, since page may change before the reply arrives.
		// If load-more sends page 3 and fails while page is still 3, page goes back to 2. If a
		// refresh set page to 1 in the meantime, nothing is moved back.
		final int requestPage = page;
		// onStart shows the loading view, and onSuccess hands the body string to handleResponse.
		HttpUtil.sendRequest(context,
				"http://store.example:8000" + "/Goods/getOrderList",params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						handleResponse((String) t);
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();

					}

					public void handleResponse(String t) {
						super.onSuccess(t);
						try {
							Gson gson = new Gson();
							JSONObject object = new JSONObject(t);
							String data = object.optString("data");
							// Only the string code "200" counts as success, and "data" must hold a
							// JSON array of orders.
							if (object.optString("code").equals("200")) {
								if (requestPage == 1) {

									orders = gson.fromJson(data,
											new com.google.gson.reflect.TypeToken<List<GouMaiXiangQingBean>>() {
											}.getType());
									// convert reads each row from the orders field by position
									// rather than from bean.
									adapter = new BaseListAdapter<GouMaiXiangQingBean>(orders, context,
											R.layout.activity_goumaixiangqing) {
										@Override
										protected void convert(CommonViewHolder holder, GouMaiXiangQingBean bean,
												final int position) {
											ImageView img = (ImageView) holder.findView(R.id.iv_imageview);
											holder.setText2(R.id.tv_dingdanhao, orders.get(position).getOrder_id());
											holder.setText2(R.id.tv_chengjiaoshijian,
													orders.get(position).getOrder_ctime_str());
											// Any exception here (for example an order with no
											// goods) is printed, and the rest of the block is
											// skipped; the status handling below still runs.
											try {

												holder.setText2(R.id.tv_order_title,
														orders.get(position).getGoods().get(0).getTitle());
												// Only the first two goods_data entries are shown:
												// index 0 in tv_order_teacher and index 1 in
												// tv_order_endtime. Later entries fall to default
												// and are ignored.
												for (int j = 0; j < orders.get(position).getGoods().get(0)
														.getGoods_data().length; j++) {
													switch (j) {
													case 0:

														holder.setText2(R.id.tv_order_teacher, orders.get(position)
																.getGoods().get(0).getGoods_data()[j]);
														break;
													case 1:
														holder.setText2(R.id.tv_order_endtime, orders.get(position)
																.getGoods().get(0).getGoods_data()[j]);
														break;
													default:
														break;
													}
												}
												holder.setText2(R.id.tv_order_price, 
														"￥"+orders.get(position).getOrder_amount());
												DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
											              .showImageOnLoading(R.drawable.imgplacehodel_image)
											              .showImageForEmptyUri(R.drawable.imgplacehodel_image)
											              .showImageOnFail(R.drawable.imgplacehodel_image)
											              .cacheInMemory(false)
											              .cacheOnDisc(false)
											              .build();
												ImageUtils.logUrl(GouMaiXiangQingActivity.this.TAG, orders.get(position).getGoods().get(0).getGoods_img()+"");
												
												ImageLoader.getInstance().displayImage(orders.get(position).getGoods().get(0).getGoods_img(), img,defaultOptions);
											} catch (Exception e) {
												e.printStackTrace();
											}
											TextView tvsh = (TextView) holder.findView(R.id.tv_fahuo);
											TextView tvtg = (TextView) holder.findView(R.id.tv_quxiao);
											Integer.parseInt(orders.get(position).getStatus());
											tvsh.setText(orders.get(position).getStatus_str());
											// Clears the click actions before the status branches,
											// so only the branch taken sets one.
											tvsh.setOnClickListener(null);
											tvsh.setClickable(false);
											tvtg.setOnClickListener(null);
											
											if (orders.get(position).getStatus().equals("1")) {
												tvtg.setVisibility(View.INVISIBLE);
												tvsh.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {

														// The new payment covers the order's goods items with
														// their quantities and the order's own order_amount, as
														// the order details' pay button sends them.
														// old_order_id links the payment back to this order.
														Intent intent = new Intent(context, PayGoodsActivity.class);
														String goodsinfo;

														// Builds one JSON object per goods item of the
														// order; an item whose fields fail to be put is
														// skipped.
														JSONArray jsonArray = new JSONArray();
														for (GoodsArrayBean bean : orders.get(position).getGoods()) {
															try {
																JSONObject personJson = new JSONObject();
																personJson.put("goods_id", bean.getGoods_id());
																personJson.put("goods_name", bean.getTitle());
																personJson.put("goods_quantity", bean.getGoods_quantity());
																personJson.put("goods_price", bean.getPrice_discount());
																personJson.put("goods_desc", bean.getDesc());

																jsonArray.put(personJson);
															} catch (Exception e) {
															}
														}

														goodsinfo = jsonArray.toString();

														// The address and user message are sent empty.
														intent.putExtra("addr_id", "");
														intent.putExtra("old_order_id",
																orders.get(position).getOrder_id());
														intent.putExtra("order_amount",
																orders.get(position).getOrder_amount());
														intent.putExtra("goods_info", goodsinfo);
														intent.putExtra("user_message", "");

														startActivity(intent);
													}
												});
											} else if (orders.get(position).getStatus().equals("5")) {
												// Status "5" shows the second button, which passes
												// the order id, time and the first goods item's id
												// and image.
												tvtg.setVisibility(View.VISIBLE);
												tvtg.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(getApplicationContext(),
																XiaoHongShuReplyActivity.class);
														intent.putExtra("order_id", orders.get(position).getOrder_id());
														intent.putExtra("goods_id",
																orders.get(position).getGoods().get(0).getGoods_id());
														intent.putExtra("order_time",
																orders.get(position).getOrder_ctime_str());
														intent.putExtra("imgurl",
																orders.get(position).getGoods().get(0).getGoods_img());
														startActivity(intent);
													}
												});
											} else {
												// Any other status hides the second button and
												// leaves the status label without an action.
												tvtg.setVisibility(View.INVISIBLE);
											}
											// An order's number opens its details (pay, cancel, address, tracking).
											holder.findView(R.id.tv_dingdanhao).setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(context, ZhangDanXiangQingActivity.class);
													intent.putExtra("order_id", orders.get(position).getOrder_id());
													startActivity(intent);
												}
											});

										}
									};
									listView.setAdapter(adapter);
								} else {
									List<GouMaiXiangQingBean> orders2 = gson.fromJson(data,
											new com.google.gson.reflect.TypeToken<List<GouMaiXiangQingBean>>() {
											}.getType());
									orders.addAll(orders2);
									adapter.notifyDataSetChanged();
								}
							} else if (requestPage > 1 && page == requestPage) {
								page--;
							}
							// Set again after every response. Tapping a row opens the goods page
							// of that order's first goods item.
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
									Intent intent = new Intent(context, GoodsHomeActivity.class);
									intent.putExtra("goods_id", orders.get(i).getGoods().get(0).getGoods_id());
									startActivity(intent);
								}
							});
							// Closes whichever indicator started this request, refresh for page 1
							// and load-more otherwise.
							if (requestPage == 1)
								refreshLayout.finishRefresh(PullToRefreshLayout.SUCCEED);
							else
								refreshLayout.finishLoadMore(PullToRefreshLayout.SUCCEED);
						} catch (Exception e) {
							// A parse or binding error is treated like a network failure. finally
							// hides the loading view on every path.
							loadFailed();
						} finally {

							hideLoading();
						}
					}

					@Override
					public void onFailure(Throwable t, int strMsg, String errorMsg) {
						// Network failure hides the loading view, then moves page back and closes
						// the indicator.
						super.onFailure(t, strMsg, errorMsg);
						hideLoading();
						loadFailed();
					}

					// The page that failed is asked for again by the next load-more, and the
					// indicator that asked for it is closed.
					private void loadFailed() {
						if (requestPage > 1 && page == requestPage)
							page--;
						if (requestPage == 1)
							refreshLayout.finishRefresh(PullToRefreshLayout.SUCCEED);
						else
							refreshLayout.finishLoadMore(PullToRefreshLayout.SUCCEED);
					}
				});
	}

	@Override
	public void initListeners() {
	}

	/**
	 * Each callback stores the layout it receives and sets page before requesting, so the reply
	 * knows whether to replace or append.
	 */
	class OrderRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			refreshLayout = pullToRefreshLayout;
			page = 1;
			initLoadingDialog();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			refreshLayout = pullToRefreshLayout;
			// Raised before the request; loadFailed moves it back if the page does not arrive.
			page++;
			initLoadingDialog();
		}
	}

	@Override
	public void onEventMainThread(String type) {
		// Reloads from page 1, which replaces the list.
		if (type.equals("shuaxin")) {
			page = 1;
			initLoadingDialog();
		}
	}
}
