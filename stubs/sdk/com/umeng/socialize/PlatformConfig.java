// Stand-in for Umeng social share's PlatformConfig: the app keys of the share platforms; with no
// share SDK here they go nowhere.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
