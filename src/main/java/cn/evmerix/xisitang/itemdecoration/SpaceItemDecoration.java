/*
 * Adds spacing around RecyclerView items laid out by a LinearLayoutManager. In either orientation,
 * every item gets the cross-axis padding on both sides and a leading gap along the scroll axis.
 * The first item gets an extra start gap and the last item an extra end gap.
 */
package cn.evmerix.xisitang.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    //上下左右间隔（px）
    private int leftRight, topBottom;
    /**
     * Extra space before the first item and after the last. Both stay 0 when the two-argument
     * constructor is used.
     */
    private int start, end;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    public SpaceItemDecoration(int leftRight, int topBottom, int start, int end) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only delegates to the base class, so the spacing is never painted.
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager or a
        // subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
            // For example, with topBottom 8 and start 16, the first row gets a top offset of 24
            // and every other row gets 8.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = topBottom + start;
            }
            // Only the last item gets a bottom offset, so gaps between rows come from each row's
            // top offset alone.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = topBottom + end;
            }
        } else {
            outRect.left = leftRight;
            outRect.top = topBottom;
            outRect.bottom = topBottom;
            // In horizontal mode, the same rule applies along the x axis: only the first item's
            // left offset is widened, and only the last item gets a right offset.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = leftRight + start;
            }
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = leftRight + end;
            }
        }
    }
}
