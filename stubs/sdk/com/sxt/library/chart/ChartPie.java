// Stand-in for the sxt Chart library's pie view (not served): draws the slices and a legend, sweeping in on start().
package com.sxt.library.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sxt.library.chart.bean.ChartPieBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The pie fills a square on the left; each slice's colour, type and share are listed to its right. */
public class ChartPie extends View {
    private final List<ChartPieBean> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress = 1f;

    public ChartPie(Context context) {
        this(context, null);
    }

    public ChartPie(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartPie(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChartPie setData(List<ChartPieBean> list) {
        data.clear();
        if (list != null) data.addAll(list);
        invalidate();
        return this;
    }

    /** Sweeps the slices in over 800 ms. */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (ChartPieBean b : data) total += b.value;
        if (total <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth() / 2f, getHeight()) - getPaddingTop() - getPaddingBottom();
        if (size <= 0) return;
        float left = getPaddingLeft(), top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        float angle = -90;
        float textSize = 12 * density, row = textSize * 1.8f;
        float legendX = left + size + 16 * density, legendY = (getHeight() - row * data.size()) / 2 + row / 2;
        paint.setTextSize(textSize);
        for (ChartPieBean b : data) {
            paint.setColor(ContextCompat.getColor(getContext(), b.colorRes));
            float sweep = 360f * b.value / total * progress;
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
            canvas.drawRect(legendX, legendY - textSize / 2, legendX + textSize, legendY + textSize / 2, paint);
            paint.setColor(0xFF333333);
            canvas.drawText(String.format(Locale.ROOT, "%s %.1f%%", b.type, 100 * b.value / total),
                    legendX + textSize * 1.5f, legendY + textSize / 3, paint);
            legendY += row;
        }
    }
}
