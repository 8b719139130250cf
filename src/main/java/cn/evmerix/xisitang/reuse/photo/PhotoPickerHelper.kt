package cn.evmerix.xisitang.reuse.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.fragment.app.Fragment
import cn.evmerix.xisitang.boxing.MediaPickerHelper
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing_impl.ui.BoxingActivity
import java.io.File
import java.io.FileOutputStream

/** Picks photos with the Boxing picker (results read with MediaPickerHelper.getRawImage or getCompressImg). */
object PhotoPickerHelper {
    enum class Mode(val boxing: BoxingConfig.Mode) { SINGLE_IMG(BoxingConfig.Mode.SINGLE_IMG), MULTI_IMG(BoxingConfig.Mode.MULTI_IMG), VIDEO(BoxingConfig.Mode.VIDEO) }

    /** Longest side of a compressed image, in pixels. */
    private const val MAX_SIDE = 1280

    private fun config(count: Int, mode: Mode) = BoxingConfig(mode.boxing).needCamera(android.R.drawable.ic_menu_camera).withMaxCount(count)

    @JvmStatic
    fun chooseMedia(activity: Activity, requestCode: Int, count: Int, mode: Mode) {
        Boxing.of(config(count, mode)).withIntent(activity, BoxingActivity::class.java).start(activity, requestCode)
    }

    /** From a fragment, so that the result comes back to the fragment's onActivityResult. */
    @JvmStatic
    fun chooseMedia(fragment: Fragment, requestCode: Int, count: Int, mode: Mode) {
        val intent = Intent(fragment.requireContext(), BoxingActivity::class.java).putExtra(Boxing.EXTRA_CONFIG, config(count, mode))
        fragment.startActivityForResult(intent, requestCode)
    }

    /** The picked images, each scaled to at most MAX_SIDE and saved as JPEG in the cache; an image that can't be read is kept as it is. */
    @JvmStatic
    fun getCompressImg(activity: Activity, data: Intent?): Array<String> {
        if (data == null || Boxing.getResult(data) == null) return arrayOf()
        return MediaPickerHelper.getRawImage(data).map { compress(activity, it) }.toTypedArray()
    }

    private fun compress(activity: Activity, path: String): String {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) sample *= 2
            val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return path
            val dir = File(activity.cacheDir, "compress").apply { mkdirs() }
            val out = File(dir, "${System.currentTimeMillis()}_${File(path).nameWithoutExtension}.jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            out.absolutePath
        } catch (e: Exception) {
            path
        }
    }
}
