// Stand-in for Umeng social share's UMImage: the picture of a share, from a URL, a file path or a
// resource; nothing is shared, so nothing is read.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String urlOrPath) {
    }

    public UMImage(Context context, int resId) {
    }
}
