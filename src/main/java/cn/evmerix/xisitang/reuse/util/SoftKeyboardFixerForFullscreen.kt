package cn.evmerix.xisitang.reuse.util

import android.app.Activity
import android.view.ViewGroup

/** Keeps inputs above the soft keyboard in a full-screen activity: resizes its content view's child. */
object SoftKeyboardFixerForFullscreen {
    @JvmStatic
    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val child = content.getChildAt(0) ?: return
        AndroidBugWorkaround.assistActivity(activity, child)
    }
}
