/*
 * Shows one ask-bar question and its answer in a list header, loads the comments under it page by
 * page below, and lets the user praise, share, comment and reply. Setup is split across initData
 * (layout plus Baidu location), initViews (header binding, footer, first load) and initListeners,
 * and each reads views the previous one created, so they need that order. Network work goes
 * through the handler: message 1 fetches the current page, 2 sends the praise, and 3 posts a
 * comment. A successful post resets page to 1 and refetches. The province, city and district last
 * reported by the location listener are shared with postComment, which attaches whichever are set.
 */
package com.callatra.activity.askbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.psygarden.view.CircleEditDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.ReportActivity;
import com.callatra.adapter.CommentListAdapter;
import com.callatra.adapter.EmptyAdapter;
import com.callatra.bean.AskBarPoseBean;
import com.callatra.bean.MereplceBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.common.ShareConstants;
import com.callatra.interfaceclass.AddressCallback;
import com.callatra.interfaceclass.BaiduLocationListener;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.interfaceclass.StringCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.InputDialog;
import com.callatra.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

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

public class MEReplceActivity extends BaseActivity {
    /**
     * Filled asynchronously by addressCallback once a location fix with an address arrives. They
     * stay null until then, and postComment leaves out any that are still null.
     */
    private String province;
    private String city;
    private String county;

    ListView replyList;
    View headerView;
    CommentListAdapter replyAdapter;
    View footerView;

    TextView praiseText;
    ImageView askArrow;
    ImageView answerArrow;

    private TextView shareText;
    private TextView moreText;

    List<SHARE_MEDIA> shareMediaList = new ArrayList<SHARE_MEDIA>();
    AskBarPoseBean question = new AskBarPoseBean();
    /**
     * Holds the comments parsed from the first page. Item clicks look rows up here at list
     * position minus one, because the header takes position 0.
     */
    List<MereplceBean> replies = new ArrayList<MereplceBean>();
    /**
     * 1-based page number sent to the server. The more footer increments it, and a successful post
     * resets it to 1, which makes the next load replace the list rather than append to it.
     */
    private int page = 1;
    /**
     * Sent as count, the number of comments requested per page.
     */
    private int pageSize = 10;

