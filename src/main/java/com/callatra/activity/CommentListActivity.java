/*
 * Shows the comments on one question, whose id comes from the launching intent's "question_id"
 * extra, in a two-group expandable list. Group 0 holds hot comments, plus a trailing null row that
 * is drawn as an ad when the response carries an ad title; group 1 holds the newest comments and
 * grows page by page. loadComments either rebuilds commentGroups and a fresh CommentAdapter for
 * page 1 or appends later pages to group 1. Row taps and dialog results do not call the server
 * directly: they fill groupIndex, childIndex and replyContent or a Bundle, then post a Message
 * whose what code the handler routes to posting, liking, editing or deleting. When the
 * ADMIN_CONTENT preference is "1", posting first goes through CircleGroupCurb and
 * onActivityResult, and the like button opens a like-count editor instead.
 */
package com.callatra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleGroupCurb;
import com.callatra.widget.ConfirmDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.example.psygarden.activity.CommentMeActivity;
import com.callatra.bean.CommentGroupsBean;
import com.callatra.bean.CommentListBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.interfaceclass.StringCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.pulltorefresh.IphoneTreeView;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.widget.CircleImageView;
import com.callatra.widget.CommentActionDialog;
import com.callatra.widget.InputDialog;
import com.callatra.widget.JustifyTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initListeners dereferences centerMsgIcon, commentButton, refreshLayout and commentListView,
 * which are only assigned in initViews, so it depends on initViews having already run.
 */
public class CommentListActivity extends BaseActivity {

    /**
     * Reports zero groups, so the list stays empty until the first page-1 response installs a
     * CommentAdapter in its place.
     */
    private PlaceholderAdapter placeholderAdapter;
    private IphoneTreeView commentListView;
    private CommentAdapter commentAdapter;
    private ImageView centerMsgIcon;
    private PullToRefreshLayout refreshLayout;
    private Button commentButton;
    private String adUrl = "";
    private String adTitle = "";
    private String adImageUrl = "";
    /**
     * Index 0 is the hot group and index 1 the newest group; both adapters and every row listener
     * look beans up here by position. The hot list may end with a null entry standing for the ad
     * row.
     */
    private List<CommentGroupsBean> commentGroups = new ArrayList<CommentGroupsBean>();
    /**
     * Page 1 makes loadComments rebuild everything; any higher page appends to group 1. The scroll
     * listener and onLoadMore raise it before calling loadComments, and every full reload sets it
     * back to 1.
     */
    private int pageNumber = 1;//页码默认第一页
    private int pageSize = 20;//页容量默认20
    /**
     * Sent as the "time" parameter. It is reset to "0" with every page-1 reload and replaced by
     * data.time from each response whose code is "200".
     */
    private String lastTime = "0";
    /**
     * Set at the start of loadComments and cleared in both of its callbacks; the scroll listener
     * and onLoadMore check it so they do not request another page while one is in flight.
     */
    private boolean isLoadingComments = false;

    /**
     * Row positions stored as decimal strings, for example "1" and "4". Reply callbacks set them
     * just before posting message 1 or 3, and the handler and onActivityResult read them later, so
     * they only point at the intended bean until the next page-1 rebuild replaces the lists.
     */
    public String groupIndex;
    public String childIndex;
    /**
     * Text typed into the last InputDialog. It is read later by the handler or by onActivityResult
     * when the post is actually sent.
     */
    public String replyContent;

    /**
     * Option 5 of the action menu sets this to 0 when the menu was opened from a reply's text and
     * to 1 when it was opened from the main comment text.
     */
    private int editTarget = 0;//0：回复内容，1：评论内容

    @Override
    public void initData() {
        // The title is set before the layout is inflated.
        setTitleText("考生评论");
        setContentView(R.layout.activity_comment_list);
    }

