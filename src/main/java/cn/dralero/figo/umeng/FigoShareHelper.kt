package cn.dralero.figo.umeng

import android.app.Activity
import cn.lorrabex.base.utils.ToastHelper
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Shares a web page to WeChat through the Umeng share SDK. Only the stand-in of that SDK is to be
 * had here, so nothing is shared: the user is told so and the listener gets onError.
 */
object FigoShareHelper {

    interface ShareListener {
        fun onResult(media: SHARE_MEDIA)
        fun onError(media: SHARE_MEDIA, t: Throwable?)
        fun onCancel(media: SHARE_MEDIA)
    }

    @JvmStatic
    fun shareHelper(activity: Activity, title: String, content: String, url: String, imageUrl: String, media: SHARE_MEDIA, listener: ShareListener?) {
        ToastHelper.ShowToast("分享不可用", activity)
        listener?.onError(media, UnsupportedOperationException("分享不可用"))
    }
}
