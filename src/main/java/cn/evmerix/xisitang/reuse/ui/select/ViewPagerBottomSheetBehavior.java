package cn.evmerix.xisitang.reuse.ui.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * BottomSheetBehavior for a sheet that holds a ViewPager. The stock behaviour remembers the first
 * scrolling child it finds, i.e. the list of the first page; here the scrolling child is looked
 * up again in the ViewPager's current page on layout, on touch down and on page change, so the
 * list of the page in view scrolls inside the sheet and drags it when it is at its top.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** Callback for state changes and slides of the sheet. */
    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        @Override
        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    private static Field scrollingChildField;
    private WeakReference<V> sheetRef;

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        super.setBottomSheetCallback(callback);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (sheetRef == null || sheetRef.get() != child) {
            sheetRef = new WeakReference<>(child);
            hookViewPagers(child);
        }
        updateScrollingChild();
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            updateScrollingChild();
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    /** Points the behaviour at the scrolling child of the page now shown. */
    void updateScrollingChild() {
        V sheet = sheetRef == null ? null : sheetRef.get();
        if (sheet == null) return;
        View scrolling = findScrollingChildInPage(sheet);
        try {
            if (scrollingChildField == null) {
                scrollingChildField = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
                scrollingChildField.setAccessible(true);
            }
            scrollingChildField.set(this, scrolling == null ? null : new WeakReference<>(scrolling));
        } catch (ReflectiveOperationException ignored) {
            // another material version: the stock lookup stays in place
        }
    }

    private void hookViewPagers(View view) {
        if (view instanceof ViewPager) {
            ((ViewPager) view).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    final V sheet = sheetRef == null ? null : sheetRef.get();
                    if (sheet != null) sheet.post(new Runnable() {
                        @Override
                        public void run() {
                            updateScrollingChild();
                        }
                    });
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) hookViewPagers(group.getChildAt(i));
        }
    }

    private View findScrollingChildInPage(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (ViewCompat.isNestedScrollingEnabled(view)) return view;
        if (view instanceof ViewPager) {
            View page = currentPage((ViewPager) view);
            return page == null ? null : findScrollingChildInPage(page);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingChildInPage(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page lying at the ViewPager's scroll position, i.e. the one in view. */
    private static View currentPage(ViewPager pager) {
        int scrollX = pager.getScrollX();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() == scrollX) return child;
        }
        return null;
    }
}
