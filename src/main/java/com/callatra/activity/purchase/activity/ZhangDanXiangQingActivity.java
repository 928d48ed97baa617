/*
 * Loads one purchase order from the server by the order_id intent extra and renders it. The screen
 * shows buyer address, status, amount, creation time and one row per purchased item. Every field
 * is filled in the network success callback of initLoadingDialog, and the order status there
 * decides which bottom bars and controls appear. The same callback starts a minute-by-minute
 * countdown (startCountdown, a Timer and countdownHandler) that onPause stops and onResume
 * restarts. Click handlers open the address picker (its result comes back in onActivityResult),
 * the cancel-confirmation dialog that leads to addNightMask, payment, customer service and
 * shipment tracking.
 */
package com.callatra.activity.purchase.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.MyCustomerServiceActivity;
import com.callatra.activity.purchase.beans.GoodsArrayBean;
import com.callatra.activity.purchase.beans.GoodsList;
import com.callatra.activity.purchase.beans.GoodsOrderDetail;
import com.callatra.activity.purchase.beans.ShouhuodizhiBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *订单详情
 *
 */
public class ZhangDanXiangQingActivity extends BaseActivity {

	TextView tv_quxiao, tv_jia,tv_jian,tv_num,tv_time_s,topay;
	
	public void onPriceChanged(String price){
		
	}
	
	List<GoodsOrderDetail> goodsOrderDetails;
	LinearLayout l1,l2;
	TextView r2_txt,kefu,kuaidiming;
	
	/**
	 * Splits price at the first dot into the yuan part and the decimal part. For example "12.5"
	 * shows "合计:￥12" and ".5". "12" has no second element, so that lookup throws and ".00" is
	 * kept.
	 */
	public void setTotalPrice(String price){
		String integralText, decimalText = ".00";
		try{
			integralText = price.split("\\.")[0];
		}catch(Exception e){
			integralText = price;
		}
		// A separate try, so that a missing decimal part does not discard the integral part
		// already extracted.
		try{
			decimalText = "."+price.split("\\.")[1];
		}catch(Exception e){
			// no decimal part: keep ".00"
		}
		tv_tmoney.setText("合计:￥"+integralText);
		tv_tmoney2.setText(decimalText);
		
	}
	
	
	@Override
	public void initData() {
		setContentView(R.layout.activity_zhangdanxiangqing);
	}

	TextView tv_dizi,textView5,tv_phone,view,tv_mian,tv_time,tv_tmoney,tv_tmoney2;
	RelativeLayout shouhuo_rl;
	LinearLayout rl_views;
	EditText t_vis;
	
