/*
 * Plays one course video and shows its comment thread below it. initViews loads the question
 * record, sizes the player and starts playback through addNightMask, then queues the first comment
 * load; onResume queues the service-expiry lookup. Clicks, dialogs and the per-second playback
 * timer post codes to messageHandler, which then runs loadComments, postComment, editComment,
 * confirmDeleteComment, diggComment or the free-preview check on the main thread. The shared
 * comments list backs CommentAdapter, and each network callback edits that list and then refreshes
 * the adapter. Touches on the media controller feed a GestureDetector that seeks, changes music
 * volume or changes this window's brightness.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.adapter.EmptyAdapter;
import com.callatra.bean.CommentListBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.common.DensityUtil;
import com.callatra.common.CryptoUtils;
import com.callatra.common.LogUtil;
import com.callatra.common.ClickUtil;
import com.callatra.interfaceclass.StringCallback;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.CircleImageView;
import com.callatra.widget.JustifyTextView;
import com.callatra.widget.InputDialog;
import com.callatra.widget.CommentActionDialog;
import com.callatra.widget.play.UniversalMediaController;
import com.callatra.widget.play.UniversalVideoView;
import com.callatra.widget.ConfirmDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能：课程视频播放界面
 *      1.加载课程视频
 *      2.加载课程的课程评论
 */
public class VideoPlayActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnTouchListener,UniversalVideoView.VideoViewCallback {
    /**
     * Minimum distance in dp that one scroll event must move before brightness changes. onScroll
     * converts it to pixels with DensityUtil.dip2px, so a 1.5 dp move in a single event changes
     * nothing.
     */
    private static final float mLIGHT_STEP=2.0F;
    /**
     * Minimum vertical move in dp for one scroll event to change the music volume by one step.
     */
    private static final float mSOUND_STEP=2.0F;
    /**
     * Minimum horizontal move in dp for one scroll event to count as a backward or forward seek.
     */
    private static final float mPROGRESS_STEP=2.0F;
    // 进度条手势模式
    private static final int mPROGRESS_GESTURE=1;
    // 调节音量或亮度的手势模式
    private static final int mADJUST_SPEED_GESTURE=2;
    /**
     * Bundle key under which savedPosition is written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    // 评论相关消息
    private static final int messageDigg = 0;
    /**
     * Handled as postComment tag 1: a reply to a row's top-level comment. The request sends that
     * comment's id and its author as to_user_id.
     */
    private static final int messageNewOrSubReply = 1;
    /**
     * Handled as postComment tag 2: a new top-level comment. The request sends neither comment_id
     * nor to_user_id.
     */
    private static final int messageNewOrSubReply1 = 2;
    /**
     * Handled as postComment tag 3: a reply to the nested reply shown inside a row. The request
     * uses the row's re_ fields.
     */
    private static final int messageSubReply = 3;
    /**
     * Carries a Bundle with position, re_flag, content and comment_id, which editComment reads.
     */
    private static final int messageEdit = 4;
    /**
     * Carries comment_id and position. The server delete only runs after the confirm dialog's
     * positive button.
     */
    private static final int messageDelete = 5;
    // 加载课程服务信息
    private static final int messageLoadService = 7;
    // 加载评论
    private static final int messageLoadComments = 8;
    private ImageView gesture_iv_progress;          //显示手势快进图标
    private GestureDetector mGestureDetector;       //手势识别器
    // 音频管理
    private AudioManager mAudioManager;
    // 最大声音
    private int mMaxVolume;
    // 当前声音
    private int mVolume;
    // 付费提示布局
    private RelativeLayout rl_pay_view;
    // 播放次数
    private TextView tv_play_num;
    // 收藏
    private ImageView iv_play_colect;
    // 分享
    private ImageView iv_play_share;
    // 播放按钮
    private ImageView play_btn;
    // 视频
    UniversalVideoView videoView;
    /**
     * 计时器
     */
    private TimerTask mTimerTask;
    /**
     * 续费的倒计时
     */
    private RenewCountdownTimer countdownTimer;
    // 评论按钮
    private Button bt_comment_play;
    // 评论按钮
    private Button bt_list_comment_play;
    // 更多
    private TextView tv_more;
    // 课程的名称
    private TextView tv_media_title;
    // 课程评论
    private LinearLayout llay_comment;
    // 续费
    private LinearLayout llay_renew;
    // 续费剩余天数（多少天）
    private TextView tv_renew_day;
    // 续费
    private TextView tv_renew;
    // 去购买课程
    private TextView tv_buy_course;
    // 免费观看
    private TextView tv_free_play;
    // 购买课程
    private LinearLayout llay_buy_course;
    // 我的头像
    private ImageView iv_my_headimg;
    // 我的头像
    private ImageView iv_my_headimg1;
    /**
     * Playback position in milliseconds. onPause captures it, the saved state keeps it across
     * recreation, and onStart applies it with seekTo. Completion and onDestroy reset it to 0.
     */
    private int savedPosition;
    /**
     * Player height used outside fullscreen. addNightMask sets it from the layout width, and
     * onScaleChange reuses it when fullscreen ends.
     */
    private int mVideoHeight;
    /**
     * Set by onScaleChange. onBackPressed reads it so that back leaves fullscreen instead of
     * closing the screen.
     */
    private boolean mIsFullScreen;
    // 评论列表
    private ListView listview_comment;
    // 评论集合
    private List<CommentListBean> comments = new ArrayList<CommentListBean>();
    // 评论当前页数
    private int page=1;
    // 每页展示的评论数
    private int count=20;
    // 评论接口时间戳，第一次为0
    private String time = "0";
    // 免费观看秒数
    private int freePlaySeconds=30;
    // 服务器时间
    private long server_time = 0;
    // 到期时间
    private long expired = 0;
    /**计时器*/
    private Timer mTimer;
    /**
     * Controller bound to videoView in initViews. Its touches are routed to onTouch and the
     * gesture detector.
     */
    UniversalMediaController mediaController;
    /**
     * listFoot holds the "more" link and is added to the list only once comments exist. v_bottom
     * is hidden in fullscreen. videoLayout is the box whose size addNightMask and onScaleChange
     * set.
     */
    View listFoot,v_bottom,videoLayout;
    //顶部后退按钮
    private TextView back_tv;
    // 亮度手势显示布局
    private  RelativeLayout gestureLight_rl;
    private  ImageView gesture_iv_light;
    private  TextView geture_tv_light_time;

    //音量手势展现布局
    private RelativeLayout gestureVolume_rl;
    // 进度手势展现布局
    private RelativeLayout gestureProgress_rl;

    private TextView geture_tv_progress_time;
    private TextView geture_tv_volume_percentage;
    private ImageView geture_iv_volume_player;
    //最大亮度
    private int maxLight = 255;
    //是否首次滑动
    private boolean isfirstScroll = false;
    /**
     * 1快进、2调节音量或亮度
     */
    private  int gestureMode=0;
    /**
     * 当前亮度值
     * */
    private float currentLight =60;
    // 拖动进度条
    private long mTime = 0;
    // 进度
    private long step = 10000;
    // 拖动进度条
    private boolean dragging =false;

    private int defaultProgress = 75;
    private  int scrollCount =0;
    /**
     * Replaced in initViews by the record loaded from the DAO. Its media id keys every comment
     * request, and its media url is the encrypted source that addNightMask decrypts.
     */
    QuestionInfoBean questionInfo = new QuestionInfoBean();
    private  static  String mediaUrl ="";
    /**
     * 续费、购买提示的隐藏倒计时
     */
    class RenewCountdownTimer extends CountDownTimer {

