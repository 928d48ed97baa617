package com.callatra.widget.play;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralania.R;

/**
 * The controls over a UniversalVideoView: a back arrow and the title on top; play/pause, the
 * position bar, the time and the full-screen switch below. The position is refreshed once a second.
 */
public class UniversalMediaController extends FrameLayout {
	/** The back arrow at the top left; the screen sets what it does. */
	public final View backButton;
	/** The play/pause switch. */
	public final TextView playButton;
	private final TextView titleView;
	private final TextView timeView;
	private final SeekBar seekBar;
	private UniversalVideoView videoView;
	private final Handler handler = new Handler();
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			update();
			if (videoView != null && videoView.isPlaying()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public UniversalMediaController(Context context) {
		this(context, null);
	}

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.universal_media_controller, this);
		backButton = findViewById(R.id.uvv_back);
		playButton = (TextView) findViewById(R.id.uvv_play);
		titleView = (TextView) findViewById(R.id.uvv_title);
		timeView = (TextView) findViewById(R.id.uvv_time);
		seekBar = (SeekBar) findViewById(R.id.uvv_seek);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView == null) {
					return;
				}
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
			}
		});
		findViewById(R.id.uvv_fullscreen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView != null) {
					videoView.setFullscreen(!videoView.isFullscreen());
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && videoView != null) {
					videoView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	void setVideoView(UniversalVideoView videoView) {
		this.videoView = videoView;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** Hides the controls, as when the free part of a video is over. */
	public void hide() {
		handler.removeCallbacks(ticker);
		setVisibility(View.INVISIBLE);
	}

	/** Shows the player's state: the play/pause switch, the position and the time. */
	void update() {
		if (videoView == null) {
			return;
		}
		boolean playing = videoView.isPlaying();
		playButton.setText(playing ? R.string.uvv_pause : R.string.uvv_play);
		int duration = Math.max(videoView.getDuration(), 0);
		int position = videoView.getCurrentPosition();
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		timeView.setText(format(position) + "/" + format(duration));
		handler.removeCallbacks(ticker);
		if (playing) {
			handler.postDelayed(ticker, 1000);
		}
	}

	private static String format(int ms) {
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
