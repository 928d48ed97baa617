/*
 * Stand-in for NetEase NIM SDK's chat-room service (served by NIMClient's stand-in): entering and
 * leaving a live room, sending a text message to it and observing the messages that come in.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;

import java.util.List;

public interface ChatRoomService {
    AbortableFuture<Void> enterChatRoom(String roomId);

    void exitChatRoom(String roomId);

    AbortableFuture<Void> sendMessage(ChatRoomMessage message);

    /** register false removes the observer again. */
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);
}
