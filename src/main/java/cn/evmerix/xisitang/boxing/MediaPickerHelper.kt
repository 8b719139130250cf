/*
 * Wraps the Boxing picker for choosing images or videos. init registers the Glide loader and uCrop
 * cropper. pickMedia starts the picker for a result. getRawImage or getRawVideo read the picked
 * items back from the returned Intent. getVideoFirstFrame grabs a bitmap from a video path, and
 * preViewPhoto opens a preview of given paths.
 */
package cn.evmerix.xisitang.boxing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import cn.evmerix.xisitang.reuse.boxing.BoxingGlideLoader
import cn.evmerix.xisitang.reuse.boxing.BoxingUcrop
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.BoxingCrop
import com.bilibili.boxing.BoxingMediaLoader
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.bilibili.boxing.model.entity.impl.VideoMedia
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.bilibili.boxing_impl.ui.BoxingViewActivity

/**
 * 图片选择 / 视频选择工具类
 */
object MediaPickerHelper {

    /**
     * media init
     */
    fun init() {
        //设置 BoxingMediaLoader，加载器，必须设置
        BoxingMediaLoader.getInstance().init(BoxingGlideLoader())
        //设置裁剪
        BoxingCrop.getInstance().init(BoxingUcrop())
    }

    /**
     * @param requestCode 请求码
     * @param count 数量
     * @param mode Mode
     */
    fun pickMedia(context: Context, requestCode: Int, count: Int, mode: BoxingConfig.Mode) {
        // Adds a camera entry that uses the system camera icon and caps the selection at count
        // items.
        val config = BoxingConfig(mode)
                .needCamera(android.R.drawable.ic_menu_camera)
                .withMaxCount(count)
        // context must be an Activity or the cast throws; the selection comes back to that
        // activity's result callback under requestCode.
        Boxing.of(config).withIntent(context, BoxingActivity::class.java).start(context as Activity, requestCode)
    }

    /**
     * 获取无压缩图片路径
     */
    fun getRawImage(data: Intent): Array<String> {
        // Throws when the Intent carries no Boxing result; each item contributes its path, in
        // result order.
        val medias = Boxing.getResult(data)!!
        return medias.map {
            it.path
        }.toTypedArray()
    }

    /**
     * 获取无压缩视频
     */
    fun getRawVideo(data: Intent): Array<VideoMedia> {
        val medias = Boxing.getResult(data)!!
        return medias.map {
            // Every item is cast, so a result holding anything but video media throws
            // ClassCastException.
            it as VideoMedia
        }.toTypedArray()
    }

    /**
     * 获取视频首帧图片
     */
    fun getVideoFirstFrame(videoPath: String): Bitmap {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(videoPath)
            //获取第一帧图片
            return mmr.frameAtTime
        } finally {
            // Runs in finally so the retriever is released even when setDataSource throws.
            mmr.release()
        }
    }

    fun preViewPhoto(activity: Activity, imgUrls: List<String>, startPosition: Int) {
        val medias = ArrayList<BaseMedia>(imgUrls.size)
        for (i in 0 until imgUrls.size) {
            // Each path becomes an ImageMedia sharing the id "default"; startPosition picks which
            // one the viewer opens on.
            medias.add(ImageMedia("default", imgUrls[i]))
        }
        Boxing.get().withIntent(activity, BoxingViewActivity::class.java, medias, startPosition).start(activity, BoxingConfig.ViewMode.PREVIEW)
    }
}
