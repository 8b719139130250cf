package cn.evmerix.xisitang.view.chartGradeView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.blankj.utilcode.util.SizeUtils

/**
 * Grade trend chart of the statistics screen: one point per entry (label → score, in insertion
 * order), joined by a line, with the score above each point and the label below the axis. The
 * scale runs from 0 to the largest score.
 */
class ChartGradeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private val data = LinkedHashMap<String, Int>()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4089FF"); strokeWidth = SizeUtils.dp2px(2f).toFloat(); style = Paint.Style.STROKE
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4089FF") }
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE"); strokeWidth = 2f }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999"); textSize = SizeUtils.sp2px(11f).toFloat(); textAlign = Paint.Align.CENTER
    }

    fun setList(list: LinkedHashMap<String, Int>) {
        data.clear()
        data.putAll(list)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec)
        else SizeUtils.dp2px(200f)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pad = SizeUtils.dp2px(24f).toFloat()
        val bottom = height - pad
        val top = pad
        canvas.drawLine(pad, bottom, width - pad, bottom, axisPaint)
        if (data.isEmpty()) return
        val max = (data.values.maxOrNull() ?: 0).coerceAtLeast(1)
        val step = if (data.size > 1) (width - 2 * pad) / (data.size - 1) else 0f
        var prevX = 0f
        var prevY = 0f
        data.entries.forEachIndexed { i, e ->
            val x = if (data.size > 1) pad + step * i else width / 2f
            val y = bottom - (bottom - top) * e.value / max
            if (i > 0) canvas.drawLine(prevX, prevY, x, y, linePaint)
            canvas.drawCircle(x, y, SizeUtils.dp2px(3f).toFloat(), pointPaint)
            canvas.drawText(e.value.toString(), x, y - SizeUtils.dp2px(6f), textPaint)
            canvas.drawText(e.key, x, bottom + textPaint.textSize + SizeUtils.dp2px(4f), textPaint)
            prevX = x
            prevY = y
        }
    }
}
