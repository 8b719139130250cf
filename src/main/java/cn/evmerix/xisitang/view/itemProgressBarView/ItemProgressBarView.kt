/*
 * Shows a labelled progress bar with value, price and people-count text views. setProgressValue
 * stores max and process as well as applying them, because setProgressColor replaces the bar's
 * layers and must reapply those stored values afterwards. Colors come from rounded rectangles
 * drawn with progressRadius, which is 5dp after init. Until setProgressValue is called, the stored
 * max and progress are both 0.
 */
package cn.evmerix.xisitang.view.itemProgressBarView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import cn.evmerix.xisitang.R
import com.blankj.utilcode.util.SizeUtils
import kotlinx.android.synthetic.main.item_progress_bar_view.view.*

/**
 * @Description: 进度
 */

class ItemProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var max: Int = 0
    private var process: Int = 0


    // Read only inside setProgressColor, so a change takes effect on the next call to it.
    var progressRadius = 0f


    init {
        inflate(context, R.layout.item_progress_bar_view, this)

        progressRadius = SizeUtils.dp2px(5f).toFloat()
    }

    fun setValue(value: String?) {
        tvValue.text = value
    }

    fun setPrice(price: String?) {
        tvPrice.text = price
    }

    fun setPeopleNum(peopleNum: String?) {
        tvPeopleNum.text = peopleNum
    }

    fun setProgressValue(max: Int, process: Int) {
        this.max = max
        this.process = process

        progress.max = max
        // Animated setProgress exists only from API 24; older versions jump to the value.
        if (Build.VERSION.SDK_INT >= 24) {
            progress.setProgress(process, true)
        } else {
            progress.progress = process
        }

    }

    fun setProgressColor(
        @ColorInt colorInt: Int,
        @ColorInt backgroundColorInt: Int = Color.parseColor("#f3f3f3")
    ) {
        // This cast throws if the bar's progress drawable is not a LayerDrawable.
        val layer = progress.progressDrawable as LayerDrawable

        // The 8dp dot uses the bar color and sits at the start of tvValue as a legend marker.
        val dotDrawable = ShapeDrawable(OvalShape())
        dotDrawable.intrinsicWidth = SizeUtils.dp2px(8f)
        dotDrawable.intrinsicHeight = SizeUtils.dp2px(8f)
        dotDrawable.paint.color = colorInt
        tvValue.setCompoundDrawablesWithIntrinsicBounds(dotDrawable, null, null, null)

        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.setColor(backgroundColorInt)
        backgroundDrawable.cornerRadius = progressRadius

        val progressDrawable = GradientDrawable()
        progressDrawable.setColor(colorInt)
        progressDrawable.cornerRadius = progressRadius

        // ClipDrawable clips horizontally from START according to its level, so only the filled
        // share of the rounded bar is drawn.
        layer.setDrawableByLayerId(
            android.R.id.progress,
            ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL)
        )
        layer.setDrawableByLayerId(android.R.id.background, backgroundDrawable)



        // Reapplies the stored values so the new clip layer takes on the current progress level;
        // before any setProgressValue call this sets 0 and 0.
        setProgressValue(max, process)
    }

}