    /**
     * Receives the area names from BaiduLocationListener and stores them in the fields that
     * postComment reads.
     */
    AddressCallback addressCallback  = new AddressCallback() {
        @Override
        public void onAddressFound(String province, String city, String district) {
            MEReplceActivity.this.province=province;
            MEReplceActivity.this.city=city;
            MEReplceActivity.this.county=district;
        }
    };
    private LocationClient locationClient = null;
    public BDLocationListener locationListener =new BaiduLocationListener(addressCallback);
    // 设置百度定位参数
    private void addNightMask() {
        // Configures locationClient before start(): high-accuracy mode with GPS, bd09ll
        // coordinates, a request every 1000 ms, and address decoding turned on. Address decoding
        // is what gives the callback province, city and district. It dereferences locationClient,
        // so it only works after initData has created the client.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.setIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops periodic location requests when the screen leaves the foreground. The null check
        // covers a pause that comes before initData has created the client.
        if (locationClient!=null){
            locationClient.stop();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same null guard as onPause, because the client exists only after initData has run.
        if (locationClient!=null){
            locationClient.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("回复详情");
    }

    @Override
    public void initData() {
        // The layout must be set here because initViews and initListeners look their views up in
        // it.
        setContentView(R.layout.mereplce);

        //初始化位置相关
        locationClient = new LocationClient(getApplicationContext());
        // The listener is registered before start() so the first fix reaches addressCallback.
        locationClient.registerLocationListener(locationListener);
        addNightMask();
        locationClient.start();
    }

    /**
     * Measures how tall textView becomes for text when its width is capped at measureWidth and its
     * height is unconstrained, and returns that height in pixels. It also sets the text on the
     * view, which is how the question body gets filled. For example, a question wrapping to 12
     * lines of about 35 px each measures 420 px, which is over the 300 px cutoff used in
     * initViews.
     */
    private int measureTextHeight(TextView textView,String text,int measureWidth) {
        textView.setText(text);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec,heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    @Override
    public void initViews() {
        // The question arrives as a serializable extra and carries its answer text and praise
        // state. The answerer's avatar and nickname come as separate string extras.
        question = (AskBarPoseBean) getIntent().getSerializableExtra("AskBarPoseBean");
        replyList = (ListView) findViewById(R.id.merelist);
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mereheader, null);
        // The header sits at list position 0, so comment rows start at position 1 in item clicks.
        replyList.addHeaderView(headerView);
        askArrow = (ImageView) headerView.findViewById(R.id.iv_ask_arrow);
        answerArrow = (ImageView) headerView.findViewById(R.id.iv_answer_arrow);
        shareText = (TextView) headerView.findViewById(R.id.tv_share);
        ImageView askheadImage = (ImageView) headerView.findViewById(R.id.iv_ask_headimage);
        TextView askNickname = (TextView) headerView.findViewById(R.id.tv_ask_nickname);
        TextView askContent = (TextView) headerView.findViewById(R.id.tv_ask_content);
        TextView askTime = (TextView) headerView.findViewById(R.id.tv_ask_time);
        ImageView answerheadImage = (ImageView) headerView.findViewById(R.id.iv_answer_headimage);
        TextView answerNickname = (TextView) headerView.findViewById(R.id.tv_answer_nickname);
        TextView answerContent = (TextView) headerView.findViewById(R.id.tv_answer_content);
        TextView answerTime = (TextView) headerView.findViewById(R.id.tv_answer_time);
        praiseText = (TextView) headerView.findViewById(R.id.tv_praise);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imgplacehodel_image)
                .showImageForEmptyUri(R.drawable.imgplacehodel_image)
                .showImageOnFail(R.drawable.imgplacehodel_image).cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(question.getAvatar(), askheadImage, options);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("avatar"), answerheadImage, options);
        answerNickname.setText(getIntent().getStringExtra("nickname"));
        praiseText.setText(question.getDigg_count());
        // An Is_digg value of "0" means the user has not praised yet, shown with a grey icon and
        // grey text. Any other value shows the red praised state.
        if (question.getIs_digg().equals("0")){
            praiseText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.askbar_no_dianzan),null,null,null);
            praiseText.setTextColor(getResources().getColor(R.color.gray_font));
        }else {
            praiseText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.askbar_dianzan),null,null,null);
            praiseText.setTextColor(getResources().getColor(R.color.app_theme_red));
        }
        // Taps on the count go to the tv_praise branch of clickListener.
        praiseText.setOnClickListener(clickListener);
        askNickname.setText(question.getNickname());
        askTime.setText(question.getCtime_str());
        answerContent.setText(question.getAnswer_content());
        answerTime.setText(question.getActime_str());

        // Inflated with the list as parent but not attached. initShareTargets adds it only after a
        // first page that has at least one comment.
        footerView = getLayoutInflater().inflate(R.layout.foot_comment_play_view, replyList, false);
        moreText = (TextView) footerView.findViewById(R.id.tv_more);
        moreText.setBackgroundResource(R.color.gray_bg);
        // Message 1 runs initShareTargets on the handler, and it fetches the first page because
        // page starts at 1.
        handler.sendEmptyMessage(1);


        // These calls also set the question and answer text. Measuring at full screen width gives
        // the unclipped height that is compared with the 300 px cutoff.
        int askHeight = measureTextHeight(askContent, question.getQuestion_content(), ClickUtil.getScreenWidth(context));
        int answerHeight = measureTextHeight(answerContent, question.getAnswer_content(), ClickUtil.getScreenWidth(context));
        // Short texts get no arrow and stay uncapped. Taller ones start collapsed to four lines
        // with the arrow shown.
        if (askHeight < 300) {
            askArrow.setVisibility(View.GONE);
        } else {
            askArrow.setVisibility(View.VISIBLE);
            askContent.setMaxLines(4);
        }
        // The tag records the collapsed state. True means the text is capped at four lines, so the
        // first tap expands it.
        askContent.setTag(true);
        askContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeated tap is ignored, so one gesture cannot toggle twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // setSingleLine(false) lifts the line cap so the full text shows, and collapsing
                // puts the four-line cap back. The answer text below toggles the same way, with
                // its own tag and arrow.
                if ((Boolean) (askContent.getTag())) {
                    askContent.setTag(false);
                    askContent.setSingleLine(false);
                    askArrow.setImageResource(R.drawable.askbar_up_icon);
                } else {
                    askContent.setTag(true);
                    askContent.setMaxLines(4);
                    askArrow.setImageResource(R.drawable.askbar_down_icon);
                }
            }
        });
        if (answerHeight < 300) {
            answerArrow.setVisibility(View.GONE);
        } else {
            answerArrow.setVisibility(View.VISIBLE);
            answerContent.setMaxLines(4);
        }
        answerContent.setTag(true);
        answerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if ((Boolean) (answerContent.getTag())) {
                    answerContent.setTag(false);
                    answerContent.setSingleLine(false);
                    answerArrow.setImageResource(R.drawable.askbar_up_icon);
                } else {
                    answerContent.setTag(true);
                    answerContent.setMaxLines(4);
                    answerArrow.setImageResource(R.drawable.askbar_down_icon);
                }
            }
        });
    }

    /**
     * Created as a field during activity construction, so it is bound to the main looper and every
     * case runs on the UI thread. Case 3 expects a data bundle with content, faq_comment_id and
     * to_user_id. Empty ids post a top-level comment; filled ids post a reply to that comment.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initShareTargets();
                    break;
                case 2:
                    initLoadingDialog();
                    break;
                case 3:
                    postComment(msg.getData().getString("content"),msg.getData().getString("faq_comment_id"),msg.getData().getString("to_user_id"));
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Requests the current page of comments for the question, pageSize at a time, using the stored
     * token and secret. On code 200, page 1 clears replies and rebuilds the adapter from the data
     * array. Later pages are parsed into a separate list and appended through addItems. A non-200
     * code shows the server message, and a body that cannot be parsed shows a parse-error toast;
     * in both cases page 1 swaps in EmptyAdapter.
     */
    @SuppressWarnings("unchecked")
    private void initShareTargets() {
        AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        params.put("faq_content_id", question.getFaq_content_id());
        params.put("page", page + "");
        params.put("count", pageSize + "");
        HttpUtil.sendAjaxRequest(context, "http://api.example:8026/index.php/Faq/index/get_faq_comment", params, new AjaxCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                try {
                    // The payload is cast to String. A body that is not a JSON object lands in the
                    // JSONException branch.
                    JSONObject jsonObject = new JSONObject((String) o);
                    if (jsonObject.optString("code").equals("200")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (page == 1) {
                            replies.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MereplceBean bean = new MereplceBean();
                                bean = new Gson().fromJson(jsonArray.optString(i), MereplceBean.class);
                                // Each item is parsed in two steps: the whole object into
                                // MereplceBean, then its replay field, if non-empty, into the
                                // nested Myreplay. optString yields an empty string when replay is
                                // absent, so items without a nested reply skip the second step.
                                if (!jsonArray.optJSONObject(i).optString("replay").equals(""))
                                    bean.setMyreplay(new Gson().fromJson(jsonArray.optJSONObject(i).optString("replay"), MereplceBean.Myreplay.class));
                                replies.add(bean);
                            }
                            // The footer is attached at most once, and only when the first page
                            // returned comments, so an empty thread shows no more button.
                            if (replyList.getFooterViewsCount() < 1&&replies.size()>0) {
                                replyList.addFooterView(footerView);
                            }
                            // The adapter is rebuilt on page 1, so a reload after posting replaces
                            // the old rows instead of adding to them.
                            replyAdapter = new CommentListAdapter(replies, context);
                            replyList.setAdapter(replyAdapter);
                        } else {
                            List<MereplceBean> loadMorereplies = new ArrayList<MereplceBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MereplceBean bean = new MereplceBean();
                                bean = new Gson().fromJson(jsonArray.optString(i), MereplceBean.class);
                                if (!jsonArray.optJSONObject(i).optString("replay").equals(""))
                                    bean.setMyreplay(new Gson().fromJson(jsonArray.optJSONObject(i).optString("replay"), MereplceBean.Myreplay.class));
                                loadMorereplies.add(bean);
                            }
                            replyAdapter.addItems(loadMorereplies);
                            // An empty later page only shows the no-more toast. page has already
                            // been advanced by the tap that requested it.
                            if(loadMorereplies.size()<=0)
                                showToast("没有更多了");
                        }
                    } else {
                        if (page == 1) {
                            replyList.setAdapter(new EmptyAdapter());
                        }
                        showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page == 1) {
                        replyList.setAdapter(new EmptyAdapter());
                    }
                    showToast("数据解析失败");
                }
                // The loading indicator shown in onStart is hidden here on every success path, and
                // in onFailure for network errors.
                hideLoading();
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                super.onFailure(t, strMsg, errorMsg);
                hideLoading();
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_more:
                    // Advancing page before message 1 makes the next fetch take the append branch.
                    // For example, going from page 1 to 2 requests page 2 with count 10.
                    page++;
                    handler.sendEmptyMessage(1);
                    break;
                case R.id.tv_share:
                    // Fast taps return before checkLoggedIn is evaluated. Sharing goes ahead only
                    // for a logged-in user.
                    if (ClickUtil.isFastClick() || !checkLoggedIn())
                        return;
                    new ShareDialog(context, new IntCallback() {
                        @Override
                        public void onStatus(int status) {
                            // The dialog reports the chosen target as an index, which is passed on
                            // as pos. The share gets an empty title and the question text as its
                            // body.
                            shareToPlatform("", question.getQuestion_content(), question.getFaq_id(), status);
                        }
                    }).show();
                    break;
                case R.id.btn_input:
                    new InputDialog(context, new StringCallback() {
                        @Override
                        public void onResult(String content) {
                            // Posting goes through message 3 with empty ids, which makes it a
                            // top-level comment on the question.
                            Message msg = new Message();
                            msg.what=3;
                            Bundle bundle = new Bundle();
                            bundle.putString("content", content);
                            bundle.putString("faq_comment_id", "");
                            bundle.putString("to_user_id", "");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }, "", "写跟帖").show();
                    break;
                case R.id.tv_praise:
                    // Praise only works one way. When the question is not yet praised, the count
                    // is raised locally with BigDecimal (for example "12" becomes "13"), the icon
                    // turns red, and the view is made unclickable. Only then does message 2 send
                    // the request, so the screen changes before the server answers.
                    if (question.getIs_digg().equals("0")) {
                        praiseText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.videoyizan), null, null, null);
                        praiseText.setTextColor(getResources().getColor(R.color.app_theme_red));
                        praiseText.setText((new BigDecimal(question.getDigg_count())).add(new BigDecimal(1)).toString());
                        praiseText.setClickable(false);
                        handler.sendEmptyMessage(2);
                    }
                    break;
            }
        }
    };

    /**
     * Sends the praise for the question's faq_content_id along with the token and secret. The
     * response body is only logged, so the count and icon set in the tv_praise branch stay as they
     * are, whatever the server replies.
     */
    public void initLoadingDialog() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        ajaxParams.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        ajaxParams.put("faq_content_id", question.getFaq_content_id());
        HttpUtil.sendAjaxRequest(context, "http://api.example:8026/index.php/Faq/index/digg_question", ajaxParams, new AjaxCallBack() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            public void handleResponse(String ResStr) {
                LogUtil.e(activityName, ResStr);
                try {
                    if (new JSONObject(ResStr).optString("code").equals("200")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        // Needs moreText and shareText from initViews, so it must run after initViews. All four
        // clickable views share clickListener, which dispatches on view id.
        findViewById(R.id.btn_input).setOnClickListener(clickListener);
        moreText.setOnClickListener(clickListener);
        shareText.setOnClickListener(clickListener);
        replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg2) {
                // Position 0 is the header and position replies.size() + 1 is the footer, so this
                // check lets through only comment rows, mapping position p to replies index p - 1.
                // With 3 replies, positions 1 to 3 open the menu and position 4 is ignored.
                if (replies.size() >= 1 && position != 0 && position <= replies.size()) {
                    final CircleEditDialog dialog = new CircleEditDialog(
                            "", "");
                    Bundle b = new Bundle();
                    b.putString("flag","pinglun");
                    dialog.setArguments(b);
                    dialog.setOnItemClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ClickUtil.isFastClick())
                                return;
                            // The menu closes before the chosen action opens its own dialog or
                            // screen.
                            if (dialog != null)
                                dialog.dismiss();
                            switch (v.getId()) {
                                case R.id.rl_reply_layout:
                                    new InputDialog(context, new StringCallback() {
                                        @Override
                                        public void onResult(String content) {
                                            Message msg = new Message();
                                            msg.what=3;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("content", content);
                                            // A reply carries the tapped comment's id and author
                                            // as faq_comment_id and to_user_id, which is the
                                            // non-empty form of message 3.
                                            bundle.putString("faq_comment_id", replies.get(position-1).getFaq_comment_id());
                                            bundle.putString("to_user_id", replies.get(position-1).getUser_id());
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        }
                                    }, "", "回复" + replies.get(position-1).getNickname()).show();
                                    break;
                                case R.id.rl_copy_layout:
                                    // Copies only the comment text to the clipboard, not the
                                    // nickname or time.
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(replies.get(position-1).getContent());
                                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                    break;
                                case R.id.rl_report_layout:
                                    navigateTo(ReportActivity.class);
                                    break;
                            }

                        }
                    });
                    // The cast requires context to be a FragmentActivity, because the menu is
                    // shown as a fragment dialog.
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                            activityName);
                }
            }
        });
    }

    /**
     * Posts a comment or reply through Volley with the stored credentials, the question id and the
     * two target ids passed in by message 3. Location fields are added only when known, with the
     * district sent under the key xian. On code 200 it resets page to 1 and sends message 1, so
     * the list reloads from the first page and includes the new entry. The server message is shown
     * as a toast whatever the code.
     */
    protected void postComment(String content ,String mfaq_comment_id,String mto_user_id) {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        map.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        map.put("content", content);
        map.put("faq_content_id", question.getFaq_content_id());
        map.put("faq_comment_id", mfaq_comment_id);
        map.put("to_user_id",mto_user_id);


        if(province!=null){
            map.put("province",province);
        }
        if(city!=null){
            map.put("city",city);
        }
        if(county!=null){
            map.put("xian",county);
        }
        HttpUtil.sendVolleyRequest(context, "http://api.example:8026/index.php/Faq/index/post_faq_comment", map, new com.android.volley.Response.Listener() {
            @Override
            public void onResponse(Object o, String s) {
                handleResponse((String) o, s);
            }

            public void handleResponse(String obj, String sign) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    if (jsonObject.optString("code").equals("200")) {
                        page = 1;
                        handler.sendEmptyMessage(1);
                    }
                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // hideLoading runs after both a parsed response and a parse failure, and in the
                // error listener for network errors, so every path clears the indicator shown at
                // the start.
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String msg) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI for the shares started in shareToPlatform.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(String eventBusType) {

    }

    /**
     * Builds one Umeng share with the fixed link and image from ShareConstants, the given title
     * and text, and the platform at index pos of shareTargets. Results go to shareListener.
     */
    public void shareToPlatform(String title, String text, String id, int pos) {
        String url = ShareConstants.SHARE_URL;
        UMImage image = new UMImage(context, ShareConstants.SHARE_IMAGE);
        new ShareAction(this).withText(text).withMedia(image).withTargetUrl(url).withTitle(title)
                .setPlatform(shareTargets.get(pos).platform).setCallback(shareListener).share();
    }

    /**
     * On a successful share, shows a toast and hides the keyboard.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
            hideKeyboard();
            if (platform == SHARE_MEDIA.QQ) {
            } else if (platform == SHARE_MEDIA.WEIXIN) {

            } else if (platform == SHARE_MEDIA.SINA) {
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {

            } else if (platform == SHARE_MEDIA.QZONE) {

            } else if (platform == SHARE_MEDIA.TENCENT) {
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
