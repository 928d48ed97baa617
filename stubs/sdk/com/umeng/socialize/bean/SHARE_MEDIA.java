// Stand-in for Umeng social share's SHARE_MEDIA: the share platforms the app names.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE, QQ, QZONE, WEIXIN, SINA, TENCENT, WEIXIN_FAVORITE, ALIPAY, DINGTALK, RENREN, DOUBAN,
    SMS, EMAIL, YNOTE, EVERNOTE, LAIWANG, LAIWANG_DYNAMIC, LINKEDIN, YIXIN, YIXIN_CIRCLE, FACEBOOK,
    FACEBOOK_MESSAGER, TWITTER, WHATSAPP, GOOGLEPLUS, LINE, INSTAGRAM, KAKAO, PINTEREST, POCKET, TUMBLR,
    FLICKR, FOURSQUARE, MORE;

    /** This platform as an entry of a share board. */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
