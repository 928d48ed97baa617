package com.callatra.widget.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The course video player: a VideoView that drives a UniversalMediaController and tells its
 * VideoViewCallback when playback starts or pauses, buffers, or goes in or out of full screen.
 */
public class UniversalVideoView extends VideoView {

	/** What the hosting screen hears from the player. */
	public interface VideoViewCallback {
		void onScaleChange(boolean isFullscreen);

		void onPause(MediaPlayer mediaPlayer);

		void onStart(MediaPlayer mediaPlayer);

		void onBufferingStart(MediaPlayer mediaPlayer);

		void onBufferingEnd(MediaPlayer mediaPlayer);
	}

	private VideoViewCallback callback;
	private UniversalMediaController controller;
	private MediaPlayer mediaPlayer;
	private boolean fullscreen;

	public UniversalVideoView(Context context) {
		this(context, null);
	}

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;
				if (controller != null) {
					controller.update();
				}
			}
		});
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					callback.onBufferingStart(mp);
				} else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					callback.onBufferingEnd(mp);
				}
				return false;
			}
		});
	}

	public void setMediaController(UniversalMediaController controller) {
		this.controller = controller;
		controller.setVideoView(this);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public void start() {
		super.start();
		if (controller != null) {
			controller.update();
		}
		if (callback != null) {
			callback.onStart(mediaPlayer);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (controller != null) {
			controller.update();
		}
		if (callback != null) {
			callback.onPause(mediaPlayer);
		}
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	/** Turns the screen to landscape for full screen and back to portrait, and tells the callback. */
	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		if (getContext() instanceof Activity) {
			((Activity) getContext()).setRequestedOrientation(fullscreen
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (callback != null) {
			callback.onScaleChange(fullscreen);
		}
	}
}
