package com.callatra.live.config;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/** Settings of the live module: its log tag and the parser of the live room's custom messages. */
public class LiveConfig {

    private static LiveConfig instance;

    /** A custom message's attachment is kept as its JSON text and written back unchanged. */
    private final MsgAttachmentParser attachmentParser = attach -> send -> attach;

    public static synchronized LiveConfig getInstance() {
        if (instance == null) {
            instance = new LiveConfig();
        }
        return instance;
    }

    /** The settings are the fixed values of this class, so nothing is loaded here. */
    public void init() {
    }

    public MsgAttachmentParser getAttachmentParser() {
        return attachmentParser;
    }

    public String getLogTag() {
        return "live";
    }
}
