/*
 * Decorates a vertical RecyclerView. getItemOffsets reserves size pixels under each row, and
 * onDraw fills exactly that gap with a rectangle in the builder's colour across the list's inner
 * width. Both skip the adapter's last position, so the last row gets neither space nor line.
 * Instances come only from the Builder, which defaults to light grey and 1 px.
 */
package cn.evmerix.xisitang.reuse.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A line of the given colour and size (px) below every row of a vertical list except the last. */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items, position 4 is last and gets a bottom offset of 0. With no adapter nothing
        // counts as last, so every row gets the gap.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Insetting by the list's horizontal padding keeps the line within the rows' area.
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // This check must match the one in getItemOffsets; otherwise a line would be drawn
            // where no gap was reserved.
            if (adapter != null && position == adapter.getItemCount() - 1) continue;
            // Adding translationY keeps the line under a row while it animates; for example, a row
            // with bottom 200 moving up by 30 gets its line at 170.
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private int color = Color.LTGRAY;
        private int size = 1;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
