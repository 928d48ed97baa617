package com.callatra.live.im.util.storage;

/** Kinds of the IM storage folders (sub-folder names under ImCommon's root). */
public class ImConstants {
    public static final String TYPE_LOG = "log";
}
