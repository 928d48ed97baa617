/*
 * Shows the user's invitation code, a title text and a list of people who used the code, and lets
 * the user share the code. Once the views exist it posts the stored token and secret to the
 * invite-list endpoint. A "200" reply fills the two text views and inflates one row per entry into
 * the list container; the inviter section is hidden when the list is empty. The share button reads
 * the code back from its text view, so sharing depends on that reply having set it. The index
 * picked in the dialog chooses a platform for ShareAction, whose outcome reaches shareListener,
 * and onActivityResult hands results back to the share SDK.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.common.ShareConstants;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvitationCodeActivity extends BaseActivity {


    private TextView tv_buy_course, tv_invition_code, tv_share;
    private LinearLayout llay_inviter,llay_inviter_view;
    List<SHARE_MEDIA> platforms =  new ArrayList<SHARE_MEDIA>();

    @Override
    public void initData() {
        setTitleText("邀请码");
        setContentView(R.layout.activity_myinvitationcode);
    }

    @Override
    public void initViews() {
        tv_buy_course = (TextView) findViewById(R.id.tv_buy_course);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_invition_code = (TextView) findViewById(R.id.tv_invition_code);
        llay_inviter  = (LinearLayout)findViewById(R.id.llay_inviter);
        llay_inviter_view  = (LinearLayout)findViewById(R.id.llay_inviter_view);
        // The request starts here, after every view is looked up, because its callback writes into
        // those views.
        initLoadingDialog();

    }



    /**
     * Despite its name, this fetches the invitation data. It shows the loading indicator, then
     * sends token and secret (empty strings when not stored) with Volley; both callbacks hide the
     * indicator, and an error response shows no message.
     */
    private void initLoadingDialog() {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        HttpUtil.sendVolleyRequest(context, "http://api.example:8026/index.php/User/Invite/useinvitelist", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String requestUrl) {
                hideLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code "200" is handled; any other code leaves the views unchanged and
                    // shows nothing.
                    if (object.optString("code").equals("200")) {
                        // An empty invite only adds a toast: title and the empty code are still
                        // written below, and that empty text is what the share button checks.
                        if(object.optJSONObject("data").optString("invite").equals("")){
                            showToast("暂无邀请码");
                        }
                        tv_buy_course.setText(object.optJSONObject("data").optString("title"));
                        tv_invition_code.setText(object.optJSONObject("data").optString("invite"));

                        // The list arrives as a string field and is parsed into its own JSONArray.
                        // If it is not valid JSON, the catch below shows a parse-failure toast
                        // after title and code were already set.
                        JSONArray data_array = new JSONArray(object.optJSONObject("data").optString("data"));
                        // The inviter section is shown only when at least one entry exists, e.g.
                        // length 0 hides it, length 3 shows it above three rows.
                        if(data_array!=null&&data_array.length()>=1){
                            llay_inviter.setVisibility(View.VISIBLE);
                        }else {
                            llay_inviter.setVisibility(View.GONE);
                        }
                        for(int i=0; i<data_array.length(); i++){
                            JSONObject data_object = data_array.optJSONObject(i);
                            // With a null root the row's own root layout attributes are ignored,
                            // and addView gives it the container's default layout params.
                            View view = LayoutInflater.from(context).inflate(R.layout.myinvitationcode_list, null);
                            ((TextView)view.findViewById(R.id.tv_username)).setText(data_object.optString("nickname"));
                            ((TextView)view.findViewById(R.id.tv_date)).setText(data_object.optString("ctime"));
                            ((TextView)view.findViewById(R.id.tv_course)).setText(data_object.optString("goods_name"));
                            ((TextView)view.findViewById(R.id.tv_add_time)).setText(data_object.optString("expired"));
                            // Rows are appended to whatever the container already holds; nothing
                            // clears it first.
                            llay_inviter_view.addView(view);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据解析失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String requestUrl) {
                hideLoading();
            }
        });
    }


    @Override
    public void initListeners() {
        tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is taken from the text view, which stays empty until the invite request
                // succeeds with a non-empty invite.
                if (tv_invition_code.getText().toString().equals("")) {
                    showToast("暂无邀请码");
                } else {
                    // The share dialog opens only when checkLoggedIn returns true; otherwise the
                    // click ends here.
                    if(checkLoggedIn()){
                        new ShareDialog(context, new IntCallback() {

                            @Override
                            public void onStatus(int status) {
                                // The dialog reports the picked entry as an int, which shareInvite
                                // uses as an index into shareTargets.
                                shareInvite(status);

                            }
                        }).show();
                    }
                }
            }
        });
    }


    @Override
    public void onEventMainThread(String event) {

    }

    /**
     * Receives the outcome of each share started by shareInvite; each case only shows a toast, the
     * error case showing the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("用户取消分享");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(t.getMessage());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
            if (platform == SHARE_MEDIA.QQ || platform ==
                    SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.SINA || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.TENCENT) {
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs results forwarded here to finish flows that return through
        // onActivityResult.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the share from the current code text, which both the target URL and the message
     * embed; e.g. a code of ABC gives a URL ending in content=ABC. position picks the platform in
     * shareTargets and must be a valid index there.
     */
    public void shareInvite(int  position){
        String targetUrl="http://download.example/html/index.html?app_type=xiyizonghe&content="+tv_invition_code.getText().toString();
        String content="下载题海通[西医综合]，链接"+ShareConstants.SHARE_LINK+"看视频，刷真题，享福利，购买视频填写邀请码："+tv_invition_code.getText().toString()+"视频免费看！";
        UMImage image = new UMImage(context, ShareConstants.SHARE_IMAGE);
                new ShareAction(this).
                        withText(content).withMedia(image).withTargetUrl(targetUrl).withTitle("[好友福利]")
                        .setPlatform(shareTargets.get(position).platform)
                        .setCallback(shareListener)
                        .share();
    }
}
