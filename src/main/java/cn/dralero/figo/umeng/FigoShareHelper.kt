package cn.dralero.figo.umeng

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/** Shares a web page (title, description, link, thumbnail) to a WeChat platform through Umeng's share action. */
object FigoShareHelper {

    interface ShareListener {
        fun onResult(media: SHARE_MEDIA)
        fun onError(media: SHARE_MEDIA, t: Throwable?)
        fun onCancel(media: SHARE_MEDIA)
    }

    /** Umeng's callbacks are handed on to the listener, if one is given. */
    @JvmStatic
    fun shareHelper(activity: Activity, title: String, content: String, url: String, imageUrl: String, media: SHARE_MEDIA, listener: ShareListener?) {
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(content)
        web.setThumb(UMImage(activity, imageUrl))
        ShareAction(activity).setPlatform(media).withMedia(web).setCallback(object : UMShareListener {
            override fun onResult(media: SHARE_MEDIA) {
                listener?.onResult(media)
            }

            override fun onError(media: SHARE_MEDIA, t: Throwable?) {
                listener?.onError(media, t)
            }

            override fun onCancel(media: SHARE_MEDIA) {
                listener?.onCancel(media)
            }
        }).share()
    }
}
