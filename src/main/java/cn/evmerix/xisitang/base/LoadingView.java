/*
 * Wraps the inflated loading layout and toggles the whole loading area. The progress bar shows and
 * hides along with its area. Initial visibility comes from the layout, because the constructor
 * sets none.
 */
package cn.evmerix.xisitang.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.evmerix.xisitang.R;

public class  LoadingView {
    private FrameLayout baseLoadingArea;
    private ProgressBar baseProgressBar;

    private void findViews(View view) {
        baseLoadingArea = view.findViewById(R.id.base_loading_area);
        baseProgressBar = view.findViewById(R.id.base_progressBar);
    }

    public LoadingView(View parentView) {
        findViews(parentView);
    }

    /**
     * 显示加载页面
     */
    public void showLoading() {
        baseLoadingArea.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载页面
     */
    public void hideLoading() {
        baseLoadingArea.setVisibility(View.GONE);
    }
}
