/*
 * Opens ChatRoomActivity the way callers do: ChatRoomActivity.start is called from a host
 * activity, and the started intent is captured and used to build the room. Before each test the
 * student signs in to the IM service, and the main looper is drained so the sign-in completes
 * before any room opens. A viewer's room plays the given URL, enables sending once it is entered,
 * and lists a sent message as "account: text". An anchor's room shows the push notice instead of
 * the video. Without the sign-in the room is not entered, the send button stays disabled and a
 * toast reports the failure code.
 */
package com.callatra.live.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.dralania.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live class room as LiveVideoFragment opens it after the IM sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    @Before
    public void signInToIm() {
        // The callback does nothing; only the sign-in's effect on the IM service matters to the
        // tests.
        NIMClient.getService(AuthService.class).login(new LoginInfo("student7", "im-token"))
                .setCallback(new RequestCallback<LoginInfo>() {
                    public void onSuccess(LoginInfo param) {
                    }

                    public void onFailed(int code) {
                    }

                    public void onException(Throwable exception) {
                    }
                });
        // Runs the sign-in's queued work on the main looper, so the session exists before open()
        // enters a room.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the room after its whole setup has run: the intent comes from start(), so the tests
     * use the same extras a real caller passes.
     */
    private static ChatRoomActivity open(String roomId, String url, boolean isAnchor) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomActivity.start(home, roomId, url, isAnchor);
        // The host never actually launches anything; the shadow hands back the intent start()
        // asked for.
        Intent started = shadowOf(home).getNextStartedActivity();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, started).setup().get();
        // Room entry finishes through main-looper callbacks, so the looper is drained before the
        // button states are read.
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    @Test
    public void viewerEntersTheRoomPlaysThePullUrlAndSeesTheMessageSent() {
        // Passing false makes the room a viewer's, which plays the URL instead of pushing to it.
        ChatRoomActivity room = open("room101", "rtmp://live.example/room101", false);

        VideoView video = (VideoView) room.findViewById(R.id.chat_room_video);
        assertEquals("rtmp://live.example/room101", shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, room.findViewById(R.id.chat_room_push_notice).getVisibility());

        Button send = (Button) room.findViewById(R.id.chat_room_send);
        // The send button is the sign that entry succeeded; the last test shows it stays disabled
        // when entry fails.
        assertTrue("entered the room", send.isEnabled());
        EditText input = (EditText) room.findViewById(R.id.chat_room_input);
        input.setText("老师好");
        send.performClick();
        // The send result arrives on the main looper, so the list and the input are read only
        // after it has been drained.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) room.findViewById(R.id.chat_room_messages);
        assertEquals(1, list.getAdapter().getCount());
        // The list item prefixes the text with the signed-in account, "student7".
        assertEquals("student7: 老师好", list.getAdapter().getItem(0));
        // A successful send empties the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void anchorGetsThePushNoticeInsteadOfTheVideo() {
        ChatRoomActivity room = open("room102", "rtmp://push.example/room102", true);

        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_room_push_notice).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.chat_room_video).getVisibility());
        assertTrue(room.findViewById(R.id.chat_room_send).isEnabled());
    }

    @Test
    public void withoutImSignInTheRoomIsNotEnteredAndNothingCanBeSent() {
        // Undoes the sign-in made before the test, so entering the room is refused.
        NIMClient.getService(AuthService.class).logout();
        ChatRoomActivity room = open("room103", "rtmp://live.example/room103", false);

        assertFalse(room.findViewById(R.id.chat_room_send).isEnabled());
        // The toast text carries the failure code returned for the refused entry.
        assertEquals("进入聊天室失败: 403", ShadowToast.getTextOfLatestToast());
    }
}
