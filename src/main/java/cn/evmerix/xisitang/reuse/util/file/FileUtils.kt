package cn.evmerix.xisitang.reuse.util.file

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FileUtils {
    /** The app's folder for downloaded courseware (external files dir when there is one), created if absent. */
    @JvmStatic
    fun getAppCourseWareDir(context: Context): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "courseware")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** Copies the stream into the file (parents created) and closes the stream. */
    @JvmStatic
    fun streamFile(input: InputStream, file: File): File {
        file.parentFile?.mkdirs()
        input.use { i -> FileOutputStream(file).use { o -> i.copyTo(o) } }
        return file
    }

    /** Tells the media scanner about a new file. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun broadCaseScanFile(context: Context, file: File) {
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
