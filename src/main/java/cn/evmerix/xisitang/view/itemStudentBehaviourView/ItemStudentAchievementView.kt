/*
 * A list row that inflates a layout holding a user-info block and a score EditText, edFraction,
 * and lets its caller load, read and watch the score. setFraction and addTextWatcher share
 * mTextWatcher, so a bind that calls setFraction before addTextWatcher loads the text while no
 * watcher is attached.
 */
package cn.evmerix.xisitang.view.itemStudentBehaviourView

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.view.itemUserInfoView.ItemUserInfoView

class ItemStudentAchievementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.item_student_achievement_view, this)
    }

    /**
     * Looks the inner ItemUserInfoView up by id on every call, so callers can fill the user
     * details through it.
     */
    fun getItemUserInfoView(): ItemUserInfoView {
        return this.findViewById<ItemUserInfoView>(R.id.itemUserInfoView)
    }

    // The row's one watcher; a recycled row drops the watcher of its earlier bind.
    private var mTextWatcher: TextWatcher? = null

    fun setFraction(text: String?) {
        mTextWatcher?.let { this.findViewById<EditText>(R.id.edFraction).removeTextChangedListener(it) }
        mTextWatcher = null
        this.findViewById<EditText>(R.id.edFraction).setText(text)
    }

    fun getFraction(): String {
        // Never null: an empty field gives an empty string.
        return this.findViewById<EditText>(R.id.edFraction).text.toString()
    }

    /**
     * Replaces the row's watcher (setFraction also drops it, so loading a score fires none).
     */
    fun addTextWatcher(textWatcher: TextWatcher) {
        mTextWatcher?.let { this.findViewById<EditText>(R.id.edFraction).removeTextChangedListener(it) }
        mTextWatcher = textWatcher
        this.findViewById<EditText>(R.id.edFraction).addTextChangedListener(textWatcher)
    }
}
