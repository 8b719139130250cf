package cn.evmerix.xisitang.ui.workstation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R

/**
 * 成绩走势: a line chart of scores keyed by a date label ("01/09" -> 10), drawn in the map's order.
 * The value axis runs from 0 to 100, or to the largest value when that is higher.
 */
class ChartGradeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val list = LinkedHashMap<String, Int>()
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.workstation_chart_line)
        strokeWidth = 2 * density
        style = Paint.Style.STROKE
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.workstation_chart_line)
    }
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.workstation_chart_axis)
        strokeWidth = density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.workstation_gray)
        textSize = 11 * density
        textAlign = Paint.Align.CENTER
    }

    /** Copies the entries, so later changes to the caller's map are not drawn. */
    fun setList(data: LinkedHashMap<String, Int>) {
        list.clear()
        list.putAll(data)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pad = 16 * density
        val left = paddingLeft + pad
        val right = width - paddingRight - pad
        val top = paddingTop + pad
        val bottom = height - paddingBottom - pad - textPaint.textSize
        canvas.drawLine(left, bottom, right, bottom, axisPaint)
        if (list.isEmpty() || right <= left || bottom <= top) return
        val max = maxOf(100, list.values.maxOrNull() ?: 0).toFloat()
        val step = if (list.size > 1) (right - left) / (list.size - 1) else 0f
        val path = Path()
        list.entries.forEachIndexed { i, e ->
            val x = if (list.size > 1) left + step * i else (left + right) / 2
            val y = bottom - (bottom - top) * (e.value.coerceAtLeast(0) / max)
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            canvas.drawCircle(x, y, 3 * density, pointPaint)
            canvas.drawText(e.value.toString(), x, y - 6 * density, textPaint)
            canvas.drawText(e.key, x, bottom + textPaint.textSize + 4 * density, textPaint)
        }
        canvas.drawPath(path, linePaint)
    }
}
