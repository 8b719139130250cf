/*
 * Shows a bottom sheet built from the dialog_share layout, with two share rows and a close icon.
 * Tapping either row forwards the tap to the registered OnItemClickListener, if one is set, and
 * then dismisses the sheet. The close icon only dismisses it. Each click handler reads the
 * listener at tap time, so the listener may be set after construction, as long as that happens
 * before the tap.
 */
package cn.dralero.figo.umeng

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.dralero.figo.R

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 分享 Dialog
 */
class ShareDialog @JvmOverloads constructor(context: Context?, theme: Int = R.style.CustomBottomSheetDialogTheme) : BottomSheetDialog(context!!, theme) {
    /** theme 0 means the default theme; type and data are not used by the dialog itself. */
    constructor(context: Context?, theme: Int, type: Int, data: Any?) : this(context, if (theme == 0) R.style.CustomBottomSheetDialogTheme else theme)

    /**
     * Null until setOnItemClickListener is called; taps on the rows still dismiss the sheet while
     * it is null.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        // The views below are found only after setContentView, since before that findViewById
        // returns null and the !! would throw.
        val view = View.inflate(context, R.layout.dialog_share, null)
        setContentView(view)

        findViewById<LinearLayout>(R.id.ll_wechat)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener!!.onWeChat()
                }

                dismiss()
            }

        })

        findViewById<LinearLayout>(R.id.ll_wechat_circle)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener!!.onWeChatCircle()
                }

                dismiss()
            }

        })

        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * 各种点击监听
     */
    interface OnItemClickListener {
        fun onWeChat();

        fun onWeChatCircle();
    }
}
