/*
 * Stand-in for the NetEase NIM chat-room server behind ChatRoomService: no live room is reached.
 * It records the rooms this device has entered; a room's messages are those this device sends,
 * echoed back to the room's observers. Entering needs a signed-in account (the sender of the
 * messages); sending to a room not entered is refused. Answers and messages come on the main thread.
 */
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class ChatRoomServiceStandIn implements ChatRoomService {
    /** The SDK's codes: not signed in, and not in the room. */
    private static final int CODE_UNAUTHORIZED = 403;
    private static final int CODE_NOT_IN_ROOM = 13002;

    private final Set<String> enteredRooms = new HashSet<>();
    private final List<Observer<List<ChatRoomMessage>>> observers = new ArrayList<>();
    private final Callable<String> signedInAccount;

    /** signedInAccount answers the account signed in now, or null. */
    public ChatRoomServiceStandIn(Callable<String> signedInAccount) {
        this.signedInAccount = signedInAccount;
    }

    @Override
    public AbortableFuture<Void> enterChatRoom(final String roomId) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> {
            if (account() == null) {
                callback.onFailed(CODE_UNAUTHORIZED);
            } else {
                enteredRooms.add(roomId);
                callback.onSuccess(null);
            }
        });
    }

    @Override
    public void exitChatRoom(String roomId) {
        enteredRooms.remove(roomId);
    }

    @Override
    public AbortableFuture<Void> sendMessage(final ChatRoomMessage message) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> {
            if (!enteredRooms.contains(message.getRoomId())) {
                callback.onFailed(CODE_NOT_IN_ROOM);
                return;
            }
            message.fromAccount = account();
            callback.onSuccess(null);
            for (Observer<List<ChatRoomMessage>> observer : new ArrayList<>(observers)) {
                observer.onEvent(Collections.singletonList(message));
            }
        });
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private String account() {
        try {
            return signedInAccount.call();
        } catch (Exception e) {
            return null;
        }
    }
}
