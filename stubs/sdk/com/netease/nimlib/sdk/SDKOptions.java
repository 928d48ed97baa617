/* Stand-in for NetEase NIM SDK's SDKOptions: the start options that the app sets. */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public int thumbnailSize;
    /** The app sets these two to null (the SDK's defaults); the stand-in has no providers. */
    public Object userInfoProvider;
    public Object messageNotifierCustomization;
}
