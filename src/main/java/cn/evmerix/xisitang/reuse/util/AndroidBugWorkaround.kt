package cn.evmerix.xisitang.reuse.util

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * For full-screen (translucent status bar) windows, where adjustResize does not work: resizes
 * [content] to the visible part of the window when the soft keyboard shows or hides.
 */
class AndroidBugWorkaround private constructor(private val content: View) {
    private var usableHeightPrevious = 0
    private val frameHeight get() = (content.parent as? View)?.height ?: content.height

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        content.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        if (usableHeightNow != usableHeightPrevious && frameHeight > 0) {
            val heightDifference = frameHeight - usableHeightNow
            val params = content.layoutParams
            // A difference of more than a quarter of the frame means the keyboard is showing.
            params.height = if (heightDifference > frameHeight / 4) frameHeight - heightDifference else frameHeight
            content.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity, content: View?) {
            AndroidBugWorkaround(content ?: activity.findViewById(android.R.id.content))
        }
    }
}
