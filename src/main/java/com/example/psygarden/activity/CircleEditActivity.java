/*
 * Edits an existing community post or comment from ids and current text passed as intent extras,
 * where flag "pinglun" means a comment and any other value means a topic. onCreate restores these
 * values from the intent or the saved state, then initViews, initData and initListeners fill and
 * wire the form. For a topic, initData also fetches the category's label list so the label's name
 * can be shown. Publishing checks the text, sends an edit request through RequestManager, and
 * handleResponse tells the results apart by request URL. finish is overridden to ask for
 * confirmation, so a successful edit calls super.finish to close without the prompt.
 */
package com.example.psygarden.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.callatra.widget.ConfirmDialog;
import com.dralania.R;
import com.callatra.common.ClickUtil;
import com.callatra.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区帖子编辑
 */
public class  CircleEditActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	// 编辑主题和评论
	private TextView classifyView;
	private EditText titleEdit;// 标题编辑部分
	private EditText contentEdit;// 内容编辑部分
	private String userId;// 用户ID
	private String cateId;
	private String topicId;// 帖子ID
	private String topicCommentId;// 评论ID
	private String userCommentId;// 被评论的用户ID
	/**
	 * Compared with equals, so it must be present in the intent or the saved state.
	 */
	private String flag;
	private String title;// 标题
	private String content;// 内容
	private String label;// 分类标签
	private String bbsCateId;// 分类标签id
	private String articleId;
	/**
	 * Kept apart from BaseActivity's loading dialog. It is shown before each request here and
	 * dismissed on every response or error.
	 */
	public LoadingDialog loadingDialog2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog2 = new LoadingDialog(this);
		setTheme(R.style.ActionSheetStyleiOS7);
		setContentView(R.layout.activity_circle_edit);
		// Values come first from the intent and later from the bundle written by
		// onSaveInstanceState. bbsCateId and cateId both read the bbs_cate_id key, so they always
		// hold the same value.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			flag = intent.getStringExtra("flag");
			topicId = intent.getStringExtra("topic_id");
			title = intent.getStringExtra("title");
			label = intent.getStringExtra("label");
			bbsCateId = intent.getStringExtra("bbs_cate_id");
			userCommentId = intent.getStringExtra("user_comment_id");
			topicCommentId = intent.getStringExtra("topic_comment_id");
			content = intent.getStringExtra("content");
			articleId = intent.getStringExtra("aid");

			userId = intent.getStringExtra("user_id");
			cateId = intent.getStringExtra("bbs_cate_id");

		} else {
			flag = savedInstanceState.getString("flag");
			topicId = savedInstanceState.getString("topic_id");
			title = savedInstanceState.getString("title");
			label = savedInstanceState.getString("label");
			bbsCateId = savedInstanceState.getString("bbs_cate_id");
			articleId = savedInstanceState.getString("aid");
			userCommentId = savedInstanceState.getString("user_comment_id");
			topicCommentId = savedInstanceState.getString("topic_comment_id");
			userId = savedInstanceState.getString("user_id");
			cateId = savedInstanceState.getString("bbs_cate_id");
			content = savedInstanceState.getString("content");
		}
		initViews();
		initData();
		initListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only the values first passed in, because text typed into the boxes is never copied
		// back into these fields.
		super.onSaveInstanceState(outState);
		outState.putString("topic_id", topicId);
		outState.putString("title", title);
		outState.putString("user_comment_id", userCommentId);
		outState.putString("topic_comment_id", topicCommentId);
		outState.putString("content", content);
		outState.putString("label", label);
		outState.putString("user_id", userId);
		outState.putString("aid", articleId);
		outState.putString("bbs_cate_id", cateId);
		outState.putString("flag", flag);
	}

	@Override
	protected void initViews() {
		// 标题
		TextView tv = (TextView) findViewById(R.id.include_btn_right_tv);
		tv.setText(R.string.publish_label);
		tv.setOnClickListener(this);

		classifyView = (TextView) findViewById(R.id.tv_edit_classify);
		titleEdit = (EditText) findViewById(R.id.et_edit_topic_title);
		contentEdit = (EditText) findViewById(R.id.et_edit_topic_content);
	}

	@Override
	protected void initListeners() {
		classifyView.setOnClickListener(this);
		findViewById(R.id.iv_edit_arraw_classify).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The comment form has no title, so the title row and its divider are hidden.
		if (flag.equals("pinglun")) {// 编辑评论
			findViewById(R.id.ll_edit_topic_title).setVisibility(View.GONE);
			findViewById(R.id.view_edit_divider).setVisibility(View.GONE);
			setTitleText(R.string.edit_comment);
		} else {// 编辑话题
			// The dialog stays up until the classify-list request answers or fails. Until then the
			// label value itself is shown.
			loadingDialog2.show();
			RequestManager.getInstance(this).addRequest(CircleRequests.requestClassifyList(bbsCateId, this));
			classifyView.setText(label);
			titleEdit.setText(title);
			setTitleText(R.string.edit_topic);
		}
		contentEdit.setText(content);
	}

	@Override
	public void onResponse(Object response, String url) {
		handleResponse((String) response, url);
	}

	public void handleResponse(String response, String url) {
		// Dismissed first for every URL, including ones that match none of the branches below.
		loadingDialog2.dismiss();
		if (TextUtils.equals(url, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_EDIT_TOPIC))) {
			showMessageRes(R.string.topic_edit_success);
			setResult(Activity.RESULT_OK);
			// super.finish skips the overridden finish and its confirmation prompt, so a saved
			// edit closes at once with RESULT_OK.
			super.finish();

		} else if (TextUtils.equals(url, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_EDIT_COMMENT))) {
			showMessage("编辑成功");
			setResult(Activity.RESULT_OK);
			super.finish();
		
		} else if (TextUtils.equals(url, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_CLASSIFY_LIST))) {
			// label holds the topic's label id: the category's label of that id is shown by its name
			try {
				JSONArray labels = new JSONObject(response).getJSONArray("data");
				// Every entry is checked, so if several entries share the id, the last one's name
				// wins. With no match, the text set in initData stays.
				for (int i = 0; i < labels.length(); i++) {
					if (labels.getJSONObject(i).getString("id").equals(label)) {
						classifyView.setText(labels.getJSONObject(i).getString("name"));
					}
				}
			} catch (JSONException e) {
				// Malformed JSON leaves the label text unchanged and only prints the stack trace.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, String url) {
		loadingDialog2.dismiss();
		// A failed classify-list request shows no message, because only failed edits are reported.
		if (TextUtils.equals(url, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_EDIT_TOPIC))
				|| TextUtils.equals(url, ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_EDIT_COMMENT))) {
			showMessage("编辑失败");
		}
		
	}

	@Override
	public void finish() {
		final ConfirmDialog dialog = new ConfirmDialog(this, 2);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_dont_edit);
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that ClickUtil reports as a fast double click are ignored.
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				dialog.dismissDialog();
				CircleEditActivity.super.finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_btn_right_tv:// 发布
			if (flag.equals("pinglun")) {//评论
				// The text is trimmed before the checks, so content made only of spaces counts as
				// empty. The length is also measured after trimming: 10000 characters pass and
				// 10001 are rejected.
				String commentTitle = contentEdit.getText().toString().trim();

				if (TextUtils.isEmpty(commentTitle)) {
					showMessageRes(R.string.enter_content_hint);

					break;
				} else if (commentTitle.length() > 10000) {
					showMessage("正文内容最多10000字");
					break;
				}
				loadingDialog2.show();
				// The comment id and the commented user's id are read from the intent again, not
				// from the restored fields. A recreated activity keeps its original intent, so the
				// values are the same.
				RequestManager.getInstance(this).addRequest(CircleRequests.editComment(userId, cateId, getIntent().getStringExtra("topic_comment_id"), getIntent().getStringExtra("user_comment_id"), commentTitle, this));
			} else {
				// The title limit is 50 characters after trimming. A 51-character title is
				// rejected, and the break skips the request.
				String commentTitle = titleEdit.getText().toString().trim();
				if (TextUtils.isEmpty(commentTitle)) {
					showMessageRes(R.string.enter_title_hint);
					break;
				} else if (commentTitle.length() > 50) {
					showMessage("标题不能超过50字");
					break;
				}
				String commentContent = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(commentContent)) {
					showMessageRes(R.string.enter_content_hint);
					break;
				} else if (commentContent.length() > 10000) {
					showMessage("正文内容最多10000字");
					break;
				}
				loadingDialog2.show();
				// Reached only when both the title and the content pass their checks.
				RequestManager.getInstance(this).addRequest(CircleRequests.editTopic(topicId, cateId, userId, articleId, commentTitle, commentContent, this));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			// Without result data this calls the overridden finish, so the confirmation prompt
			// appears.
			finish();
			return;
		}
		switch (requestCode) {
		case 2: {
			Bundle bundle = data.getExtras();
			bundle.getString("id");
		}
			break;
		default:
			break;
		}
	}

}
