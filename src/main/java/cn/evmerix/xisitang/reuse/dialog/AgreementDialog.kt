/*
 * Shows an agreement text with clickable links: setContent stores the text for later, and
 * convertView runs the parent's view setup first, then places that text left-aligned in the
 * content view and recolours the cancel and confirm buttons.
 */
package cn.evmerix.xisitang.reuse.dialog

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.Button
import android.widget.TextView

import cn.evmerix.reuse.R

class AgreementDialog : AlertDialog() {
    var mContent: CharSequence = ""

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        super.convertView(holder, dialog)
        val tvContent = holder?.getView<TextView>(R.id.content)
        val cancel = holder?.getView<Button>(R.id.cancel)
        val confirm = holder?.getView<Button>(R.id.but_delete)
        cancel?.setTextColor(Color.parseColor("#AAAAAA"))
        confirm?.setTextColor(Color.parseColor("#3485ff"))
        tvContent?.text = mContent
        tvContent?.gravity = Gravity.START
        // LinkMovementMethod lets clickable spans in the text, such as links, respond to taps.
        tvContent?.movementMethod = LinkMovementMethod.getInstance()
        setOutCancel(false)
    }
    fun setContent(s: CharSequence):AlertDialog{
        mContent = s
        return this
    }

}
