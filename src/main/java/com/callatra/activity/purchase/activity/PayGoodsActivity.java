/*
 * Runs a two-step checkout for one order, then hands payment to either the Alipay or the UnionPay
 * SDK. A tap on a payment row sets payType and calls initLoadingDialog, which creates a payment
 * order and keeps the returned trade number, amount, order number, goods text, notify URL and
 * signature in instance fields. postOrder then submits the shop order and, on success, branches on
 * payType. Alipay runs in addNightMask on a worker thread and reports through alipayHandler;
 * UnionPay starts from handleMessage and reports back in onActivityResult, which forwards the SDK
 * result to notifyFrontResult. The Alipay handler and notifyFrontResult both end by posting
 * "shipin" and "shuaxin", opening GouMaiXiangQingActivity when no old_order_id extra is set, and
 * finishing.
 */
package com.callatra.activity.purchase.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.common.alipay.AlipayResult;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that callbackHandler, built with this in initData, delivers the
 * UnionPay trade number to handleMessage on the main thread.
 */
public class PayGoodsActivity extends BaseActivity  implements Handler.Callback{

    TextView priceView;
    
    private final String payMode = "00";  //银联支付环境模式
    
    /**
     * Sent as y_pt when the payment order is created and read again when the shop order succeeds
     * to choose the SDK; each row tap overwrites it before any request starts.
     */
    public String payType = "2"; //2-支付宝 3-银联，默认为支付宝支付
    
	/**
	 * These fields are filled from the data object of the payment-order response, and
	 * initShareTargets reads them to build the Alipay order string, so they hold real values only
	 * after initLoadingDialog gets code 200.
	 */
	String tradeNo = "";//银联交易流水号
	String orderNo = ""; //order_id
	String notifyUrl = "";
	String goodsName = "小红书";
	String goodsDesc = "小红书";
	String rsaSign = "";
	String orderAmount = "";

	private Handler callbackHandler = null; //银联支付回调
    
	/**
	 * 支付宝
	 */
	// 商户PID
	public static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	
	// 商户收款账号
	public static final String SELLER_EMAIL = "seller@payments.example";
	
	private static final int MSG_PAY_RESULT = 1;
	
    @Override
    public void initData() {
    	callbackHandler = new Handler(this);
    	
        setContentView(R.layout.activity_paygoods);
        setTitleText("支付方式");
    }
    
