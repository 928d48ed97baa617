/*
 * Lets the user type correction text for a question and post it together with the stored token and
 * secret. A text watcher on the edit field keeps the bottom button disabled and in the
 * correct_font colour while the field is empty. That button and the title bar's right button run
 * the same empty check and then call initLoadingDialog, which sends the request. The HTTP callback
 * shows a loading indicator when the request starts. On a "200" code it toasts success and closes
 * the screen, otherwise it shows the server's message, and it hides the indicator in every outcome
 * it handles.
 */
package com.callatra.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralania.R;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纠错页面
 */
public class QuestionCorrectionActivity extends BaseActivity {

    /**
     * Bottom submit button; it starts disabled and only the text watcher below enables it again.
     */
    private Button bt_complete;
    private EditText et_feedback2;
    @Override
    public void onEventMainThread(String eventBusFlag) {

    }

    @Override
    public void initViews() {
        bt_complete = (Button) findViewById(R.id.bt_complete);
        // Disabled at setup so nothing can be submitted before the user types; afterTextChanged is
        // the only place that changes this state later.
        bt_complete.setClickable(false);
		bt_complete.setEnabled(false);
		bt_complete.setTextColor(getResources().getColor(R.color.correct_font));
        et_feedback2 = (EditText) findViewById(R.id.et_feedback2);
        et_feedback2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field is re-checked after every edit, so deleting back to empty
                // disables the button again; e.g. typing "a" enables it with white text, and
                // deleting that "a" restores the disabled correct_font state.
                if(TextUtils.isEmpty(et_feedback2.getText().toString())){
                    bt_complete.setClickable(false);
                    bt_complete.setEnabled(false);
                    bt_complete.setTextColor(getResources().getColor(R.color.correct_font));
                }else{
                    bt_complete.setClickable(true);
                    bt_complete.setEnabled(true);
                    bt_complete.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });
    }

    @Override
    public void initListeners() {
        // The title-bar submit button is never disabled by the watcher, so its own empty check is
        // what blocks empty submissions from it.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ClickUtil.isFastClick drops rapid repeat taps, so one press sends at most one
                // request.
                if (!ClickUtil.isFastClick()) {
                    if (TextUtils.isEmpty(et_feedback2.getText().toString())) {
                        showToast("请填写纠错内容");
                    } else {
                        initLoadingDialog();
                    }
                }
            }
        });
        bt_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastClick()) {
                    if (TextUtils.isEmpty(et_feedback2.getText().toString())) {
                        showToast("请填写纠错内容");
                    } else {
                        initLoadingDialog();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("纠错");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        setContentView(R.layout.activity_correct);
    }

    /**
     * 纠错接口
     */
    protected void initLoadingDialog() {

        AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        params.put("content_other", et_feedback2.getText().toString());
        // The question id comes from the launching intent's "question_id" extra.
        params.put("question_id",getIntent().getStringExtra("question_id"));

        HttpUtil.ajaxPost(context, "http://api.example:8026/index.php/Operation/common/questionfeedback", params,
                new AjaxCallBack() {

                    protected void handleResponse(String response) {
                        LogUtil.e(activityName, response);
                        try {

                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(response);

                            // optString gives "" for a missing code, so a reply without a code
                            // falls into the else branch and shows the server message.
                            if (jsonObject.optString("code").equals("200")) {

                                showToast("提交成功");
                                // finish is called only on success, so on any other reply the
                                // screen stays open and the typed text is kept for another try.
                                finish();

                            } else {
                                showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // Unparsable bodies end in a generic failure toast; hideLoading after
                            // the try still runs.
                            e.printStackTrace();
                            showToast("提交失败");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Pairs with the hideLoading calls in handleResponse and onFailure.
                        showLoading();
                    }

                    @Override
                    public void onFailure(Throwable t, int strMsg, String errorMsg) {
                        super.onFailure(t, strMsg, errorMsg);
                        // A network failure only hides the indicator; no toast is shown and the
                        // typed text stays.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // The cast assumes the response body arrives as a String.
                        handleResponse((String) t);
                    }
                });
    }

}
