/*
 * Collects a registration profile (nickname, avatar, undergraduate school and major, target school
 * and major, exam time) after an earlier screen has passed the mobile, code and password intent
 * extras. When the views are set up it fetches the choice lists from the server. Each row opens a
 * selection screen with its list, and onActivityResult stores the returned id and title. Pressing
 * complete checks the shown texts and the avatar state, then runs a chain: avatar upload in
 * initShareTargets, registration post in addNightMask, and on success a second profile post in
 * submitAddInfo. Photo picking goes through CropConfig and ImageSelector, which call back into the
 * CropCallback methods to set photoPath and avatarState.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.app.manager.AppManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.bean.MessNowmajorBean;
import com.callatra.bean.MessProvinceBean;
import com.callatra.bean.MessTargetBean;
import com.callatra.bean.MessTargetmajorBean;
import com.callatra.util.photo.CropCallback;
import com.callatra.util.photo.CropConfig;
import com.callatra.util.photo.ImageSelector;
import com.callatra.util.photo.UriBitmapUtil;
import com.callatra.common.ClickUtil;
import com.callatra.common.CryptoUtils;
import com.callatra.common.LogUtil;
import com.callatra.common.Base64Util;
import com.callatra.common.ImageFileUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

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
 * Implements CropCallback so the photo classes can read the crop settings, start camera or gallery
 * activities through this screen, and report the chosen image back.
 */