    @Override
    public void initViews() {
    	
    	priceView = (TextView) this.findViewById(R.id.tv_paymonty);
    	// Shows the raw order_amount extra; the requests send the same string scaled by 100.
    	priceView.setText("￥" + this.getIntent().getStringExtra("order_amount"));
    	
    	this.findViewById(R.id.r3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps that ClickUtil.isFastClick flags, so a quick double tap does not
				// send two order requests.
				if(ClickUtil.isFastClick()) return;
				payType = "2";
				initLoadingDialog();
			}
		});
    	
    	this.findViewById(R.id.r4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtil.isFastClick()) return;
				payType = "3";
				initLoadingDialog();
			}
		});
    }

    @Override
    public void initListeners() {
    	
    }

	/**
	 * Shows the loading indicator and posts the order to /order/add. On code 200 it copies the
	 * returned fields into the instance fields and then calls postOrder with the server's
	 * goods_info. Any other code or a parse error only hides the loading indicator.
	 */
	protected void initLoadingDialog() {
		showLoading();
		Map<String,String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefsHelper.getString("user_id",context));
		params.put("username", SharedPrefsHelper.getString("nickname",context));
		try {
			params.put("goods_info",this.getIntent().getStringExtra("goods_info"));
			params.put("channel", "10000");
			// Scales the amount by 100 with BigDecimal, so "12.5" becomes "1250.0" (the scale of 1
			// is kept). A missing or non-numeric extra throws, the empty catch swallows it, and
			// order_amount is then left out while the other fields are still sent.
			params.put("order_amount", new BigDecimal(this.getIntent().getStringExtra("order_amount")).multiply(new BigDecimal(100)).toString());
		} catch (Exception e) {
		}
		params.put("y_pt", payType);
		params.put("y_ct", "1");
		params.put("service_type","2");
	 	HttpUtil.requestPay(context,"http://payment.appserver.example:8000/order/add",params,new Response.Listener() {
			@Override
			public void onResponse(Object response, String header) {
				hideLoading();
				
				try {
					JSONObject object = new JSONObject((String)response);
					String code = object.optString("code");
					if (code.equals("200")) {
						tradeNo = object.optJSONObject("data").optString("tn");
						orderAmount = object.optJSONObject("data").optString("f_order_amount");
						orderNo = object.optJSONObject("data").optString("order_no");
						goodsName = object.optJSONObject("data").optString("goods_name");
						goodsDesc = object.optJSONObject("data").optString("goods_desc");
						notifyUrl = object.optJSONObject("data").optString("notify_url");
						rsaSign = object.optJSONObject("data").optString("RSA_Sign");//签名
						
						// The shop order gets the goods_info returned by the payment server, not
						// the one from the intent.
						postOrder(object.optJSONObject("data").optString("goods_info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error,String header) {
				hideLoading();
			}
			
		});
	}

	/**
	 * Submits the shop order tied to orderNo, so it must run after initLoadingDialog has filled
	 * orderNo. On code 200 it starts payment for the selected payType; on any other code it shows
	 * the server's message.
	 */
	protected void postOrder(String goodsInfo) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefsHelper.getString("user_id",context,""));
		params.put("goods_info", goodsInfo);
		params.put("order_amount",  new BigDecimal(this.getIntent().getStringExtra("order_amount")).multiply(new BigDecimal(100)).toString());
		params.put("user_message", this.getIntent().getStringExtra("user_message"));
		params.put("order_id", orderNo);
		params.put("addr_id", this.getIntent().getStringExtra("addr_id"));
		params.put("old_order_id", this.getIntent().getExtras().getString("old_order_id", ""));
	 	HttpUtil.requestShop(context,"http://store.appserver.example:8000/Goods/postOrder",params,new Response.Listener() {
			@Override
			public void onResponse(Object response,String header) {
				hideLoading();
				
				try {
					JSONObject object = new JSONObject((String)response);
					String code = object.optString("code");
					if (code.equals("200")) {
						
						if (payType.equals("2")) {
							//支付宝支付
							addNightMask();//调起支付宝
						}else{
							// Hands tradeNo to handleMessage through callbackHandler; an empty
							// tradeNo there shows an error dialog instead of starting UnionPay.
							Message msg = callbackHandler.obtainMessage();
							msg.obj = tradeNo;
							callbackHandler.sendMessage(msg);
						}
						
					}else{
						showToast(object.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error,String header) {
				
			}
		});
	}

	/**
	 * Sends the UnionPay SDK's result_data JSON to the notifyFront endpoint. When the reply parses
	 * as JSON, it posts the events, may navigate, finishes and toasts the server message.
	 */
	protected void notifyFrontResult(String app_response) {
        showLoading();
		Map<String,String> params = new HashMap<String, String>();
		params.put("app_response", app_response);
	 	HttpUtil.requestPay(context,"http://payment.appserver.example:8000/order/notifyFront/",params,new Response.Listener() {
			@Override
			public void onResponse(Object response,String header) {
				hideLoading();
				
				try {
					JSONObject object = new JSONObject((String)response);
	                 EventBus.getDefault().post("shipin");

					// With no old_order_id extra, GouMaiXiangQingActivity is opened before
					// "shuaxin" is posted; otherwise only the event is posted.
					if(getIntent().getExtras().getString("old_order_id", "").equals("")){
						navigateTo(GouMaiXiangQingActivity.class);
						EventBus.getDefault().post("shuaxin");
					}else{
						EventBus.getDefault().post("shuaxin");
					}

					finish();
					showToast(object.optString("message"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error,String header) {
				hideLoading();
			}
		});
	}

	@Override
	public void onEventMainThread(String eventType) {
		
	}

	/**
	 * Builds the signed Alipay order string and runs PayTask.pay on a new thread, because that
	 * call blocks until payment ends. The result string comes back to alipayHandler as
	 * MSG_PAY_RESULT.
	 */
	public void addNightMask() {
		String orderInfo = initShareTargets();
		LogUtil.e("orderInfo", orderInfo);

		LogUtil.e("sign前",rsaSign);
		try {
			// rsaSign is replaced by its URL-encoded form, so a second call without a fresh order
			// response would encode it twice.
			rsaSign = URLEncoder.encode(rsaSign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.e("sign后",rsaSign);
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + rsaSign + "\"&"
				+ buildSignType();
		LogUtil.e("支付宝",payInfo);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayGoodsActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				LogUtil.e("支付宝返回", result);
				Message msg = new Message();
				msg.what = MSG_PAY_RESULT;
				msg.obj = result;
				alipayHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Joins key="value" pairs with & in a fixed order, taking the order fields that
	 * initLoadingDialog stored and adding fixed service, payment type, charset and timeout values.
	 */
	private String initShareTargets() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + ALIPAY_PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER_EMAIL + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + goodsName + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + goodsDesc + "\"";

		// 商品金额
		orderInfo +="&total_fee=" + "\"" + orderAmount + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}

	/**
	 * 构造 签名类型 get sign type
	 */
	private String buildSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Created along with the activity on the main thread's looper, so the pay thread's message is
	 * handled where Toast and navigation calls are allowed.
	 */
	private Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PAY_RESULT:
				AlipayResult payResult = new AlipayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功，“8000”代表支付结果确认中
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayGoodsActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayGoodsActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayGoodsActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}	
				
                 // Every status, failure included, leads to the same events, navigation and finish
                 // below.
                 EventBus.getDefault().post("shipin");

				if(getIntent().getExtras().getString("old_order_id", "").equals("")){
					navigateTo(GouMaiXiangQingActivity.class);
					EventBus.getDefault().post("shuaxin");
				}else{
					EventBus.getDefault().post("shuaxin");
				}

				finish();

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Receives tradeNo from postOrder. A null or empty trade number (optString yields "" when tn
	 * is absent) shows a retry dialog; otherwise UnionPay starts with that number and payMode.
	 * Returning false lets the Handler's own handleMessage run as well, and that method does
	 * nothing for a plain Handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		LogUtil.e(activityName, " "+msg.obj);
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;
			LogUtil.e("支付订单",tn);
			// 用交易流水号调起银联支付
			UPPayAssistEx.startPay(PayGoodsActivity.this, null, null, tn, payMode);
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the UnionPay SDK's result; a null Intent is ignored.
		if (data == null) {
			return;
		}
		String msg = "";
		// pay_result: success/fail/cancel
		String custerResult = data.getExtras().getString("pay_result");
		if (custerResult.equalsIgnoreCase("success")) {
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					// Only a success whose result_data parses as JSON goes on to notifyFrontResult
					// and returns. If parsing fails, the dialog below is shown with msg still
					// empty.
					new JSONObject(result); // 校验返回数据为JSON
					notifyFrontResult(result);
					return;
				} catch (JSONException e) {
				}
			} else {
				msg = "支付成功！";
			}
		} else if (custerResult.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (custerResult.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
}
