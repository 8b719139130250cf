package cn.dralero.figo.umeng

import android.content.Context
import android.util.Log
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

/** Umeng set-up: the common SDK (statistics) with the app key and channel, and the WeChat share platform. */
object libUmengInterface {
    private const val TAG = "libUmengInterface"

    @JvmStatic
    fun init(context: Context, umAppKey: String, channel: String) {
        try {
            UMConfigure.init(context, umAppKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null)
        } catch (e: Throwable) {
            // Statistics are optional: the app runs on without them.
            Log.w(TAG, "UMConfigure.init failed", e)
        }
    }

    @JvmStatic
    fun setWeixin(appId: String, appSecret: String) {
        PlatformConfig.setWeixin(appId, appSecret)
    }
}
