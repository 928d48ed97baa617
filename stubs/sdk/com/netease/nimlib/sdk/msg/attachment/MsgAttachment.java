/* Stand-in for NetEase NIM SDK's MsgAttachment: a message attachment, written back as JSON. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
