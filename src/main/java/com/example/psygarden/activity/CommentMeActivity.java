/*
 * Loads comments in a single request for page 1 with up to 50 items and shows them in a
 * DragListView, with no paging or refresh. initData sends the stored token and secret together
 * with the intent's user_id and to_user_id. The success callback turns the data's new array into
 * beans and sets the adapter.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.callatra.adapter.CommentListAdapter;
import com.callatra.bean.MereplceBean;
import com.callatra.net.ApiUrls;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.example.psygarden.view.DragListView;
import com.dralania.R;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one user (extra user_id) or to one user (extra to_user_id), under the extra title.
 */
public class CommentMeActivity extends BaseActivity {
    private DragListView commentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_me_circle);
        initViews();
        // Without a title extra, the fixed title is used.
        setTitleBar(getIntent().getStringExtra("title") == null ? "回复我的" : getIntent().getStringExtra("title"));
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        commentList = (DragListView)findViewById(R.id.lv_commentme);
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        // Credentials come from shared preferences, as empty strings when they are not stored.
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        params.put("user_id", getIntent().getStringExtra("user_id"));
        params.put("to_user_id", getIntent().getStringExtra("to_user_id"));
        params.put("page", "1");
        params.put("count", "50");
        HttpUtil.ajaxPost(context, ApiUrls.getCommentUrl, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The body must hold an object named data containing an array named new. A
                    // missing key throws, and the catch below shows the failure toast.
                    JSONArray array = new JSONObject(response).getJSONObject("data").getJSONArray("new");
                    List<MereplceBean> comments = new ArrayList<MereplceBean>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is parsed as a bean. When it also holds a replay object,
                        // that part is parsed again into Myreplay. An element that is not an
                        // object makes optJSONObject(i) return null, and the resulting exception
                        // aborts the whole list.
                        MereplceBean bean = new Gson().fromJson(array.optString(i), MereplceBean.class);
                        if (array.optJSONObject(i).optJSONObject("replay") != null)
                            bean.setMyreplay(new Gson().fromJson(array.optJSONObject(i).optString("replay"), MereplceBean.Myreplay.class));
                        comments.add(bean);
                    }
                    commentList.setAdapter(new CommentListAdapter(comments, context));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CommentMeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }
}
