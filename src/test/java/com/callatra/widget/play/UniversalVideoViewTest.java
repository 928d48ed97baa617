/*
 * Places a UniversalVideoView and a UniversalMediaController in one layout, links them, and
 * records start, pause and full-screen events through the video's callback. The first press of the
 * play button starts the video and switches the button to the pause label. The second press pauses
 * it and switches the label back. The full-screen button reports "scale true" and asks the
 * activity for landscape orientation. The title set on the controller appears in its title view.
 */
package com.callatra.widget.play;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.widget.LinearLayout;

import com.dralania.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course player: its controls drive the video and the screen hears of starts, pauses and full screen. */
@RunWith(RobolectricTestRunner.class)
public class UniversalVideoViewTest {

    @Test
    public void theControlsPlayPauseAndGoFullScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        UniversalVideoView video = new UniversalVideoView(activity);
        UniversalMediaController controller = new UniversalMediaController(activity);
        root.addView(video);
        root.addView(controller);
        activity.setContentView(root);
        final List<String> heard = new ArrayList<>();
        // Linking the controller to the video is what lets the controller's buttons drive playback
        // and lets the callback hear about it.
        video.setMediaController(controller);
        video.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            public void onScaleChange(boolean isFullscreen) {
                heard.add("scale " + isFullscreen);
            }

            public void onPause(MediaPlayer mediaPlayer) {
                heard.add("pause");
            }

            public void onStart(MediaPlayer mediaPlayer) {
                heard.add("start");
            }

            // Buffering events are not recorded, so they cannot change the expected list.
            public void onBufferingStart(MediaPlayer mediaPlayer) {
            }

            public void onBufferingEnd(MediaPlayer mediaPlayer) {
            }
        });
        video.setVideoPath("http://media.example/lesson.mp4");
        controller.setTitle("示例名师课堂");

        // The first press starts playback, shown by the button now offering pause.
        controller.playButton.performClick();
        assertEquals(activity.getString(R.string.uvv_pause), controller.playButton.getText().toString());
        // The second press pauses, and the label goes back to play.
        controller.playButton.performClick();
        assertEquals(activity.getString(R.string.uvv_play), controller.playButton.getText().toString());
        controller.findViewById(R.id.uvv_fullscreen).performClick();

        // The events arrive in the order of the presses: start, pause, then full screen.
        assertEquals(Arrays.asList("start", "pause", "scale true"), heard);
        // Going full screen also requests landscape orientation on the host activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("示例名师课堂", ((android.widget.TextView) controller.findViewById(R.id.uvv_title)).getText().toString());
    }
}
