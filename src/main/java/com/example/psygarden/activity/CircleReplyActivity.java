/*
 * Collects reply text and up to three images, then posts the reply to a circle topic, or to a
 * comment in it, through a Volley request whose result comes back to onResponse or
 * onErrorResponse. The ids in the launching Intent pick the request: a comment reply when a target
 * user id or floor number is present, otherwise a topic reply. Images come from the camera or the
 * gallery through an action sheet and fill the slots left to right, and removing one shifts later
 * images left. When the stored admin flag is "1", publishing first opens CircleGroupCurb and sends
 * the reply from onActivityResult, using the id that screen returns.
 */
package com.example.psygarden.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.bean.PickerImage;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.view.ActionSheet;
import com.example.psygarden.view.FlexiblePublishingView;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleReplyActivity extends BaseActivity implements 
        View.OnClickListener, ResponseListener, ActionSheet.ActionSheetListener,
        FlexiblePublishingView.PickListener<PickerImage> {

    /**
     * Ids and reply target read from the launching Intent in onCreate; toUserId and floorNum
     * decide between a comment reply and a topic reply.
     */
    private String bbsCateId;
    private String topicId;
    private String topicLabelId;
    private String nickname;
    private String toUserId;
    private String floorNum;
    private String userCommentId;
    /**
     * Four image slots in a row; only the first three get listeners or receive picked images.
     */
    private FlexiblePublishingView[] imageViews =
        new FlexiblePublishingView[4];
    private EditText contentEditText;
    /**
     * Shown while a reply is being sent and dismissed on success, on error, or when
     * CircleGroupCurb returns without RESULT_OK.
     */
    public LoadingDialog loadingDialog3;
    /**
     * Content Uri created for the camera to write into, read back when the capture result (request
     * 2) arrives.
     */
    private Uri imageUri;
    /**
     * Text and image paths captured when publishing starts, kept so that request 3 in
     * onActivityResult can send them later.
     */
    private String content;
    private List<String> imagePaths;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.ActionSheetStyleiOS7);
        loadingDialog3=new LoadingDialog(this);
        setContentView(R.layout.activity_circle_reply);
        Intent intent = getIntent();
        bbsCateId = intent.getStringExtra("bbs_cate_id");
        topicId = intent.getStringExtra("topic_id");
        topicLabelId = intent.getStringExtra("topic_label_id");
        nickname = intent.getStringExtra("nickname");
        toUserId = intent.getStringExtra("to_user_id");
        floorNum = intent.getStringExtra("floor_num");
        userCommentId = intent.getStringExtra("user_comment_id");
        // Extras are read first because initViews needs nickname for the hint.
        initViews();
        setTitleText(R.string.topic_reply_title);
        initData();
        initListeners(); 
    }

    @Override
    protected void initViews() {
        TextView publishTextView = (TextView) findViewById(R.id.include_btn_right_tv);
        publishTextView.setText(R.string.topic_reply_publish);
        publishTextView.setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.et_comment_content);
        contentEditText.setHint(getString(R.string.reply_label, nickname));
        imageViews[0] = (FlexiblePublishingView) findViewById(R.id.fpv_comment_image_0);
        imageViews[1] = (FlexiblePublishingView) findViewById(R.id.fpv_comment_image_1);
        imageViews[2] = (FlexiblePublishingView) findViewById(R.id.fpv_comment_image_2);
        imageViews[3] = (FlexiblePublishingView) findViewById(R.id.fpv_comment_image_3);
        // Each slot is a square a quarter of the screen width less 4 px; for example, 1080 px
        // gives (1080 - 4) / 4 = 269 px.
        int width = (int) ((getResources().getDisplayMetrics().widthPixels
                - 4) * 1.0f / 4.0f);
        for (FlexiblePublishingView imageView : imageViews) {         
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initListeners() {
        // The loop stops before the last slot, so slot 3 gets no click or pick listener and can't
        // be tapped to add an image.
        for (int i = 0, len = imageViews.length; i < len; i++) {
            if (i == len - 1)
                break;
            imageViews[i].setOnClickListener(this);
            imageViews[i].setPickListener(this);
        }
    }

    @Override
    protected void initData() {

    }
    
    /**
     * Keeps filled slots contiguous from the left by shifting later images one slot left. For
     * example, with images in slots 0, 1 and 2, removing slot 0 moves 1 into 0 and 2 into 1, then
     * resets slot 2 and leaves it visible as the next empty target. When fewer images remain, the
     * slot after the first empty one is hidden.
     */
    public void onImageRemoved(FlexiblePublishingView imageView, PickerImage pickerImage) {
        // Each slot that is reset or refilled gets this activity as its click listener again, so a
        // tap on it opens the picture sheet.
        imageView.setOnClickListener(this);
        switch (imageView.getId()) {
            case R.id.fpv_comment_image_0:
                imageViews[0].reset();
                if (imageViews[1].hasImage()) {
                    imageView.setImage(imageViews[1].getPickerImage());
                    imageViews[1].setOnClickListener(this);
                    imageViews[1].reset();
                    if (imageViews[2].hasImage()) {
                        imageViews[1].setImage(imageViews[2].getPickerImage());
                        imageViews[2].setOnClickListener(this);
                        imageViews[2].reset();
                        imageViews[2].setVisibility(View.VISIBLE);
                    } else {
                        imageViews[2].setVisibility(View.INVISIBLE);
                    }
                } else {
                    imageViews[1].setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.fpv_comment_image_1 :
                imageViews[1].reset();
                if (imageViews[2].hasImage()) {
                    imageView.setImage(imageViews[2].getPickerImage());
                    imageViews[2].setOnClickListener(this);
                    imageViews[2].reset();
                } else {
                    imageViews[2].setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.fpv_comment_image_2 :
                imageViews[2].reset();
                break;
            default :
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap opens one sheet or sends one reply.
        if (ClickUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.fpv_comment_image_0 :
                showPictureSheet();
                break;
            case R.id.fpv_comment_image_1 :
                showPictureSheet();
                break;
            case R.id.fpv_comment_image_2 :
                showPictureSheet();
                break;
            case R.id.include_btn_right_tv :
                createLoadingDialog();
                break;
        }
    }
    
    /**
     * Starts publishing. Empty text only shows a tip and sends nothing; otherwise the paths of the
     * filled slots are gathered in slot order and the dialog is shown before one of three routes
     * runs.
     */
    private void createLoadingDialog(){
        content = contentEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            imagePaths = new ArrayList<String>();
            for (FlexiblePublishingView imageView : imageViews) {
                if (imageView.hasImage())
                    imagePaths.add(imageView.getUrl());
            }
            loadingDialog3.show();
            // Admin flag "1" defers sending until CircleGroupCurb returns under request code 3;
            // the dialog stays up until then.
            if (SharedPrefsHelper.getString("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")) { 
                Intent intent = new Intent(getApplicationContext(), CircleGroupCurb.class);
                startActivityForResult(intent, 3);
            } else if (!TextUtils.isEmpty(toUserId) || !TextUtils.isEmpty(floorNum)) {
                RequestManager.newInstance(this).addToRequestQueue(CircleRequests.replyComment(
                        topicId, topicLabelId, bbsCateId, userCommentId, SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()), toUserId, floorNum, content, imagePaths, this));
            } else {
                RequestManager.newInstance(this).addToRequestQueue(CircleRequests.replyTopic(bbsCateId,
                      topicLabelId, topicId, SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()),
                      content, imagePaths, this));
            }
        } else {
            showMessageRes(R.string.enter_reply_content_tip);
        }
    }

    @Override
    public void onResponse(Object response, String tag) {
        // The body is handled as a String and is not checked before success is reported.
        String responseBody = (String) response;
        onReplyResult(responseBody, tag);
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        // Any request failure closes the dialog and keeps the screen open with its text, so the
        // user can send again.
        loadingDialog3.dismiss();
        showMessageRes(R.string.reply_failure);
    }
    
    private void showPictureSheet() {
        // The order of picture_picker_types must match onSheetItemClick: index 0 is the camera and
        // index 1 the gallery.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
            .setCancelButtonTitle(R.string.cancel)
            .setOtherButtonTitles(getResources().getStringArray(R.array.picture_picker_types))
            .setCancelableOnTouchOutside(true)
            .setListener(this)
            .show();
    }

    @Override
    public void onSheetItemClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0 :
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // An empty MediaStore row is inserted so the camera has a Uri to write the full
                // image to; imageUri keeps it for request 2.
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 2);
                break;
            case 1 :
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onSheetDismissed(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Request codes: 1 is a gallery pick, 2 a camera capture and 3 CircleGroupCurb. A result other
     * than RESULT_OK returns early; for request 3 it also closes the dialog, leaving the reply
     * unsent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data);
        PickerImage pickerImage = null;
        if (resultCode != RESULT_OK) {
            if (requestCode == 3)
                loadingDialog3.dismiss();
            return;
        }
        Uri originalUri = null;
        Cursor cursor = null;
        if (requestCode == 1) {  
            if (data != null) {
                originalUri = data.getData();
                cursor = getContentResolver().query(originalUri, 
                        PickerImage.getProject(), null, null, null);
                // The picked Uri is read from its first row.
                cursor.moveToFirst();
                pickerImage = PickerImage.getPickerImage(cursor);
                cursor.close();
            }
        } else if (requestCode == 2) {
            if (imageUri == null) return;
            cursor = MediaStore.Images.Media.query(getContentResolver(), imageUri, PickerImage.getProject());
            // With no row there is no image, and nothing is added.
            if (cursor.moveToNext()) {
                pickerImage = PickerImage.getPickerImage(cursor);
            }
            cursor.close();
        }else if(requestCode == 3){
            
            String userIdStr;
            // Without result data the stored user id is used; otherwise the id returned by
            // CircleGroupCurb replaces it.
            if(data==null){
                userIdStr= SharedPrefsHelper.getString("user_id", getApplicationContext());
            }else{
                userIdStr = data.getExtras().getString("id");
            }
            recordUserId(context, userIdStr);
            // Same routing as createLoadingDialog, but with the chosen id and with the content and
            // imagePaths captured there.
            if (TextUtils.isEmpty(toUserId) && TextUtils.isEmpty(floorNum)) {
                RequestManager.newInstance(this).addToRequestQueue(CircleRequests.replyTopic(bbsCateId,
                        topicLabelId, topicId, userIdStr, content, imagePaths, this));
            } else {
                RequestManager.newInstance(this).addToRequestQueue(CircleRequests.replyComment(
                        topicId, topicLabelId, bbsCateId, userCommentId, userIdStr,
                        toUserId, floorNum, content, imagePaths, this));
            }
        }
        
        if (pickerImage != null) {
            // The image goes into the first empty slot among the first three. Filling slot 0 or 1
            // reveals the next slot; for example, filling slot 1 shows slot 2, while filling slot
            // 2 reveals nothing.
            for (int i = 0, len = imageViews.length; i < len - 1; i++) {
                FlexiblePublishingView imageView = imageViews[i];
                if (!imageView.hasImage()) {
                    imageView.setImage(pickerImage);
                    if (i < 2)
                        imageViews[i + 1].setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Ends the screen with RESULT_OK so the caller can react; the body is only logged.
     */
    public void onReplyResult(String responseBody, String tag) {
        loadingDialog3.dismiss();
        LogUtil.e("圈子评论", responseBody);
        showMessageRes(R.string.reply_success);
        setResult(RESULT_OK);
        finish();
    }
}
