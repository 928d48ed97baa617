/*
 * Holds custom permission strings declared in the manifest, grouped by SDK, here JPush.
 */
package com.dralania;

/**
 * AndroidManifest 里的自定义权限声明集合。
 */
public final class Permissions {

    public static final class JPush {
        /**
         * JPush SDK 所需消息广播权限。
         */
        public static final String messagePermission = "com.dralania.permission.JPUSH_MESSAGE";
    }
}
