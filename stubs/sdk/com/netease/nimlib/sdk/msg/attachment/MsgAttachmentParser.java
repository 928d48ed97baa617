/* Stand-in for NetEase NIM SDK's MsgAttachmentParser: turns a custom message's attachment text into an attachment. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
