package cn.evmerix.xisitang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

/**
 * ListView for use inside a bottom sheet: it scrolls as a nested-scrolling child, and while it
 * can still scroll up it keeps the touch from the sheet, so the sheet is dragged only when the
 * list is at its top.
 */
public class BottomSheetListView extends ListView {
    public BottomSheetListView(Context context) {
        super(context);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    public BottomSheetListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScrollVertically(-1) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