public class RegisterInfoActivity extends BaseActivity implements CropCallback{
    private PopupWindow photoPopup;
    private ImageView photoImage;
    private RelativeLayout layoutUniversity;
    private RelativeLayout layoutUniversityMajor;
    private RelativeLayout layoutExamUniversity;
    private RelativeLayout layoutExamMajor;
    private RelativeLayout layoutExamTime;
    private EditText nicknameEdit;
    private Button completeButton;
    private TextView universityMajorText;
    private TextView universityText;
    private TextView examUniversityText;
    private TextView examMajorText;
    private TextView examTimeText;
    /**
     * Local file path of the saved avatar bitmap, set by onPhotoSelected and onPhotoCaptured. It
     * stays empty until a photo is chosen, and initShareTargets uploads the file found here.
     */
    private String photoPath = "";
    // 20000: 未选择头像, 10000: 已选择头像
    int avatarState = 20000;
    /**
     * Created in initData and returned by getPhotoHelper. It is reset and set to crop-with-preview
     * before each camera or gallery launch.
     */
    CropConfig photoHelper;
    /**
     * Ids and titles arrive together from onActivityResult. The ids go to the register post in
     * addNightMask, and the titles go to the profile post in submitAddInfo.
     */
    private String universityMajorId = "";
    private String universityId = "";
    private String examUniversityId = "";
    private String universityMajorTitle = "";
    private String universityTitle = "";
    private String examUniversityTitle = "";
    /**
     * Unlike the other ids this starts as null, not empty, and keeps that value until request code
     * 4 returns data.
     */
    private String examMajorId;
    private String examMajorTitle;
    /**
     * Set from the request 5 result and sent by submitAddInfo. addNightMask reads examTimeText
     * instead, and onClick declares a local variable of the same name that hides this field.
     */
    private String examTime = "";
    /**
     * Server value returned by the avatar upload. It stays empty when the upload fails or does not
     * answer code 200, and both later posts send it as it stands.
     */
    private String avatarUrl = "";
    /**
     * Holds the map last built in submitAddInfo's getParams, so the failure paths store under
     * "now_add_info" exactly what was sent.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    @Override
    public void initData() {
        photoHelper = new CropConfig(this);
        setTitle(R.string.user_register);
        setContentView(R.layout.activity_register_info);
    }

    /**
     * 获取基础数据
     */
    List<String> examTimeList;
    /**
     * Filled by initLoadingDialog's response. They stay null if the request fails or the code is
     * not 200, and the click handler checks each one for null before opening its selection screen.
     */
    public ArrayList<MessTargetBean> examUniversityList;
    public ArrayList<MessProvinceBean> universityList;
    public ArrayList<MessNowmajorBean> universityMajorList;
    public ArrayList<MessTargetmajorBean> examMajorList;
    /**
     * Posts an empty parameter map and reads the "data" object's five keys into the lists above,
     * in a fixed order. A missing key makes getString throw, which shows the failure toast, but
     * lists parsed before it keep their values. For example, a response without "target_major"
     * leaves universityList, examUniversityList and universityMajorList filled, while
     * examMajorList and examTimeList stay null.
     */
    public void initLoadingDialog(){
        HashMap<String,String> params=new HashMap<String, String>();
        HttpUtil.post(context, "http://api.example:8026/index.php/User/Data/data", params, new Response.Listener() {


            @Override
            public void onResponse(Object response,String unused) {
                // The listener hands over an Object, so it is cast to String before parsing.
                parseResponse( (String) response,  unused);
            }
            public void parseResponse(String response, String unused) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // getString turns a numeric code into text, so both 200 and "200" pass this
                    // check.
                    if (code.equals("200")) {
                        Gson gson =new Gson();
                        String data=jsonObject.getString("data");

                        // "data" is read as a string and parsed again into its own JSONObject.
                        JSONObject jsonObjectData=new JSONObject(data);
                        //本科院校列表
                        String now_colleges = jsonObjectData.getString("now");

                        // Gson needs a TypeToken so that the list's generic element type survives
                        // at runtime.
                        universityList = gson.fromJson(now_colleges, new TypeToken<List<MessProvinceBean>>() {
                        }.getType());
                        //考研院校列表
                        String target_colleges = jsonObjectData.getString("target");
                        examUniversityList = gson.fromJson(target_colleges, new TypeToken<List<MessTargetBean>>() {
                        }.getType());
                        //本科专业列表
                        String now_speciality = jsonObjectData.getString("now_major");

                        universityMajorList = gson.fromJson(now_speciality, new TypeToken<List<MessNowmajorBean>>() {
                        }.getType());
                        //考研专业列表
                        String target_speciality = jsonObjectData.getString("target_major");
                        examMajorList = gson.fromJson(target_speciality, new TypeToken<List<MessTargetmajorBean>>() {
                        }.getType());
                        //考研时间列表
                        String exam_times = jsonObjectData.getString("exam_time");
                        examTimeList = gson.fromJson(exam_times, new TypeToken<List<String>>() {
                        }.getType());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取信息失败");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String unused) {

            }

        });
    }
    @Override
    public void initListeners() {

        // One shared listener serves every row and the button, and it dispatches on the view id.
        // This needs initViews to have run first, since all these fields are assigned there and
        // would otherwise be null.
        completeButton.setOnClickListener(clickListener);
        layoutUniversity.setOnClickListener(clickListener);
        layoutUniversityMajor.setOnClickListener(clickListener);
        layoutExamUniversity.setOnClickListener(clickListener);
        layoutExamMajor.setOnClickListener(clickListener);
        layoutExamTime.setOnClickListener(clickListener);
        photoImage.setOnClickListener(clickListener);
    }


    @Override
    public void initViews() {

        // The request is asynchronous, so the lists fill in later. A row tapped before the
        // response arrives hits the null check and shows the failure toast.
        initLoadingDialog();
        photoImage=(ImageView) findViewById(R.id.iv_register_photo);
        layoutUniversity= (RelativeLayout) findViewById(R.id.rl_university);
        layoutUniversityMajor=(RelativeLayout) findViewById(R.id.rl_university_major);
        layoutExamUniversity=(RelativeLayout) findViewById(R.id.rl_exams_university);
        layoutExamMajor=(RelativeLayout) findViewById(R.id.rl_exams_major);
        layoutExamTime=(RelativeLayout) findViewById(R.id.rl_exams_time);
        nicknameEdit=(EditText) findViewById(R.id.et_nickname);
        completeButton=(Button)findViewById(R.id.bt_complete);
        universityMajorText=(TextView) findViewById(R.id.tv_university_major);
        universityText=(TextView) findViewById(R.id.tv_university);
        examUniversityText=(TextView) findViewById(R.id.tv_exams_university);
        examMajorText=(TextView) findViewById(R.id.tv_exams_major);
        examTimeText=(TextView) findViewById(R.id.tv_exams_time);
    }


