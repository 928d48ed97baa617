package com.callatra.live.education.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dralania.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

import java.util.List;

/**
 * The live class room: it enters the IM chat room of the live room, plays the pull URL (the
 * anchor's push side can't stream from this device, so the anchor gets a notice instead), and shows
 * and sends the room's chat messages.
 */
public class ChatRoomActivity extends Activity {

    private static final String EXTRA_ROOM_ID = "room_id";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_IS_ANCHOR = "is_anchor";

    private String roomId;
    private VideoView videoView;
    private EditText input;
    private Button sendButton;
    private ArrayAdapter<String> messages;

    public static void start(Activity activity, String roomId, String url, boolean isAnchor) {
        Intent intent = new Intent(activity, ChatRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_ANCHOR, isAnchor);
        activity.startActivity(intent);
    }

    private final Observer<List<ChatRoomMessage>> incomingMessages = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> received) {
            for (ChatRoomMessage message : received) {
                if (roomId.equals(message.getRoomId())) {
                    messages.add(message.getFromAccount() + ": " + message.getContent());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        String url = getIntent().getStringExtra(EXTRA_URL);
        setTitle(roomId);

        videoView = (VideoView) findViewById(R.id.chat_room_video);
        if (getIntent().getBooleanExtra(EXTRA_IS_ANCHOR, false)) {
            videoView.setVisibility(View.GONE);
            findViewById(R.id.chat_room_push_notice).setVisibility(View.VISIBLE);
        } else {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }

        messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.chat_room_messages)).setAdapter(messages);
        input = (EditText) findViewById(R.id.chat_room_input);
        sendButton = (Button) findViewById(R.id.chat_room_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        ChatRoomService service = NIMClient.getService(ChatRoomService.class);
        service.observeReceiveMessage(incomingMessages, true);
        service.enterChatRoom(roomId).setCallback(new ToastOnFailure<Void>(R.string.live_chat_enter_failed) {
            @Override
            public void onSuccess(Void param) {
                sendButton.setEnabled(true);
            }
        });
    }

    private void sendMessage() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatRoomMessage message = ChatRoomMessage.createTextMessage(roomId, text);
        NIMClient.getService(ChatRoomService.class).sendMessage(message)
                .setCallback(new ToastOnFailure<Void>(R.string.live_chat_send_failed) {
                    @Override
                    public void onSuccess(Void param) {
                        input.setText("");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        ChatRoomService service = NIMClient.getService(ChatRoomService.class);
        service.observeReceiveMessage(incomingMessages, false);
        service.exitChatRoom(roomId);
        videoView.stopPlayback();
        super.onDestroy();
    }

    /** A call's answer whose failure is told in a toast made from the given string and the code. */
    private abstract class ToastOnFailure<T> implements RequestCallback<T> {
        private final int messageId;

        ToastOnFailure(int messageId) {
            this.messageId = messageId;
        }

        @Override
        public void onFailed(int code) {
            Toast.makeText(ChatRoomActivity.this, getString(messageId, code), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onException(Throwable exception) {
            onFailed(-1);
        }
    }
}
