/*
 * Builds a settings-style row with a left label, a right value and an optional trailing view that
 * holds unit text and/or an arrow icon. The right value is shown either as a read-only TextView or
 * as an EditText. The constructor reads the XML attributes, inflates the layout into this view,
 * and then applies those values through the same public setters that callers use later. Most
 * setters return this, so calls can be chained. Right-side text, hint, size and watchers go to
 * both the TextView and the EditText, so showRightView can switch between them without losing
 * content, and getRightContent reads whichever one is visible.
 */
package cn.evmerix.xisitang.reuse.view.CommonView

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import cn.evmerix.reuse.R

open class ItemTextLRView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * These fields only hold the XML attribute values read in init; the setters change the child
     * views directly and never update them.
     */
    private var leftStr: String = ""
    private var rightStr: String = ""
    private var hintStr: String = ""
    /**
     * The initial true is always replaced in init, where a missing attribute gives false.
     */
    private var isArrow: Boolean = true
    private var isEdit: Boolean = false
    private var unitStr: String = ""

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CommonLRTextView)
        leftStr = array?.getString(R.styleable.CommonLRTextView_leftStr) ?: ""
        rightStr = array?.getString(R.styleable.CommonLRTextView_rightStr) ?: ""
        hintStr = array?.getString(R.styleable.CommonLRTextView_hintStr) ?: ""
        unitStr = array?.getString(R.styleable.CommonLRTextView_unitStr) ?: ""
        isEdit = array?.getBoolean(R.styleable.CommonLRTextView_isEdit, false) ?: false
        isArrow = array?.getBoolean(R.styleable.CommonLRTextView_isArrow, false) ?: false
        array.recycle()
        // Inflation must happen before the setters below, because each setter looks up child views
        // by id and would fail before they exist.
        View.inflate(context, R.layout.item_text_lr_view, this)

        setLeftText(leftStr)
        setRightText(rightStr)
        setRightHint(hintStr)
        // Unit text is applied only when it is non-empty, so without it tvRightRight keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(unitStr)) {
            setRightRightText(unitStr)
        }
        // isEdit = true shows the EditText and hides the TextView; false does the reverse.
        showRightView(!isEdit)
        // The arrow is drawn as an end drawable on tvRightRight, so a unit and an arrow share that
        // one view.
        if (isArrow) {
            setRightTextRightDrawble()
        }
    }

    fun setLeftText(str: String?): ItemTextLRView {
        findViewById<TextView>(R.id.tvLeft).text = str
        return this
    }

    /**
     * A null size leaves the current size unchanged; the value is passed to TextView.textSize,
     * which treats it as sp.
     */
    fun setLeftSize(size: Float?): ItemTextLRView {
        size?.let {
            findViewById<TextView>(R.id.tvLeft).textSize = it
        }
        return this
    }

    /**
     * All three right-side views get the same size, so the value, the unit and the edit field stay
     * aligned.
     */
    fun setRightSize(size: Float?): ItemTextLRView {
        size?.let {
            findViewById<TextView>(R.id.tvRight).textSize = it
            findViewById<TextView>(R.id.tvRightRight).textSize = it
            findViewById<EditText>(R.id.edRight).textSize = it
        }
        return this
    }

    fun setRightHint(str: String?): ItemTextLRView {
        findViewById<TextView>(R.id.tvRight).hint = str
        findViewById<EditText>(R.id.edRight).hint = str
        return this
    }

    /**
     * Writing to both views keeps the content when showRightView switches between them.
     */
    fun setRightText(str: String?): ItemTextLRView {
        findViewById<TextView>(R.id.tvRight).text = str
        findViewById<EditText>(R.id.edRight).setText(str)
        return this
    }

    fun setRightRightText(str: String?): ItemTextLRView {
        findViewById<TextView>(R.id.tvRightRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRightRight).text = str
        return this
    }

    fun setRightTextRightDrawble(): ItemTextLRView {
        setRightTextRightDrawble(R.drawable.ic_arrow_right_black)
        return this
    }

    /**
     * A null res removes the end drawable but still makes tvRightRight visible.
     */
    fun setRightTextRightDrawble(@DrawableRes res: Int?): ItemTextLRView {
        findViewById<TextView>(R.id.tvRightRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRightRight).setCompoundDrawablesWithIntrinsicBounds(null, null,
                res?.let {
                    ContextCompat.getDrawable(context, res)
                }
                , null)
        return this
    }

    fun setRightEdit(str: String?): ItemTextLRView {
        findViewById<EditText>(R.id.edRight).setText(str)
        return this
    }

    fun setRightEditMaxLength(strLength: Int?): ItemTextLRView {
        // A null length becomes Int.MAX_VALUE, which in effect means no limit; assigning a new
        // array replaces any filters already on the field.
        findViewById<EditText>(R.id.edRight).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(strLength ?: Int.MAX_VALUE))
        return this
    }

    /**
     * Overloads taking an Int expect a color resource id; those taking a String go through
     * Color.parseColor, which throws on a string it cannot parse.
     */
    fun setLeftColor(@ColorRes color: Int?): ItemTextLRView {
        color?.let {
            findViewById<TextView>(R.id.tvLeft).setTextColor(ContextCompat.getColor(context, it))
        }
        return this
    }

    fun setRightColor(@ColorRes color: Int?): ItemTextLRView {
        color?.let {
            findViewById<TextView>(R.id.tvRight).setTextColor(ContextCompat.getColor(context, it))
        }
        return this
    }

    fun setRightRightColor(@ColorRes color: Int?): ItemTextLRView {
        color?.let {
            findViewById<TextView>(R.id.tvRightRight).setTextColor(ContextCompat.getColor(context, it))
        }
        return this
    }

    fun setLeftColor(str: String?): ItemTextLRView {
        str?.let {
            findViewById<TextView>(R.id.tvLeft).setTextColor(Color.parseColor(it))
        }
        return this
    }

    fun setRightColor(str: String?): ItemTextLRView {
        str?.let {
            findViewById<TextView>(R.id.tvRight).setTextColor(Color.parseColor(it))
        }
        return this
    }

    fun showRightView(isShowText: Boolean): ItemTextLRView {
        // Exactly one of the two right views is visible after this call: true shows the TextView,
        // false shows the EditText.
        findViewById<TextView>(R.id.tvRight).visibility = if (isShowText) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.edRight).visibility = if (isShowText) View.GONE else View.VISIBLE
        return this
    }

    // Property forms of the getters below, for callers that write .rightTextView / .rightEditText /
    // .rightContent; the JVM names keep them apart from the functions.
    val rightTextView: TextView
        @JvmName("rightTextViewProperty") get() = getRightTextView()
    val rightEditText: EditText
        @JvmName("rightEditTextProperty") get() = getRightEditText()
    val rightContent: String
        @JvmName("rightContentProperty") get() = getRightContent()

    fun getLeftTextView(): TextView {
        return findViewById<TextView>(R.id.tvLeft)
    }

    fun getRightTextView(): TextView {
        return findViewById<TextView>(R.id.tvRight)
    }

    fun getRightEditText(): EditText {
        return findViewById<EditText>(R.id.edRight)
    }

    fun getRightContent(): String {
        // The check is VISIBLE on tvRight, so an INVISIBLE or GONE tvRight makes this read the
        // EditText; for example, " 12.5 " shown in tvRight is returned as "12.5".
        return if (findViewById<TextView>(R.id.tvRight).visibility == View.VISIBLE) findViewById<TextView>(R.id.tvRight).text.toString().trim() else findViewById<EditText>(R.id.edRight).text.toString().trim()
    }

    /**
     * The same watcher is attached to both views, so a single setRightText call triggers its
     * callbacks once for each view.
     */
    fun addTextWatcher(textWatcher: TextWatcher): ItemTextLRView {
        findViewById<TextView>(R.id.tvRight).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.edRight).addTextChangedListener(textWatcher)
        return this
    }

    fun setContetnInputTypeForDouble() {
        // This allows digits and a decimal point only; without the signed flag the keyboard offers
        // no minus sign.
        findViewById<EditText>(R.id.edRight).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    fun setContetnInputType(inputType: Int) {
        // This replaces the whole input type, including any decimal setting made earlier.
        findViewById<EditText>(R.id.edRight).inputType = inputType
    }

}
