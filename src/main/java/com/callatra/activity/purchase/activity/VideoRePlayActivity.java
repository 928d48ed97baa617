/*
 * Plays one video from the "video_url" intent extra in a UniversalVideoView sized to a 720:405
 * box, and turns swipes on the media controller into seeking, volume or window-brightness changes.
 * initViews looks up the views and the music stream's volume limits, then addNightMask waits for
 * layout, sizes the box, sets the path and starts playback. initListeners relies on the views
 * initViews found, wiring the overlay play button and the completion handler. Touches on the
 * controller pass through onTouch into the GestureDetector; onDown and the first onScroll pick a
 * gesture mode once per swipe, and ACTION_UP clears it. The playback position captured in onPause
 * and kept in instance state is applied once in the onStart callback and then reset to zero.
 */
package com.callatra.activity.purchase.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.common.ClickUtil;
import com.callatra.common.DensityUtil;
import com.callatra.common.LogUtil;
import com.callatra.interfaceclass.StringCallback;
import com.callatra.widget.InputDialog;
import com.callatra.widget.play.UniversalMediaController;
import com.callatra.widget.play.UniversalVideoView;

/**
 * 视频播放界面
 */
public class VideoRePlayActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener, UniversalVideoView.VideoViewCallback {

    /** 当前视频播放的地址 */
    private static String videoUrl = "";

    /**
     * Bundle key under which seekPosition survives onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String SEEK_POSITION_KEY_FIELD = "SEEK_POSITION_KEY";

    private ImageView playButton;
    private ImageView collectView;
    private ImageView shareView;
    private TextView playNumView;
    private View videoLayout;
    private View bottomLayout;
    UniversalMediaController mediaController;
    private RelativeLayout payLayout;

    UniversalVideoView videoView;

    private int seekPosition;// 断点续播的进度位置

    /**
     * Portrait height of the video box, computed in the runnable posted by addNightMask and reused
     * by onScaleChange when leaving fullscreen; it stays 0 until that runnable has run.
     */
    private int videoHeight;

    /**
     * Holds the last onScaleChange value; onBackPressed uses it to leave fullscreen before closing
     * the screen.
     */
    private boolean fullscreen;

    private static final int MODE_PROGRESS = 1; // 快进/快退模式
    /**
     * Used for both volume and brightness swipes; onScroll tells them apart by where the swipe
     * began.
     */
    private static final int MODE_VOLUME = 2;    // 设置音量模式

    /**
     * These thresholds are converted to pixels on each scroll event, and an event that moves less
     * than the threshold leaves the value unchanged.
     */
    private static final float BRIGHTNESS_SWIPE_DP = 2; // 调节亮度的最小滑动距离(dp)
    private static final float PROGRESS_SWIPE_DP = 2;//快进/快退的最小滑动距离(dp)
    private static final float VOLUME_SWIPE_DP = 2;// 调整音量的最小滑动距离(dp)

    private RelativeLayout gestureLightLayout; //手势亮度布局
    private ImageView gestureLightProgress;//手势亮度图片（也可以代表进度的大小）

    private RelativeLayout volumeLayout;//手势调节声音布局
    private TextView volumePercentView;//声音进度百分比的展示
    private ImageView volumeIconView;

    private RelativeLayout progressLayout;//手势快进、快退的布局
    private ImageView progressIconView;
    private TextView progressTimeView;//快进、快退时间进度的展示
    private TextView lightTimeView;//亮度进度百分比的展示

    private AudioManager audioManager;

    private GestureDetector gestureDetector;
    private int maxVolume;//最大音量
    private int currentVolume;//当前音量
    private int maxBrightness=255;//最大亮度
    /**
     * Set by onDown and cleared at the end of every onScroll, so a mode is chosen only on the
     * first scroll event of each touch.
     */
    private boolean scrollStarted=false;//是否是第一次滑动
    /**
     * 0 means no gesture; the ACTION_UP handling in onTouch resets it to 0.
     */
    private int gestureMode=0;

