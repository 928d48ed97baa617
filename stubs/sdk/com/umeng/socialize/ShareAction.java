// Stand-in for Umeng social share's ShareAction. No share SDK or target app is here, so share()
// reports to the callback, on the main thread, that the share failed as when the target app is
// missing: nothing that waits for a share (share-to-unlock) is unlocked. Only a test's own call to
// reportSharesForTest(true) makes it report a finished share; the app never calls it.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static boolean sharesSucceedForTest;

    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /** Test hook: true makes later shares report onResult. */
    public static void reportSharesForTest(boolean succeed) {
        sharesSucceedForTest = succeed;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        final boolean shared = sharesSucceedForTest;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shared) {
                    listener.onResult(target);
                } else {
                    listener.onError(target, new Throwable("分享失败：未安装" + target + "客户端"));
                }
            }
        });
    }
}
