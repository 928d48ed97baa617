/*
 * Sells goods loaded from the server and takes payment through Alipay or UnionPay. A what-0
 * message on payHandler, which the list adapter receives, selects an item and opens a pay-method
 * dialog. createOrder then registers the order with the payment server and stores its trade
 * number, amount, order number, notify URL and signature in fields. The Alipay branch builds a
 * signed order string and pays on a worker thread, reporting to payHandler. The UnionPay branch
 * passes the trade number through handler to UPPayAssistEx and gets its result in
 * onActivityResult. A confirmed payment ends in postOrder, which records the purchase.
 */
package com.callatra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.adapter.PurchaseCourseAdapter;
import com.callatra.bean.PurchaseCourseBean;
import com.callatra.common.LogUtil;
import com.callatra.common.alipay.AlipayResult;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCourseActivity extends BaseActivity implements Handler.Callback {
    private ListView listView;
    private PurchaseCourseAdapter adapter;
    private final String payMode = "00"; //银联支付模式
    //银联支付
    String tradeNo = "", orderNo = "";
    //支付宝参数
    public static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    public static final String SELLER_EMAIL = "seller@shop.example";
    /**
     * Order state shared across callbacks. createOrder sets goodsName, goodsDesc and goodsPrice
     * from the selected item, and totalFee, notifyUrl and sign from the server reply.
     * initShareTargets and addNightMask read these later, and postOrder reuses goodsPrice.
     */
    String goodsName = "", goodsDesc = "", goodsPrice = "", totalFee, notifyUrl = "", sign = "";
    /**
     * Tags Alipay results on payHandler; a what of 0 on the same handler means an item was chosen,
     * so the two values must stay distinct.
     */
    private static final int PAY_MESSAGE = 1;

    private List<PurchaseCourseBean> goodsList = new ArrayList<>();
    /**
     * Starts as an empty bean so it is not null before any choice; payHandler replaces it on a
     * what-0 message, and createOrder and postOrder read it.
     */
    private PurchaseCourseBean selectedGoods = new PurchaseCourseBean();

    /**
     * Created in initData with this activity as its Callback. Only the UnionPay branch of
     * createOrder sends to it, and the handleMessage method below receives the trade number.
     */
    private Handler handler = null;

    @Override
    public void initData() {
        handler = new Handler(this);
        setTitleText("购买课程");
        setContentView(R.layout.activity_purchase_course);
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.refresh_listview);
        // Loading starts here, after listView is found, because the response callback sets the
        // list's adapter.
        loadGoodsList();
    }

    @Override
    public void initListeners() {

    }

    /**
     * Posts the stored token and secret to the goods endpoint. It appends the data.all items and
     * then the data.single items to goodsList, and then installs an adapter that shares
     * payHandler. Only code 200 builds the list; other codes and JSON errors just close the
     * loader.
     */
    private void loadGoodsList() {
        showLoading();
        Map<String, String> postParams = new HashMap<>();
        String token = SharedPrefsHelper.getStringPref("token", context, "");
        String secret = SharedPrefsHelper.getStringPref("secret", context, "");
        postParams.put("token", token);
        postParams.put("secret", secret);
        String url= "http://api.example:8026/index.php/User/Goods/goodslist";
        HttpUtil.post(context, url, postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String headers) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        // Each group is optional, so a missing all or single object adds no rows;
                        // the item array is read as text and parsed again into a JSONArray.
                        if (jsonObject.optJSONObject("data").optJSONObject("all") != null) {
                            JSONArray itemList = new JSONArray(jsonObject.optJSONObject("data").optJSONObject("all").optString("item"));
                            for (int index = 0; index < itemList.length(); index++) {
                                PurchaseCourseBean bean = new PurchaseCourseBean();
                                // Rows from the all group get type 0 and rows from the single loop
                                // below get type 1, which lets later code tell the two groups
                                // apart within one list.
                                bean.setSubjecet_type(0);
                                // Only the first row of each group gets the show flag, title and
                                // second title. For example, three all items followed by two
                                // single items set them on list positions 0 and 3.
                                if (index == 0) {
                                    bean.setShow(true);
                                    bean.setSubjecet_name(jsonObject.optJSONObject("data").optJSONObject("all").optString("title"));
                                    bean.setSeconedtitle(jsonObject.optJSONObject("data").optJSONObject("all").optString("seconedtitle"));
                                }
                                bean.setGoods_id(itemList.optJSONObject(index).optString("goods_id"));
                                bean.setGoods_name(itemList.optJSONObject(index).optString("goods_name"));
                                bean.setGoods_desc(itemList.optJSONObject(index).optString("goods_desc"));
                                bean.setGoods_discount_price_android(itemList.optJSONObject(index).optString("goods_discount_price_android"));
                                bean.setGoods_price_android(itemList.optJSONObject(index).optString("goods_price_android"));
                                bean.setGoods_unit(itemList.optJSONObject(index).optString("goods_unit"));
                                bean.setService_id(itemList.optJSONObject(index).optString("service_id"));
                                bean.setStatus(itemList.optJSONObject(index).optString("status"));
                                bean.setStatus_str(itemList.optJSONObject(index).optString("status_str"));
                                goodsList.add(bean);
                            }
                        }
                        if (jsonObject.optJSONObject("data").optJSONObject("single") != null) {
                            JSONArray itemList = new JSONArray(jsonObject.optJSONObject("data").optJSONObject("single").optString("item"));
                            for (int index = 0; index < itemList.length(); index++) {
                                PurchaseCourseBean bean = new PurchaseCourseBean();
                                bean.setSubjecet_type(1);
                                if (index == 0) {
                                    bean.setShow(true);
                                    bean.setSubjecet_name(jsonObject.optJSONObject("data").optJSONObject("single").optString("title"));
                                    bean.setSeconedtitle(jsonObject.optJSONObject("data").optJSONObject("single").optString("seconedtitle"));
                                }
                                bean.setGoods_id(itemList.optJSONObject(index).optString("goods_id"));
                                bean.setGoods_name(itemList.optJSONObject(index).optString("goods_name"));
                                bean.setGoods_desc(itemList.optJSONObject(index).optString("goods_desc"));
                                bean.setGoods_discount_price_android(itemList.optJSONObject(index).optString("goods_discount_price_android"));
                                bean.setGoods_price_android(itemList.optJSONObject(index).optString("goods_price_android"));
                                bean.setGoods_unit(itemList.optJSONObject(index).optString("goods_unit"));
                                bean.setService_id(itemList.optJSONObject(index).optString("service_id"));
                                bean.setStatus(itemList.optJSONObject(index).optString("status"));
                                bean.setStatus_str(itemList.optJSONObject(index).optString("status_str"));
                                goodsList.add(bean);
                            }
                        }

                        // Rows build up in goodsList, which is not cleared here. The adapter
                        // receives payHandler, and a position sent back in a what-0 message
                        // indexes this same list.
                        adapter = new PurchaseCourseAdapter(context, goodsList, payHandler);
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a parsed reply and a JSON error, so the loader closes in either
                // case.
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String errorMessage) {
                hideLoading();
                showToast("请求失败");
            }
        });
    }

    /**
     * Offers the two payment methods with the first one preselected. Tapping one dismisses the
     * dialog and calls createOrder with 2 for Alipay or 3 for UnionPay; createOrder checks that
     * value to choose its branch and also sends it as y_pt.
     */
    protected void initLoadingDialog() {
        String[] payWay = {"支付宝", "银联"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The cancel button has a null listener, so it only closes the dialog and no order is
        // created.
        builder.setTitle("支付方式").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(payWay, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LogUtil.e(activityName, which + "点击位置");
                switch (which) {
                    case 0:
                        createOrder("2");
                        break;
                    case 1:
                        createOrder("3");
                        break;
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 创建订单
     */
    protected void createOrder(final String payType) {
        // selectedGoods must already be set from the list; its name, description and discounted
        // price feed this order and the later Alipay string.
        showLoading();
        goodsName = selectedGoods.getGoods_name();
        // An empty description is replaced by the goods name, so the order body is not left empty
        // when a name exists.
        if (selectedGoods.getGoods_desc().equals("")) {
            goodsDesc = selectedGoods.getGoods_name();
        } else {
            goodsDesc = selectedGoods.getGoods_desc();
        }
        goodsPrice = selectedGoods.getGoods_discount_price_android();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id",context));
        postParams.put("username", SharedPrefsHelper.getStringOrEmpty("nickname",context));
        postParams.put("y_ct", "1");
        postParams.put("goods_id", selectedGoods.getGoods_id());
        postParams.put("goods_name", selectedGoods.getGoods_name());
        postParams.put("goods_quantity", "");
        // Prices are sent in hundredths, computed exactly with BigDecimal: "19.9" times 100 gives
        // "1990.0", keeping the input's scale. goods_price and order_amount carry the same value.
        // A price that is not a decimal string makes BigDecimal throw NumberFormatException.
        postParams.put("goods_price", (new BigDecimal(goodsPrice).multiply(new BigDecimal(100))).toString());
        postParams.put("goods_desc", goodsDesc);
        postParams.put("channel", "10002");
        postParams.put("order_amount", (new BigDecimal(goodsPrice).multiply(new BigDecimal(100))).toString());
        postParams.put("y_pt", payType);
        String url = "http://pay.example:8000/order/add";
        HttpUtil.postPayment(context, url, postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String headers) {
                // The loader closes first, so it disappears whether or not the body parses.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // Only code 200 goes on to payment; any other code ends here silently once the
                    // loader has closed.
                    if (code.equals("200")) {
                        // These fields are the shared state that initShareTargets, addNightMask
                        // and postOrder read later, so they must be filled before either payment
                        // branch runs.
                        tradeNo = jsonObject.optJSONObject("data").optString("tn");
                        totalFee = jsonObject.optJSONObject("data").optString("f_order_amount");
                        orderNo = jsonObject.optJSONObject("data").optString("order_no");
                        notifyUrl = jsonObject.optJSONObject("data").optString("notify_url");
                        sign = jsonObject.optJSONObject("data").optString("RSA_Sign");
                        if (payType.equals("2")) {//支付宝
                            addNightMask();
                        } else {//银联
                            // The trade number travels through handler rather than a direct call;
                            // handleMessage checks it for null or empty before starting UnionPay.
                            Message msg = handler.obtainMessage();
                            msg.obj = tradeNo;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String errorMessage) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first started the activity.
        setIntent(intent);
    }

    /**
     * Builds the Alipay order string and pays off the main thread. The string is the quoted
     * key="value" pairs from initShareTargets, then the URL-encoded signature, then the sign type,
     * for example partner="…"&…&it_b_pay="30m"&sign="…"&sign_type="RSA".
     */
    public void addNightMask() {
        String orderInfo = initShareTargets();
        LogUtil.e("orderInfo", orderInfo);
        LogUtil.e("sign前", sign);
        try {
            // URL encoding turns characters such as '+', '/' and '=' into %2B, %2F and %3D. sign
            // is overwritten with the encoded form, and createOrder refreshes it from the reply
            // before each Alipay payment.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LogUtil.e("sign后", sign);
        orderInfo += "&sign=" + "\"" + sign + "\"&" + signTypeParam();

        LogUtil.e("支付宝", orderInfo);
        final String finaOrderInfo = orderInfo;
        // 完整的符合支付宝参数规范的订单信息
        final String rsaOrderInfo = finaOrderInfo;
        // PayTask.pay blocks until the payment finishes, so it runs on a new thread. The raw
        // result string is then posted to payHandler, which handles it on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PurchaseCourseActivity.this);
                //获取支付结果
                String result = alipay.pay(rsaOrderInfo, true);
                LogUtil.e("支付宝返回", result);
                // 传递给payHandler 进行处理
                Message msg = new Message();
                msg.what = PAY_MESSAGE;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Assembles the unsigned order parameters, each value wrapped in double quotes and joined by
     * &. They come from the partner and seller constants plus orderNo, goodsName, goodsDesc,
     * totalFee and notifyUrl, which createOrder set. The fixed tail adds service, payment_type,
     * _input_charset and it_b_pay.
     */
    private String initShareTargets() {
        String orderInfo = "partner=" + "\"" + ALIPAY_PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + SELLER_EMAIL + "\"";
        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";
        orderInfo += "&subject=" + "\"" + goodsName + "\"";
        orderInfo += "&body=" + "\"" + goodsDesc + "\"";
        orderInfo += "&total_fee=" + "\"" + totalFee + "\"";
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }

    private String signTypeParam() {
        String signType = "sign_type=\"RSA\"";
        return signType;
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * can show toasts and dialogs. It handles two message kinds: PAY_MESSAGE carries an Alipay
     * result string, and what 0 carries a list position in its data bundle.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY_MESSAGE:
                    // AlipayResult parses the raw result string, and only its resultStatus decides
                    // the outcome here.
                    @SuppressWarnings("unchecked") AlipayResult result = new AlipayResult((String) msg.obj);
                    result.parse();
                    String resultInfo = result.getResultStatus();
                    String resultStatus = resultInfo;
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PurchaseCourseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only this status records the purchase through postOrder; the pending and
                        // failed statuses just show a toast.
                        postOrder();
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PurchaseCourseActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值按支付失败处理
                            Toast.makeText(PurchaseCourseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 0:
                    Bundle bundle = msg.getData();
                    // The position indexes goodsList, so it must fall within the rows loaded by
                    // loadGoodsList. The chosen item is stored before the pay-method dialog opens
                    // because createOrder reads it.
                    int position = bundle.getInt("position");
                    selectedGoods = goodsList.get(position);
                    initLoadingDialog();
                    break;
            }
        }
    };

    /**
     * 其他支付方式返回时回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent is ignored; otherwise pay_result is read from the extras and matched
        // against success, fail and cancel, ignoring case.
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                // A success with result_data is parsed only to confirm it is JSON and is then sent
                // to the server by notifyFrontResult. The early return skips the local dialog
                // because that server reply shows its own toast.
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    try {
                        new JSONObject(result);
                        notifyFrontResult(result);
                        return;
                    } catch (JSONException e) {
                    }
                } else {
                    msg = "支付成功！";
                }
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            // This one dialog reports each outcome that is not forwarded to the server.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("支付结果通知");
            alert.setMessage(msg);
            alert.setInverseBackgroundForced(true);
            alert.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        }
    }

    @Override
    public void onEventMainThread(String event) {

    }

    /**
     * Sends the payment result data to the payment server. A 200 reply leads to postOrder, and the
     * server's message is shown as a toast for any reply that parses.
     */
    protected void notifyFrontResult(String response) {
        showLoading();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("app_response", response);
        String url = "http://pay.example:8000/order/notifyFront/";
        HttpUtil.postPayment(context, url, postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String headers) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        postOrder();
                    }
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * Records the paid purchase with the course server, sending one unit of selectedGoods, the
     * amount in hundredths computed as in createOrder, and orderNo as pay_order_id. Both an Alipay
     * success and a 200 reply to notifyFrontResult end here. Only a non-200 code shows the server
     * message; a success stays silent.
     */
    private void postOrder() {
        showLoading();
        Map<String, String> postParams = new HashMap<>();
        String token = SharedPrefsHelper.getStringPref("token", context, "");
        String secret = SharedPrefsHelper.getStringPref("secret", context, "");
        postParams.put("token", token);
        postParams.put("secret", secret);
        postParams.put("goods_id", selectedGoods.getGoods_id());
        postParams.put("goods_quantity", "1");
        postParams.put("order_amount", (new BigDecimal(goodsPrice).multiply(new BigDecimal(100))).toString());
        postParams.put("pay_order_id", orderNo);
        String url = "http://api.example:8026/index.php/User/Service/postOrder";
        HttpUtil.post(context, url, postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String headers) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (!code.equals("200")) {
                        showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * Callback for handler. A null or empty trade number means order creation returned none, so an
     * error dialog asks the user to retry. Otherwise UPPayAssistEx.startPay opens the payment with
     * payMode, and its outcome comes back through onActivityResult.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.e(activityName, " " + msg.obj);
        if ((msg.obj == null) || (((String) msg.obj).length() == 0)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("错误提示");
            alert.setMessage("网络连接失败,请重试!");
            alert.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        } else {
            String tn = (String) msg.obj;
            LogUtil.e("支付订单", tn);
            UPPayAssistEx.startPay(this, null, null, tn, payMode);
        }
        // Returning false lets Handler fall back to its own handleMessage, which does nothing for
        // a plain Handler built with a Callback.
        return false;
    }

    int resolveStatus(Activity act, String status, int where) {
        return 0;
    }
}
