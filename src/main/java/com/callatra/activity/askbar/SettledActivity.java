/*
 * Shows a page that loads an introduction from the server and lets the user copy the contact email
 * or share the requirement text. initViews starts the request, sending the stored token and
 * secret. A reply with code "200" fills tvEmailContent and tvEmail and saves the requirement text
 * in needText. The title-bar icon opens a ShareDialog for logged-in users, and the index the
 * dialog reports goes to share4, which sends needText through the social share SDK. needText stays
 * empty until a request succeeds, so sharing before then sends empty text. onActivityResult passes
 * results on to UMShareAPI so the SDK can finish a share that returned through another activity.
 */
package com.callatra.activity.askbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.common.ClickUtil;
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
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SettledActivity extends BaseActivity {
    TextView tvEmail, tvEmailContent, tvCopyEmail;
    List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
    /**
     * Requirement text from the last successful reply. It starts empty and is the share body that
     * share4 sends.
     */
    public String needText = "";

    /**
     * Sets the title and layout, then turns the title-bar right image into the share button.
     */
    @Override
    public void initData() {
        setTitleText("入驻");
        setContentView(R.layout.activity_settled);
        rightImage.setBackgroundResource(R.drawable.askbar_email_more_icon);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Quick repeat taps and logged-out users are turned away before any dialog is
                // built.
                if (ClickUtil.isFastClick())
                    return;
                if(!checkLoggedIn()){
                    return;
                }
                ShareDialog dialog = new ShareDialog(context, new IntCallback() {
                    @Override
                    public void onStatus(int status) {
                        // The status the dialog reports is the platform argument of share4, where
                        // it indexes shareTargets.
                        share4("入驻", needText, status);
                    }
                });
                dialog.show();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void initViews() {
        findViewById(R.id.view_dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvEmailContent = (TextView) findViewById(R.id.tv_email_content);
        tvCopyEmail = (TextView) findViewById(R.id.tv_copy_email);
        // The request runs only after the three text views are found, because its success handler
        // writes into tvEmail and tvEmailContent.
        initLoadingDialog();
    }

    /**
     * Posts the stored token and secret, using an empty string for a missing value. onStart shows
     * the loading message, success goes to handleResponse, and failure toasts the library's
     * message; both outcomes end with hideLoading.
     */
    private void initLoadingDialog() {
        AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        HttpUtil.request(context, "http://quiz.example:8026/index.php/Faq/index/introduction", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                // The body is cast to String and handed to handleResponse, which does all the
                // parsing.
                this.handleResponse((String) t);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingMessage("加载中...");
            }

            public void handleResponse(String t) {
                super.onSuccess(t);
                try {
                    JSONObject obj = new JSONObject(t);
                    // Only a code field equal to the string "200" updates the views and needText;
                    // any other code keeps the old text. If "data" is absent, optJSONObject
                    // returns null, the resulting exception lands in the catch, and the failure
                    // toast is shown.
                    if (obj.optString("code").equals("200")) {
                        tvEmailContent.setText(obj.optJSONObject("data").optString("need"));
                        tvEmail.setText(obj.optJSONObject("data").optString("email"));
                        needText = obj.optJSONObject("data").optString("need");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("加载失败");
                }
                // Runs after both the normal path and the catch, so the loading message closes on
                // every parsed reply.
                hideLoading();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showToast(strMsg);
                hideLoading();
            }
        });
    }

    @Override
    public void initListeners() {

        // The email text and the copy button share one listener, so tapping either copies the same
        // value.
        tvEmail.setOnClickListener(copyClickListener);
        tvCopyEmail.setOnClickListener(copyClickListener);
    }

    View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastClick())
                return;
            switch (v.getId()) {
                case R.id.tv_email:
                case R.id.tv_copy_email:
                    // 得到剪贴板管理器
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(tvEmail.getText());
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Passed to every ShareAction built in share4. None of its callbacks changes any state in this
     * activity.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.QQ ||
                    platform == SHARE_MEDIA.WEIXIN ||
                    platform == SHARE_MEDIA.SINA||
                    platform == SHARE_MEDIA.WEIXIN_CIRCLE||
                    platform == SHARE_MEDIA.QZONE) {
            } else if (platform == SHARE_MEDIA.TENCENT) {
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    /**
     * Builds one share from content as text, the ShareConstants image, ShareConstants.SHARE_URL as
     * target URL and the given title. The platform argument indexes shareTargets, and that entry's
     * platform field picks where the share goes.
     */
    public void share4(String title, String content, int platform) {
        String imageUrl = ShareConstants.SHARE_URL;
        UMImage image = new UMImage(context, ShareConstants.SHARE_IMAGE);
        new ShareAction(this)
                .withText(content)
                .withMedia(image)
                .withTargetUrl(imageUrl)
                .withTitle(title)
                .setPlatform(shareTargets.get(platform).platform)
                .setCallback(shareListener)
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK after the base activity has handled it.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Posted string events are ignored on this page.
     */
    @Override
    public void onEventMainThread(String event) {

    }
}
