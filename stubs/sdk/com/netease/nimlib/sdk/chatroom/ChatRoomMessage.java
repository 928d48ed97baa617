/* Stand-in for NetEase NIM SDK's ChatRoomMessage: a text message in a chat room. */
package com.netease.nimlib.sdk.chatroom;

public class ChatRoomMessage {
    private final String roomId;
    private final String content;
    String fromAccount;

    private ChatRoomMessage(String roomId, String content) {
        this.roomId = roomId;
        this.content = content;
    }

    public static ChatRoomMessage createTextMessage(String roomId, String text) {
        return new ChatRoomMessage(roomId, text);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getContent() {
        return content;
    }

    /** The IM account that sent it; set by the service when it is sent. */
    public String getFromAccount() {
        return fromAccount;
    }
}
