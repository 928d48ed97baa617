/*
 * Lets a user view and edit a profile: avatar, sex, current university and major, target
 * university and major, and exam time. Stored values are shown from shared preferences at start,
 * while getBasicInfo fetches the choice lists that the selection screens need. The action-bar
 * button switches between view mode and edit mode through toggleEditMode. Only in edit mode do row
 * clicks open pickers, whose results land in onActivityResult or the sex dialog and are kept in id
 * and name fields. Leaving edit mode calls modifyInfo, which posts the fields to two endpoints
 * and, on success, writes them back to preferences; avatar images go through the CropHelper
 * callbacks to uploadAvatar, separately from that save.
 */
package com.callatra.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.psygarden.view.PagePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.bean.MessNowmajorBean;
import com.callatra.bean.MessProvinceBean;
import com.callatra.bean.MessTargetBean;
import com.callatra.bean.MessTargetmajorBean;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.common.ClickUtil;
import com.callatra.common.Base64Util;
import com.callatra.common.CryptoUtils;
import com.callatra.common.ImageFileUtil;
import com.callatra.common.LogUtil;
import com.callatra.util.crop.CropHandler;
import com.callatra.util.crop.CropHelper;
import com.callatra.util.crop.CropParams;
import com.callatra.util.crop.CropUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CropHandler passed to CropHelper.handleResult; the callbacks at the end of the class
 * supply the crop settings, start intents and receive the processed image.
 */
public class PersonalInfoEditActivity extends BaseActivity implements CropHandler {
    /**
     * Built once on first use in showPhotoPopup and reused on later opens.
     */
    private PopupWindow photoPopup;
    private ImageFileUtil imageUtil;
    /**
     * Local path of the saved avatar bitmap, set by onPhotoCropped or onCompressed just before
     * uploadAvatar reads it.
     */
    private String avatarPath = "";
    /**
     * 1 查看状态，2 编辑状态
     */
    private int editMode = 1;
    private ImageView ivPhoto;
    private TextView tvNickname;
    private TextView tvSex;
    private TextView tvUniversityMajor;
    private TextView tvUniversity;
    private TextView tvExamsUniversity;
    private TextView tvExamsMajor;
    private TextView tvExamsTime;
    /**
     * Ids start from preferences in initViews and change only when a selection screen returns;
     * they are what the edit request sends.
     */
    private String nowMajorId = "";
    private String nowId = "";
    private String targetId = "";
    private String targetMajorId;
    /**
     * Display names stay empty until the user picks an entry in this session, so syncUserInfo
     * sends only names chosen here and leaves out the empty ones.
     */
    private String nowMajorName = "";
    private String nowName = "";
    private String targetName = "";
    private String targetMajorName = "";
    /**
     * Empty until an avatar upload succeeds; syncUserInfo sends it only when it is non-empty.
     */
    private String avatarUrl = "";
    /**
     * Loaded from preferences and replaced by the "time" extra from the exam-time screen; saved
     * back to preferences after a successful edit.
     */
    private String examTime;
    /**
     * "1" or "2" as set by the sex picker, or whatever was stored in preferences; syncUserInfo
     * maps "1" and "2" to labels and omits the field for any other value.
     */
    private String sex = "";
    private PagePickerView pickerView;
    private String tempPhotoPath;

    /**
     * Choice lists filled by getBasicInfo; each stays null until its part of the response is
     * parsed, and the click handler refuses to open a selection screen while its list is null.
     */
    public ArrayList<MessProvinceBean> provinceList;
    public ArrayList<MessTargetBean> targetList;
    public ArrayList<MessNowmajorBean> nowMajorList;
    public ArrayList<MessTargetmajorBean> targetMajorList;
    List<String> examTimeList;

    /**
     * Shared by the photo popup, which refreshes it before each camera or gallery request, and by
     * getCropParams, through which CropHelper reads it.
     */
    CropParams cropParams;

