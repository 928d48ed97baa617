/* Stand-in for NetEase NIM SDK's MsgService: only the custom attachment parser is registered here. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public interface MsgService {
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