	@Override
	public void initViews() {
	
		setTitleText("订单详情");
		
		// Two fixed decimals: it turns money_count 12.5 into "12.50" for the "count" extra sent to
		// payment.
		df = new DecimalFormat("0.00");
		
		// 底部的布局
		l1 = (LinearLayout) findViewById(R.id.rl);
		
		// 底部状态的布局
		l2 = (LinearLayout) findViewById(R.id.r2);
		
		// 查看物流的文本
		r2_txt = (TextView) findViewById(R.id.r2_txt);
		
		kefu = (TextView) findViewById(R.id.kefu);
		kuaidiming=(TextView) findViewById(R.id.kuaidiming);
		
		kuaidiming.setText(SharedPrefsHelper.getStringOrEmpty(
				"GOODDERVERF", context) + "");
		

		topay=(TextView) findViewById(R.id.textView25);
		
		tv_dizi=(TextView) findViewById(R.id.textView3);
	
		tv_dingdan=(TextView) findViewById(R.id.textView7);	
		
		tv_dingdan_sta=(TextView) findViewById(R.id.textView8);	
		
		textView5=(TextView) findViewById(R.id.textView6);
		
		tv_phone=(TextView) findViewById(R.id.textView23);
		
		shouhuo_rl=(RelativeLayout) findViewById(R.id.shouhuo_rl);
		
		view=(TextView) findViewById(R.id.tv_view);
		
	     	
		t_vis=(EditText) findViewById(R.id.t);	
		
		
		tv_mian=(TextView) findViewById(R.id.tv_kuaidi);
		
		tv_time=(TextView) findViewById(R.id.tv_dingdanshijian);
		
		tv_tmoney=(TextView) findViewById(R.id.tv_tmoney);
		
		tv_tmoney2=(TextView) findViewById(R.id.tv_tmoney2);
		
		tv_time_s=(TextView) findViewById(R.id.shijian_time);
		
		
		
		//数量修改功能
		tv_quxiao = (TextView) findViewById(R.id.quit_tv);
		tv_jia = (TextView) findViewById(R.id.tv_jia);
		tv_jian = (TextView) findViewById(R.id.tv_jian);
		tv_num = (TextView) findViewById(R.id.tv_num);
		
		// Every clickable view shares clickListener, which dispatches on the view id.
		tv_quxiao.setOnClickListener(clickListener);
		tv_jia.setOnClickListener(clickListener);
		tv_jian.setOnClickListener(clickListener);
		tv_num.setOnClickListener(clickListener);
		topay.setOnClickListener(clickListener);
		shouhuo_rl.setOnClickListener(clickListener);
		l2.setOnClickListener(clickListener);
		r2_txt.setOnClickListener(clickListener);
		kefu.setOnClickListener(clickListener);
		rl_views = (LinearLayout) findViewById(R.id.rl_views);
		// The loading indicator stays up until either callback of the order request hides it.
		showLoading();	
		
		initLoadingDialog();
		
	

	}
	
	
	/**
	 * Posts user_id and order_id to getOrder, then in the success callback parses the order list
	 * and fills every view. It also sets the fields later read by the pay, tracking and countdown
	 * code.
	 */
	public void initLoadingDialog()
	{
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		// The launching screen must pass order_id as an extra; here there is no default, unlike
		// the cancel request.
		ajaxParams.put("order_id", getIntent().getExtras().getString("order_id"));
		HttpUtil.request(context, "http://api.example:8000/Goods/getOrder", ajaxParams, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				handleSuccess((String)o);
			}

			public void handleSuccess(String o) {
				super.onSuccess(o);
				hideLoading();

				try {
					JSONObject jsonObject = new JSONObject(o);
					// Only code "200" renders anything; any other code leaves the screen empty
					// with loading already hidden.
					if (jsonObject.optString("code").equals("200")) {
						
						Gson gs=new Gson();
						// Gson maps the flat order fields; the per-order goods array is filled in
						// by hand just below.
						goodsOrderDetails = gs.fromJson(jsonObject.optString("data"), new TypeToken<List<GoodsOrderDetail>>(){}.getType());
						
						// 处理嵌套数组
						JSONArray ordersJsonArray = new JSONArray(jsonObject.optString("data"));
						// Gson list and raw array come from the same "data" string, so index i
						// refers to the same order in both.
						for (int i = 0; i < ordersJsonArray.length(); i++) {
							JSONObject orderJson = ordersJsonArray.getJSONObject(i);
							List<GoodsArrayBean> list = new ArrayList<GoodsArrayBean>();
							
							// An empty "goods" string becomes an empty list rather than no list,
							// so later code sees zero rows.
							if (!orderJson.optString("goods").equals("")) {
								JSONArray goodsJsonArray = new JSONArray(orderJson.optString("goods"));
								for (int j = 0; j < goodsJsonArray.length(); j++) {
									JSONObject goodsJsonObject = goodsJsonArray.getJSONObject(j);
									GoodsArrayBean goodsArrayBean=new GoodsArrayBean();
									// getString throws JSONException on any missing key; the outer
									// catch then silently abandons the rest of the rendering.
									goodsArrayBean.setDelivery_freight(goodsJsonObject.getString("delivery_freight"));
									goodsArrayBean.setDesc(goodsJsonObject.getString("desc"));
									goodsArrayBean.setGoods_id(goodsJsonObject.getString("goods_id"));
									goodsArrayBean.setGoods_img(goodsJsonObject.getString("goods_img"));
									goodsArrayBean.setGoods_quantity(goodsJsonObject.getString("goods_quantity"));
									goodsArrayBean.setPrice_discount(goodsJsonObject.getString("price_discount"));
									goodsArrayBean.setTitle(goodsJsonObject.getString("title"));																	
									list.add(goodsArrayBean);
								}
								goodsOrderDetails.get(i).setGoods1(list);
							} else {
								goodsOrderDetails.get(i).setGoods1(new ArrayList<GoodsArrayBean>());
							}
						}
						
						// Each order overwrites the shared fields and views, so with several
						// orders the last one's values win, while item rows are appended for every
						// order.
						for(int i=0;i<goodsOrderDetails.size();i++){
							
							GoodsOrderDetail goodsOrderDetail= goodsOrderDetails.get(i);
							goods_Id=goodsOrderDetail.getGoods_id();
							_title =goodsOrderDetail.getGoods_title();
							_desc=goodsOrderDetail.getGoods_desc();       //商品描述
							goodsPrice=goodsOrderDetail.getGoods_price();    //商品价格
							pos_system_content=goodsOrderDetail.getDelivery_content();   // 快递公司
							delivery_code = goodsOrderDetail.getDelivery_code(); //快递编号
							oder_id=goodsOrderDetail.getOrder_id();  //订单编号 
							delivery_freight = goodsOrderDetail.getGoods_freight();
							// Null and empty messages both become "", so the pay intent never
							// carries null for user_message.
							if(goodsOrderDetail.getUser_message()==null||goodsOrderDetail.getUser_message().equals("")){
								textliuyang="";
							}else{
								textliuyang=goodsOrderDetail.getUser_message();
							}
							tv_num.setText(goodsOrderDetail.getGoods_quantity()); //商品数量	
							
							Double post;
							try {
								if(Integer.parseInt(goodsOrderDetail.getGoods_quantity())>1)
									post =0d;
								else
									post =Double.parseDouble(delivery_freight);
							} catch (Exception e) {								
								post =0d;
							}
				
							// The order total as a double; the pay click sends it both raw and
							// two-decimal formatted.
							money_count = Double.parseDouble(goodsOrderDetail.getOrder_amount());		
							tv_mian.setText("快递费：￥" + delivery_freight);//快递费
							tv_dingdan.setText("订单编号:"+goodsOrderDetail.getOrder_id());//订单编号
							tv_dingdan_sta.setText(goodsOrderDetail.getStatus_str());  //当前的状态
							t_vis.setText(goodsOrderDetail.getUser_message());
							tv_tmoney.setText("￥"+goodsOrderDetail.getOrder_amount());  //总金额
							tv_time.setText(goodsOrderDetail.getOrder_ctime_str());				
							cuNa = goodsOrderDetail.getStatus();							
							{
								JSONObject jsonObject1 = ordersJsonArray.optJSONObject(i);
								// The server sends the literal "[]" when there is no address, so
								// an empty GoodsList is stored instead of reading fields from it.
								if (jsonObject1.optString("addr_content").equals("[]")) {					
									goodsOrderDetail.setAddr_content1(new GoodsList());
								} else {			
									GoodsList lists=new GoodsList();						
									lists.setAddr_code(jsonObject1.optJSONObject("addr_content").optString("addr_code"));
									lists.setAddr_detail(jsonObject1.optJSONObject("addr_content").optString("addr_detail"));
									lists.setAddr_mobile(jsonObject1.optJSONObject("addr_content").optString("addr_mobile"));
									lists.setAddr_name(jsonObject1.optJSONObject("addr_content").optString("addr_name"));
									lists.setAddr_province(jsonObject1.optJSONObject("addr_content").optString("addr_province"));					
									goodsOrderDetail.setAddr_content1(lists);
								}
							}
							GoodsList lists=goodsOrderDetail.getAddr_content1();
						textView5.setText(lists.getAddr_name());  //收货人姓名
						tv_phone.setText(lists.getAddr_mobile());  //收货人电话
						tv_dizi.setText(lists.getAddr_province()+"  "+lists.getAddr_detail()+"  "+lists.getAddr_code());
							
							// Built per order with memory and disk caching off; loading, empty-URI
							// and failed images all show the same placeholder.
							DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imgplacehodel_image)
									.showImageForEmptyUri(R.drawable.imgplacehodel_image).showImageOnFail(R.drawable.imgplacehodel_image).cacheInMemory(false)
									.cacheOnDisc(false).build();
							
							address_id=goodsOrderDetail.getAddr_id();  //收货人的id
							
							// The numeric status decides what the user may do: 1 keeps the payment
							// bar and address editing, 2–5 lock the address, and 4–5 also show the
							// tracking bar.
							switch (Integer.parseInt(cuNa)) {
								// Status 1: address row stays clickable and the bottom payment bar
								// is shown.
								case 1:
									shouhuo_rl.setEnabled(true);	
									l1.setVisibility(View.VISIBLE);
									
									
									tv_jia.setEnabled(false);  //加商品
									tv_jian.setEnabled(false); //减商品							
									break;
								// Statuses 2 and 3 are handled identically: the bottom bar is
								// removed (GONE) and the scroll view is stretched to fill the
								// space.
								case 2: {
									view.setVisibility(View.INVISIBLE);
									shouhuo_rl.setEnabled(false);						
									tv_jia.setEnabled(false);  //加商品
									tv_jian.setEnabled(false); //减商品	
									
									// Sets the scroll view height to the content-area height from
									// ClickUtil so it reaches the bottom once the bar is gone.
									ViewGroup.LayoutParams layoutParams = findViewById(R.id.scrollView1).getLayoutParams();
									layoutParams.height = ClickUtil.getContentHeight(context);
									findViewById(R.id.scrollView1).setLayoutParams(layoutParams);
									l1.setVisibility(View.GONE);
									
									break;
								}
								case 3: {
									view.setVisibility(View.INVISIBLE);
									shouhuo_rl.setEnabled(false);
									tv_jia.setEnabled(false);  //加商品
									tv_jian.setEnabled(false); //减商品	
									
									ViewGroup.LayoutParams layoutParams = findViewById(R.id.scrollView1).getLayoutParams();
									layoutParams.height = ClickUtil.getContentHeight(context);
									findViewById(R.id.scrollView1).setLayoutParams(layoutParams);
									l1.setVisibility(View.GONE);
									break;
								}
								// Statuses 4 and 5 keep the bar's space (INVISIBLE) and show l2,
								// whose text opens shipment tracking.
								case 4: {
									view.setVisibility(View.INVISIBLE);
									shouhuo_rl.setEnabled(false);
									tv_jia.setEnabled(false);  //加商品
									tv_jian.setEnabled(false); //减商品	
									ViewGroup.LayoutParams layoutParams = findViewById(R.id.scrollView1).getLayoutParams();
									layoutParams.height = ClickUtil.getContentHeight(context);
									findViewById(R.id.scrollView1).setLayoutParams(layoutParams);
								
									l1.setVisibility(View.INVISIBLE);
									l2.setVisibility(View.VISIBLE);
									break;
								}
								case 5: {
									view.setVisibility(View.INVISIBLE);
									shouhuo_rl.setEnabled(false);
									tv_jia.setEnabled(false);  //加商品
									tv_jian.setEnabled(false); //减商品	
									ViewGroup.LayoutParams layoutParams = findViewById(R.id.scrollView1).getLayoutParams();
									layoutParams.height = ClickUtil.getContentHeight(context);
									findViewById(R.id.scrollView1).setLayoutParams(layoutParams);
									l1.setVisibility(View.INVISIBLE);
									l2.setVisibility(View.VISIBLE);
									break;
								}
									

								// Other status values leave the views as the layout defines them.
								default:
									break;
							}	
							
							
							// The countdown is derived from the order's creation time string,
							// which must match "yyyy-MM-dd HH:mm".
							startCountdown(goodsOrderDetail.getOrder_ctime_str());
							
							List<GoodsArrayBean> goods=goodsOrderDetail.getGoods1();
							// Returning here skips building goodsInfo and the item rows for this
							// and any later orders.
							if (goods == null) {
								return;
							} else {
								// Builds the goods_info JSON array passed to payment; the discount
								// price is sent as goods_price.
								JSONArray goodsInfoJsonArray = new JSONArray();
								for (int k = 0; k < goods.size(); k++){
									GoodsArrayBean lists1 = goods.get(k);															
									try {
										JSONObject json=new JSONObject();
										
										json.put("goods_id", lists1.getGoods_id());
										json.put("goods_name", lists1.getTitle());
										json.put("goods_quantity",lists1.getGoods_quantity());
										json.put("goods_price", lists1.getPrice_discount());
										json.put("goods_desc",lists1.getDesc());
										goodsInfoJsonArray.put(json);
									} catch (Exception e) {

									}
								}				
								
								goodsInfo=goodsInfoJsonArray.toString();
						
								// One inflated row per item is added to rl_views; nothing clears
								// rl_views first.
								for (int j = 0; j < goods.size(); j++){
									View views = LayoutInflater.from(context).inflate(R.layout.activity_linex, null);	
									ImageView img_content = (ImageView) views.findViewById(R.id.img_content); //商品图片
									TextView _title = (TextView) views.findViewById(R.id.tv_title); //商品标题
									TextView _desc = (TextView) views.findViewById(R.id.price);   //商品描述
									TextView _binfen = (TextView) views.findViewById(R.id.tv_num);//商品数量	
									TextView _tv_moneycount = (TextView) views.findViewById(R.id.tv_moneycount);
									
									
									_tv_moneycount.setText("￥"+goods.get(j).getPrice_discount());
									ImageLoader.getInstance().displayImage(goods.get(j).getGoods_img(), img_content, options);
									_title.setText(goods.get(j).getTitle());
									_desc.setText(goods.get(j).getDesc());
									_binfen.setText("x" + goods.get(j).getGoods_quantity());
									rl_views.addView(views); // 添加购买包的信息
								}
							} 
						}					
					} 
				} catch (JSONException e) {
				}
			}

