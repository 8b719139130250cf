// Stand-in for the Umeng share SDK (not served): keeps the WeChat app id and secret (for libUmengInterface).
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