    /**
     * 个人信息编辑
     */
    @Override
    public void initData() {
        cropParams = new CropParams(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("修改");
        setTitleText("个人资料");
        // initViews and initListeners look up views in this layout, and findViewById only finds
        // them once this content view is set.
        setContentView(R.layout.activity_personal_info_edit);
        // Starts loading the choice lists in the background; until the response is parsed, the
        // selection rows show a failure toast instead of opening.
        getBasicInfo();
    }

    /**
     * 获取基本信息
     */
    public void getBasicInfo() {
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.sendRequest(context, "http://api.example:8026/index.php/User/Data/data", map, new Response.Listener() {
            @Override
            public void onResponse(Object response, String flag) {
                try {
                    JSONObject obj = new JSONObject((String) response);
                    String error = obj.getString("code");
                    // The response code is compared as a string; any value other than "200" leaves
                    // all lists as they were.
                    if (error.equals("200")) {
                        Gson gson = new Gson();
                        // The "data" value is read as a string and parsed again, and each list
                        // inside it is then read as raw JSON text and handed to Gson.
                        JSONObject object = new JSONObject(obj.getString("data"));
                        String jsonuniversity = object.getString("now");
                        // Lists are assigned one by one, so a missing key stops the sequence part
                        // way: if "target_major" were absent, provinceList, targetList and
                        // nowMajorList would be set, while targetMajorList and examTimeList would
                        // stay null and their rows would show the failure toast.
                        provinceList = gson.fromJson(jsonuniversity,
                                new TypeToken<List<MessProvinceBean>>() {
                                }.getType());
                        String jsonexams = object.getString("target");
                        targetList = gson.fromJson(jsonexams,
                                new TypeToken<List<MessTargetBean>>() {
                                }.getType());
                        String jsonmajor_now = object.getString("now_major");
                        nowMajorList = gson.fromJson(jsonmajor_now,
                                new TypeToken<List<MessNowmajorBean>>() {
                                }.getType());
                        String jsonmajor = object.getString("target_major");
                        targetMajorList = gson.fromJson(jsonmajor,
                                new TypeToken<List<MessTargetmajorBean>>() {
                                }.getType());
                        // The exam times arrive as plain strings and are passed on as they are to
                        // the exam-time selection screen.
                        String examtime = object.getString("exam_time");
                        examTimeList = gson.fromJson(examtime,
                                new TypeToken<List<String>>() {
                                }.getType());
                    }
                } catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here, so the lists stay null.
            @Override
            public void onErrorResponse(VolleyError error, String flag) {

            }
        });
    }

    @Override
    public void initListeners() {
        // One shared listener serves the action button and every row, telling them apart by view
        // id.
        rightButton.setOnClickListener(clickListener);
        findViewById(R.id.llay_photo).setOnClickListener(clickListener);
        findViewById(R.id.llay_nickname).setOnClickListener(clickListener);
        findViewById(R.id.llay_sex).setOnClickListener(clickListener);
        findViewById(R.id.rl_university).setOnClickListener(clickListener);
        findViewById(R.id.rl_university_major).setOnClickListener(clickListener);
        findViewById(R.id.rl_exams_university).setOnClickListener(clickListener);
        findViewById(R.id.rl_exams_major).setOnClickListener(clickListener);
        findViewById(R.id.rl_exams_time).setOnClickListener(clickListener);
        findViewById(R.id.rl_modify_pwd).setOnClickListener(clickListener);
    }

    /**
     * 同步用户资料到另一服务器
     */
    private void syncUserInfo() {
        // Sends the profile to a second server as a form POST, apart from modifyInfo's own
        // request; the outcome is only logged, so nothing the user sees depends on it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://idn.example:8686/controller/do.php?type=update",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response, String flag) {
                        LogUtil.e(activityName, "onResponse" + (String) response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String flag) {
                LogUtil.e(activityName, "onErrorResponse" + error.getMessage());
            }
        }) {
            // Volley asks for these parameters when it builds the request body, so they reflect
            // the field values at send time rather than at construction.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fromtype", "zhengzhikaoyan");
                params.put("type", "update");
                // The user id comes from preferences, with an empty string if none is stored.
                params.put("id", SharedPrefsHelper.getString("user_id", context, ""));
                params.put("mast_type", "myxizongshizheng");
                try {
                    // The id is also sent encrypted and Base64-encoded; if encryption throws, the
                    // stack trace is printed and id_encode is simply left out.
                    params.put("id_encode", Base64Util.encode(CryptoUtils.encrypt("your_aes_key_16b", "your_salt_prefix" + SharedPrefsHelper.getString("user_id", context, ""))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only "1" and "2" map to a label; an empty or other sex value sends no xingbie
                // field.
                if (sex.equals("1")) {
                    params.put("xingbie", "男");
                } else if (sex.equals("2")) {
                    params.put("xingbie", "女");
                }
                // Each of these is added only when non-empty; names not picked in this session are
                // still empty and are left out.
                if (!avatarUrl.equals("")) {
                    params.put("touxiang", avatarUrl);
                }
                if (!nowName.equals("")) {
                    params.put("benke", nowName);
                }
                if (!nowMajorName.equals("")) {
                    params.put("benke_zhuanye", nowMajorName);
                }
                if (!targetName.equals("")) {
                    params.put("mubiao", targetName);
                }
                if (!targetMajorName.equals("")) {
                    params.put("mubiao_zhuanye", targetMajorName);
                }
                // Unlike the fields above, the exam time is always put, even when empty.
                params.put("kaoyanshijian", examTime);

                return params;
            }
        };
        // Sets a 5000 ms timeout per attempt with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the queued request off the main thread and calls the listeners above when it
        // finishes.
        HttpUtil.queue(context).add(stringRequest);
    }

    /**
     * 切换查看/编辑状态，退出编辑时保存
     */
    private void toggleEditMode() {
        // In view mode this only changes the look, showing the row arrows and darkening the labels
        // and values; nothing is saved on this path.
        if (editMode == 1) {
            editMode = 2;
            rightButton.setText("保存");
            findViewById(R.id.iv_arrow1).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow3).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow4).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow5).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow6).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow7).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow8).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow9).setVisibility(View.VISIBLE);
            tvSex.setTextColor(getResources().getColor(R.color.black));
            tvUniversity.setTextColor(getResources().getColor(R.color.black));
            tvUniversityMajor.setTextColor(getResources().getColor(R.color.black));
            tvExamsUniversity.setTextColor(getResources().getColor(R.color.black));
            tvExamsMajor.setTextColor(getResources().getColor(R.color.black));
            tvExamsTime.setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_university_major_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_university_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_exams_university_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_exams_major_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_exams_time_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.black));
        } else {
            // Leaving edit mode resets the look first and then saves, so editMode is already 1 by
            // the time the modifyInfo callbacks run.
            editMode = 1;
            rightButton.setText("修改");
            findViewById(R.id.iv_arrow1).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow3).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow4).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow5).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow6).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow7).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow8).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow9).setVisibility(View.GONE);
            tvSex.setTextColor(getResources().getColor(R.color.gray_light));
            tvUniversity.setTextColor(getResources().getColor(R.color.gray_light));
            tvUniversityMajor.setTextColor(getResources().getColor(R.color.gray_light));
            tvExamsUniversity.setTextColor(getResources().getColor(R.color.gray_light));
            tvExamsMajor.setTextColor(getResources().getColor(R.color.gray_light));
            tvExamsTime.setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_university_major_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_university_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_exams_university_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_exams_major_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_exams_time_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.gray_light));
            // If the save fails, modifyInfo's callbacks see editMode 1 and call this method again,
            // which takes the first branch and re-enters edit mode without saving, so the user can
            // retry.
            modifyInfo();
        }
    }

    /**
     * 显示上传图片pop
     */
    private void showPhotoPopup(View anchorView) {
        // The view tree and option listeners are built only once; the show settings below run on
        // every call.
        if (photoPopup == null) {
            View popupView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup_photo_select, null);
            TextView takePhoto = (TextView) popupView.findViewById(R.id.tv_pop_camera);
            TextView selectPhoto = (TextView) popupView.findViewById(R.id.tv_pop_select_photo);
            ImageView cancel = (ImageView) popupView.findViewById(R.id.iv_popup_cancel);
            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoPopup.dismiss();
                    // Both options reset the shared crop params, then turn cropping off and
                    // compression on before the intent is built.
                    cropParams.refresh();
                    cropParams.cropEnabled = false;
                    cropParams.compressEnabled = true;
                    Intent intent = CropHelper.buildCameraIntent(cropParams);
                    // The result returns through onActivityResult, where CropHelper.handleResult
                    // receives it under CropHelper's own request code.
                    startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
                }
            });
            selectPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoPopup.dismiss();
                    cropParams.refresh();
                    cropParams.cropEnabled = false;
                    cropParams.compressEnabled = true;
                    Intent intent = CropHelper.buildGalleryIntent(cropParams);
                    startActivityForResult(intent, CropHelper.REQUEST_GALLERY);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoPopup.dismiss();
                }
            });
            // The popup fills the whole screen; its layout decides where the options appear.
            photoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
        // Focusable together with outside-touchable lets the back key or a tap outside the content
        // dismiss the popup.
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // On older Android versions a PopupWindow only dismisses on outside touches when a
        // background drawable is set, hence the empty BitmapDrawable.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        // Centred in the anchor's window with no offset; the anchor only supplies the window
        // token.
        photoPopup.showAtLocation(anchorView, Gravity.CENTER,
                0, 0);

    }

    /**
     * 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result first goes to CropHelper so camera and gallery results reach the
        // CropHandler callbacks; the switch below then handles the selection screens.
        super.onActivityResult(requestCode, resultCode, data);
        CropHelper.handleResult(this, requestCode, resultCode, data);
        // A selection screen that returns no data leaves the current values untouched.
        if (data != null) {
            // Request codes 1 to 5 match those passed to startActivityForResult in the click
            // listener: 1 current university, 2 target university, 3 current major, 4 target
            // major, 5 exam time.
            switch (requestCode) {
                case 1:
                    // The picked id goes to the request field, and the title goes both to the name
                    // field used by syncUserInfo and to the shown text.
                    nowId = data.getStringExtra("id");
                    nowName = data.getStringExtra("title");
                    tvUniversity.setText(data.getStringExtra("title"));
                    break;
                case 2:
                    targetId = data.getStringExtra("id");
                    targetName = data.getStringExtra("title");
                    tvExamsUniversity.setText(data.getStringExtra("title"));
                    break;
                case 3:
                    nowMajorId = data.getStringExtra("id");
                    nowMajorName = data.getStringExtra("title");
                    tvUniversityMajor.setText(data.getStringExtra("title"));
                    break;
                case 4:
                    targetMajorId = data.getStringExtra("id");
                    targetMajorName = data.getStringExtra("title");
                    tvExamsMajor.setText(data.getStringExtra("title"));
                    break;
                case 5:
                    // The exam-time screen returns its value under "time" rather than "id" and
                    // "title".
                    examTime = data.getStringExtra("time");
                    tvExamsTime.setText(data.getStringExtra("time"));
                    break;
            }
        }
    }

    /**
     * 点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Created for every click but used only by the selection-screen branches.
            Intent intent = new Intent();
            switch (v.getId()) {
                // The action button toggles modes whatever the current mode; every other row below
                // acts only in edit mode, editMode 2.
                case R.id.btn_actionbar_right:
                    toggleEditMode();
                    break;
                case R.id.llay_photo:
                    if (editMode == 2) {
                        tempPhotoPath = "file://" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
                        showPhotoPopup(v);
                    }
                    break;
                case R.id.llay_sex:
                    if (editMode == 2) {
                        showPicker(4);
                    }
                    break;
                case R.id.rl_university:
                    if (editMode == 2) {
                        // A null list means getBasicInfo has not yet parsed that part or did not
                        // succeed; the user gets a toast and no screen opens.
                        if (provinceList == null) {
                            showToast("获取信息失败");
                            return;
                        }
                        // The selection screen receives the list, a type string and a flag equal
                        // to the request code; the other selection branches follow the same
                        // pattern with their own list key, using type "1" for current and "2" for
                        // target entries.
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        intent.putExtra("messProvinceBeans", provinceList);
                        intent.putExtra("school_type", "1");
                        intent.putExtra("flag", 1);
                        startActivityForResult(intent, 1);
                    }
                    break;
                case R.id.rl_university_major:
                    if (editMode == 2) {
                        if (nowMajorList == null) {
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        intent.putExtra("messNowmajorBeans", nowMajorList);
                        intent.putExtra("major_type", "1");
                        intent.putExtra("flag", 3);
                        startActivityForResult(intent, 3);
                    }
                    break;
                case R.id.rl_exams_university:
                    if (editMode == 2) {
                        if (targetList == null) {
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        intent.putExtra("messTargetBeans", targetList);
                        intent.putExtra("school_type", "2");
                        intent.putExtra("flag", 2);
                        startActivityForResult(intent, 2);
                    }
                    break;
                case R.id.rl_exams_major:
                    if (editMode == 2) {
                        if (targetMajorList == null) {
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(context, RegisterSelectOneActivity.class);
                        intent.putExtra("messTargetmajorBeans", targetMajorList);
                        intent.putExtra("major_type", "2");
                        intent.putExtra("flag", 4);
                        startActivityForResult(intent, 4);
                    }
                    break;
                case R.id.rl_exams_time:
                    if (editMode == 2) {
                        if (examTimeList == null) {
                            showToast("获取信息失败");
                            return;
                        }
                        // Exam times go to a different selection screen; the list is cast to
                        // Serializable because the field is declared only as a List.
                        intent.setClass(context, RegisterSelectThreeActivity.class);
                        intent.putExtra("exam_time", (Serializable) examTimeList);
                        intent.putExtra("flag", 5);
                        startActivityForResult(intent, 5);
                    }
                    break;
                case R.id.rl_modify_pwd:
                    if (editMode == 2) {
                        // The password screen is started without waiting for a result, so it plays
                        // no part in the profile save.
                        Intent intent1 = new Intent();
                        intent1.setClass(context, ForgetPwdPhoneActivity.class);
                        intent1.putExtra("type", 2);
                        startActivity(intent1);
                    }
                    break;
            }
        }
    };

    /**
     * Reused by showPicker, which clears it before filling it for each dialog.
     */
    private ArrayList<String> pickerItems = new ArrayList<String>();

    /**
     * 请求服务器，上传图片
     */
    protected void uploadAvatar() {
        // Sent as a multipart upload carrying the image file and the stored token and secret.
        AjaxParams params = new AjaxParams();
        try {
            // If the file cannot be opened, this put throws before token and secret are added; the
            // stack trace is printed and the upload still goes out with whatever was added.
            params.put("avatar", new File(avatarPath));
            params.put("token", SharedPrefsHelper.getString("token", context, ""));
            params.put("secret", SharedPrefsHelper.getString("secret", context, ""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The callback runs onStart before the transfer, then onSuccess or onFailure; both paths
        // hide the progress shown in onStart.
        HttpUtil.uploadFile(context, "http://api.example:8026/index.php/user/index/avatar", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object s) {
                super.onSuccess(s);
                try {
                    JSONObject object = new JSONObject((String) s);
                    // On code "200", "data" holds the new avatar URL; it is stored in preferences
                    // and in avatarUrl so the next syncUserInfo sends it.
                    if (object.optString("code").equals("200")) {
                        SharedPrefsHelper.putString("avatar", object.optString("data"), context);
                        avatarUrl = object.optString("data");
                        // Posts the string "PersonalCenterFragment" on the default EventBus,
                        // reaching any subscriber registered for String events.
                        de.greenrobot.event.EventBus.getDefault().post("PersonalCenterFragment");
                        showToast("上传成功");
                    } else {
                        // Any other code shows the server's message; a body that is not JSON only
                        // prints a stack trace, and the progress is still hidden below.
                        showToast(object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgress();
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showToast(strMsg);
                hideProgress();
            }

        });
    }

    /**
     * 请求服务器，修改考研信息
     */
    protected void modifyInfo() {
        // The second-server sync is queued first and runs on its own; its outcome never changes
        // the result of this save.
        syncUserInfo();
        Map<String, String> map = new HashMap<String, String>();

        // Token and secret come from preferences, with empty strings when absent.
        map.put("token", SharedPrefsHelper.getString("token", context, ""));
        map.put("secret", SharedPrefsHelper.getString("secret", context, ""));
        map.put("now_major_id", nowMajorId);
        map.put("now_id", nowId);
        // Ids are sent even when empty, unlike syncUserInfo, which drops empty names.
        map.put("target_major_id", targetMajorId);
        map.put("target_id", targetId);
        // The exam time here is the displayed text, trimmed, while preferences are updated from
        // the examTime field; both come from the same picker result.
        map.put("exam_time", tvExamsTime.getText().toString().trim());
        map.put("sex", sex);
        HttpUtil.sendRequest(context, "http://api.example:8026/index.php/user/index/edit", map, new Response.Listener() {
            @Override
            public void onResponse(Object response, String flag) {
                try {
                    JSONObject obj = new JSONObject((String) response);
                    String error = obj.optString("code");
                    // Success re-applies the view-mode look that toggleEditMode already set before
                    // calling this method, then stores the values locally.
                    if (error.equals("200")) {
                        editMode = 1;
                        rightButton.setText("修改");
                        findViewById(R.id.iv_arrow1).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow3).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow4).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow5).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow6).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow7).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow8).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow9).setVisibility(View.GONE);
                        tvSex.setTextColor(getResources().getColor(R.color.gray_light));
                        tvExamsMajor.setTextColor(getResources().getColor(R.color.gray_light));
                        tvExamsTime.setTextColor(getResources().getColor(R.color.gray_light));
                        tvUniversityMajor.setTextColor(getResources().getColor(R.color.gray_light));
                        tvUniversity.setTextColor(getResources().getColor(R.color.gray_light));
                        tvExamsUniversity.setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_university_major_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_university_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_exams_university_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_exams_major_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_exams_time_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        showToast("修改成功");
                        // Names are stored from the visible text rather than the name fields, so
                        // unchanged rows keep the text loaded from preferences instead of being
                        // cleared.
                        SharedPrefsHelper.putString("sex", sex, context);
                        SharedPrefsHelper.putString("sex_str", tvSex.getText().toString(), context);
                        SharedPrefsHelper.putString("target_major_id", targetMajorId, context);
                        SharedPrefsHelper.putString("target_major_name", tvExamsMajor.getText().toString(), context);
                        SharedPrefsHelper.putString("exam_time", examTime, context);
                        SharedPrefsHelper.putString("now_id", nowId, context);
                        SharedPrefsHelper.putString("now_name", tvUniversity.getText().toString(), context);
                        SharedPrefsHelper.putString("now_major_id", nowMajorId, context);
                        SharedPrefsHelper.putString("now_major_name", tvUniversityMajor.getText().toString(), context);
                        SharedPrefsHelper.putString("target_id", targetId, context);
                        SharedPrefsHelper.putString("target_name", tvExamsUniversity.getText().toString(), context);
                        // Same notification as after an avatar upload.
                        de.greenrobot.event.EventBus.getDefault().post("PersonalCenterFragment");
                    } else {
                        showToast(obj.optString("message"));
                        // On a rejected save the server message is shown and, because editMode is
                        // 1 here when reached through toggleEditMode, the screen goes back to edit
                        // mode.
                        if (editMode == 1) {
                            toggleEditMode();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // A response that cannot be parsed is handled like a rejection and returns to
                    // edit mode.
                    if (editMode == 1) {
                        toggleEditMode();
                    }
                }
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String flag) {
                // On a network error the Volley message is shown and edit mode is restored in the
                // same way.
                hideProgress();
                showToast(error.getMessage());
                if (editMode == 1) {
                    toggleEditMode();
                }
            }
        });
    }

    @Override
    public void initViews() {
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvUniversity = (TextView) findViewById(R.id.tv_university);
        tvUniversityMajor = (TextView) findViewById(R.id.tv_university_major);
        tvExamsUniversity = (TextView) findViewById(R.id.tv_exams_university);
        tvExamsMajor = (TextView) findViewById(R.id.tv_exams_major);
        tvExamsTime = (TextView) findViewById(R.id.tv_exams_time);
        // Ids, exam time and sex come from the values saved after the last successful edit; the
        // names go only to the text views, leaving the name fields empty.
        nowId = SharedPrefsHelper.getString("now_id", context, "");
        nowMajorId = SharedPrefsHelper.getString("now_major_id", context, "");
        targetId = SharedPrefsHelper.getString("target_id", context, "");
        targetMajorId = SharedPrefsHelper.getString("target_major_id", context, "");
        examTime = SharedPrefsHelper.getString("exam_time", context, "");
        sex = SharedPrefsHelper.getString("sex", context, "");
        // Universal Image Loader loads the stored avatar URL into the photo view in the
        // background.
        ImageLoader.getInstance().displayImage(SharedPrefsHelper.getString("avatar", context, ""), ivPhoto);
        tvNickname.setText(SharedPrefsHelper.getString("nickname", context, ""));
        tvSex.setText(SharedPrefsHelper.getString("sex_str", context, ""));
        tvUniversityMajor.setText(SharedPrefsHelper.getString("now_major_name", context, ""));
        tvUniversity.setText(SharedPrefsHelper.getString("now_name", context, ""));
        tvExamsUniversity.setText(SharedPrefsHelper.getString("target_name", context, ""));
        tvExamsMajor.setText(SharedPrefsHelper.getString("target_major_name", context, ""));
        tvExamsTime.setText(SharedPrefsHelper.getString("exam_time", context, ""));
    }

    /**
     * 性别
     */
    private void showPicker(final int type) {
        // A new picker view and dialog are created on each call; only type 4, sex, fills the item
        // list.
        pickerView = new PagePickerView(this);
        pickerItems.clear();
        switch (type) {
            case 4:
                pickerItems.add("男");
                pickerItems.add("女");
                break;
        }
        pickerView.setData(pickerItems);

        final Dialog dialog = new Dialog(this, R.style.LabelPickerDialog);
        if (pickerView.getParent() != null) {
            ((ViewGroup) pickerView.getParent()).removeAllViews();
        }
        dialog.setContentView(pickerView);
        Window window = dialog.getWindow();

        // Shown at the bottom of the screen over a transparent background.
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.dialog_transparent_bg);
        dialog.show();
        Button sureBtn = (Button) pickerView.findViewById(R.id.view_wheeltime_sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtil.isFastClick filters rapid repeat taps, which then leave the dialog
                // open.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                switch (type) {
                    case 4:
                        // Index 0 is "男" and maps to sex "1"; any other index maps to "2" and "女",
                        // the same pairs syncUserInfo turns back into labels.
                        if (pickerView.getSelectedIndex() == 0) {
                            sex = "1";
                            tvSex.setText("男");
                        } else {
                            sex = "2";
                            tvSex.setText("女");
                        }
                        break;
                }
                // The choice lives only in memory until the next successful save writes it to
                // preferences.
                dialog.dismiss();
            }
        });
        // Cancel closes the dialog without touching sex or the shown text.
        Button canlBtn = (Button) pickerView.findViewById(R.id.view_wheeltime_cancel_btn);
        canlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Overrides the base class's String event hook with no action.
     */
    @Override
    public void onEventMainThread(String event) {

    }

    @Override
    protected void onDestroy() {
        // Clears CropHelper's cache before the activity is torn down.
        CropHelper.clearCache();
        super.onDestroy();
    }

    @Override
    public CropParams getCropParams() {
        // CropHelper reads the params through this, so it sees the values the popup last set.
        return cropParams;
    }

    @Override
    public void onPhotoCropped(Uri resultUri) {
        // Decodes the result, corrects its orientation and shows it at once; onCompressed below
        // does the same for compressed camera or gallery images.
        Bitmap bitmap = ImageFileUtil.fixOrientation(CropUtil.decodeUri(this, resultUri));
        ivPhoto.setImageBitmap(bitmap);
        // The bitmap is saved under a name taken from the source path, and avatarPath must be set
        // before uploadAvatar reads it on the next line.
        avatarPath = ImageFileUtil.saveBitmap(bitmap, ImageFileUtil.getFileName(resultUri.getPath()));
        uploadAvatar();
    }

    @Override
    public void onCompressed(Uri cameraUri) {
        Bitmap bitmap = ImageFileUtil.fixOrientation(CropUtil.decodeUri(this, cameraUri));
        ivPhoto.setImageBitmap(bitmap);
        avatarPath = ImageFileUtil.saveBitmap(bitmap, ImageFileUtil.getFileName(cameraUri.getPath()));
        uploadAvatar();
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        // Failures show a long toast with the helper's message, while a cancelled crop does
        // nothing.
        Toast.makeText(this, "Crop failed: " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleIntent(Intent intent, int cropHeadRequestCode) {
        // Lets CropHelper start its own intents from this activity so their results come back
        // through onActivityResult.
        startActivityForResult(intent, cropHeadRequestCode);
    }
}