			// A failed request only hides loading; the views keep their layout defaults.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
			}
		});
	}


	@Override
	public void initListeners() {
	}

	@Override
	public void onEventMainThread(String msg) {

	}

	double money_count;
	public String goodsPrice="";
	public String _title="";
	public String goods_Id="";
	public String _desc="";
	public String oder_id="";
	String delivery_freight; //快递报价
	public String textliuyang="";
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			//防止连点
			if(ClickUtil.isFastClick()){
				return;
			}
			
			switch (view.getId()) {
			case R.id.shouhuo_rl:
				intent = new Intent(getApplicationContext(), ShouhuodizhiActivity.class); //收货地址
				// Request code 2 is what onActivityResult matches to apply the chosen address.
				startActivityForResult(intent, 2); //跳转到收货界面
				
				break;			
			
			case R.id.quit_tv:
				// Opens the cancel confirmation; cancellation itself only runs from its "yes"
				// button.
				initShareTargets();
				break;
			case R.id.tv_jia:
				// Increments the shown quantity and sends message 1, which calls onPriceChanged
				// with goodsPrice.
				tv_num.setText(Integer.parseInt(tv_num.getText().toString().trim())+1+"");
				countdownHandler.sendEmptyMessage(1);
				break;
			case R.id.tv_jian:
				// The quantity never goes below 1: at 1 the decrement just rewrites "1".
				if(Integer.parseInt(tv_num.getText().toString().trim())>1){
					tv_num.setText(Integer.parseInt(tv_num.getText().toString().trim())-1+"");
				}else{
					tv_num.setText("1");
				}
				countdownHandler.sendEmptyMessage(1);
				break;
		
			case R.id.textView25:  //确认支付
				
				// Hands the order to payment: goods, amount, message, current address id and this
				// order's id as old_order_id.
				intent = new Intent(getApplicationContext(),PayGoodsActivity.class);
			
				intent.putExtra("goods_info", goodsInfo);
				intent.putExtra("order_amount", money_count+"");
				intent.putExtra("user_message", textliuyang);
				intent.putExtra("addr_id", address_id);
				intent.putExtra("old_order_id", oder_id);
				// Same amount as order_amount but formatted, e.g. money_count 12.5 gives "12.5"
				// above and "12.50" here.
				intent.putExtra("count", df.format(money_count));  // 当前支付的值
				startActivity(intent);
				
				break;
			//在线客服	
			case R.id.kefu:
				navigateTo(MyCustomerServiceActivity.class);
				break;
			//快递信息	
			case R.id.r2_txt:
				LogUtil.log("id", pos_system_content);
				
				LogUtil.log("postid",
						delivery_code);
				// This local variable's scope starts here, so the earlier cases assign the intent
				// field instead.
				Intent intent = new Intent(
						getApplicationContext(),
						ExpressInformationActivity.class);
				intent.putExtra("id", pos_system_content);
				intent.putExtra("postid",
						delivery_code);
				
				startActivity(intent);
				break;

			default:
				break;	
			}
		}
	};

	/**
	 * Created on the main thread, so the timer's background messages are handled where views may
	 * be updated.
	 */
	Handler countdownHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is one timer tick: it removes one minute from the remaining hours/minutes
			// and redraws them zero-padded.
			case 0:
				
				System.out.println("handle!");
				// At 0 hours and 0 minutes it shows the timeout text and stops the timer, so no
				// further ticks arrive.
				if(countdownHours==0){
					if(countdownMinutes==0){
						tv_time_s.setText("Time out !");
					
						if (countdownTimer != null) {
							countdownTimer.cancel();
							countdownTimer = null;
						}
						if (countdownTask != null) {
							countdownTask = null;
						}
					}else{
						countdownMinutes--;
						if(countdownMinutes>=10){
							tv_time_s.setText("0"+countdownHours+"小时"+countdownMinutes+"分钟");
						}else{
							tv_time_s.setText("0"+countdownHours+"小时"+"0"+countdownMinutes+"分钟");
						}
					}
				}else{
					// Minute rollover: 1h00m becomes 0h59m and shows "00小时59分钟".
					if(countdownMinutes==0){
						countdownMinutes=59;
						countdownHours--;
						if(countdownHours>=10){
							tv_time_s.setText(countdownHours+"小时"+countdownMinutes+"分钟");
						}else{
							tv_time_s.setText("0"+countdownHours+"小时"+countdownMinutes+"分钟");
						}
					}else{
						countdownMinutes--;
						if(countdownMinutes>=10){
							if(countdownHours>=10){
								tv_time_s.setText(countdownHours+"小时"+countdownMinutes+"分钟");
							}else{
								tv_time_s.setText("0"+countdownHours+"小时"+countdownMinutes+"分钟");
							}
						}else{
							if(countdownHours>=10){
								tv_time_s.setText(countdownHours+"小时"+"0"+countdownMinutes+"分钟");
							}else{
								tv_time_s.setText("0"+countdownHours+"小时"+"0"+countdownMinutes+"分钟");
							}
							
						}
					}
				}
				
				break;
			// Message 1 comes from the quantity buttons.
			case 1:
				
				onPriceChanged(goodsPrice);
				LogUtil.log("count", money_count+"");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask = null;
		}
		countdownHours=0;
		countdownMinutes=0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (countdownStartTime != null && countdownTimer == null) {
			startCountdown(countdownStartTime);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask = null;
		}
		countdownHours=0;
		countdownMinutes=0;
	}
	/**
	 * Remaining countdown, written by startCountdown and decremented by the handler.
	 */
	long countdownHours = 0,countdownMinutes = 0;
	Timer countdownTimer;
	String countdownStartTime;
	String address_id, pos_system_content,cuNa,delivery_code;//delivery_code运单编号
	String goodsInfo;
	TextView tv_dingdan,tv_dingdan_sta;
	DecimalFormat df;
	/**
	 * Computes time elapsed since timeFromServer and shows the rest of a 23h59m window. For
	 * example, created 10:00 and now 12:15 gives 2h15m elapsed, so 21h44m remain.
	 */
	public void startCountdown(String timeFromServer){
		countdownStartTime = timeFromServer;
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long startMillis,nowMillis;
		long days;
		try{
			startMillis=dataFormat.parse(timeFromServer).getTime();
			
			// Formatting and reparsing truncates now to whole minutes, matching the precision of
			// the server time.
			nowMillis=dataFormat.parse(dataFormat.format(new Date())).getTime();
			 long time=nowMillis-startMillis;
			 days = time/(1000*60*60*24); 
			 long hours = (time-days*(1000*60*60*24))/(1000*60*60); 
			 long minutes = (time-days*(1000*60*60*24)-hours*(1000*60*60))/(1000*60); 
		     countdownHours=hours;
		     countdownMinutes=minutes;
		     
		     // An order a day or more old gets 0h0m, which the first tick turns into the timeout
		     // text.
		     if(days>0||countdownHours>24){
		    	 countdownHours=0;
					countdownMinutes=0;
		     }else{
		    	 countdownHours=Long.parseLong("23")-countdownHours;
		    	 countdownMinutes=Long.parseLong("59")-countdownMinutes;
		     }
		}catch(Exception e){
			
		}
	    
		// This first display is not zero-padded; the handler's ticks apply the padding.
		tv_time_s.setText(countdownHours+"小时"+countdownMinutes+"分钟");
		
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 0;
				countdownHandler.sendMessage(message);
			}
		};
		// Cancels any earlier timer so that repeated calls never leave two timers ticking.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		// Delay 0 means the first tick fires at once, so 21h44m is immediately shown as 21h43m;
		// then one tick per minute.
		countdownTimer.schedule(countdownTask, 0, 60000);
	}
	
