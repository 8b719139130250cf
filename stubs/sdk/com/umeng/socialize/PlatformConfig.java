// Stand-in for the Umeng share SDK (not served): keeps the WeChat app id and secret (for libUmengInterface); ShareAction shares with the id.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
