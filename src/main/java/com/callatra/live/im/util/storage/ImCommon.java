package com.callatra.live.im.util.storage;

import android.content.Context;

import java.io.File;

/** The IM storage root and its folders by kind. */
public class ImCommon {

    private static File root;

    /** A null rootPath picks the app's external files folder, or its internal one when that is missing. */
    public static void init(Context context, String rootPath) {
        if (rootPath != null) {
            root = new File(rootPath);
        } else {
            File external = context.getExternalFilesDir(null);
            root = new File(external != null ? external : context.getFilesDir(), "im");
        }
    }

    /** The folder of one kind (ImConstants.TYPE_*), made if missing, with a trailing slash. */
    public static String getDirectoryByType(String type) {
        File dir = new File(root, type);
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