    /**
     * Starts at 60 of 255 and moves in steps of 15; it is not read from the system brightness
     * setting.
     */
    private float brightnessLevel = 60;//屏幕亮度
    private long seekTargetMs = 0;//快进、快退的时间进度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide();
        setSwipeBackEnable(false);

    }


    @Override
    public void initData() {

        setContentView(R.layout.activity_video_play);
    }



    /**
     * 页面创建完成之后执行
     */
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void initListeners() {


        playButton.setOnClickListener(controlsClickListener);

        //当视频播放完成时进行一系列的处理
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.debug(activityName, "onCompletion ");

                // Rewinding to 0 and swapping the controller's pause button for the large overlay
                // play button leaves the screen ready to restart from the beginning.
                videoView.seekTo(0);   //将进度移到最开始的地方

                mediaController.playButton.setVisibility(View.INVISIBLE);//暂停按钮的隐藏
                playButton.setVisibility(View.VISIBLE);//播放按钮的显示
            }
        });
    }

    @Override
    public void initViews() {

        gestureLightLayout = (RelativeLayout)findViewById(R.id.gesture_light_layout);
        gestureLightProgress= (ImageView)findViewById(R.id.gesture_light_progress);
        lightTimeView= (TextView) findViewById(R.id.geture_tv_light_time);

        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);


        volumeLayout = (RelativeLayout)findViewById(R.id.gesture_volume_layout);
        progressLayout = (RelativeLayout)findViewById(R.id.gesture_progress_layout);
        progressTimeView = (TextView) findViewById(R.id.geture_tv_progress_time);
        volumePercentView = (TextView) findViewById(R.id.geture_tv_volume_percentage);
        progressIconView= (ImageView) findViewById(R.id.gesture_iv_progress);
        volumeIconView = (ImageView) findViewById(R.id.gesture_iv_player_volume);

        // The activity itself receives all gesture callbacks from this detector.
        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setIsLongpressEnabled(true);



        audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        // maxVolume and currentVolume are in STREAM_MUSIC units; onScroll moves currentVolume by
        // one unit within 0..maxVolume.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//最大音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//初始化当前音量值

        bottomLayout = findViewById(R.id.bottom_layout);
        payLayout = (RelativeLayout) findViewById(R.id.rl_pay_view);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.INVISIBLE);

        videoView.setVideoViewCallback(this);

        mediaController.setLongClickable(true);    //用于执行下面这个onTouch事件
        mediaController.setOnTouchListener(this);

        // 获取视频的地址
        videoUrl = getIntent().getStringExtra("video_url");

        playNumView = (TextView) findViewById(R.id.tv_play_num);
        collectView = (ImageView) findViewById(R.id.iv_play_colect);
        shareView = (ImageView) findViewById(R.id.iv_play_share);
        playButton = (ImageView) findViewById(R.id.play_btn);

        videoLayout = findViewById(R.id.video_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);

        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.INVISIBLE);

        videoView.setVideoViewCallback(this);

        // Starts sizing and playback; it needs the videoLayout, videoView and mediaController
        // found above.
        addNightMask();
    }

    /**
     * 生命周期相关的方法
     **/

    @Override
    public void onEventMainThread(String post) {

    }

    /* 锁屏,切换AC,都会onPause应该做的操作 */
    protected void onPause() {
        super.onPause();
        LogUtil.debug(activityName, "onPause ");
        //在播放器的position参数记录当前的播放位置，这样如果你的应用被系统回收之后，进来之后能够接着上次关闭的位置继续播放
        seekPosition = videoView.getCurrentPosition();
        // The position is read before the pause and kept even when nothing is playing, so
        // onSaveInstanceState and the next onStart callback can use it.
        if (videoView != null && videoView.isPlaying()) {
            LogUtil.debug(activityName, "onPause mSeekPosition=" + seekPosition);
            videoView.pause();
        }
    }


    /**
     * 需要调整唯独适配
     */
    private void addNightMask() {
        videoView.setFullscreen(true);

        // Posting defers the work until after layout, so getWidth returns the measured width
        // rather than 0.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                // The height keeps a 720:405 ratio, e.g. a 1080 px wide layout gives 1080*405/720
                // = 607 px after truncation.
                int layoutWidth = videoLayout.getWidth();

                //计算出视频控件的实际高度
                videoHeight = (int) (layoutWidth*405f/720f);
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = videoHeight;
                videoLayout.setLayoutParams(params);
                // Setting the path and calling start here is also how the overlay play button
                // starts playback again after completion.
                videoView.setVideoPath(videoUrl);//设置资源

                videoView.requestFocus();   //防止部分机型couldn't open file的情况
                videoView.start();//开始播放

                //暂时不给 标题
                mediaController.setTitle("");

                //点击返回按钮时处理的事件
                mediaController.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (ClickUtil.isFastClick())
                            return;
                        // The controller's back button closes the screen directly, unlike the
                        // system back key, which first leaves fullscreen.
                        mediaController.playButton.setVisibility(View.INVISIBLE);

                        finish();

                    }
                });

            }
        });
    }

    /**
     * 断点暂停和进入相关的方法
     **/

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.debug(activityName, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        // Stores the value captured in onPause, not the live position logged above.
        outState.putInt(SEEK_POSITION_KEY_FIELD, seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored value is consumed by the seek in the onStart callback.
        seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY_FIELD);
        LogUtil.debug(activityName, "onRestoreInstanceState Position=" + seekPosition);
    }




    /**
     * UniversalVideoView的一些回调
     **/
    @Override
    public void onScaleChange(boolean fullscreen) {
        // The fullscreen branch fills the parent and hides bottomLayout; the other branch restores
        // the width-derived videoHeight.
        this.fullscreen = fullscreen;
        if (fullscreen) {
            ViewGroup.LayoutParams layoutParams2 = videoLayout.getLayoutParams();
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams2);

            bottomLayout.setVisibility(View.GONE);
        } else {
            //横屏---->竖屏
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoLayout.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        LogUtil.e(activityName, "onPause UniversalVideoView callback");
        if (videoView != null && videoView.isPlaying()) {
            // Pauses through the MediaPlayer the callback hands in, and only while the view
            // reports that it is playing.
            mediaPlayer.pause();
        }
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        LogUtil.e(activityName, "onStart UniversalVideoView callback");
        mediaController.setVisibility(View.VISIBLE);
        mediaController.playButton.setVisibility(View.VISIBLE);
        try {
            // Seeks only when the saved position is positive, then clears it so later starts
            // continue from the current point; any exception from the seek is ignored.
            if (seekPosition > 0 && videoView != null) {
                //断点后续播位置（设置当前的播放位置，来确定视频是从哪里播放的）
                videoView.seekTo(seekPosition);
                seekPosition = 0;
            }
        } catch (Exception e) {
        }



        // The overlay play button hides whenever playback starts, and onCompletion shows it again.
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        LogUtil.e(activityName, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        LogUtil.e(activityName, "onBufferingEnd UniversalVideoView callback");
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        if (this.fullscreen) {
            // In fullscreen the first back press only leaves fullscreen, and a second press closes
            // the activity.
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        seekPosition = 0;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        LogUtil.debug("-----------------","外面呢");
        // Runs before the detector on every event, so the overlays hide and the mode resets on
        // each finger lift whatever the detector returns.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {


            // 手指抬起时重置手势模式并隐藏提示布局
            gestureMode=0;

            LogUtil.debug("-----------------","进来了");
            volumeLayout.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);

            gestureLightLayout.setVisibility(View.INVISIBLE);
        }

        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Arms mode selection for the next onScroll; returning false leaves the down event to the
        // view's own touch handling.
        scrollStarted=true;//开始第一次滑动

        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }


    // 快进 or 快退or调整亮度  处理
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        //手指接触屏幕，区分是改变亮度、声音还是快进
        if(	scrollStarted)
        {
            // If the first scroll is mainly horizontal (|dx| >= |dy|), seeking is chosen wherever
            // the finger started; otherwise the down x position picks the side.
            if(Math.abs(distanceX)>=Math.abs(distanceY))
            {
                volumeLayout.setVisibility(View.INVISIBLE);
                gestureLightLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                gestureMode=MODE_PROGRESS;

            }else{

                float mDownX = e1.getX();
                float mDownY = e1.getY();
                int mDistanceY = (int) e2.getRawY();

                // The thresholds come from the display width: on a 1080 px display, a vertical
                // swipe starting right of 864 px adjusts volume and one left of 216 px adjusts
                // brightness; one between them sets no mode, so nothing changes.
                Display display = getWindowManager().getDefaultDisplay();
                int windowWidth = display.getWidth();
                int windowHeight = display.getHeight();
                //按下位置在屏幕右侧五分之一时，调节声音
                if (mDownX > windowWidth * 4.0 / 5.0) {
                    volumeLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.INVISIBLE);
                    gestureLightLayout.setVisibility(View.INVISIBLE);
                    gestureMode=MODE_VOLUME;
                }
                //按下位置在屏幕左侧五分之一时，调节亮度
                else if (mDownX < windowWidth / 5.0) {

                    //设置显示亮度布局
                    gestureLightLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.INVISIBLE);
                    volumeLayout.setVisibility(View.INVISIBLE);
                    //设置手势模式为音量调节模式
                    gestureMode=MODE_VOLUME;
                }
            }
        }

        // From here on, each scroll event, including the first, applies the chosen mode.
        if(gestureMode==MODE_PROGRESS)
        {
            // seekTargetMs restarts from videoView.getCurrentPosition() on every event, so each qualifying event
            // moves it by one fixed 3000 step whatever the swipe length.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {

                long seekTime = videoView.getCurrentPosition();
                seekTargetMs=seekTime;
                // distanceX is the previous x minus the current x, so a positive value is a swipe
                // to the left and seeks backward; near the start the target clamps to 0, e.g. at
                // 2000 ms it becomes 0.
                if (distanceX >= DensityUtil.dip2px(this,PROGRESS_SWIPE_DP)) {
                    progressIconView.setImageResource(R.drawable.souhu_player_backward);

                    if(videoView.getCurrentPosition()>3000)
                    {
                        seekTargetMs-=3000;
                    }else{
                        seekTargetMs=0;
                    }

                }else if (distanceX <= -DensityUtil.dip2px(this,PROGRESS_SWIPE_DP))//防止水平方向 误手势
                {
                    progressIconView.setImageResource(R.drawable.souhu_player_forward);
                    // Forward example: at 40000 ms the target becomes 43000. When the position
                    // already equals the duration, the target is placed 10000 before the end
                    // instead.
                    if(videoView.getCurrentPosition()<videoView.getDuration())
                    {
                        seekTargetMs+=3000;
                    }else{
                        seekTargetMs=videoView.getDuration()-10000;//10000即10秒钟
                    }
                }
                videoView.seekTo(Integer.parseInt(seekTargetMs + ""));
            }
            // The label updates on every event in this mode; when an event is not mainly
            // horizontal, it shows the last target.
            progressTimeView.setText(formatTime(seekTargetMs) + "/" + formatTime(videoView.getDuration()));
        }
        else if(gestureMode==MODE_VOLUME)
        {
            float mDownX = e1.getX();
            float mDownY = e1.getY();
            int mDistanceY = (int) e2.getRawY();

            Display display = getWindowManager().getDefaultDisplay();
            int windowWidth = display.getWidth();
            int windowHeight = display.getHeight();
            //按下位置在屏幕右侧五分之一时，调节声音
            if (mDownX > windowWidth * 4.0 / 5.0) {
                // Re-read from AudioManager on every event, then moved by at most one step per
                // event.
                currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//初始化当前音量值

                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // distanceY is the previous y minus the current y, so a positive value is an
                    // upward swipe and raises the volume.
                    if (distanceY >= DensityUtil.dip2px(this, VOLUME_SWIPE_DP)) {
                        if (currentVolume < maxVolume) {
                            currentVolume++;
                        }
                        volumeIconView.setImageResource(R.drawable.souhu_player_volume);
                    } else if (distanceY <= -DensityUtil.dip2px(this, VOLUME_SWIPE_DP)) {
                        if (currentVolume > 0) {
                            currentVolume--;
                            if(currentVolume==0)
                            {
                                volumeIconView.setImageResource(R.drawable.souhu_player_silence);
                            }
                        }
                    }
                    // Integer percentage of the stream maximum, e.g. 7 of 15 gives 700/15 = 46%;
                    // passing flags 0 asks for no system volume UI.
                    int percentage = (currentVolume * 100) / maxVolume;
                    volumePercentView.setText(percentage+"%");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }
            }//按下位置在屏幕左侧五分之一时，调节亮度
            else if (mDownX < windowWidth / 5.0) {

                LogUtil.debug("当前的值",brightnessLevel+"");
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // Upward swipes add 15 while the level is below 255, which from 60 reaches
                    // exactly 255 after 13 steps; downward swipes subtract 15 while at least 15
                    // remains, stopping at 0.
                    if (distanceY >= DensityUtil.dip2px(this, BRIGHTNESS_SWIPE_DP)) {

                        if(brightnessLevel < maxBrightness) {
                            brightnessLevel=brightnessLevel+15;
                        }
                        gestureLightProgress.setImageResource(R.drawable.gesture_light_progress_img);
                    } else if (distanceY <= -DensityUtil.dip2px(this, BRIGHTNESS_SWIPE_DP)) {
                        if (brightnessLevel >= 15) {
                            brightnessLevel=brightnessLevel-15;

                            if (brightnessLevel==0) {
                                gestureLightProgress.setImageResource(R.drawable.gesture_light_progress_kongimg);
                            }
                        }

                    }
                    // For example, 60 gives 6000/255 = 23%; setBrightness then raises 0 to 1, so
                    // the lowest window value is 1/255.
                    int percentage=(int)( brightnessLevel*100.0f/maxBrightness);
                    lightTimeView.setText(percentage+"%");
                    setBrightness((int)brightnessLevel);
                }
            }
        }

        scrollStarted=false;
        return false;
    }


    //亮度修改以及更新
    public void setBrightness(int brightness) {

        // Make sure brightness is valid
        if (brightness < 1) {
            // Clamps to 1..255 before mapping to this window's 0.0-1.0 screenBrightness, e.g. 60
            // becomes about 0.235; the system brightness setting is not changed.
            brightness = 1;
        } else if (brightness > 255) {
            brightness = 255;
        }
        // Get the current window attributes
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Set the brightness of this window
        layoutParams.screenBrightness = brightness / 255.0f;
        // Apply attribute changes to this window
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }


    View.OnClickListener controlsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (ClickUtil.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.play_btn://视频的播放按钮

                    // Runs sizing and playback again, then swaps the overlay play button for the
                    // controller's pause button.
                    addNightMask();
                    //暂停按钮和播放按钮状态的控制
                    mediaController.playButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    break;

                case R.id.bt_comment_play://底部评论区评论按钮
                case R.id.bt_list_comment_play://评论列表的评论按钮
                    // The text entered in the InputDialog is handed to uiHandler as a message with
                    // what = 2.
                    new InputDialog(context, new StringCallback() {
                        @Override
                        public void onResult(String result) {

                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = result;
                            uiHandler.sendMessage(msg);
                        }
                    }).show();
                    break;
            }
        }
    };

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }

    };



    // convert a time to string
    private String formatTime(long time) {
        // Splits milliseconds into zero-padded fields and drops the hour when it is 0: 3725000
        // gives 01:02:05 and 65000 gives 01:05; leftover milliseconds are truncated.
        long hour = time / 3600000;
        long minute = (time - hour * 3600000) / 60000;
        long second = (time - hour * 3600000 - minute * 60000) / 1000;
        String hour_str = hour < 10 ? "0" + hour : "" + hour;
        String minute_str = minute < 10 ? "0" + minute : "" + minute;
        String second_str = second < 10 ? "0" + second : "" + second;
        return hour > 0 ? (hour_str + ":" + minute_str + ":" + second_str) : (minute_str + ":" + second_str);
    }
}
