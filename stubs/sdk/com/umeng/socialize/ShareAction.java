// Stand-in for the Umeng share SDK (not served): shares a web page to WeChat (a chat or the moments) through
// WeChat's own served SDK, with the app id given to PlatformConfig, and reports to the callback whether WeChat
// took the request. The thumbnail is not fetched.
package com.umeng.socialize;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, PlatformConfig.weixinId);
        api.registerApp(PlatformConfig.weixinId);
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(web.getUrl()));
        message.title = web.getTitle();
        message.description = web.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = api.sendReq(req);
        if (callback == null) return;
        if (sent) callback.onResult(platform);
        else callback.onError(platform, new IllegalStateException("微信未能打开，分享未发出"));
    }
}