    @Override
    public void onEventMainThread(String str) {
    }

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When isFastClick reports a rapid repeat tap, the tap is dropped and nothing happens.
            if (ClickUtil.isFastClick()) {

            }else{
                // A fresh Intent is made for each click, but only the selection cases use it.
                Intent intent=new Intent();
                switch(v.getId() ) {
                    case R.id.bt_complete:
                        // The checks run in screen order, and the first empty field shows its
                        // toast and stops. Because the text is trimmed, a nickname made only of
                        // spaces counts as empty.
                        String nickName = nicknameEdit.getText().toString().trim();
                        if (nickName.equals("")) {
                            showToast("请输入您的昵称");
                            return;
                        }
                        String university = universityText.getText().toString().trim();
                        if(university.equals("")){
                            showToast("请选择本科院校");
                            return;
                        }
                        String universityMajor=universityMajorText.getText().toString().trim();
                        if(universityMajor.equals("")){
                            showToast("请选择本科专业");
                            return;
                        }
                        String examUniversity = examUniversityText.getText().toString().trim();
                        if(examUniversity.equals("")){
                            showToast("请选择考研院校");
                            return;
                        }
                        String examMajor=examMajorText.getText().toString().trim();
                        if(examMajor.equals("")){
                            showToast("请选择考研专业");
                            return;
                        }
                        String examTime = examTimeText.getText().toString().trim();
                        if(examTime.equals("")){
                            showToast("请选择考研时间");
                            return;
                        }
                        // Runs after all text checks, so a missing avatar is reported only once
                        // every field is filled.
                        if (avatarState == 20000)
                        {
                            showToast("请选择头像");
                            return;
                        }
                        // Starts the upload, register and profile chain. Nothing is sent before
                        // this point.
                        initShareTargets();
                        break;
                    case R.id.rl_university:
                        //获取数据失败
                        if(universityList==null){
                            showToast("获取信息失败");
                            return;
                        }
                        // Request code and "flag" extra are the same number (1 to 5), and
                        // onActivityResult uses that number to pick the field to update.
                        // Undergraduate rows send type "1", target rows send type "2".
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        intent.putExtra("messProvinceBeans", universityList);
                        intent.putExtra("flag",1);
                        intent.putExtra("school_type","1");
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.rl_university_major:
                        if(universityMajorList==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        intent.putExtra("messNowmajorBeans", universityMajorList);
                        intent.putExtra("major_type","1");
                        intent.putExtra("flag",3);
                        startActivityForResult(intent, 3);
                        break;
                    case R.id.rl_exams_university:
                        if(examUniversityList==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        intent.putExtra("messTargetBeans",examUniversityList);
                        intent.putExtra("school_type","2");
                        intent.putExtra("flag",2);


                        startActivityForResult(intent,2);
                        break;
                    case R.id.rl_exams_major:
                        if(examMajorList==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(context, RegisterSelectOneActivity.class);
                        intent.putExtra("messTargetmajorBeans",examMajorList);
                        intent.putExtra("flag",4);
                        intent.putExtra("major_type","2");
                        startActivityForResult(intent,4);
                        break;
                    case R.id.rl_exams_time:
                        if(examTimeList==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(context, RegisterSelectThreeActivity.class);
                        // examTimeList is declared as List, so the cast is needed to select the
                        // Serializable overload of putExtra.
                        intent.putExtra("exam_time",(Serializable) examTimeList);
                        intent.putExtra("flag",5);
                        startActivityForResult(intent,5);
                        break;
                    case R.id.iv_register_photo:
                        showPhotoPopup(v);

                        break;
                    default:
                        break;
                }
            }

        }

    };


    /**
     * The popup and its three buttons are built only on first use and then reused. The focus,
     * outside-touch, dismiss and background settings below are applied again on every show.
     */
    private void showPhotoPopup(View parent) {
        if (photoPopup == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.popup_photo_select,	null);
            TextView pop_camera = contentView.findViewById(R.id.tv_pop_camera);
            TextView pop_select_photo = (TextView) contentView.findViewById(R.id.tv_pop_select_photo);
            ImageView popupCancel = (ImageView)contentView.findViewById(R.id.iv_popup_cancel);
            pop_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The popup is dismissed before the camera or gallery activity starts, so it
                    // is not left open behind the result.
                    photoPopup.dismiss();
                    // Each launch resets the helper and then turns cropping on with preview. With
                    // skipPreview false, onPhotoSelected also shows the image in photoImage.
                    photoHelper.reset();
                    photoHelper.cropEnabled = true;
                    photoHelper.skipPreview = false;
                    Intent takePictureIntent = ImageSelector.buildCaptureIntent(photoHelper);
                    startActivityForResult(takePictureIntent, ImageSelector.REQUEST_CAMERA);
                }
            });
            pop_select_photo.setOnClickListener(new	View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPopup.dismiss();
                    photoHelper.reset();
                    photoHelper.cropEnabled = true;
                    photoHelper.skipPreview = false;
                    Intent pickPictureIntent = ImageSelector.buildPickIntent(photoHelper);
                    startActivityForResult(pickPictureIntent, ImageSelector.REQUEST_GALLERY);
                }
            });
            popupCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    photoPopup.dismiss();
                }
            });
            // Fills the whole window, so the layout's own background serves as the dimmed area
            // around the choices.
            photoPopup = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // A background drawable is set so that outside taps and the back key can dismiss a
        // focusable popup on older platform versions.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ImageSelector first, whatever its request code. The switch below
        // then handles selection codes 1 to 5.
        ImageSelector.handleActivityResult(this, requestCode, resultCode, data);
        // Results without a data intent change nothing. resultCode is not checked, so any returned
        // intent that carries extras is applied.
        if (data!=null){
            switch (requestCode) {
                case 1:
                    universityId=data.getStringExtra("id");
                    universityTitle=data.getStringExtra("title");
                    universityText.setText(data.getStringExtra("title"));
                    break;
                case 2:
                    examUniversityId=data.getStringExtra("id");
                    examUniversityTitle=data.getStringExtra("title");
                    examUniversityText.setText(data.getStringExtra("title"));
                    break;
                case 3:
                    universityMajorId=data.getStringExtra("id");
                    universityMajorTitle=data.getStringExtra("title");
                    universityMajorText.setText(data.getStringExtra("title"));
                    break;
                case 4:
                    examMajorId=data.getStringExtra("id");
                    examMajorTitle=data.getStringExtra("title");
                    examMajorText.setText(data.getStringExtra("title"));
                    break;
                case 5:
                    // The exam time screen returns a "time" extra instead of "id" and "title".
                    examTime=data.getStringExtra("time");
                    examTimeText.setText(data.getStringExtra("time"));
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 提交注册信息
     */
    protected void addNightMask() {

        String phone_model = android.os.Build.MODEL;
        String phone_brand = android.os.Build.BRAND;
        Map<String, String> params = new HashMap<String, String>();
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // getInt gives 0 when "channelId" is absent. If the package lookup throws, the
            // "channel" key is left out entirely.
            int msg = appInfo.metaData.getInt("channelId");

            Log.e(activityName, " msg == " + msg);
            params.put("channel", msg + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("now_major_id",universityMajorId);
        params.put("now_id",universityId);
        params.put("target_major_id",examMajorId);
        params.put("target_id",examUniversityId);
        // Exam time is read from the text view here, not from the examTime field.
        params.put("exam_time",examTimeText.getText().toString().trim());
        try {
            // The mobile number, with a fixed prefix, is encrypted by CryptoUtils and then
            // Base64-encoded. If encryption throws, "mobile_desc" is simply left out.
            params.put("mobile_desc", Base64Util
                    .encode(CryptoUtils.encrypt("ENCRYPTION_KEY00", "SALT_PLACEHOLDER"
                            + getIntent().getStringExtra("mobile"))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("code", getIntent().getStringExtra("code"));
        // The password extra is passed through Base64Util.encode before sending.
        String pwd = Base64Util.encode(getIntent().getStringExtra("password"));// 加密后的密码

        params.put("password", pwd);
        params.put("nickname", nicknameEdit.getText().toString());
        params.put("avatar", avatarUrl);
        params.put("sex", "");

        // Device description in the form BRAND:MODEL.
        params.put("moblieinfo", phone_brand + ":" + phone_model);
        HttpUtil.post(context, "http://api.example:8026/index.php/user/index/register", params,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response2, String unused) {
                        parseResponse((String) response2, unused);
                    }

                    public void parseResponse(
                            String response, String unused) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // On code 200 the user_id from "data" starts the profile post. The
                            // earlier RegisterActivity and this screen are then finished.
                            // Otherwise the server's message is shown and the user stays on the
                            // form.
                            if (json.optString("code").equals("200")) {
                                JSONObject data_json = json.optJSONObject("data");
                                submitAddInfo(data_json.optString("user_id"));
                                AppManager.getInstance().finishActivity("RegisterActivity");
                                finish();
                                showToast("注册成功");
                            } else {
                                showToast(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, a server rejection and a JSON parse failure alike,
                        // which ends the loading shown when the upload started.
                        hideLoading();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            VolleyError volleyError, String unused) {
                        // A network error hides loading and shows Volley's error message.
                        hideLoading();
                        showToast(volleyError.getMessage());
                    }
                });

    }

    /**
     * 提交头像
     */
    protected void initShareTargets() {

        AjaxParams params = new AjaxParams();
        try {
            params.put("avatar", new File(photoPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        HttpUtil.upload(context,
                "http://api.example:8026/index.php/user/index/avatar", params, new AjaxCallBack() {
            @Override
            public void onSuccess(
                    Object string) {
                parseResponse((String) string);
            }

            public void parseResponse(
                    String string) {
                // The base class's onSuccess is called here from the helper, with the parsed
                // string.
                super.onSuccess(string);

                try {
                    JSONObject json = new JSONObject(string);
                    if (json.optString("code").equals("200")) {
                        // avatarUrl changes only on code 200. Any other code leaves its earlier
                        // value.
                        avatarUrl = json.optString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Registration follows the upload response whatever its code, so a rejected avatar
                // still leads to a register post.
                addNightMask();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Loading is shown when the upload begins. The register callbacks or onFailure
                // hide it.
                showLoading();
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                // A failed upload shows the message and then still registers, using avatarUrl as
                // it was, which is empty on a first attempt.
                super.onFailure(t, errorNo, strMsg);
                showToast(strMsg);
                hideLoading();
                addNightMask();
            }

        });

    }

    /**
     * 注册提交服务器
     * @param userId
     */
    private void submitAddInfo(final String userId){
        // Each call makes its own request queue. Both callbacks stop it once the single request
        // has finished.
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request=new StringRequest(Request.Method.POST,
                "http://sync.example:8686/controller/do.php?type=add", new Response.Listener() {

            @Override
            public void onResponse(Object response, String unused) {
                // The queue is stopped only after parsing, so the preference write happens first.
                parseResponse((String) response, unused);
                queue.stop();
            }
            public void parseResponse(String response, String unused) {

                LogUtil.e(activityName, "onResponse" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean defaults to false, so a missing "success" key is treated as
                    // failure.
                    if (jsonObject.optBoolean("success",false)) {
                        //如果成功清空保存的Map
                        SharedPrefsHelper.putMap(context, "now_add_info", new HashMap<String, String>());
                    }else {
                        // On a negative answer or bad JSON the sent map is saved under
                        // "now_add_info". On success an empty map replaces it.
                        SharedPrefsHelper.putMap(context, "now_add_info", requestParams);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //如果失败，添加到map
                    SharedPrefsHelper.putMap(context, "now_add_info", requestParams);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String unused) {
                // A network error also saves the sent map, so every failed outcome leaves the last
                // request stored.
                LogUtil.e(activityName, "onErrorResponse" + volleyError.getMessage());
                //如果失败，添加到map
                SharedPrefsHelper.putMap(context, "now_add_info",requestParams);
                queue.stop();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{

                // Volley calls this when it builds the request body, so the map is rebuilt, and
                // requestParams replaced, each time the body is built.
                String phoneModel = android.os.Build.MODEL;

                String phoneBrand = android.os.Build.BRAND;

                Map<String,String> map=new HashMap<String,String>();
                map.put("type","add");
                map.put("id",userId);
                //区分项目
                map.put("mast_type","myxizongshizheng");
                //----------注册信息
                //手机号
                map.put("shoujihao",getIntent().getStringExtra("mobile"));
                try {
                    // The encrypted mobile is computed first. If that throws, neither "id_encode"
                    // nor "shoujihao_encode" is added.
                    String mobile_descs = CryptoUtils.encrypt("ENCRYPTION_KEY00","SALT_PLACEHOLDER"+ getIntent().getStringExtra("mobile"));
                    //用户id--加密
                    map.put("id_encode", Base64Util.encode(CryptoUtils.encrypt("ENCRYPTION_KEY00","SALT_PLACEHOLDER"+ userId)));
                    //手机号--加密
                    map.put("shoujihao_encode",Base64Util.encode(mobile_descs));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //昵称
                map.put("nicheng",nicknameEdit.getText().toString());
                //头像
                map.put("touxiang",avatarUrl);
                //手机型号
                map.put("shoujixinxi",phoneBrand + " " + phoneModel);
                //本科院校
                map.put("benke",universityTitle);
                //本科专业
                map.put("benke_zhuanye",universityMajorTitle);
                //考研院校
                map.put("mubiao",examUniversityTitle);
                //考研专业
                map.put("mubiao_zhuanye",examMajorTitle);
                //考研时间
                map.put("kaoyanshijian",examTime);

                //----------选填信息

                map.put("shichang","");
                //工作时间
                map.put("gongzuoshijian","");
                //科室
                map.put("keshi","");
                map.put("yiyuan","");
                //app类型标记
                map.put("fromtype","zhengzhikaoyan");

                // Kept so that the failure callbacks save exactly this map.
                requestParams=map;
                LogUtil.e(activityName, "上传新服务器" + String.valueOf(requestParams));
                return map;

            }
        };
        // 5000 ms timeout, one retry, backoff multiplier 1.0. The retry adds timeout × 1.0 to the
        // timeout, so the second attempt waits 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        queue.add(request);

    }

    @Override
    protected void onDestroy() {
        // ImageSelector's resources are released before the base class tears down the activity.
        ImageSelector.release();
        super.onDestroy();
    }

    @Override
    public CropConfig getPhotoHelper() {
        // Returns the same CropConfig instance created in initData, so settings made before a
        // launch are the ones the photo classes read.
        return photoHelper;
    }

    @Override
    public void onPhotoSelected(Uri uri) {
        // Preview appears only when skipPreview is false. The URI is decoded a second time below
        // to save the bitmap under the file name taken from the URI path.
        if (!photoHelper.skipPreview) {
            photoImage.setImageBitmap(UriBitmapUtil.decodeUri(this, uri));
        }
        photoPath = ImageFileUtil.saveBitmap(UriBitmapUtil.decodeUri(this, uri),
                ImageFileUtil.getFileName(uri.getPath()));
        // Marks an avatar as chosen, which lets the avatar check in onClick pass.
        avatarState = 10000;
    }

    @Override
    public void onPhotoCaptured(Uri uri) {
        // A captured photo is always shown, whatever skipPreview says.
        photoImage.setImageBitmap(UriBitmapUtil.decodeUri(this, uri));
        photoPath = ImageFileUtil.saveBitmap(UriBitmapUtil.decodeUri(this, uri),
                ImageFileUtil.getFileName(uri.getPath()));
        avatarState = 10000;
    }

    @Override
    public void resetAvatarState() {
        // Returns to the unchosen state, so complete shows the choose-avatar toast again.
        avatarState = 20000;
    }

    @Override
    public void onAvatarReady(String avatarPath) {
        // Only the state changes. photoPath and the preview keep their current values.
        avatarState = 10000;
    }

    @Override
    public void launchForResult(Intent intent, int requestCode) {
        // Lets the photo classes start activities from this screen, so their results come back
        // through onActivityResult and ImageSelector.handleActivityResult.
        startActivityForResult(intent, requestCode);
    }
}
