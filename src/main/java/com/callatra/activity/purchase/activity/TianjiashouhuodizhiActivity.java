/*
 * Lets the user enter or edit a delivery address (receiver name, phone, region, detail, postcode)
 * and submit it to the server. initViews reads the launching intent to choose edit or add mode and
 * sets addressId, which later goes out as addr_id. The save button's listener runs the field
 * checks in a fixed order and calls initLoadingDialog only when all of them pass. That method
 * builds a form map from the trimmed field text plus the stored user_id and mobile, then posts it.
 * On code "200" it broadcasts "refreshlist" through EventBus and closes; on any other reply it
 * stays open and shows a toast.
 */
package com.callatra.activity.purchase.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.beans.ShouhuodizhiBean;
import com.callatra.common.ClickUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TianjiashouhuodizhiActivity extends BaseActivity {

    EditText receiverNameEdit;//收货人
    EditText phoneEdit;//电话
    EditText postcodeEdit;//邮编
    EditText provinceEdit;//省市县
    EditText detailEdit;//详细地址
    TextView saveView;
    ShouhuodizhiBean addressBean,savedAddressBean;
    /**
     * Sent as addr_id: the edited bean's id in edit mode and "0" in add mode, so initViews must
     * have run before any save.
     */
    String addressId;
    @Override
    public void initData() {
        setContentView(R.layout.activity_xinzengshouhuodizhi);
        setTitleText("新增收货地址");
    }


    @Override
    public void initViews() {
        receiverNameEdit = (EditText) findViewById(R.id.tv_shouhuoren);
        phoneEdit = (EditText) findViewById(R.id.tv_phone);
        postcodeEdit = (EditText) findViewById(R.id.tv_youxiangbainhao);
        provinceEdit = (EditText) findViewById(R.id.t2);
        detailEdit = (EditText) findViewById(R.id.tt2);
        saveView = (TextView) findViewById(R.id.tv_baocun);
        provinceEdit.setOnClickListener(clickListener);
        detailEdit.setOnClickListener(clickListener);
        saveView.setOnClickListener(clickListener);

        //判断是否为编辑收货地址  1  说明是编辑
        if (getIntent().getExtras().getString("is_edit","0").equals("1")){
            // Edit mode expects the caller to pass the address as a Serializable under
            // "ShouhuodizhiBean"; any other is_edit value, or none (the default is "0"), takes the
            // add branch.
            addressBean = (ShouhuodizhiBean) getIntent().getSerializableExtra("ShouhuodizhiBean");
            addressId = addressBean.getAddr_id();
            receiverNameEdit.setText(""+addressBean.getAddr_name());
            phoneEdit.setText(addressBean.getAddr_mobile());
            postcodeEdit.setText(addressBean.getAddr_code());
            provinceEdit.setText(addressBean.getAddr_province());
            detailEdit.setText(addressBean.getAddr_detail());
        }else{
            receiverNameEdit.setText("");
            phoneEdit.setText("");
            addressId ="0";
            postcodeEdit.setText("");
            provinceEdit.setText("");
            detailEdit.setText("");
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onEventMainThread(String post) {

    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // When ClickUtil.isFastClick reports a rapid repeat, the tap is ignored before any
            // check runs.
            if (ClickUtil.isFastClick())
                return;
            switch (v.getId()) {
                case R.id.tv_baocun://保存地址
                    // Checks run in this order and stop at the first failure with its own toast:
                    // name, phone present, phone length, region, detail, postcode present,
                    // postcode length.
                    if (receiverNameEdit.getText().toString().trim().equals("")) {
                        showToast("请填写收货人姓名");
                        return;
                    }
                    if (phoneEdit.getText().toString().trim().equals("")) {
                        showToast("请填写收货人手机号");
                        return;
                    }
                    // Accepts exactly 11 trimmed characters and nothing else; content is not
                    // checked, so "12345678901" passes and a 10-character entry is rejected.
                    if (phoneEdit.getText().toString().trim().length() > 11 || phoneEdit.getText().toString().trim().length() < 11) {
                        showToast("手机号为11位，请输入正确的手机号");
                        return;
                    }
                    if (provinceEdit.getText().toString().trim().equals("")) {
                        showToast("请选择您选在的省市县");
                        return;
                    }

                    if (detailEdit.getText().toString().trim().equals("")) {
                        showToast("请填写收货人详细地址");
                        return;
                    }
                    if (postcodeEdit.getText().toString().trim().equals("")) {
                        showToast("请填写收货地址的邮编");
                        return;
                    }
                    // Same exact-length rule for postcodes: only 6 trimmed characters pass, so
                    // "10001" or "1000011" is rejected.
                    if (postcodeEdit.getText().toString().trim().length() > 6 || postcodeEdit.getText().toString().trim().length() < 6) {
                        showToast("邮政编号为6位，请输入正确的邮政编号");
                        return;
                    }
                    // Sends the save request built from the current field text.
                    initLoadingDialog();
                    break;

            }

        }
    };

    protected void initLoadingDialog() {
        // Values are trimmed here the same way the checks trimmed them, so the text that passed
        // validation is the text that is sent.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
        map.put("mobile",  SharedPrefsHelper.getStringOrEmpty("mobile", context));
        map.put("addr_name",  receiverNameEdit.getText().toString().trim());
        map.put("addr_mobile", phoneEdit.getText().toString().trim());
        map.put("addr_province", provinceEdit.getText().toString().trim());
        map.put("addr_detail", detailEdit.getText().toString().trim());
        map.put("addr_code", postcodeEdit.getText().toString().trim());
        map.put("addr_id",addressId);//新增为0
        // Every save, whether adding or editing, marks the address as default.
        map.put("default", "1");

        HttpUtil.postRequest(context, "http://store.example:8000/Address/post", map, new Response.Listener(){

            @Override
            public void onResponse(Object o, String s) {

                try {
                    // A reply that is not JSON throws here. The catch below shows a toast and
                    // the screen stays open.
                    JSONObject jsonObject =  new JSONObject((String) o);
                    // Only the string code "200" counts as success; the fields are read again to
                    // fill a new bean whose id is the server's "data" value.
                    if (jsonObject.optString("code").equals("200")){ //新增成功
                        savedAddressBean = new ShouhuodizhiBean();
                        savedAddressBean.setAddr_code(postcodeEdit.getText().toString().trim());
                        savedAddressBean.setAddr_mobile(phoneEdit.getText().toString().trim());
                        savedAddressBean.setAddr_detail(detailEdit.getText().toString().trim());
                        savedAddressBean.setAddr_id(jsonObject.optString("data"));
                        savedAddressBean.setAddr_name(receiverNameEdit.getText().toString().trim());
                        savedAddressBean.setAddr_province(provinceEdit.getText().toString().trim());
                        savedAddressBean.setIs_default("1");
                        showToast(jsonObject.optString("message"));
                        // Other screens can react to the "refreshlist" string event; it is posted
                        // before finish so it still goes out even though this screen closes.
                        EventBus.getDefault().post("refreshlist");
                        finish();
                    }else{
                        // Any non-200 code leaves the form filled in and shows the server's
                        // message text.
                        showToast(jsonObject.optString("message"));

                    }
                }catch (Exception e){
                    showToast("保存失败，请重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String desc) {
                // Transport failures show the description HttpUtil passes in, and the form stays
                // as entered.
                showToast(desc);
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