/**
 * Posts a cancelOrder request for this order. On code "200" it shows the server message, closes
 * the screen and posts "shuaxin" on the default EventBus; otherwise it only shows the message.
 */
public void addNightMask() {
		
		AjaxParams ajaxParams = new AjaxParams();
		// Unlike the load request, this defaults order_id to "" when the extra is missing.
		ajaxParams.put("order_id", getIntent().getExtras()
				.getString("order_id", ""));
		ajaxParams.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		
		HttpUtil.request(context,
				"http://api.example:8000/Goods/cancelOrder",
				ajaxParams, new AjaxCallBack() {
					@Override
					public void onSuccess(Object o) {
						handleSuccess((String) o);
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					public void handleSuccess(String o) {
						super.onSuccess(o);
						hideLoading();
						try {
							JSONObject jsonObject = new JSONObject(o);
							String code = jsonObject.optString("code");

							if (code.equals("200")) {
								showToast(jsonObject.optString("message"));
								finish();
								EventBus.getDefault().post("shuaxin");

							} else {
								showToast(jsonObject.optString("message"));
							}

						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideLoading();
					}
				});
	}

	/**
	 * Shows the full-screen cancel-confirmation dialog with a short wobble animation; "yes"
	 * dismisses it and sends the cancel request, while "no" only dismisses it.
	 */
	public void initShareTargets() {
		
		// 取消订单的动画
		final AlertDialog alertDialog = new AlertDialog.Builder(context)	
				.create();
		// Shown before setting the window content, because showing an AlertDialog installs its own
		// layout, which would replace this one.
		alertDialog.show();
		

		android.view.WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		alertDialog.getWindow().setAttributes(params);
		alertDialog.getWindow().setContentView(R.layout.activtity_cdilog);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(true);		
		final RelativeLayout rotateTarget = (RelativeLayout) alertDialog.findViewById(R.id.r1);
		// 旋转的动画
		AnimatorSet animatorSet = new AnimatorSet();
		// Swings the dialog panel -3°, 3.5°, -1.5° and back to 0° over 500 ms.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(rotateTarget, "rotation", -3f, 3.5f,
				-1.5f, 0f);
		animatorSet.playTogether(animator.setDuration(500l));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
		
		TextView tv_fou,tv_shi;		
		tv_fou = (TextView) alertDialog.findViewById(R.id.tv_fou);
		tv_shi = (TextView) alertDialog.findViewById(R.id.tv_shi);		
		tv_fou.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				rotateTarget.clearAnimation();
				alertDialog.dismiss();
			}
		});
		
		tv_shi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				rotateTarget.clearAnimation();
				alertDialog.dismiss();
				addNightMask();
		
			}

		});
	}
	Intent intent;
	private TimerTask countdownTask;
	//地址回传
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null result, such as when the picker is closed without a choice, leaves the current
		// address unchanged.
		if (data != null) { 
			switch (requestCode) {
			case 2:
				ShouhuodizhiBean shouhuodizhiBean = (ShouhuodizhiBean) data.getExtras().getSerializable(
						"shouhuodizhiBean");
				textView5.setText(shouhuodizhiBean.getAddr_name());
				tv_dizi.setText("收货地址："+shouhuodizhiBean.getAddr_province()+"  "+shouhuodizhiBean.getAddr_detail()+"  "+"邮箱编号："+shouhuodizhiBean.getAddr_code());
				tv_phone.setText(shouhuodizhiBean.getAddr_mobile());
				address_id=shouhuodizhiBean.getAddr_id();
				break;
			
			default:
				break;
			}

		}
	}

}
