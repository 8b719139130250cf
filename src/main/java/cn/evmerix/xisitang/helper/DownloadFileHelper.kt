/*
 * Opens a course file if a local copy exists. The file name is URL-encoded into a name under the
 * app's courseware directory. An existing file is opened directly, and a missing one shows a
 * cancel/confirm dialog that carries the caller's listeners.
 */
package cn.evmerix.xisitang.helper

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import cn.evmerix.xisitang.dialog.AlertDialog
import cn.evmerix.xisitang.reuse.util.file.FileUtils
import cn.evmerix.xisitang.reuse.util.file.IntentUtils

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object DownloadFileHelper {
    /**
     * 如果文件存在，直接打开，不存在先弹窗询问是否下载
     */
    fun downloadFileDialog(
        fileUrl: String, fileName: String, context: Activity,
        leftListener: AlertDialog.LeftListener, rightListener: AlertDialog.RightListener
    ) {
        var encodeFileName: String = fileName
        try {
            // Encoding turns "a b.pdf" into "a+b.pdf", so only files saved under the encoded name
            // are found. If encoding fails, the raw name is kept.
            encodeFileName = URLEncoder.encode(fileName, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val targetFile = File(FileUtils.getAppCourseWareDir(context), encodeFileName)
        if (targetFile.exists()) {
            IntentUtils.openFile(targetFile, context)
        } else {
            // The cast needs context to be an AppCompatActivity, because the dialog is shown
            // through its support fragment manager.
            DialogHelper.showCommonDialog(
                context as AppCompatActivity, "查看课件需要下载", "取消", "确定",
                leftListener, rightListener
            )
        }
    }
}