    @Override
    public void initListeners() {

        centerMsgIcon.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(new CommentRefreshListener());
        // Paging by scrolling: once scrolling stops with the last row in view, the next page is
        // requested.
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:           //当屏幕停止滚动时
                        // With 25 rows, getCount() is 25, so the request fires only when
                        // getLastVisiblePosition() is 24. The commentAdapter null check keeps the
                        // placeholder list from paging before the first page has loaded.
                        if (commentAdapter != null && !isLoadingComments && view.getLastVisiblePosition() == view.getCount() - 1) {
                            pageNumber++;
                            loadComments(false);

                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initViews() {
        centerMsgIcon = (ImageView) findViewById(R.id.questiondetails_btn_centerMsg);
        // The "question_comment_new" flag chooses the badge icon, so unread replies stay marked
        // across launches until the icon is tapped.
        if (SharedPrefsHelper.getBooleanPref("question_comment_new", false, this.context)) {
            centerMsgIcon.setBackgroundResource(R.drawable.question_msg_new);
        }
        commentListView = (IphoneTreeView) findViewById(R.id.refresh_listview_comment);
        commentListView.setDividerHeight(0);
        commentButton = (Button) findViewById(R.id.btn_comment);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view_comment);

        // The group header layout is reused as the pinned header that IphoneTreeView draws at the
        // top while scrolling. It is inflated against the list without being attached to it.
        View topView = getLayoutInflater().inflate(R.layout.list_group_view, commentListView, false);
        commentListView.setHeaderView(topView);
        // Removes the default expand arrow. Both groups are expanded in code after every load.
        commentListView.setGroupIndicator(null);

        // An adapter is set before any data arrives, so the tree view has a TreeGroupCallback to
        // query from the start.
        placeholderAdapter = new PlaceholderAdapter();
        commentListView.setAdapter(placeholderAdapter);

        // The first load uses pageNumber 1 and lastTime "0", so it takes the rebuild path.
        loadComments(false);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1, 2 and 3 match handler messages 1, 2 and 3: reply to a comment, new
        // top-level comment, reply to a reply. With no result data the post is sent as the
        // signed-in user; otherwise the "id" extra returned by CircleGroupCurb becomes the posting
        // user_id. A cancelled result posts nothing.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                switch (requestCode) {
                    case 1:
                        postComment(groupIndex, childIndex, replyContent, 1, SharedPrefsHelper.getStringOrEmpty("user_id", context));
                        break;
                    case 2:
                        // Type 2 posts a top-level comment, so "0", "0" only fill the index
                        // parameters, which postComment does not parse for this type.
                        postComment("0", "0", replyContent, 2, SharedPrefsHelper.getStringOrEmpty("user_id", context));
                        break;
                    case 3:
                        postComment(groupIndex, childIndex, replyContent, 3, SharedPrefsHelper.getStringOrEmpty("user_id", context));
                        break;
                }
            } else {
                switch (requestCode) {
                    case 1:
                        postComment(groupIndex, childIndex, replyContent, 1, data.getExtras().getString("id"));
                        break;
                    case 2:
                        postComment("0", "0", replyContent, 2, data.getExtras().getString("id"));
                        break;
                    case 3:
                        postComment(groupIndex, childIndex, replyContent, 3, data.getExtras().getString("id"));
                        break;
                }
            }
        }
    }


    /**
     * Shared by the message icon and the comment button. ClickUtil.isFastClick drops a tap that
     * follows the previous one too closely.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastClick())
                return;

            switch (v.getId()) {
                case R.id.questiondetails_btn_centerMsg:
                    // The badge is cleared in the preference and on screen before the comment
                    // inbox opens, so returning to this screen shows no new-message mark.
                    SharedPrefsHelper.setBooleanPref("question_comment_new", false, CommentListActivity.this.context);
                    centerMsgIcon.setBackgroundResource(R.drawable.question_msg);
                    Intent intent = new Intent(context, CommentMeActivity.class);
                    intent.putExtra("title", "评论我");
                    // Opens the inbox with user_id "0" and to_user_id set to the signed-in user's
                    // id, meaning comments addressed to this user.
                    intent.putExtra("user_id", "0");
                    intent.putExtra("to_user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
                    startActivity(intent);
                    break;
                case R.id.btn_comment:
                    // A new top-level comment. The text is parked in replyContent and message 2
                    // posts it, or opens the account picker first for admins.
                    new InputDialog(context, new StringCallback() {
                        @Override
                        public void onResult(String text) {
                            Message message = new Message();
                            message.what = 2;
                            replyContent = text;
                            handler.sendMessage(message);
                        }
                    }).show();
                    break;
            }
        }
    };

    /**
     * Central dispatcher for row and dialog actions, keyed on msg.what: 0 likes the comment at
     * arg1/arg2, 1 to 3 post a comment, 4 edits, 5 asks to confirm a delete, 6 opens the admin
     * like-count editor. A what value outside 0 to 6 matches no case and does nothing.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    diggComment(msg.arg1, msg.arg2);
                    break;
                case 1:
                    // Admin accounts pick a posting identity in CircleGroupCurb first; the post is
                    // then sent from onActivityResult with request code 1. Everyone else posts at
                    // once as themselves.
                    if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", context).equals("1")) {
                        Intent intent = new Intent(getApplicationContext(), CircleGroupCurb.class);
                        startActivityForResult(intent, 1);
                    } else {
                        postComment(groupIndex, childIndex, replyContent, 1, SharedPrefsHelper.getStringOrEmpty("user_id", context));
                    }
                    break;
                case 2:
                    if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", context).equals("1")) {
                        Intent intent = new Intent(getApplicationContext(), CircleGroupCurb.class);
                        startActivityForResult(intent, 2);
                    } else {
                        postComment("0", "0", replyContent, 2, SharedPrefsHelper.getStringOrEmpty("user_id", context));
                    }
                    break;
                case 3:
                    if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", context).equals("1")) {
                        Intent intent = new Intent(getApplicationContext(), CircleGroupCurb.class);
                        startActivityForResult(intent, 3);
                    } else {
                        postComment(groupIndex, childIndex, replyContent, 3, SharedPrefsHelper.getStringOrEmpty("user_id", context));
                    }
                    break;
                case 4:
                    editComment(msg);
                    break;
                case 5:
                    confirmDeleteComment(msg);
                    break;
                case 6:
                    // msg.obj is the Bundle built by the praise button, holding "str" (the current
                    // like count) and "dig" (the comment id). A non-admin never reaches the
                    // dialog, even if message 6 is sent.
                    if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", getApplicationContext()).equals("1")) {
                        Bundle data = (Bundle) msg.obj;
                        showEditDialog(data);
                    }
                    break;
            }
        }
    };

    /**
     * The comment id comes from the message's data Bundle, which row menus set with "comment_id".
     * Nothing is deleted until the positive button is pressed.
     */
    private void confirmDeleteComment(Message msg) {
        final String commentId = msg.getData().getString("comment_id");
        final ConfirmDialog dialog = new ConfirmDialog(context, 2);
        // Not cancelable, so back and outside taps do not close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setMessage(R.string.confirm_delete_comment);
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A too-fast tap is ignored entirely: the comment is not deleted and the dialog
                // stays open for another tap.
                if(!ClickUtil.isFastClick()){
                    deleteComment(commentId);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 管理员编辑弹窗
     */
    protected void showEditDialog(final Bundle data) {
        // The dialog is shown before window.setContentView replaces its content with
        // dialog_root_edit. Views are then found through the window, so they come from that final
        // content. The width is 70 percent of the screen: 1080 pixels gives 756.
        AlertDialog dlg = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_root_edit, null);
        dlg.setView(view);
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_root_edit);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
        p.width = (int) (ClickUtil.getScreenWidth(context) * 0.7);
        dlg.getWindow().setAttributes(p);
        TextView confirmTxv = (TextView) window.findViewById(R.id.btn_ok);
        TextView cancelTxv = (TextView) window.findViewById(R.id.btn_cancel);
        final EditText contentEdt = (EditText) window.findViewById(R.id.et_content);
        // "str" carries the current like count, so the field opens pre-filled with it, for example
        // "12".
        contentEdt.setText(data.get("str").toString());
        confirmTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The dialog closes first. updateDigg then receives the comment id from "dig" and
                // the typed text as the new count.
                updateDigg(data.get("dig").toString(), contentEdt.getText().toString());
            }
        });
        cancelTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }

    /**
     * Sends an admin's new like count for one comment. The toast shows the server's message text
     * followed directly by its code. The local bean keeps its old count, so notifyDataSetChanged
     * redraws the old value until the next reload.
     */
    public void updateDigg(String comment_id, String digg_count) {
        AjaxParams params = new AjaxParams();
        params.put("comment_id", comment_id);
        params.put("digg_count", digg_count);
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        HttpUtil.postWithParams(getApplicationContext(), "http://api.example:8026/index.php/Operation/Comment/updateDigg", params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object t) {
                String result = (String) t;
                super.onSuccess(result);
                try {
                    Toast.makeText(context, new JSONObject(result).optString("message") + new JSONObject(result).optString("code"), Toast.LENGTH_SHORT).show();
                    commentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("修改失败");
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                // A network failure only reaches the base callback; no toast or redraw follows.
                super.onFailure(t, strMsg, errorMsg);
            }
        });
    }

    /**
     * 删除评论
     *
     * @param comment_id 评论id
     */
    private void deleteComment(String comment_id) {
        // Empty strings stand in for a token or secret that has never been saved.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        params.put("comment_id", comment_id);
        // The loading indicator is hidden in both the success and the error listener.
        showLoading();
        HttpUtil.postWithVolley(context, "http://api.example:8026/index.php/Operation/Comment/delete", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s, String s2) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code "200" triggers a full page-1 reload, which drops the deleted row.
                    // The server's message is shown as a toast whatever the code.
                    if (jsonObject.optString("code").equals("200")) {
                        lastTime = "0";
                        pageNumber = 1;
                        loadComments(false);
                    }
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the indicator is also hidden when the body fails
                // to parse.
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String s) {
                hideLoading();
            }
        });
    }

    /**
     * 编辑评论
     */
    private void editComment(Message msg) {
        // Sends an edited comment or reply text. The caller has already written the new text into
        // the local bean, so a code of "200" only needs a redraw. The groupPosition, childPosition
        // and re_flag entries in the Bundle are not read here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        params.put("comment_id", msg.getData().getString("comment_id"));
        params.put("content", msg.getData().getString("content"));
        this.showLoading();
        HttpUtil.postWithVolley(context, "http://api.example:8026/index.php/Operation/Comment/edit", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s, String s2) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("code").equals("200")) {
                        commentAdapter.notifyDataSetChanged();
                    }
                    showToast(jsonObject.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String s) {
                hideLoading();
            }
        });
    }

    /**
     * Posts a comment for the current question. Type 2 is a new top-level comment. Type 1 replies
     * to the row's main comment, taking comment_id and to_user_id from that bean. Type 3 replies
     * to the row's quoted reply, using its re_comment_id and re_user_id. For types 1 and 3 the
     * index strings must parse as ints; "1" and "4" select commentGroups.get(1).getList().get(4).
     */
    private void postComment(String groupIndex, String childIndex, String content, int type, String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        // The question id is read as a long extra, with 0 when the extra is missing, and sent as a
        // decimal string.
        params.put("question_id", getIntent().getLongExtra("question_id", 0) + "");
        params.put("content", content.toString());
        params.put("user_id", userId);
        if (type == 1) {
            params.put("comment_id", commentGroups.get(Integer.parseInt(groupIndex)).getList().get(Integer.parseInt(childIndex)).getComment_id());
            params.put("to_user_id", commentGroups.get(Integer.parseInt(groupIndex)).getList().get(Integer.parseInt(childIndex)).getUser_id());
        } else if (type == 3) {
            params.put("comment_id", commentGroups.get(Integer.parseInt(groupIndex)).getList().get(Integer.parseInt(childIndex)).getRe_comment_id());
            params.put("to_user_id", commentGroups.get(Integer.parseInt(groupIndex)).getList().get(Integer.parseInt(childIndex)).getRe_user_id());
        }
        // Shows a "发布中" loading message, which both listeners hide.
        showLoadingMessage("发布中");
        HttpUtil.postWithVolley(context, "http://api.example:8026/index.php/Operation/Comment/post", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s, String s2) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A successful post reloads from page 1 with isNewCommentPosted true, so the
                    // list jumps to the newest group, where the new comment is expected to appear.
                    if (jsonObject.optString("code").equals("200")) {
                        lastTime = "0";
                        pageNumber = 1;
                        loadComments(true);
                    }
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String s) {
                hideLoading();
            }
        });
    }

    /**
     * Sends a like for one row. The praise button has already set is_digg to "1" and raised the
     * count by one, so this request only confirms or undoes that optimistic change.
     */
    public void diggComment(int postionGroup, int postionChild) {
        AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        params.put("comment_id", commentGroups.get(postionGroup).getList().get(postionChild).getComment_id());
        // The bean reference is captured now, so a later revert changes this exact object instead
        // of looking the row up again by position, which may have shifted.
        final CommentListBean diggBean = commentGroups.get(postionGroup).getList().get(postionChild);
        HttpUtil.requestWithParams(context, "http://api.example:8026/index.php/Operation/Comment/digg", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showToast("点赞失败");
                revertDigg(diggBean);
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.error(activityName, t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // Code "200" keeps the optimistic state; the redraw just refreshes the row.
                    if (jsonObject.optString("code").equals("200")) {
                        showToast("点赞成功");
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        showToast("点赞失败");
                        // 300: liked before, through this comment's other row in the list
                        if (!jsonObject.optString("code").equals("300")) {
                            revertDigg(diggBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is treated as a failed like and undone.
                    revertDigg(diggBean);
                }
            }
        });
    }

    /**
     * Undoes an optimistic like: is_digg goes back to "0" and the count string drops by one
     * through BigDecimal, so "13" becomes "12". A count that is not numeric makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    private void revertDigg(CommentListBean bean) {
        bean.setIs_digg("0");
        bean.setDigg_count(new BigDecimal(bean.getDigg_count()).subtract(new BigDecimal(1)).toString());
        // A like can be reverted before any CommentAdapter exists, so the redraw is skipped in
        // that case.
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests one page of comments, using pageNumber, pageSize and lastTime. When pageNumber is 1
     * it rebuilds both groups, the ad data and the adapter; otherwise it appends to group 1.
     * isNewCommentPosted only decides whether the list then jumps to group 1.
     */
    private void loadComments(final boolean isNewCommentPosted) {
        // Raised before the request, and lowered in onFailure and at the end of onSuccess.
        isLoadingComments = true;
        AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        params.put("question_id", getIntent().getLongExtra("question_id", 0) + "");
        params.put("count", pageSize + "");
        params.put("page", pageNumber + "");
        params.put("time", lastTime);
        // This screen lists all comments on the question, so both user filters are sent as "0".
        params.put("user_id", "0");
        params.put("to_user_id", "0");
        HttpUtil.requestWithParams(context, "http://api.example:8026/index.php/Operation/Comment/get", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request still ends the pull-refresh or load-more animation. It also
                // hides any loading dialog shown by postComment or deleteComment, whose reloads
                // come through here.
                super.onFailure(t, errorNo, strMsg);
                isLoadingComments = false;


                // pageNumber tells which gesture started the request: 1 means refresh, anything
                // higher means load more.
                if (pageNumber == 1) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                }
                hideLoading();
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.error(activityName, t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.optString("code").equals("200")) {
                        // The server's time is kept for the next request's "time" parameter.
                        lastTime = jsonObject.getJSONObject("data").optString("time");
                        if (pageNumber == 1) {
                            // Ad data is read only on page 1. When a response carries no "ad"
                            // object, adImageUrl, adUrl and adTitle keep the values from an
                            // earlier response.
                            if (jsonObject.getJSONObject("data").optJSONObject("ad") != null) {
                                JSONObject object = jsonObject.getJSONObject("data").optJSONObject("ad");
                                adImageUrl = object.optString("and_img_url");
                                adUrl = object.optString("and_url");
                                adTitle = object.optString("title");
                            }
                            // Empties the shared list in place before the two groups are rebuilt.
                            commentGroups.removeAll(commentGroups);
                            CommentGroupsBean groupsBean = new CommentGroupsBean();
                            groupsBean.setName("热门评论");
                            List<CommentListBean> listBeans = new ArrayList<CommentListBean>();

                            // A missing "hot" or "new" array makes getJSONArray throw
                            // JSONException, which the outer catch handles.
                            JSONArray hots = jsonObject.getJSONObject("data").getJSONArray("hot");
                            for (int i = 0; i < hots.length(); i++) {
                                CommentListBean listBean = new CommentListBean();
                                listBean.setAvatar(hots.getJSONObject(i).optString("avatar"));
                                listBean.setComment_id(hots.getJSONObject(i).optString("comment_id"));
                                listBean.setContent(hots.getJSONObject(i).optString("content"));
                                listBean.setDigg_count(hots.getJSONObject(i).optString("digg_count"));
                                listBean.setExam_now_name(hots.getJSONObject(i).optString("exam_now_name"));
                                listBean.setIs_digg(hots.getJSONObject(i).optString("is_digg"));
                                listBean.setNickname(hots.getJSONObject(i).optString("nickname"));
                                listBean.setPublish_time(hots.getJSONObject(i).optString("publish_time"));
                                listBean.setUser_id(hots.getJSONObject(i).optString("user_id"));
                                // With org.json, optString returns "null" for a JSON null and ""
                                // for a missing key, so both are excluded before getJSONObject
                                // reads the quoted reply. Comments without a reply leave their re_
                                // fields unset.
                                if (!hots.getJSONObject(i).optString("replay").equals("null") && !hots.getJSONObject(i).optString("replay").equals("")) {
                                    JSONObject object = hots.getJSONObject(i).getJSONObject("replay");
                                    listBean.setRe_content(object.optString("content"));
                                    listBean.setRe_exam_now_name(object.optString("exam_now_name"));
                                    listBean.setRe_nickname(object.optString("nickname"));
                                    listBean.setRe_user_id(object.optString("user_id"));
                                    listBean.setRe_comment_id(object.optString("comment_id"));
                                }
                                listBeans.add(listBean);
                            }
                            // 有广告时在热门评论末尾放一个空项，用于显示广告
                            if(!adTitle.equals("")){
                                // With three hot comments and an ad title, group 0 holds four
                                // entries and index 3 is null, which getChildView draws as the ad.
                                listBeans.add(null);
                            }
                            groupsBean.setList(listBeans);
                            commentGroups.add(groupsBean);

                            CommentGroupsBean newsgroupsBean = new CommentGroupsBean();
                            newsgroupsBean.setName("最新评论");

                            // The newest group on page 1 is built the same way as the hot group,
                            // but never gets an ad slot.
                            JSONArray news = jsonObject.getJSONObject("data").getJSONArray("new");
                            List<CommentListBean> newlistBeans = new ArrayList<CommentListBean>();
                            for (int i = 0; i < news.length(); i++) {
                                CommentListBean listBean = new CommentListBean();
                                listBean.setAvatar(news.getJSONObject(i).optString("avatar"));
                                listBean.setComment_id(news.getJSONObject(i).optString("comment_id"));
                                listBean.setContent(news.getJSONObject(i).optString("content"));
                                listBean.setDigg_count(news.getJSONObject(i).optString("digg_count"));
                                listBean.setExam_now_name(news.getJSONObject(i).optString("exam_now_name"));
                                listBean.setIs_digg(news.getJSONObject(i).optString("is_digg"));
                                listBean.setNickname(news.getJSONObject(i).optString("nickname"));
                                listBean.setPublish_time(news.getJSONObject(i).optString("publish_time"));
                                listBean.setUser_id(news.getJSONObject(i).optString("user_id"));
                                if (!news.getJSONObject(i).optString("replay").equals("null") && !news.getJSONObject(i).optString("replay").equals("")) {
                                    JSONObject object = news.getJSONObject(i).getJSONObject("replay");
                                    listBean.setRe_content(object.optString("content"));
                                    listBean.setRe_exam_now_name(object.optString("exam_now_name"));
                                    listBean.setRe_nickname(object.optString("nickname"));
                                    listBean.setRe_user_id(object.optString("user_id"));
                                    listBean.setRe_comment_id(object.optString("comment_id"));
                                }
                                newlistBeans.add(listBean);
                            }
                            newsgroupsBean.setList(newlistBeans);
                            commentGroups.add(newsgroupsBean);

                            // Each page-1 load installs a new adapter. Both groups are expanded
                            // after it is set, because setting an adapter starts from collapsed
                            // groups.
                            commentAdapter = new CommentAdapter();
                            commentListView.setAdapter(commentAdapter);
                            commentListView.expandGroup(0);
                            commentListView.expandGroup(1);
                            // After a successful post, the view moves to the newest group's
                            // header.
                            if (isNewCommentPosted) {
                                commentListView.setSelectedGroup(1);
                            }
                        } else {
                            // Later pages only add to group 1; group 0 and the ad stay as they
                            // were. This relies on an earlier page-1 load having built both groups
                            // and set commentAdapter.
                            JSONArray news = jsonObject.getJSONObject("data").getJSONArray("new");
                            for (int i = 0; i < news.length(); i++) {
                                CommentListBean listBean = new CommentListBean();
                                listBean.setAvatar(news.getJSONObject(i).optString("avatar"));
                                listBean.setComment_id(news.getJSONObject(i).optString("comment_id"));
                                listBean.setContent(news.getJSONObject(i).optString("content"));
                                listBean.setDigg_count(news.getJSONObject(i).optString("digg_count"));
                                listBean.setExam_now_name(news.getJSONObject(i).optString("exam_now_name"));
                                listBean.setIs_digg(news.getJSONObject(i).optString("is_digg"));
                                listBean.setNickname(news.getJSONObject(i).optString("nickname"));
                                listBean.setPublish_time(news.getJSONObject(i).optString("publish_time"));
                                listBean.setUser_id(news.getJSONObject(i).optString("user_id"));
                                if (!news.getJSONObject(i).optString("replay").equals("null") && !news.getJSONObject(i).optString("replay").equals("")) {
                                    JSONObject object = news.getJSONObject(i).getJSONObject("replay");
                                    listBean.setRe_content(object.optString("content"));
                                    listBean.setRe_exam_now_name(object.optString("exam_now_name"));
                                    listBean.setRe_nickname(object.optString("nickname"));
                                    listBean.setRe_user_id(object.optString("user_id"));
                                    listBean.setRe_comment_id(object.optString("comment_id"));
                                }
                                commentGroups.get(1).getList().add(listBean);
                            }
                            commentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any code other than "200" on page 1 still shows two empty groups, so
                        // their headers show the "no comments" tips. On later pages it only shows
                        // a "no more comments" toast.
                        if (pageNumber == 1) {
                            commentGroups.removeAll(commentGroups);

                            CommentGroupsBean groupsBean = new CommentGroupsBean();
                            groupsBean.setName("热门评论");
                            groupsBean.setList(new ArrayList<CommentListBean>());
                            commentGroups.add(groupsBean);

                            CommentGroupsBean newsgroupsBean = new CommentGroupsBean();
                            newsgroupsBean.setName("最新评论");
                            newsgroupsBean.setList(new ArrayList<CommentListBean>());
                            commentGroups.add(newsgroupsBean);

                            commentAdapter = new CommentAdapter();
                            commentListView.setAdapter(commentAdapter);
                            commentListView.expandGroup(0);
                            commentListView.expandGroup(1);
                        } else {
                            showToast("已无更多评论");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the catch as well, so a malformed body still clears the flag and
                // stops the refresh animation.
                isLoadingComments = false;
                if (pageNumber == 1) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
    }

    /**
     * An event whose key is "question_comment_new" turns on the unread badge while this screen is
     * open; any other key is ignored.
     */
    @Override
    public void onEventMainThread(String key) {
        if (key.equals("question_comment_new")) {
            centerMsgIcon.setBackgroundResource(R.drawable.question_msg_new);
        }
    }

    /**
     * Pull-to-refresh gestures from the layout.
     */
    class CommentRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Resetting lastTime and pageNumber makes loadComments take the full rebuild path. The
            // refreshLayout field is then set to the layout that fired the event, and the async
            // callbacks read that field when they finish.
            lastTime = "0";
            pageNumber = 1;
            loadComments(false);
            refreshLayout = pullToRefreshLayout;
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // When a load is already running, the load-more animation is closed at once, so it
            // does not spin with no request of its own.
            if (isLoadingComments) {
                pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                return;
            }
            pageNumber++;
            loadComments(false);
            refreshLayout = pullToRefreshLayout;
        }
    }

    /**
     * Adapter over the shared commentGroups: group and child counts are read from it on every
     * call, and getChildView draws straight from its beans. It also implements IphoneTreeView's
     * callback so the pinned header can follow scrolling.
     */
    public class CommentAdapter extends BaseExpandableListAdapter implements IphoneTreeView.TreeGroupCallback {
        /**
         * One holder field reused by every getChildView call; it is reassigned from the row's tag
         * or a new holder on each call.
         */
        CommentViewHolder holder = null;
        /**
         * Per-group state stored by the tree view through setGroupState; a group never set reads
         * as 0.
         */
        private HashMap<Integer, Integer> groupStates = new HashMap<Integer, Integer>();
        private String[] groupTitles = {"第一组", "第二组"};
        private String[][] childItems = {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",}, {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",}};

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.childItems[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Includes the null ad entry, so group 0 with three hot comments and an ad reports 4.
            return commentGroups.get(groupPosition).getList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.groupTitles[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return commentGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Runs only for freshly inflated rows. The avatar is made a square with a side of one
            // ninth of the screen width, 120 pixels on a 1080-wide screen, and the row header gets
            // the same height. Recycled rows keep these sizes and just fetch their holder from the
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_commentlist_listview, null);
                holder = new CommentViewHolder(convertView);
                int screenWidth = ClickUtil.getScreenWidth((Activity) context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
                holder.userIcon.setLayoutParams(params);
                convertView.setTag(holder);
                RelativeLayout.LayoutParams params_two = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                params_two.height = screenWidth / 9;
                holder.itemLayout.setLayoutParams(params_two);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            // A null bean is the ad slot. The comment body and divider are hidden and the ad image
            // and title from the last page-1 response are shown instead.
            if (commentGroups.get(groupPosition).getList().get(childPosition) == null) {
                holder.contentLayout.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);

                // The same placeholder is used while loading, for an empty URL and on failure. The
                // image is cached in memory and on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.comment_ad_img).showImageForEmptyUri(R.drawable.comment_ad_img).showImageOnFail(R.drawable.comment_ad_img).cacheInMemory(true).cacheOnDisc(true).build();
                ImageLoader.getInstance().displayImage(adImageUrl, holder.adImage, options);
                holder.adTitle.setText(adTitle);
                holder.adLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (!ClickUtil.isFastClick()) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", adUrl);
                            intent.putExtra("title", adTitle);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Recycled views may have been ad rows before, so every visibility is set again
                // here.
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.adLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
                holder.userName.setText(commentGroups.get(groupPosition).getList().get(childPosition).getNickname());
                holder.contentText.setText(commentGroups.get(groupPosition).getList().get(childPosition).getContent().trim());
                // With an exam name, the line shows that name followed by "考生", two spaces and the
                // publish time; without one, only the time.
                if (commentGroups.get(groupPosition).getList().get(childPosition).getExam_now_name() != null) {
                    holder.timeText.setText(commentGroups.get(groupPosition).getList().get(childPosition).getExam_now_name() + "考生  " + commentGroups.get(groupPosition).getList().get(childPosition).getPublish_time());
                } else {
                    holder.timeText.setText(commentGroups.get(groupPosition).getList().get(childPosition).getPublish_time());
                }
                holder.praiseButton.setText(commentGroups.get(groupPosition).getList().get(childPosition).getDigg_count());
                holder.replyUserName.setText(commentGroups.get(groupPosition).getList().get(childPosition).getRe_nickname());
                holder.replyContent.setText(commentGroups.get(groupPosition).getList().get(childPosition).getRe_content().trim());
                holder.schoolText.setText(commentGroups.get(groupPosition).getList().get(childPosition).getRe_exam_now_name() + "考生");

                // The quoted-reply block is hidden when the row has an empty re_user_id.
                if (commentGroups.get(groupPosition).getList().get(childPosition).getRe_user_id().equals("")) {
                    holder.replyLayout.setVisibility(View.GONE);
                } else {
                    holder.replyLayout.setVisibility(View.VISIBLE);
                }

                ImageLoader.getInstance().displayImage(commentGroups.get(groupPosition).getList().get(childPosition).getAvatar(), holder.userIcon);

                // is_digg "1" shows the red like icon; any other value shows the gray one.
                if (commentGroups.get(groupPosition).getList().get(childPosition).getIs_digg().equals("1")) {
                    holder.praiseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_praise_red), null);
                } else {
                    holder.praiseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_praise_gray), null);
                }

                // Listeners are set again on every bind, so their closures hold this bind's
                // groupPosition and childPosition rather than those of whatever row the view
                // showed before.
                holder.replyButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastClick() && checkLoggedIn()) {
                            new InputDialog(context, new StringCallback() {
                                @Override
                                public void onResult(String text) {
                                    Message message = new Message();
                                    message.what = 1;
                                    // The positions are stored as strings for postComment before
                                    // message 1 is sent, which replies to this row's main comment.
                                    groupIndex = groupPosition + "";
                                    childIndex = childPosition + "";
                                    replyContent = text;
                                    handler.sendMessage(message);
                                }
                            }, "", "回复" + commentGroups.get(groupPosition).getList().get(childPosition).getNickname()).show();
                        }
                    }
                });

                holder.userIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastClick() && checkLoggedIn()) {
                            Intent intent = new Intent(context, UserCommentInfoActivity.class);
                            intent.putExtra("user_id", commentGroups.get(groupPosition).getList().get(childPosition).getUser_id());
                            // CLEAR_TOP lets an existing profile screen in the back stack be
                            // reused instead of stacking another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
                        }
                    }
                });
                holder.userName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastClick() && checkLoggedIn()) {
                            Intent intent = new Intent(context, UserCommentInfoActivity.class);
                            intent.putExtra("user_id", commentGroups.get(groupPosition).getList().get(childPosition).getUser_id());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
                        }
                    }
                });

                holder.replyUserName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastClick() && checkLoggedIn()) {
                            Intent intent = new Intent(context, UserCommentInfoActivity.class);
                            intent.putExtra("user_id", commentGroups.get(groupPosition).getList().get(childPosition).getRe_user_id());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);

                        }
                    }
                });

                // Admins get message 6, which opens the like-count editor. Other users can only
                // like a row whose is_digg is "0": the bean is changed at once and message 0 sends
                // the request. A row that is already liked ignores the tap, so there is no unlike.
                holder.praiseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastClick() && checkLoggedIn()) {
                            if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", getApplicationContext()).equals("1")) {
                                String digg = commentGroups.get(groupPosition).getList().get(childPosition).getDigg_count();
                                Message message = new Message();
                                Bundle mdata = new Bundle();
                                mdata.putString("str", digg);
                                mdata.putString("dig", commentGroups.get(groupPosition).getList().get(childPosition).getComment_id());
                                message.obj = mdata;
                                message.what = 6;
                                handler.sendMessage(message);

                            } else {
                                if (commentGroups.get(groupPosition).getList().get(childPosition).getIs_digg().equals("0")) {
                                    commentGroups.get(groupPosition).getList().get(childPosition).setIs_digg("1");
                                    // Adds one to the count string through BigDecimal, so "12"
                                    // becomes "13"; the button shows the new value after the
                                    // handler's request completes or the next redraw.
                                    commentGroups.get(groupPosition).getList().get(childPosition).setDigg_count(new BigDecimal(commentGroups.get(groupPosition).getList().get(childPosition).getDigg_count()).add(new BigDecimal(1)).toString());
                                    Message message = new Message();
                                    message.what = 0;
                                    message.arg1 = groupPosition;
                                    message.arg2 = childPosition;
                                    handler.sendMessage(message);
                                }
                            }
                        }


                    }
                });

                // Tapping the quoted reply opens an action menu. Its flag is 1 when the reply's
                // author is the signed-in user. Status 0 replies to the reply (message 3), 1 edits
                // its text, 2 deletes it, 3 copies it, 4 opens the report screen, and 5 sets
                // editTarget to 0 and sends message 8 with "comments_id".
                holder.replyContent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (!ClickUtil.isFastClick() && checkLoggedIn()) {
                            final boolean containTwo;
                            // Ownership is decided by comparing the stored user_id with the
                            // reply's author id.
                            if (SharedPrefsHelper.getStringOrEmpty("user_id", context).equals(commentGroups.get(groupPosition).getList().get(childPosition).getRe_user_id())) {
                                containTwo = true;
                            } else {
                                containTwo = false;
                            }
                            new CommentActionDialog(context, containTwo ? 1 : 0, new IntCallback() {
                                @Override
                                public void onStatus(int status) {
                                    switch (status) {
                                        case 0:
                                            new InputDialog(context, new StringCallback() {
                                                @Override
                                                public void onResult(String text) {
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    groupIndex = groupPosition + "";
                                                    childIndex = childPosition + "";
                                                    replyContent = text;
                                                    handler.sendMessage(message);
                                                }
                                            }, "", "回复" + commentGroups.get(groupPosition).getList().get(childPosition).getRe_nickname()).show();
                                            break;
                                        case 1:
                                            new InputDialog(context, new StringCallback() {
                                                @Override
                                                public void onResult(String s) {
                                                    // The local bean is updated before the server call,
                                                    // so the row shows the new text immediately. The
                                                    // server is then told through message 4, with the
                                                    // reply's own comment id.
                                                    commentGroups.get(groupPosition).getList().get(childPosition).setRe_content(s);
                                                    Message message = new Message();
                                                    message.what = 4;
                                                    Bundle msg = new Bundle();
                                                    msg.putInt("groupPosition", groupPosition);
                                                    msg.putInt("childPosition", childPosition);
                                                    msg.putInt("re_flag", 1);
                                                    msg.putString("content", s);
                                                    msg.putString("comment_id", commentGroups.get(groupPosition).getList().get(childPosition).getRe_comment_id());
                                                    message.setData(msg);
                                                    handler.sendMessage(message);
                                                }
                                            }, commentGroups.get(groupPosition).getList().get(childPosition).getRe_content(), "编辑评论").show();
                                            break;
                                        case 2:
                                            Message msg = new Message();
                                            msg.what = 5;
                                            Bundle data = new Bundle();
                                            data.putString("comment_id", commentGroups.get(groupPosition).getList().get(childPosition).getRe_comment_id());
                                            msg.setData(data);
                                            handler.sendMessage(msg);
                                            break;
                                        case 3:
                                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                            // The tapped view is the reply's JustifyTextView, and
                                            // its text is copied trimmed.
                                            cmb.setText(((JustifyTextView) v).getText().toString().trim());
                                            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 4:
                                            // Opens the report screen without passing any comment
                                            // id.
                                            navigateTo(ReportActivity.class);
                                            break;
                                        case 5:
                                            editTarget = 0;
                                            Message msg1 = new Message();
                                            msg1.what = 8;
                                            Bundle data1 = new Bundle();
                                            data1.putString("comments_id", commentGroups.get(groupPosition).getList().get(childPosition).getRe_comment_id());
                                            msg1.setData(data1);
                                            handler.sendMessage(msg1);
                                            break;
                                    }
                                }
                            }).show(v);
                        }
                    }
                });

                // Same menu for the main comment text, but every action targets the row's own
                // comment_id and user_id, and replying sends message 1 with the author's nickname
                // as the dialog hint.
                holder.contentText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (!ClickUtil.isFastClick() && checkLoggedIn()) {
                            final boolean containOne;
                            if (SharedPrefsHelper.getStringOrEmpty("user_id", context).equals(commentGroups.get(groupPosition).getList().get(childPosition).getUser_id())) {
                                containOne = true;
                            } else {
                                containOne = false;
                            }
                            new CommentActionDialog(context, containOne ? 1 : 0, new IntCallback() {
                                @Override
                                public void onStatus(int status) {
                                    switch (status) {
                                        case 0:
                                            new InputDialog(context, new StringCallback() {
                                                @Override
                                                public void onResult(String text) {
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    groupIndex = groupPosition + "";
                                                    childIndex = childPosition + "";
                                                    replyContent = text;
                                                    handler.sendMessage(message);
                                                }
                                            }, "", "回复" + commentGroups.get(groupPosition).getList().get(childPosition).getNickname()).show();
                                            break;
                                        case 1:
                                            new InputDialog(context, new StringCallback() {
                                                @Override
                                                public void onResult(String s) {
                                                    commentGroups.get(groupPosition).getList().get(childPosition).setContent(s);
                                                    Message message = new Message();
                                                    message.what = 4;
                                                    Bundle msg = new Bundle();
                                                    msg.putInt("groupPosition", groupPosition);
                                                    msg.putInt("childPosition", childPosition);
                                                    msg.putInt("re_flag", 0);
                                                    msg.putString("content", s);
                                                    msg.putString("comment_id", commentGroups.get(groupPosition).getList().get(childPosition).getComment_id());
                                                    message.setData(msg);
                                                    handler.sendMessage(message);
                                                }
                                            }, commentGroups.get(groupPosition).getList().get(childPosition).getContent(), "编辑评论").show();
                                            break;
                                        case 2:
                                            Message msg = new Message();
                                            msg.what = 5;
                                            Bundle data = new Bundle();
                                            data.putString("comment_id", commentGroups.get(groupPosition).getList().get(childPosition).getComment_id());
                                            msg.setData(data);
                                            handler.sendMessage(msg);
                                            break;
                                        case 3:
                                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                            // Unlike the reply menu, the main comment's text is
                                            // copied without trimming.
                                            cmb.setText(((JustifyTextView) v).getText());
                                            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 4:
                                            navigateTo(ReportActivity.class);
                                            break;
                                        case 5:
                                            editTarget = 1;
                                            Message msg1 = new Message();
                                            msg1.what = 8;
                                            Bundle data1 = new Bundle();
                                            data1.putString("comments_id", commentGroups.get(groupPosition).getList().get(childPosition).getComment_id());
                                            msg1.setData(data1);
                                            handler.sendMessage(msg1);
                                            break;
                                    }
                                }
                            }).show(v);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Group 0's tip reads "no hot comments" and every other group's reads "no newest
         * comments". The tip is visible only when the group's list is empty; an ad slot alone
         * counts as one entry and hides it.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_group_view, null);
            }
            TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
            TextView groupTip = (TextView) convertView.findViewById(R.id.group_tip);
            groupName.setText(commentGroups.get(groupPosition).getName());
            if (commentGroups.get(groupPosition).getList().size() == 0) {
                groupTip.setVisibility(View.VISIBLE);
            } else {
                groupTip.setVisibility(View.GONE);
            }
            if (groupPosition == 0) {
                groupTip.setText("暂无热门评论");
            } else {
                groupTip.setText("暂无最新评论");
            }
            return convertView;
        }

        /**
         * Sets strText on the view and measures it with width at most textWidth and unlimited
         * height, returning the resulting height. The view keeps the new text afterwards.
         */
        private int measureTextHeight(TextView textView, String strText, int textWidth) {
            textView.setText(strText);
            // 定义该TextView的测量规则
            int widthSpec = View.MeasureSpec.makeMeasureSpec(textWidth,
                    View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // 根据测量规则测量该TextView的宽高
            textView.measure(widthSpec, heightSpec);
            return textView.getMeasuredHeight();
        }

        /**
         * The last child of a group returns PUSHED_UP, so the next header can push the pinned one
         * away. Position -1 marks the group row itself; if that group is collapsed the pinned
         * header is hidden. For an empty group, count minus 1 is -1, so the group row matches the
         * first check and is PUSHED_UP even when collapsed.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            if (childPosition == this.getChildrenCount(groupPosition) - 1) {
                return IphoneTreeView.PINNED_HEADER_PUSHED_UP;
            }
            if (childPosition == -1 && !commentListView.isGroupExpanded(groupPosition)) {
                return IphoneTreeView.PINNED_HEADER_GONE;
            }
            return IphoneTreeView.PINNED_HEADER_VISIBLE;
        }

        /**
         * Writes the current group's name into the pinned header view; the alpha argument is not
         * used.
         */
        @Override
        public void updateGroupView(View view, int groupPosition, int childPosition, int alpha) {
            TextView textView = (TextView) view.findViewById(R.id.group_name);
            textView.setText(commentGroups.get(groupPosition).getName());
        }

        /**
         * Stores whatever state value the tree view passes for the group, overwriting any earlier
         * one.
         */
        @Override
        public void setGroupState(int groupPosition, int state) {
            groupStates.put(groupPosition, state);
        }

        @Override
        public int getGroupState(int groupPosition) {
            return groupStates.containsKey(groupPosition) ? groupStates.get(groupPosition) : 0;
        }

        /**
         * Caches the row's child views once per inflated row, so later binds avoid repeated
         * findViewById calls.
         */
        private class CommentViewHolder {
            public ImageView adImage;
            public TextView adTitle;
            private CircleImageView userIcon;
            public TextView userName;
            public TextView letterButton;
            public TextView replyButton;
            public TextView praiseButton;
            public TextView timeText;
            public TextView praiseCount;
            private JustifyTextView contentText;
            private JustifyTextView replyContent;
            public TextView replyUserName;
            private LinearLayout replyLayout;
            private LinearLayout adLayout;
            private LinearLayout contentLayout;
            private RelativeLayout itemLayout;
            public TextView schoolText;
            public ImageView eliteIcon;
            private View lineView;

            public CommentViewHolder(View convertView) {
                eliteIcon = (ImageView) convertView.findViewById(R.id.iv_elite);
                lineView = convertView.findViewById(R.id.view_line);
                adLayout = (LinearLayout) convertView.findViewById(R.id.llay_ad_content);
                adImage = (ImageView) convertView.findViewById(R.id.iv_ad_image);
                adTitle = (TextView) convertView.findViewById(R.id.tv_ad_title);
                contentLayout = (LinearLayout) convertView.findViewById(R.id.llay_content);
                userIcon = (CircleImageView) convertView.findViewById(R.id.commentList_item_userIcon);
                userName = (TextView) convertView.findViewById(R.id.commentList_item_tv_userName);
                contentText = (JustifyTextView) convertView.findViewById(R.id.commentList_item_tv_content);
                replyButton = (TextView) convertView.findViewById(R.id.commentlist_item_btn_reply);
                praiseCount = (TextView) convertView.findViewById(R.id.commentList_item_tv_praisenum);
                letterButton = (TextView) convertView.findViewById(R.id.commentList_item_btn_letter);
                praiseButton = (TextView) convertView.findViewById(R.id.commentList_item_tv_praise);
                replyContent = (JustifyTextView) convertView.findViewById(R.id.commentList_item_reply_tv_content);
                replyUserName = (TextView) convertView.findViewById(R.id.commentList_item_reply_tv_userName);
                timeText = (TextView) convertView.findViewById(R.id.commentList_item_tv_time);
                replyLayout = (LinearLayout) convertView.findViewById(R.id.commentList_item_reply_layout);
                itemLayout = (RelativeLayout) convertView.findViewById(R.id.commentList_item_layout);
                schoolText = (TextView) convertView.findViewById(R.id.commentList_re_school);
            }
        }
    }

    public class PlaceholderAdapter extends BaseExpandableListAdapter implements IphoneTreeView.TreeGroupCallback {
        private String[] groupTitles = {"第一组", "第二组"};
        private String[][] childItems = {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",}, {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",}};
        private HashMap<Integer, Integer> groupStates = new HashMap<Integer, Integer>();

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.groupTitles[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_view, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
            textView.setText(getChild(groupPosition, childPosition).toString());
            TextView signText = (TextView) convertView.findViewById(R.id.cpntact_list_item_state);
            signText.setText("爱生活...爱Android...");
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_group_view, null);
            }
            TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
            groupName.setText(this.groupTitles[groupPosition]);
            return convertView;
        }

        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // With zero children this compares against -1, so the group row position itself
            // reports PUSHED_UP.
            if (childPosition == this.getChildrenCount(groupPosition) - 1) {
                return IphoneTreeView.PINNED_HEADER_PUSHED_UP;
            }
            if (childPosition == -1 && !commentListView.isGroupExpanded(groupPosition)) {
                return IphoneTreeView.PINNED_HEADER_GONE;
            }
            return IphoneTreeView.PINNED_HEADER_VISIBLE;
        }

        @Override
        public void updateGroupView(View view, int groupPosition, int childPosition, int alpha) {
            TextView textView = (TextView) view.findViewById(R.id.group_name);
            textView.setText(this.groupTitles[groupPosition]);
        }

        @Override
        public void setGroupState(int groupPosition, int state) {
            groupStates.put(groupPosition, state);
        }

        @Override
        public int getGroupState(int groupPosition) {
            return groupStates.containsKey(groupPosition) ? groupStates.get(groupPosition) : 0;
        }
    }
}
