/*
 * Builds and sends a new topic in one circle: a title, a body, an optional label and up to three
 * images. The circle id arrives in the arguments under "bbs_cate_id" and is kept across
 * recreation. Labels for that circle come from the local database and are chosen in a bottom
 * dialog. Images come from the camera or the gallery through an action sheet and fill the image
 * slots in order. submit checks the text, collects image URLs and either publishes right away or,
 * when the ADMIN_CONTENT preference is "1", first opens CircleGroupCurb and publishes from
 * onActivityResult with request code 3.
 */
package com.example.psygarden.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleGroupCurb;
import com.example.psygarden.bean.PickerImage;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.view.ActionSheet;
import com.example.psygarden.view.FlexiblePublishingView;
import com.example.psygarden.view.LabelPickerView;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.CircleCategoryLableBean;
import com.callatra.bean.CircleCategoryLableBeanDao;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表主题
 *
 */
public class CirclePublishTopicFragment extends BaseFragment implements View.OnClickListener,
        ResponseListener, ActionSheet.ActionSheetListener, FlexiblePublishingView.PickListener<PickerImage> {
    public static final String TAG = CirclePublishTopicFragment.class.getSimpleName();

    private View rootView;
    /**
     * Circle id, read in onCreate from saved state when there is one, otherwise from the
     * arguments, and written back in onSaveInstanceState.
     */
    private String cateId;
    private Dialog labelDialog;
    private LabelPickerView labelPicker;
    /**
     * Labels of the current circle, loaded from the local table by cateId; if this is null or
     * empty, the label picker does not open.
     */
    private List<CircleCategoryLableBean> labels;
    /**
     * Null until the user confirms a label; publishing then sends label id 0.
     */
    private CircleCategoryLableBean selectedLabel;
    private TextView classifyView;
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * title and content are stored in fields because, on the request-code-3 path, they are sent
     * later from onActivityResult.
     */
    private String title;
    private String content;
    private List<String> imagePaths;
    /**
     * Four slots, but only indices 0 to 2 get click and pick listeners and can receive an image;
     * index 3 is only ever resized and read.
     */
    private FlexiblePublishingView imageViews[] = new FlexiblePublishingView[4];
    /**
     * Content URI of the empty MediaStore row created for a camera shot; it is deleted if the
     * capture is cancelled.
     */
    private Uri imageUri;
    public LoadingDialog progressDialog;


    @Override
    public void onResponse(Object response, String tag) {
        handleResponse((String)response, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new LoadingDialog(getActivity());
        if (savedInstanceState != null) {
            cateId = savedInstanceState.getString("bbs_cate_id");
        } else {
            // A first creation without arguments would fail here, so callers must pass
            // "bbs_cate_id".
            cateId = getArguments().getString("bbs_cate_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bbs_cate_id", cateId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle_publish_topic, container, false);
        initViews();
        loadData();
        setListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        classifyView = (TextView) rootView.findViewById(R.id.tv_classify);
        imageViews[0] = (FlexiblePublishingView) rootView.findViewById(R.id.fpv_image_0);
        imageViews[1] = (FlexiblePublishingView) rootView.findViewById(R.id.fpv_image_1);
        imageViews[2] = (FlexiblePublishingView) rootView.findViewById(R.id.fpv_image_2);
        imageViews[3] = (FlexiblePublishingView) rootView.findViewById(R.id.fpv_image_3);
        titleEdit = (EditText) rootView.findViewById(R.id.et_topic_title);
        contentEdit = (EditText) rootView.findViewById(R.id.et_topic_content);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Splits the screen width into four squares after taking 4 pixels off, so a 1080-pixel
        // screen gives (1080 - 4) / 4 = 269 pixels per side.
        int width = (int) ((metrics.widthPixels - (5 - 1)) * 1.0f / 4.0F);
        for (FlexiblePublishingView piv : imageViews) {
            ViewGroup.LayoutParams lp = piv.getLayoutParams();
            lp.width = width;
            lp.height = width;
            piv.setLayoutParams(lp);
        }
    }

    @Override
    protected void loadData() {
        // Only reads the local label table; no network request is made while the screen opens.
        labels = ProjectApp.getDaoSession(getActivity()).getCircleCategoryLableBeanDao().queryBuilder()
                .where(CircleCategoryLableBeanDao.Properties.Cate_id.eq(cateId)).list();
    }

    @Override
    protected void setListeners() {
        classifyView.setOnClickListener(this);
        rootView.findViewById(R.id.iv_arraw_classify).setOnClickListener(this);

        for (int i = 0; i < imageViews.length; i++) {
            // Stops before the last slot, so index 3 never gets listeners.
            if (i == imageViews.length - 1) {
                break;
            }
            imageViews[i].setOnClickListener(this);
            imageViews[i].setPickListener(this);
        }
    }

    public void handleResponse(String response, String tag) {
        progressDialog.dismiss();
        // A classify-list response does nothing here. A publish response shows success, returns
        // RESULT_OK and closes the activity. Every response first dismisses the progress dialog
        // shown by submit.
        if (TextUtils.equals(tag, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_CLASSIFY_LIST))) {

        } else if (TextUtils.equals(tag,
                ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_PUBLISH_TOPIC))) {
            showToastResId(R.string.topic_publish_success);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        // Errors only remove the progress dialog, so the user can edit and send again.
        progressDialog.dismiss();
    }

    public void showLabelPicker() {
        if (labels == null || labels.size() == 0) {
            return;
        }

        Button btn;
        // The picker view is built and given labels once, then reused by each new Dialog.
        if (labelPicker == null) {
            labelPicker = new LabelPickerView(getActivity());
            labelPicker.setLabels(labels);

        }
        labelDialog = new Dialog(getActivity(), R.style.LabelPickerDialog);
        // The reused picker may still belong to the previous dialog's content; it must be detached
        // before setContentView or adding it again would throw.
        if (labelPicker.getParent() != null) {
            ((ViewGroup) labelPicker.getParent()).removeAllViews();
        }
        labelDialog.setContentView(labelPicker);
        Window window = labelDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.dialog_transparent_bg);
        labelDialog.show();
        // The confirm and cancel buttons are looked up inside the picker and routed to onClick.
        btn = (Button) labelPicker.findViewById(R.id.view_wheeltime_sure_btn);
        btn.setOnClickListener(this);
        btn = (Button) labelPicker.findViewById(R.id.view_wheeltime_cancel_btn);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_classify:
        case R.id.iv_arraw_classify:
            showLabelPicker();
            break;

        case R.id.view_wheeltime_cancel_btn:
            labelDialog.dismiss();
            break;

        case R.id.view_wheeltime_sure_btn:
            // Reads the picker's current choice and shows its name in the classify field.
            selectedLabel = labelPicker.getSelectedLabel();
            classifyView.setText(selectedLabel.getName());
            labelDialog.dismiss();
            break;
        // Each of the three active slots opens the same source sheet; onActivityResult then
        // decides which slot receives the image.
        case R.id.fpv_image_0:
            showImageSheet();
            break;
        case R.id.fpv_image_1:
            showImageSheet();
            break;
        case R.id.fpv_image_2:
            showImageSheet();
            break;
        }
    }

    @Override
    public void onSheetDismissed(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onSheetItemClick(ActionSheet actionSheet, int itemIndex) {
        // Item 0 takes a photo and item 1 picks from the gallery, matching the order of the
        // picture_picker_types array.
        switch (itemIndex) {
        case 0:
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // An empty MediaStore row is inserted first so the camera can write its picture to a
            // known URI; this is the URI read back under request code 2.
            imageUri = getActivity().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 2);
            break;

        case 1:
            Intent intent2 = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent2, 1);
            break;
        }
    }

    private void showImageSheet() {
        ActionSheet.createBuilder(getActivity(), getFragmentManager()).setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(getResources().getStringArray(R.array.picture_picker_types))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera shot deletes its placeholder row so no empty image entry stays
        // behind. A cancelled CircleGroupCurb step (code 3) dismisses the progress dialog that
        // submit left open.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 2 && imageUri != null) {
                getActivity().getContentResolver().delete(imageUri, null, null);
                imageUri = null;
            } else if (requestCode == 3) {
                progressDialog.dismiss();
            }
            return;
        }
        Cursor cursor;

        PickerImage pickerImage = null;

        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            // Reads the picked image's columns from the URI the gallery returned and builds a
            // PickerImage from the first row.
            cursor = getActivity().getContentResolver().query(uri, PickerImage.getProject(), null, null, null);
            cursor.moveToFirst();
            pickerImage = PickerImage.getPickerImage(cursor);
            cursor.close();
        } else if (requestCode == 2) {
            if(imageUri == null){
                return ;
            }
            cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(), imageUri, PickerImage.getProject());
            // The photo row is read only if the query returns a row; otherwise nothing is placed
            // in a slot.
            if (cursor.moveToNext()) {
                pickerImage = PickerImage.getPickerImage(cursor);
            }
            cursor.close();
        } else if (requestCode == 3) {

            // The user id comes from the "id" extra CircleGroupCurb returns, falling back to the
            // stored user id when no data comes back.
            String userId = data!= null?data.getExtras().getString("id"):SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance());
            long labelId = selectedLabel != null ? selectedLabel.getId() : 0;
            RequestManager.getInstance(getActivity()).addRequest(
                    CircleRequests.publishTopic(cateId, labelId + "", "0",
                            userId, title, content,
                            imagePaths, null, this));
        }

        if (pickerImage != null) {
            // Fills the first empty slot among indices 0 to 2 and reveals the next one. For
            // example, filling slot 0 shows slot 1, filling slot 1 shows slot 2, and filling slot
            // 2 shows nothing more.
            for (int i = 0; i < imageViews.length - 1; i++) {
                FlexiblePublishingView piv = imageViews[i];
                if (!piv.hasImage()) {
                    piv.setImage(pickerImage);
                    if (i < 2) { // 第4张不显示
                        imageViews[i + 1].setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onImageRemoved(FlexiblePublishingView piv, PickerImage data) {
        // Re-attaches the click listener so the emptied slot opens the source sheet again.
        piv.setOnClickListener(this);
        // Shifts later images down so filled slots stay contiguous from slot 0, and hides the slot
        // after the new empty one. For example, with slots 0 to 2 filled, removing slot 0 moves
        // image 1 to slot 0 and image 2 to slot 1, and leaves slot 2 empty but visible.
        switch(piv.getId()){
        case R.id.fpv_image_0:
            imageViews[0].reset();
            if(imageViews[1].hasImage()){
                piv.setImage(imageViews[1].getPickerImage());
                imageViews[1].setOnClickListener(this);
                imageViews[1].reset();
                if(imageViews[2].hasImage()){
                    imageViews[1].setImage(imageViews[2].getPickerImage());
                    imageViews[2].setOnClickListener(this);
                    imageViews[2].reset();
                    imageViews[2].setVisibility(View.VISIBLE);
                }else {
                    imageViews[2].setVisibility(View.INVISIBLE);
                }
            }else {
                imageViews[1].setVisibility(View.INVISIBLE);
            }
            break;
        case R.id.fpv_image_1:
            // Removing slot 1 moves slot 2's image into it; if slot 2 was empty, it is hidden so
            // only one empty slot shows.
            imageViews[1].reset();
            if(imageViews[2].hasImage()){
                piv.setImage(imageViews[2].getPickerImage());
                imageViews[2].setOnClickListener(this);
                imageViews[2].reset();
            }else {
                imageViews[2].setVisibility(View.INVISIBLE);
            }
            break;
        case R.id.fpv_image_2:
            imageViews[2].reset();
            break;
        }
    }

    public void submit() {
        // The trimmed title must be non-empty and at most 30 characters, and the trimmed content
        // non-empty and at most 10000 characters; each failure shows a message and returns before
        // anything is sent.
        title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToastResId(R.string.enter_title_hint);
            return;
        }
        if(title.length() > 30){
            showToast("标题不能超过30字");
            return;
        }
        content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastResId(R.string.enter_content_hint);
            return;
        }
        if( content.length()>10000){
            showToast("正文内容最多10000字");
            return;
        }
        // A new list is built on every submit from the slots that hold an image, in slot order, so
        // removed images are not sent.
        imagePaths = new ArrayList<String>();
        for (FlexiblePublishingView piv : imageViews) {
            if (piv.hasImage()) {
                imagePaths.add(piv.getUrl());
            }
        }
        // The dialog stays open until a response, an error, or a cancelled CircleGroupCurb step
        // dismisses it.
        progressDialog.show();
        // When ADMIN_CONTENT is "1", publishing waits for CircleGroupCurb and is sent from
        // onActivityResult under request code 3. Otherwise it is sent now with the stored user id.
        if(SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")){
            Intent intent = new Intent(getActivity(),CircleGroupCurb.class);
            startActivityForResult(intent, 3);
        }else{
            // Label id 0 is sent when no label was confirmed.
            long labelId = selectedLabel != null ? selectedLabel.getId() : 0;

            RequestManager.getInstance(getActivity()).addRequest(
                    CircleRequests.publishTopic(cateId, labelId + "", "0",
                            SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()), title, content,
                            imagePaths, null, this));
        }


    }
}
