/*
 * Builds its form in code: a title field, an option list that starts with two fields and an add
 * button that stops at MAX_OPTIONS. submitVote checks the title and keeps only the non-empty
 * options. It then queues a publish request whose answer returns through onResponse, filtered by
 * URL. A success closes the activity with RESULT_OK; a failure shows the server's message or a
 * generic toast.
 */
package com.example.psygarden.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.callatra.ProjectApp;
import com.callatra.prefs.SharedPrefsHelper;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a vote topic in the category of "bbs_cate_id": a title and two to ten options, sent
 * through the circle's publish call as topic type 1 with the options as a JSON array.
 */
public class CirclePublishVoteFragment extends BaseFragment implements ResponseListener, View.OnClickListener {
    public static final String TAG = CirclePublishVoteFragment.class.getSimpleName();
    /**
     * Caps the option fields; addOption disables the button once the list reaches this size.
     */
    private static final int MAX_OPTIONS = 10;

    private String cateId;
    private LinearLayout rootLayout;
    private EditText titleEdit;
    private LinearLayout optionLayout;
    private Button addOptionButton;
    /**
     * Kept in the same order as the views in optionLayout, so option numbers and the JSON array
     * follow the screen order.
     */
    private final List<EditText> optionEdits = new ArrayList<EditText>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state wins over the arguments, so the category survives recreation even when
        // the arguments are read only once.
        cateId = savedInstanceState != null ? savedInstanceState.getString("bbs_cate_id")
                : getArguments().getString("bbs_cate_id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bbs_cate_id", cateId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rootLayout);
        // initViews must come before setListeners, because addOptionButton is created there and
        // would still be null otherwise.
        initViews();
        loadData();
        setListeners();
        return scrollView;
    }

    @Override
    protected void initViews() {
        titleEdit = new EditText(getActivity());
        titleEdit.setHint("投票标题（30字以内）");
        rootLayout.addView(titleEdit);
        optionLayout = new LinearLayout(getActivity());
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(optionLayout);
        addOptionButton = new Button(getActivity());
        addOptionButton.setText("添加选项");
        rootLayout.addView(addOptionButton);
        // Two fields at the start match the minimum that submitVote requires.
        addOption();
        addOption();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListeners() {
        addOptionButton.setOnClickListener(this);
    }

    private void addOption() {
        EditText optionEdit = new EditText(getActivity());
        // The hint counts from the current size: with two fields present the new one reads "选项3".
        optionEdit.setHint("选项" + (optionEdits.size() + 1));
        optionEdits.add(optionEdit);
        optionLayout.addView(optionEdit);
        // Runs after the add, so the tenth field disables the button at once.
        addOptionButton.setEnabled(optionEdits.size() < MAX_OPTIONS);
    }

    @Override
    public void onClick(View v) {
        // Checked again here, so a click that arrives before the button is disabled cannot add an
        // eleventh field.
        if (v == addOptionButton && optionEdits.size() < MAX_OPTIONS) {
            addOption();
        }
    }

    /** Checks the title and the options, then sends the vote topic. */
    public void submitVote() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        // Counts chars after trimming: a 31-character title is rejected, a 30-character one
        // passes.
        if (title.length() > 30) {
            showToast("标题不能超过30字");
            return;
        }
        // Blank fields are dropped, not rejected: with three fields and the middle one empty, two
        // options remain and the vote is still valid.
        List<String> options = new ArrayList<String>();
        for (EditText optionEdit : optionEdits) {
            String option = optionEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(option)) {
                options.add(option);
            }
        }
        if (options.size() < 2) {
            showToast("请至少填写两个选项");
            return;
        }
        // The title is sent both as title and as content, with null for the image field. The
        // options go as a JSON array, e.g. ["A","B"].
        RequestManager.getInstance(getActivity()).addRequest(CircleRequests.publishTopic(cateId, "0", "1",
                SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()), title, title, null,
                JsonUtils.toJson(options), this));
    }

    @Override
    public void onResponse(Object response, String url) {
        // Any answer whose URL is not the publish endpoint is ignored, so other requests on this
        // listener cannot close the screen.
        if (!TextUtils.equals(url, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_PUBLISH_TOPIC))) {
            return;
        }
        JSONObject result;
        try {
            // The answer arrives as an Object; a non-string or malformed body lands in the catch
            // and counts as a failure.
            result = new JSONObject((String) response);
        } catch (Exception e) {
            showToast("发布失败");
            return;
        }
        // Only code "1" succeeds; anything else shows the server's message, which may be empty.
        if (result.optString("code").equals("1")) {
            showToast("发布成功");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            showToast(result.optString("message"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String url) {
        showToast("发布失败");
    }
}