        /**
         * handler builds this with 10000 ms in total and 1000 ms ticks. The renew or buy banner
         * therefore stays up ten seconds after initLoadingDialog calls start().
         */
        public RenewCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Ticks are ignored; only the end of the countdown matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Hides both banners, whichever one initLoadingDialog showed.
            llay_renew.setVisibility(View.GONE);
            llay_buy_course.setVisibility(View.GONE);
        }
    }
    // handler方法
            Handler handler = new Handler() {
                @Override
                    public void handleMessage(Message msg) {
                super.handleMessage(msg);
                    // Code 1 only constructs the countdown; initLoadingDialog starts it later.
                    // countdownTimer stays null until this message has been handled.
                    switch (msg.what) {
                    case 1:
                        countdownTimer = new RenewCountdownTimer(10000, 1000);
                        break;
                        default:
                        break;
                    }
                }
            };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setSwipeBackEnable(false);
        LogUtil.debug("ACTIVITY--ONCREATE", "ACTIVITY--ONCREATE");
    }

    @Override
    public void initData() {
        // Sets the content layout. findViewById in initViews only finds views once this layout is
        // in place.
        setContentView(R.layout.activity_video_play);
        // 发送消息
        handler.sendEmptyMessage(1);
    }

    /**
     * 事件处理
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the overlay play button, the buy and renew links, both comment buttons,
            // the back button and the footer's "more" link.
            switch (v.getId()) {
                case R.id.play_btn:
                    //播放
                    addNightMask();
                    // The big overlay button gives way to the controller's own play button. After
                    // a completion savedPosition is 0, so onStart does not seek and playback
                    // begins at the start.
                    mediaController.playButton.setVisibility(View.VISIBLE);
                    play_btn.setVisibility(View.GONE);
                    break;
                // The buy and renew banner links both open the purchase screen.
                case R.id.tv_buy_course:
                case R.id.tv_renew:
                    navigateTo(PurchaseCourseActivity.class);
                    break;
                // Either comment button opens an input dialog. The text is posted as
                // messageNewOrSubReply1, which makes a new top-level comment with no target.
                case R.id.bt_comment_play:
                case R.id.bt_list_comment_play:
                    // 评论点击事件
                    new InputDialog(context,new StringCallback() {
                        @Override
                        public void onResult(String s) {
                            Message m = new Message();
                            m.what = messageNewOrSubReply1;
                            m.obj = s;
                            messageHandler.sendMessage(m);
                        }
                    }).show();
                    break;
                case R.id.back_tv:
                    finish();
                    break;
                case R.id.tv_more:
                    // Advances the page before loading so that loadComments takes its append
                    // branch. The counter is not moved back if the request fails or returns
                    // nothing. The case falls through into default, which only breaks.
                    page++;
                    loadComments(false);
                default:
                    break;
            }
        }
    };

    /**
     * 加载评论
     */
    private void loadComments(boolean autoDialog) {
        // Fetches one page of comments together with the media's title, visit count and
        // free-preview length. The request sends page, count and the timestamp from the last
        // response (initially "0"), with user_id and to_user_id fixed to "0". autoDialog only
        // decides whether onStart shows the loading dialog; each call shown passes false.
        LogUtil.debug("------------","2");
        LogUtil.debug("调用评论接口","请求中");
        AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", this.context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", this.context));
        params.put("media_id", questionInfo.getMedia_id());
        params.put("count", count + "");
        params.put("page", page + "");
        // time is replaced from each successful response, so later pages are requested against the
        // timestamp the server last returned.
        params.put("time", time);
        params.put("user_id", "0");
        params.put("to_user_id", "0");
        HttpUtil.ajaxRequest(context,
                "http://api.example:8026/index.php/Operation/Media/get", params, new AjaxCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (autoDialog) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A failure only hides the dialog. The list, page and time stay as they
                        // were.
                        hideLoading();
                    }

                    public void handleSuccess(String t) {

                        LogUtil.error(activityName,t);
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(t);
                            // Any code other than "200" is ignored and shows no message.
                            if (object.optString("code").equals("200")) {

                                tv_media_title.setText(object.getJSONObject("data").optString("media_title"));
                                //总免费时间
                                freePlaySeconds = object.getJSONObject("data").optInt("look_time");
                                tv_free_play.setText("您可以免费观看"+object.getJSONObject("data").optInt("look_time")+"秒");
                                time = object.getJSONObject("data").optString("time");
                                //此处是默认加载的初始化评论
                                if(page==1){
                                    // First page: the visit count is shown and the list is rebuilt
                                    // from scratch.
                                    tv_play_num.setText(object.getJSONObject("data").optString("visited") + "");
                                    comments.clear();
                                    JSONArray list = object.getJSONObject("data").getJSONArray("list");
                                    // The footer with the "more" link is added only once, and only
                                    // when the first page has items. An empty first page leaves
                                    // the footer off.
                                    if (listview_comment.getFooterViewsCount() < 1 && list.length() > 0) {
                                        listview_comment.addFooterView(listFoot);
                                    }
                                    for (int i = 0; i < list.length(); i++) {
                                        CommentListBean comment = new CommentListBean();
                                        comment.setAvatar(list.getJSONObject(i).optString("avatar"));
                                        comment.setComment_id(list.getJSONObject(i).optString("comment_id"));
                                        comment.setContent(list.getJSONObject(i).optString("content"));
                                        comment.setDigg_count(list.getJSONObject(i).optString("digg_count"));
                                        comment.setExam_now_name(list.getJSONObject(i).optString("exam_now_name"));
                                        comment.setIs_digg(list.getJSONObject(i).optString("is_digg"));
                                        comment.setNickname(list.getJSONObject(i).optString("nickname"));
                                        comment.setPublish_time(list.getJSONObject(i).optString("publish_time"));
                                        comment.setUser_id(list.getJSONObject(i).optString("user_id"));
                                        // A reply is parsed only when the "replay" value is
                                        // neither the literal text "null" nor empty. Otherwise the
                                        // bean's re_ fields keep their defaults.
                                        if (!list.getJSONObject(i).optString("replay").equals("null") && !list.getJSONObject(i).optString("replay").equals("")) {
                                            JSONObject obj = list.getJSONObject(i).getJSONObject("replay");
                                            comment.setRe_content(obj.optString("content"));
                                            comment.setRe_exam_now_name(obj.optString("exam_now_name"));
                                            comment.setRe_nickname(obj.optString("nickname"));
                                            comment.setRe_user_id(obj.optString("user_id"));
                                            comment.setRe_comment_id(obj.optString("comment_id"));
                                        }
                                        comments.add(comment);
                                        // A new CommentAdapter is set on the list once per item
                                        // inside the loop. commentAdapter is assigned here only
                                        // when the first page has at least one item; otherwise a
                                        // successful post assigns it later.
                                        commentAdapter = new CommentAdapter(context);
                                        listview_comment.setAdapter(commentAdapter);
                                    }
                                }else{
                                    JSONArray list = object.getJSONObject("data").getJSONArray("list");
                                      // Later pages append to the list. An empty page shows a "no
                                      // more" toast and leaves page already advanced.
                                      if(list.length()<=0){
                                          showToast("没有更多了");
                                      }
                                    for (int i = 0; i < list.length(); i++) {
                                        CommentListBean comment = new CommentListBean();
                                        comment.setAvatar(list.getJSONObject(i).optString("avatar"));
                                        comment.setComment_id(list.getJSONObject(i).optString("comment_id"));
                                        comment.setContent(list.getJSONObject(i).optString("content"));
                                        comment.setDigg_count(list.getJSONObject(i).optString("digg_count"));
                                        comment.setExam_now_name(list.getJSONObject(i).optString("exam_now_name"));
                                        comment.setIs_digg(list.getJSONObject(i).optString("is_digg"));
                                        comment.setNickname(list.getJSONObject(i).optString("nickname"));
                                        comment.setPublish_time(list.getJSONObject(i).optString("publish_time"));
                                        comment.setUser_id(list.getJSONObject(i).optString("user_id"));
                                        if (!list.getJSONObject(i).optString("replay").equals("null") && !list.getJSONObject(i).optString("replay").equals("")) {
                                            JSONObject obj = list.getJSONObject(i).getJSONObject("replay");
                                            comment.setRe_content(obj.optString("content"));
                                            comment.setRe_exam_now_name(obj.optString("exam_now_name"));
                                            comment.setRe_nickname(obj.optString("nickname"));
                                            comment.setRe_user_id(obj.optString("user_id"));
                                            comment.setRe_comment_id(obj.optString("comment_id"));
                                        }
                                        comments.add(comment);
                                    }
                                    // This branch needs commentAdapter to have been created
                                    // earlier, either by a non-empty first page or by a post.
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is printed and swallowed. Whatever was already applied
                            // from the response stays.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Adapter over comments. It is null until a first page with items arrives or a post succeeds,
     * and each of those events replaces it with a fresh instance.
     */
    private CommentAdapter commentAdapter;

    /**
     * Builds one row per comment and wires each row's clicks to dialogs that post messageHandler
     * codes. Every action identifies its comment by list position.
     */
    public class CommentAdapter extends BaseAdapter {
        /**
         * Holds the row built most recently and is overwritten on each getView call. The click
         * handlers therefore use the captured position and views rather than this field.
         */
        CommentViewHolder holder = null;
        private LayoutInflater mInflater;
        private Context mContext;

        public CommentAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        @Override
        public int getCount() {

            // Counts only comments; ListView adds the two headers and the footer around them
            // itself.
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no view is recycled, so the sizing below runs once per
            // inflated view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_videolist_listview,
                        null);
                holder = new CommentViewHolder(convertView);
                int screenWidth= ClickUtil.getScreenWidth((Activity)context);
                // The avatar is a square one twelfth of the screen width, and the row's main block
                // is one ninth of it. Example: a 1080 px wide screen gives 90 px avatars and 120
                // px rows.
                RelativeLayout.LayoutParams avatarImage =new RelativeLayout.LayoutParams(screenWidth/12,screenWidth/12);
                holder.avatarImage.setLayoutParams(avatarImage);
                convertView.setTag(holder);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                lp.height = screenWidth/9;
                holder.itemLayout.setLayoutParams(lp);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }


            holder.nicknameText.setText(comments.get(position).getNickname());
            holder.contentText.setText(comments.get(position).getContent());
            // When the exam name is non-null it is put in front of the publish time with no
            // separator.
            if(comments.get(position).getExam_now_name()!=null){
                holder.timeText.setText(comments.get(position).getExam_now_name()+comments.get(position).getPublish_time());
            }else{
                holder.timeText.setText(comments.get(position).getPublish_time());
            }
            holder.praiseText.setText(comments.get(position).getDigg_count());
            // 回复内容以两个链接展示：被回复的用户名和回复内容
            String username = "<a style=\"text-decoration:none;\" href='username'>@" + comments.get(position).getRe_nickname() + ":  </a>";
            String content = "<a style=\"text-decoration:none;\" href='content'> " + comments.get(position).getRe_content() + "</a>";

            holder.replyContentText.setText(Html.fromHtml(username + content));

            // A transparent highlight hides the selection colour that LinkMovementMethod paints
            // while a link is pressed.
            holder.replyContentText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            holder.replyContentText.setMovementMethod(LinkMovementMethod.getInstance());

            //span要根据链接确定样式
            CharSequence text = holder.replyContentText.getText();
            // The text is copied and all its spans stripped. Each URLSpan that Html.fromHtml
            // produced is then replaced, at the same start and end, by a ReplyLinkSpan, so clicks
            // reach this screen's handlers instead of opening a link.
            int ends = text.length();
            Spannable spannable = (Spannable) holder.replyContentText.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, ends, URLSpan.class);

            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ssb.clearSpans();
            for (URLSpan urlSpan : urlSpans) {


                ReplyLinkSpan clickableSpan = new ReplyLinkSpan(urlSpan.getURL(), position, holder.replyContentText);

                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);
                // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at
                // its edges.
                ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            holder.replyContentText.setText(ssb);

            // An empty re_user_id hides the reply box. deleteComment sets it to "" when a reply is
            // removed, so the box hides on the next refresh.
            if (comments.get(position).getRe_user_id().equals("")) {
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                holder.replyLayout.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(comments.get(position).getAvatar(), holder.avatarImage);
            // is_digg "1" shows the liked icon; any other value shows the normal one.
            if (comments.get(position).getIs_digg().equals("1")) {
                holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.videoyizan), null);
            } else {
                holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.questionvideozan), null);
            }

            // Reply is offered only to logged-in users. The text travels as messageNewOrSubReply
            // with this row's position in arg1.
            holder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoggedIn()) {
                        new InputDialog(context,new StringCallback() {
                            @Override
                            public void onResult(String s) {
                                Message m = new Message();
                                m.what = messageNewOrSubReply;
                                m.arg1 = position;
                                m.obj = s;
                                messageHandler.sendMessage(m);
                            }
                        }, "", "回复" + comments.get(position).getNickname()).show();
                    }

                }
            });

            // Tapping the avatar opens the author's profile screen with the row's user_id, for
            // logged-in users only.
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoggedIn()) {
                        Intent intent = new Intent(context, UserCommentInfoActivity.class);
                        intent.putExtra("user_id", comments.get(position).getUser_id());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
                    }
                }
            });
            // Same as the avatar: the nickname opens the author's profile.
            holder.nicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoggedIn()) {
                        Intent intent = new Intent(context, UserCommentInfoActivity.class);
                        intent.putExtra("user_id", comments.get(position).getUser_id());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
                    }

                }
            });

            // 评论点赞
            holder.praiseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likes are optimistic and one-way: only a comment with is_digg "0" reacts.
                    // The flag and count change on screen at once, then diggComment sends the
                    // request, and revertDigg undoes both on failure. Example: a count of "12"
                    // shows "13" immediately and goes back to "12" if the server rejects it.
                    if (checkLoggedIn()) {
                        if (comments.get(position).getIs_digg().equals("0")) {
                            comments.get(position).setIs_digg("1");
                            // BigDecimal parses the count text, so a count that is not a number
                            // throws NumberFormatException here.
                            comments.get(position).setDigg_count(new BigDecimal(comments.get(position).getDigg_count()).add(new BigDecimal(1)).toString());
                            notifyDataSetChanged();
                            Message m = new Message();
                            m.what = messageDigg;
                            m.arg1 = position;
                            messageHandler.sendMessage(m);
                        }
                    }
                }
            });
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoggedIn()) {
                        // isMine compares the stored user_id with the comment's author. The dialog
                        // gets 1 for the user's own comments and 0 otherwise.
                        boolean isMine = SharedPrefsHelper.getStringOrEmpty("user_id", context).equals(comments.get(position).getUser_id());
                        new CommentActionDialog(context, isMine ? 1 : 0, new IntCallback() {
                            @Override
                            public void onStatus(int data) {
                                // Dialog result codes handled here: 0 reply, 1 edit, 2 delete, 3
                                // copy, 4 report.
                                switch (data) {
                                    case 0:
                                        new InputDialog(context,
                                                new StringCallback() {
                                                    @Override
                                                    public void onResult(String s) {
                                                        Message m = new Message();
                                                        m.what = messageNewOrSubReply;
                                                        m.arg1 = position;
                                                        m.obj = s;
                                                        messageHandler.sendMessage(m);
                                                    }
                                                }
                                                ,
                                                "",
                                                "回复"
                                                        + comments.get(position).getNickname()).show();
                                        break;

                                    case 1:
                                        new InputDialog(context,
                                                new StringCallback() {
                                                    @Override
                                                    public void onResult(String s) {
                                                        // The new text goes into the list before the
                                                        // request. editComment writes it again on success,
                                                        // and nothing puts the old text back on failure.
                                                        comments.get(position).setContent(s);
                                                        Message m = new Message();
                                                        m.what = messageEdit;
                                                        Bundle data = new Bundle();
                                                        data.putInt("position",
                                                                position);
                                                        // re_flag 0 tells editComment to update the comment
                                                        // body rather than the nested reply.
                                                        data.putInt("re_flag", 0);
                                                        data.putString("content", s);
                                                        data.putString("comment_id",
                                                                comments.get(position).getComment_id());
                                                        m.setData(data);
                                                        messageHandler.sendMessage(m);
                                                    }
                                                }
                                                ,
                                                comments.get(position).getContent(), "编辑评论").show();
                                        break;

                                    case 2:
                                        // Deleting goes through confirmDeleteComment, which asks
                                        // the user before calling the server.
                                        Message m = new Message();
                                        m.what = messageDelete;
                                        Bundle data1 = new Bundle();
                                        data1.putString("comment_id",
                                                comments.get(position).getComment_id());
                                        data1.putInt("position", position);
                                        m.setData(data1);
                                        messageHandler.sendMessage(m);
                                        break;

                                    case 3:
                                        ClipboardManager cmb = (ClipboardManager) context
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Copies the text of the clicked content view itself.
                                        cmb.setText(((JustifyTextView) v).getText());
                                        Toast.makeText(context, "复制成功", 0).show();
                                        break;
                                    case 4:
                                        navigateTo(ReportActivity.class);
                                        break;
                                }
                            }
                        }).showAt(v);
                    }

                }
            });

            return convertView;
        }

        /**
         * Caches a row's child views once per inflated row, so recycled rows skip findViewById.
         */
        private class CommentViewHolder {

            private CircleImageView avatarImage;
            public TextView nicknameText;
            private TextView contentText;
            public TextView replyButton;         //回复按钮
            public TextView letterButton;
            public TextView timeText;
            public TextView praiseText;         //赞
            private TextView replyContentText;
            private RelativeLayout replyLayout;
            private RelativeLayout itemLayout;


            public CommentViewHolder(View convertView) {
                avatarImage = (CircleImageView) convertView
                        .findViewById(R.id.commentList_item_userIcon);

                nicknameText = (TextView) convertView
                        .findViewById(R.id.commentList_item_tv_userName);     //用户名
                contentText = (TextView) convertView
                        .findViewById(R.id.commentList_item_tv_content);     //主内容
                replyButton = (TextView) convertView
                        .findViewById(R.id.commentlist_item_btn_reply);

                letterButton = (TextView) convertView
                        .findViewById(R.id.commentList_item_btn_letter);
                praiseText = (TextView) convertView
                        .findViewById(R.id.commentList_item_tv_praise);      //赞数
                replyContentText = (TextView) convertView
                        .findViewById(R.id.commentList_item_reply_tv_content);      //回复的主内容
                timeText = (TextView) convertView
                        .findViewById(R.id.commentList_item_tv_time);
                replyLayout = (RelativeLayout) convertView.findViewById(R.id.commentList_item_reply_layout);
                itemLayout = (RelativeLayout) convertView.findViewById(R.id.commentList_item_layout);
            }
        }

        /**
         * Clickable span for the two parts of a nested reply. For linkType "username" it is blue
         * and opens the replied-to user's profile. For "content" it is gray and opens the action
         * dialog for the reply.
         */
        private class ReplyLinkSpan extends ClickableSpan {
            private String linkType;
            private int position;
            private View linkView;

            public ReplyLinkSpan(String linkType, int position, View linkView) {
                this.linkType = linkType;
                this.position = position;
                this.linkView = linkView;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Username links are blue and all others gray. The underline and shader are
                // cleared so the links look like plain text.
                if (linkType.equals("username")) {
                    ds.setColor(getResources().getColor(R.color.video_nickname_blue));
                } else {
                    ds.setColor(getResources().getColor(R.color.gray_font));
                }
                //去除连接下划线
                ds.setUnderlineText(false);
                ds.setShader(null);
            }

            @Override
            public void onClick(View widget) {
                // Opens the profile of re_user_id, the author of the reply, not the row's author.
                if (linkType.equals("username")) {
                    if (checkLoggedIn()) {
                        Intent intent = new Intent(context, UserCommentInfoActivity.class);
                        intent.putExtra("user_id", comments.get(position).getRe_user_id());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
                    }

                } else if (linkType.equals("content")) {
                    if (checkLoggedIn()) {
                        // Ownership is judged against re_user_id, so edit and delete are offered
                        // for the user's own replies.
                        boolean isMine = SharedPrefsHelper.getStringOrEmpty("user_id", context).equals(comments.get(position).getRe_user_id());

                        new CommentActionDialog(context, isMine ? 1 : 0, new IntCallback() {
                            @Override
                            public void onStatus(int data) {
                                switch (data) {
                                    case 0:
                                        new InputDialog(context,
                                                new StringCallback() {
                                                    @Override
                                                    public void onResult(String s) {
                                                        Message m = new Message();
                                                        // messageSubReply makes postComment target the
                                                        // reply's id and author.
                                                        m.what = messageSubReply;
                                                        m.arg1 = position;
                                                        m.obj = s;
                                                        messageHandler.sendMessage(m);
                                                    }
                                                }

                                                ,
                                                "",
                                                "回复"
                                                        + comments.get(position).getRe_nickname()).show();
                                        break;

                                    case 1:
                                        new InputDialog(context,
                                                new StringCallback() {

                                                    @Override
                                                    public void onResult(String s) {
                                                        comments.get(position).setRe_content(s);
                                                        Message m = new Message();
                                                        m.what = messageEdit;
                                                        Bundle data = new Bundle();
                                                        data.putInt("position",
                                                                position);
                                                        // re_flag 1 makes editComment update re_content, and
                                                        // comment_id here is the reply's id.
                                                        data.putInt("re_flag", 1);
                                                        data.putString("content", s);
                                                        data.putString("comment_id",
                                                                comments.get(position).getRe_comment_id());
                                                        m.setData(data);
                                                        messageHandler.sendMessage(m);
                                                    }
                                                }
                                                ,
                                                comments.get(position).getRe_content(), "编辑评论").show();
                                        break;

                                    case 2:
                                        // Deleting a reply sends re_comment_id. deleteComment sees
                                        // that it differs from the row's comment_id and clears
                                        // only the reply fields.
                                        Message m = new Message();
                                        m.what = messageDelete;
                                        Bundle data1 = new Bundle();
                                        data1.putString("comment_id",
                                                comments.get(position).getRe_comment_id());
                                        data1.putInt("position", position);
                                        m.setData(data1);
                                        messageHandler.sendMessage(m);
                                        break;

                                    case 3:
                                        ClipboardManager cmb = (ClipboardManager) context
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setText(comments.get(position)
                                                .getRe_content());
                                        Toast.makeText(context, "复制成功", 0).show();
                                        break;
                                    case 4:
                                        navigateTo(ReportActivity.class);
                                        break;
                                }
                            }
                        }).showAt(linkView);
                    }

                }
            }
        }
    }

    /**
     * Runs every action on the main thread. Dialog callbacks, the playback timer and lifecycle
     * methods post codes here, so list edits, requests and view updates all start from one thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case messageDigg:
                    diggComment(msg.arg1);
                    break;
                case messageNewOrSubReply:
                    postComment(msg, 1);
                    break;
                case messageNewOrSubReply1:
                    postComment(msg, 2);
                    break;
                case messageSubReply:
                    postComment(msg, 3);
                    break;
                case messageEdit:
                    editComment(msg);
                    break;
                case messageDelete:
                    confirmDeleteComment(msg);
                    break;
                // Code 6 arrives once a second from the Timer started in onStart. Past the free
                // preview, and with expired not after server_time, the pay overlay is shown,
                // playback paused and the controller hidden. Example: freePlaySeconds 30 and
                // position 31200 ms pass the first test.
                case 6:
                    LogUtil.error(activityName, videoView.getDuration()+"当前位置：" + videoView.getCurrentPosition());
                    //视频免费试看
                    if (videoView.getCurrentPosition() > freePlaySeconds * 1000) {
                        // expired and server_time both stay 0 until the service lookup succeeds,
                        // so 0 <= 0 holds and the overlay appears even before any answer.
                        if (expired <= server_time) {
                            rl_pay_view.setVisibility(View.VISIBLE);
                            videoView.pause();
                            mediaController.hide();

                        }
                    }

                    break;
                case messageLoadService:
                    // Fetches the user's course service expiry and shows the renew or buy banner.
                    initLoadingDialog();
                    break;
                case messageLoadComments:
                    loadComments(false);
                    break;
            }
        }
    };

    @Override
    public void initListeners()
    {

        // 设置按钮事件
        play_btn.setOnClickListener(clickListener);
        bt_comment_play.setOnClickListener(clickListener);
        bt_list_comment_play.setOnClickListener(clickListener);
        tv_more.setOnClickListener(clickListener);
        back_tv.setOnClickListener(clickListener);
        // bt_pay, inside the pay overlay, opens the purchase screen.
        findViewById(R.id.bt_pay).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateTo(PurchaseCourseActivity.class);
                    }
                });
        // 评论列表滚动监听
        listview_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        }

                        // 判断滚动到顶部
                        if (view.getFirstVisiblePosition() == 0) {

                        }

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the two headers. The floating comment bar appears once
                // the first header has scrolled off, and hides again when it returns.
                if(firstVisibleItem>=1){
                    llay_comment.setVisibility(View.VISIBLE);
                }else{
                    llay_comment.setVisibility(View.GONE);
                }
            }
        });
        //播放完成
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.debug(activityName, "onCompletion ");
               // On completion the player rewinds and the big play button comes back. Tapping it
               // calls addNightMask to set the source and start again.
               videoView.seekTo(0);
                try {

                    savedPosition=0;
                }catch (Exception ex)
                {

                }
                mediaController.playButton.setVisibility(View.INVISIBLE);
                play_btn.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initViews() {
        // Loads the question record using the long extra question_id, which is 0 when absent. The
        // record supplies media_id and the encrypted media url.
        questionInfo=ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(getIntent().getLongExtra("question_id",0));
        mediaUrl=questionInfo.getMedia_url();
        llay_renew = (LinearLayout) findViewById(R.id.llay_renew);
        tv_renew_day = (TextView) findViewById(R.id.tv_renew_day);
        tv_renew = (TextView) findViewById(R.id.tv_renew);
        tv_buy_course = (TextView) findViewById(R.id.tv_buy_course);
        tv_free_play = (TextView) findViewById(R.id.tv_free_play);
        llay_buy_course = (LinearLayout) findViewById(R.id.llay_buy_course);
        iv_my_headimg = (ImageView) findViewById(R.id.iv_my_headimg);
        // The renew and buy links share clickListener; both open the purchase screen.
        tv_renew.setOnClickListener(clickListener);
        tv_buy_course.setOnClickListener(clickListener);
        // 评论
        bt_comment_play = (Button) findViewById(R.id.bt_comment_play);
        llay_comment = (LinearLayout) findViewById(R.id.llay_comment);
        tv_play_num = (TextView) findViewById(R.id.tv_play_num);
        tv_media_title = (TextView) findViewById(R.id.tv_media_title);
        iv_play_colect = (ImageView) findViewById(R.id.iv_play_colect);
        iv_play_share = (ImageView) findViewById(R.id.iv_play_share);
        play_btn = (ImageView) findViewById(R.id.play_btn);
        back_tv = (TextView) findViewById(R.id.back_tv);
        gestureLight_rl = (RelativeLayout) findViewById(R.id.gesture_light_layout);
        gesture_iv_light = (ImageView) findViewById(R.id.gesture_light_progress);
        geture_tv_light_time = (TextView) findViewById(R.id.geture_tv_light_time);
         //视频的布局
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        //音量手势
         gestureVolume_rl = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
        //播放进度手势
        gestureProgress_rl = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
        //播放进度滑动时间
        geture_tv_progress_time = (TextView) findViewById(R.id.geture_tv_progress_time);
        //音量百分比
        geture_tv_volume_percentage = (TextView) findViewById(R.id.geture_tv_volume_percentage);

        //播放进度滑动图标
        gesture_iv_progress = (ImageView) findViewById(R.id.gesture_iv_progress);
        //音量滑动图标
        geture_iv_volume_player = (ImageView) findViewById(R.id.gesture_iv_player_volume);
        // 添加手势动作
        mGestureDetector = new GestureDetector(this, this);
        // The detector only receives events from the media controller, through onTouch. Long press
        // is enabled, but onLongPress does nothing.
        mGestureDetector.setIsLongpressEnabled(true);
        // 获取系统音量
         mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 最大音量
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 获取当前音量
         mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //底部布局
        v_bottom = findViewById(R.id.bottom_layout);
        rl_pay_view = (RelativeLayout) findViewById(R.id.rl_pay_view);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // The controller drives videoView and stays invisible until the onStart callback shows it.
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.INVISIBLE);
        // Registers this activity for the player's scale, pause, start and buffering callbacks.
        videoView.setVideoViewCallback(this);
        mediaController.setLongClickable(true);
        // Touches on the controller go to onTouch, which passes them to the gesture detector.
        mediaController.setOnTouchListener(this);
        // 评论列表
        listview_comment = (ListView) findViewById(R.id.listview_comment);
        // 添加第一个列表头
       View mListHeader =  getLayoutInflater().inflate(R.layout.head_comment_play_view, listview_comment,false);
        // Both headers are added before the first setAdapter call, which ListView required on
        // older platform versions.
        listview_comment.addHeaderView(mListHeader);
        //添加第二个列表头
        View mListHeader2 =  getLayoutInflater().inflate(R.layout.head_comment_play_view2, listview_comment,false);
        iv_my_headimg1 = (ImageView)mListHeader2.findViewById(R.id.iv_my_headimg1);
        // The second header and the floating comment bar both show the stored user avatar.
        ImageLoader.getInstance().displayImage(SharedPrefsHelper.getStringOrEmpty("avatar",this.context), iv_my_headimg1);
        ImageLoader.getInstance().displayImage(SharedPrefsHelper.getStringOrEmpty("avatar",this.context), iv_my_headimg);
        bt_list_comment_play = (Button)mListHeader2.findViewById(R.id.bt_list_comment_play);
        listview_comment.addHeaderView(mListHeader2);
        // EmptyAdapter lets the headers show before loadComments installs a CommentAdapter.
        listview_comment.setAdapter(new EmptyAdapter());
        // 页脚
        listFoot = getLayoutInflater().inflate(R.layout.foot_comment_play_view, listview_comment,false);
        // tv_more is found here so that initListeners can wire it, though the footer only joins
        // the list later.
        tv_more = (TextView) listFoot.findViewById(R.id.tv_more);
        // Playback starts as soon as the views are ready, before any service-expiry answer
        // arrives.
        addNightMask();

        // The first load goes through the handler rather than a direct call, so it runs after
        // initViews returns.
        messageHandler.sendEmptyMessage(messageLoadComments);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player and refreshes the service expiry each time the screen returns to the
        // foreground.
        videoView.resume();
        messageHandler.sendEmptyMessage(messageLoadService);
    }

    /**
     * 确认删除评论
     * @param msg
     */
    private void confirmDeleteComment(Message msg) {
        // Reads the bundle now, before the message is recycled after handleMessage returns. The
        // dialog's closures capture these copied values.
        final Bundle data = msg.getData();
        final String commentId = data.getString("comment_id");
        final int position = data.getInt("position");
        final ConfirmDialog dialog = new ConfirmDialog(context,2);

        // Back presses and outside touches don't dismiss the dialog; only its two buttons close
        // it.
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
                deleteComment(commentId, position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

/**
 * Deletes on the server, then updates the row at the position captured when the action was chosen.
 * The loading dialog covers the request and closes on both success and error.
 */
private void deleteComment(final String commentId, final int position) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        map.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        map.put("comment_id", commentId);
        showLoading();
        HttpUtil.volleyRequest(context,
                "http://api.example:8026/index.php/Operation/Media/delete", map,
                new Response.Listener<String>() {
        public void onResponse(String response1, String response2) {
                        try {
                            JSONObject obj = new JSONObject(response1);
                            if (obj.optString("code").equals("200")) {
                                CommentListBean deleted = comments.get(position);
                                // A reply is recognised when commentId matches re_comment_id but
                                // not comment_id. Its fields are then cleared to "" so the row
                                // stays and its reply box hides. Any other id removes the whole
                                // row.
                                if (commentId != null && commentId.equals(deleted.getRe_comment_id())
                                        && !commentId.equals(deleted.getComment_id())) {
                                    deleted.setRe_content("");
                                    deleted.setRe_exam_now_name("");
                                    deleted.setRe_nickname("");
                                    deleted.setRe_user_id("");
                                    deleted.setRe_comment_id("");
                                } else {
                                    comments.remove(position);
                                }
                                commentAdapter.notifyDataSetChanged();
                            }
                            // The server's message is shown whether or not the code is 200.
                            showToast(obj.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoading();
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError, String errorMsg) {
                        hideLoading();
                    }
                });
    }

    /**
     * 加载当前用户的课程服务信息（到期时间）
     */
    protected void initLoadingDialog() {
        // Looks up the user's service expiry in seconds. server_time is read even from responses
        // whose code is not 200.
        LogUtil.debug("视频服务list", "list");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharedPrefsHelper.getStringOrEmpty("token", this.context));
        map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", this.context));
        HttpUtil.volleyRequest(context,
                "http://api.example:8026/index.php/User/Service/getServiceById",
                map, new Response.Listener<String>() {
                    public void onResponse(String response1, String response2) {
                        try {
                            JSONObject obj = new JSONObject(response1);
                            server_time = obj.optLong("server_time");
                            if (obj.optString("code").equals("200")) {
                                // The expiry is also stored in preferences, keyed by the returned
                                // service_id.
                                SharedPrefsHelper.setLongPref(obj.optJSONObject("data").optString("service_id"), obj.optJSONObject("data").optLong("expired"), context);
                                expired = obj.getJSONObject("data").optInt("expired");
                                // Only a service that has not yet expired shows the renew banner,
                                // and the countdown hides it after ten seconds. Remaining seconds
                                // divided by 86400 give whole days: 1 to 20 days show a day count,
                                // more than 20 show nothing, and under a day shows hours. Example:
                                // 172800 s gives 2 days, and 7200 s gives 0 days, so 2 hours.
                                if ((expired - server_time) > 0) {
                                    //开启续费定时器
                                    countdownTimer.start();
                                    int days = (int)((expired - server_time) / 86400);
                                    if(days>0) {
                                        //天数大于20不显示提示
                                        if (days <= 20) {
                                            llay_renew.setVisibility(View.VISIBLE);
                                            tv_renew_day.setText("您还剩下" + days + "天课程");
                                        }
                                    }else{
                                        llay_renew.setVisibility(View.VISIBLE);
                                        long hour = (expired - server_time) / 3600;
                                        tv_renew_day.setText("您还剩下" + hour + "小时课程");
                                    }
                                }
                            } else {
                                //开启续费定时器
                                countdownTimer.start();
                                // Any code other than 200 shows the buy banner, which also hides
                                // after ten seconds.
                                llay_buy_course.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // A parse failure is handled like having no service: the buy banner
                            // shows and the countdown starts.
                            e.printStackTrace();
                            //开启续费定时器
                            countdownTimer.start();
                            //购买
                            llay_buy_course.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    // A network error leaves expired and server_time unchanged, so the
                    // free-preview check keeps its earlier values, which are 0 on the first
                    // attempt.
                    public void onErrorResponse(VolleyError volleyError, String errorMsg) {
                    }
                });
    }

    private void editComment(Message message) {
        final Message msg = Message.obtain(message); // the looper recycles the message before the answer comes
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        map.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        map.put("comment_id", msg.getData().getString("comment_id"));
        map.put("content", msg.getData().getString("content"));
        showLoading();
        HttpUtil.volleyRequest(context,
                "http://api.example:8026/index.php/Operation/Media/edit", map,
                new Response.Listener<String>() {
        public void onResponse(String response1, String response2) {
                        try {
                            JSONObject obj = new JSONObject(response1);
                            if (obj.optString("code").equals("200")) {
                                // re_flag chooses between the row's body and its nested reply.
                                if (msg.getData().getInt("re_flag") == 0) {
                                    comments.get(msg.getData().getInt("position"))
                                            .setContent(msg.getData().getString("content"));
                                } else {
                                    comments.get(msg.getData().getInt("position"))
                                            .setRe_content(msg.getData().getString("content"));
                                }
                                commentAdapter.notifyDataSetChanged();
                            }
                            showToast(obj.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoading();
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError, String errorMsg) {
                        hideLoading();
                    }
                });
    }

    /**
     * Reads msg.obj and msg.arg1 at once to build the request, so unlike editComment no copy of
     * the message is kept. tag1 1 targets the row's comment and author, 3 targets the nested
     * reply, and 2 adds neither.
     */
    private void postComment(Message msg, final int tag1) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
        map.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
        map.put("media_id", questionInfo.getMedia_id() + "");
        map.put("content", msg.obj.toString());
        if (tag1 == 1) {
            map.put("comment_id", comments.get(msg.arg1)
                    .getComment_id());
            map.put("to_user_id", comments.get(msg.arg1)
                    .getUser_id());
        } else if (tag1 == 3) {
            map.put("comment_id", comments.get(msg.arg1)
                    .getRe_comment_id());
            map.put("to_user_id", comments.get(msg.arg1)
                    .getRe_user_id());
        }
        showLoadingMessage("发布中");
        HttpUtil.volleyRequest(context,
                "http://api.example:8026/index.php/Operation/Media/post", map,
                new Response.Listener<String>() {
            public void onResponse(String response1, String response2) {
                        try {
                            JSONObject obj = new JSONObject(response1);
                            if (obj.optString("code").equals("200")) {
                                // The first successful post on an empty list adds the footer and
                                // installs a fresh adapter, so commentAdapter is set from here on.
                                if(listview_comment.getFooterViewsCount() < 1)
                                {
                                 listview_comment.addFooterView(listFoot);
                                }
                                commentAdapter = new CommentAdapter(context);
                                listview_comment.setAdapter(commentAdapter);
                                obj.optJSONObject("data");
                                CommentListBean newComment = new CommentListBean();
                                newComment.setAvatar(obj.optJSONObject("data").optString("avatar"));
                                newComment.setComment_id(obj.optJSONObject("data").optString("comment_id"));
                                newComment.setContent(obj.optJSONObject("data").optString("content"));
                                newComment.setDigg_count(obj.optJSONObject("data").optString("digg_count"));
                                newComment.setExam_now_name(obj.optJSONObject("data").optString("exam_now_name"));
                                newComment.setIs_digg(obj.optJSONObject("data").optString("is_digg"));
                                newComment.setNickname(obj.optJSONObject("data").optString("nickname"));
                                newComment.setPublish_time(obj.optJSONObject("data").optString("publish_time"));
                                newComment.setUser_id(obj.optJSONObject("data").optString("user_id"));
                                if (!obj.optJSONObject("data").optString("replay").equals("null") && !obj.optJSONObject("data").optString("replay").equals("")) {
                                    JSONObject obj1 = obj.optJSONObject("data").getJSONObject("replay");
                                    newComment.setRe_content( obj1.optString("content"));
                                    newComment.setRe_exam_now_name( obj1.optString("exam_now_name"));
                                    newComment.setRe_nickname( obj1.optString("nickname"));
                                    newComment.setRe_user_id( obj1.optString("user_id"));
                                    newComment.setRe_comment_id( obj1.optString("comment_id"));
                                }
                                // The new comment goes to the top of the list. The list then
                                // scrolls to position 0, which is the first header.
                                comments.add(0,newComment);


                                commentAdapter.notifyDataSetChanged();
                                listview_comment.setSelection(0);
                            }
                            showToast(obj.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoading();
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError, String errorMsg) {
                        hideLoading();
                    }
                });
    }

    /**
     * Sends a like for a row the click handler has already marked as liked. comment is captured
     * before the request, so revertDigg resets the same bean even if rows shift meanwhile.
     */
    public void diggComment(final int position) {
        final CommentListBean comment = comments.get(position);
        AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", this.context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", this.context));
        params.put("comment_id", comments.get(position)
                .getComment_id());
        HttpUtil.ajaxRequest(context,
                "http://api.example:8026/index.php/Operation/Media/digg", params, new AjaxCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        revertDigg(comment);
                    }

                    public void handleSuccess(String t) {
                        LogUtil.error(activityName,t);
                        try {
                            // A code other than 200, a parse error or a network failure each undo
                            // the optimistic like.
                            if (!new JSONObject(t).optString("code").equals("200")) {
                                revertDigg(comment);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            revertDigg(comment);
                        }
                    }
                }
        );
    }

    /**
     * Exact inverse of the click handler's change: the flag goes back to "0" and the count drops
     * by one. Example: "13" becomes "12".
     */
    private void revertDigg(CommentListBean comment) {
        comment.setIs_digg("0");
        comment.setDigg_count(new BigDecimal(comment.getDigg_count()).subtract(new BigDecimal(1)).toString());
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(String data) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.debug("ACTIVITY--ONPAUSE","onPause ");
        // The position is recorded before pausing, so onSaveInstanceState and the next onStart
        // callback can use it. Exceptions from the player are ignored.
        try {
            savedPosition =  videoView.getCurrentPosition();
        }catch (Exception ex)
        {

        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.debug("ACTIVITY--ONPAUSE","onStop ");
    }

    /**
     * 按宽度设置视频区域高度，解密视频地址并开始播放
     */
    private void addNightMask() {

        // Posting to the layout delays the work until the view has been measured, so getWidth
        // returns the real width rather than 0.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int mTop = videoLayout.getWidth();
                // 405/720 gives a 16:9 box. Example: a width of 1080 gives a height of 607.
                mVideoHeight= (int) ((mTop*405.0F)/720.0F);
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = mVideoHeight;
                videoLayout.setLayoutParams(params);
                // The stored media url is encrypted and is decrypted with CryptoUtils before use.
                // If the url is empty or decryption throws, setVideoPath is skipped but
                // requestFocus and start still run.
                if (questionInfo!=null&&!TextUtils.isEmpty(questionInfo.getMedia_url())) {

                    try {
                        String media=CryptoUtils.decrypt("YOUR_16_BYTE_KEY",questionInfo.getMedia_url());
                        LogUtil.error(activityName,"解密后"+media);
                        videoView.setVideoPath(media);
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                videoView.requestFocus();
                // 开始播放
                videoView.start();
                mediaController.setTitle("示例名师课堂");
                // The controller's back arrow closes the screen.
                mediaController.backButton.setOnClickListener(new View.OnClickListener() {//点击左上角的 返回箭头

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores savedPosition, set in onPause, rather than the live position that is logged.
        LogUtil.debug(activityName, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        outState.putInt(SEEK_POSITION_KEY, savedPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        savedPosition = outState.getInt(SEEK_POSITION_KEY);
        LogUtil.debug(activityName, "onRestoreInstanceState Position=" + savedPosition);
    }

    /**
     * 全屏或恢复全屏的回调方法
     */
    @Override
    public void onScaleChange(boolean full) {
        // Fullscreen fills the window and hides the bottom area. Leaving fullscreen restores the
        // mVideoHeight computed in addNightMask.
        mIsFullScreen=full;
        if (full) {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width =ViewGroup.LayoutParams.MATCH_PARENT;
            params.height =ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
            v_bottom.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = mVideoHeight;
            videoLayout.setLayoutParams(params);
            v_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        LogUtil.error(activityName, "onPause UniversalVideoView callback");
        // Stops the per-second free-preview check while the player is paused.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        LogUtil.error(activityName, "onStart UniversalVideoView callback");
        mediaController.setVisibility(View.VISIBLE);
        mediaController.playButton.setVisibility(View.VISIBLE);
        try {
            // The resume point comes from onPause or the restored state; 0 plays on from where the
            // player is.
            if (savedPosition >0&&videoView!=null)
            {
                videoView.seekTo(savedPosition);
            }
        }
        catch (Exception ex)
        {

        }
        play_btn.setVisibility(View.GONE);

        // 每秒检查一次播放进度（免费试看）
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Any earlier timer is cancelled first, so only one check runs at a time. The task runs on
        // the Timer's own thread and only posts code 6, so the player and views are touched on the
        // main thread. It fires at once and then every 1000 ms.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 6;
                messageHandler.sendMessage(message);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        LogUtil.error(activityName, "onBufferingStart UniversalVideoView callback");

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        LogUtil.error(activityName, "onBufferingEnd UniversalVideoView callback");

    }
    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen; the next press closes the screen.
        if (this.mIsFullScreen) {
            videoView.setFullscreen(false);
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // Cancels both timers so that neither keeps firing after the screen is destroyed.
        LogUtil.debug("ACTIVITY--ONDESTYOY","ACTIVITY--ONDESTYOY");
        super.onDestroy();
        savedPosition=0;
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.debug("-----------------","外面呢");
        // When the finger lifts, the mode resets and all three overlays hide, so the next drag
        // chooses its mode again.
        if(event.getAction()==MotionEvent.ACTION_UP){
            gestureMode=0;
            LogUtil.debug("-----------------","进来了");
            gestureVolume_rl.setVisibility(View.INVISIBLE);
            gestureProgress_rl.setVisibility(View.INVISIBLE);
            gestureLight_rl.setVisibility(View.INVISIBLE);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Marks the next onScroll as the first event of this drag, which is where the mode is
        // chosen.
        isfirstScroll = true;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        /*大于0左 小于0右*/

        if (isfirstScroll) {
            // The first scroll event picks the mode. Horizontal-dominant drags seek; vertical
            // drags change volume in the right fifth of the screen and brightness in the left
            // fifth. A vertical drag in the middle three fifths leaves gestureMode as it was, 0
            // after a finger lift, so it does nothing.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                gestureVolume_rl.setVisibility(View.INVISIBLE);
                gestureLight_rl.setVisibility(View.INVISIBLE);
                gestureProgress_rl.setVisibility(View.VISIBLE);
                gestureMode = mPROGRESS_GESTURE;
            } else {
                float x = e1.getX();
                float y = e1.getY();
                int ye = ((int) (e2.getRawY()));

                //获取屏幕的高度和宽度
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                if (x > width * 4.0 / 5) {// 右边滑动
                    gestureVolume_rl.setVisibility(View.VISIBLE);
                    gestureProgress_rl.setVisibility(View.INVISIBLE);
                    gestureLight_rl.setVisibility(View.INVISIBLE);
                    gestureMode = mADJUST_SPEED_GESTURE;
                } else if (x < width / 5.0) {// 左边滑动
                    gestureLight_rl.setVisibility(View.VISIBLE);
                    gestureProgress_rl.setVisibility(View.INVISIBLE);
                    gestureVolume_rl.setVisibility(View.INVISIBLE);
                    gestureMode = mADJUST_SPEED_GESTURE;
                }
            }
        }
        // distanceX is the previous x minus the current x, so a positive value means the finger
        // moved left, which seeks backward.
        if (gestureMode == mPROGRESS_GESTURE) {

            if (Math.abs(distanceX) > Math.abs(distanceY)) {// 左右滑动情况
                // Each event starts from the live position and moves 3000 ms. Example: at 10000 ms
                // a leftward event seeks to 7000 ms, and at 2000 ms it seeks to 0.
                mTime = videoView.getCurrentPosition();
                // 支持快进
                if (distanceX >=DensityUtil.dip2px( this,mPROGRESS_STEP)) { //  进度减
                    gesture_iv_progress.setImageResource(R.drawable.souhu_player_backward);
                    if ( videoView.getCurrentPosition() > 3000) { // 避免超出左边范围
                        mTime -=3000;
                    } else {
                        mTime = 0;
                    }
                }else if (distanceX <=  -DensityUtil.dip2px(this, mPROGRESS_STEP)) { // 快进
                    gesture_iv_progress.setImageResource(R.drawable.souhu_player_forward);
                    // 避免超出右边范围
                    if (videoView.getCurrentPosition() < videoView.getDuration()) {
                        mTime +=3000;
                    } else {
                        mTime = videoView.getDuration() - 10000;
                    }
                }
            // A horizontal move below the step threshold still seeks, to the unchanged current
            // position.
            videoView.seekTo(Integer.parseInt(mTime + ""));
            }


            // 显示目标进度/总时长
            geture_tv_progress_time.setText(formatTime(mTime) + "/" + formatTime(videoView.getDuration()));
        } else if (gestureMode== mADJUST_SPEED_GESTURE) {

            float x = e1.getX();
            float y = e1.getY();
            int ye = ((int) (e2.getRawY()));

            //获取屏幕的高度和宽度
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

             // mVolume is read again from the system on each event, then moved one step per event
             // within 0 to mMaxVolume. Example: 7 of 15 moved up once gives 8, shown as 53%.
             if(x > width * 4.0 / 5){//右边滑动
                 mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                 if(Math.abs(distanceY) > Math.abs(distanceX)){//上下滑动情况
                     if(distanceY >= DensityUtil.dip2px(this, mSOUND_STEP)){ //音量调大,注意横屏时的坐标体系,尽管左上角才是原点，但是此时+=，效果为音量增大
                         if(mVolume < mMaxVolume){
                             mVolume++;
                         }
                         geture_iv_volume_player.setImageResource(R.drawable.souhu_player_volume);
                     }else if(distanceY <=  -DensityUtil.dip2px(this, mSOUND_STEP) ){   //音量调小
                         if(mVolume > 0){
                             mVolume--;
                             if(mVolume ==0){
                                 geture_iv_volume_player.setImageResource(R.drawable.souhu_player_silence);
                             }
                         }
                     }
                     int percentage = (mVolume *100) / mMaxVolume;
                     geture_tv_volume_percentage.setText(percentage + "%");
                     // Flag 0 changes the volume without showing the system volume UI.
                     mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
                 }
             }else if(x < width / 5.0){//左边滑动
                 LogUtil.debug("当前的值",currentLight+"");
                 if(Math.abs(distanceY) > Math.abs(distanceX)){//上下滑动情况
                     if(distanceY >= DensityUtil.dip2px(this, mLIGHT_STEP)){
                         // Brightness moves by 15 per event on a 0 to 255 scale, starting at 60.
                         // Up adds while below 255, and down subtracts only while at least 15
                         // remain. Example: four downward events take 60 to 0, which shows the
                         // empty icon. The percent is currentLight*100/255, so 60 shows 23%.
                         if(currentLight <maxLight){
                             currentLight+=15;
                         }
                         gesture_iv_light.setImageResource(R.drawable.gesture_light_progress_img);
                     }
                     else if(distanceY <=  -DensityUtil.dip2px(this, mLIGHT_STEP)){
                         if(currentLight >=15){
                             currentLight-=15;
                             if(currentLight == 0){
                                 gesture_iv_light.setImageResource(R.drawable.gesture_light_progress_kongimg);
                             }
                         }
                     }
                     int percent = (int)((currentLight*100)/maxLight);
                     geture_tv_light_time.setText(percent +"%");
                     // setScreenBrightness raises 0 to 1, so the window never goes fully dark.
                     setScreenBrightness((int)currentLight);
                 }

             }
        }
        // Cleared so that later events in the same drag keep the mode already chosen.
        isfirstScroll = false;
        return false;
    }
    /**
     * Clamps the value to 1 through 255 and maps it to a 0 to 1 brightness for this window only;
     * the system setting is left alone. Example: 60 gives about 0.235.
     */
    public void setScreenBrightness(int value) {
        if (value < 1)
            value = 1;
        else if (value > 255)
            value = 255;
        // 获取Activity window对象，获取WindowManager.LayoutParams对象
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        float v = value / 255.f;
        lp.screenBrightness = v;

        mWindow.setAttributes(lp);
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }




    /**
     * Formats milliseconds as HH:MM:SS when there is at least an hour, otherwise MM:SS, with each
     * part padded to two digits. Example: 3723000 gives 01:02:03 and 65000 gives 01:05.
     */
    private String formatTime(long time) {
        long hours = (time / (60 * 60 * 1000));
        long minutes = (time - hours * (60 * 60 * 1000)) / (1000 * 60);
        long seconds = (time - hours * (60 * 60 * 1000) - minutes * (60 * 1000)) / 1000;

        String hStrings = hours < 10 ? "0" + hours : hours + "";
        String mStrings = minutes < 10 ? "0" + minutes : minutes + "";
        String sStrings = seconds < 10 ? "0" + seconds : seconds + "";

        if (hours > 0) {
            return hStrings + ":" + mStrings + ":" + sStrings;
        } else {
            return mStrings + ":" + sStrings;
        }
    }

}
