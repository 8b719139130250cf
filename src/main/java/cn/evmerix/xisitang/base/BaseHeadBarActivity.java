/*
 * Base activity that puts each subclass layout inside a shared frame. The frame holds a status-bar
 * spacer, a content area, and head, loading and empty views that are built lazily. onCreate
 * installs the frame and makes the status bar translucent. It then sends getLayoutId() through the
 * overridden setContentView, which inflates the layout into contentArea, finds the frame's views
 * and sizes the spacer. init runs last, so subclasses can already use getBaseHeadView,
 * getBaseLoadingView and getBaseEmptyView there. Each of those wrappers is inflated from its stub
 * on first request and then cached.
 */
package cn.evmerix.xisitang.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.base.BaseActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseHeadBarActivity extends BaseActivity implements IBasebarHead {

    private FrameLayout contentArea;
    private ViewStub viewStubBaseHead;
    private ViewStub viewStubBaseLoading;
    private ViewStub viewStubBaseEmpty;

    private LoadingView baseLoadingView;
    private EmptyView baseEmptyView;
    private HeadView baseHeadView;
    private RelativeLayout viewGroup;
    private ImageView ivWindow;

    public abstract int getLayoutId();

    public abstract void init(Bundle savedInstanceState);

    private View statusBarView;

    private void findViews() {
        viewStubBaseHead = findViewById(R.id.view_stub_base_head);
        contentArea = findViewById(R.id.contentArea);
        viewStubBaseLoading = findViewById(R.id.view_stub_base_loading);
        viewStubBaseEmpty = findViewById(R.id.view_stub_base_empty);
        viewGroup = findViewById(R.id.ll_view);
        ivWindow = findViewById(R.id.ivWindow);
    }

    /**
     * The order matters. The frame is set first, contentArea is found next, the subclass layout is
     * added after that, and init runs last.
     */
    @Override
    @Deprecated
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling super here keeps the frame out of the overridden setContentView, which would try
        // to add the frame into contentArea.
        super.setContentView(R.layout.base_head_activity);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        QMUIStatusBarHelper.translucent(this);

        // contentArea has to be found before inflation so the subclass layout gets FrameLayout
        // layout params from it.
        contentArea = findViewById(R.id.contentArea);
        setContentView(getLayoutId());

        init(savedInstanceState);
    }

    /**
     * id is a color resource id. ivWindow is found only by findViews, so a content view must be
     * set before this is called.
     */
    public void setWindowColor(int id) {
        ivWindow.setBackgroundColor(ContextCompat.getColor(getMContext(), id));
    }

    private void setStatusBarHeight() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        statusBarView = findViewById(R.id.statusBar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        // The spacer takes the system status bar height, so content starts below the translucent
        // bar. Its layout params must be LinearLayout params or the cast fails.
        layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        setWindowColor(R.color.white);
    }

    /**
     * statusBarView is assigned in setStatusBarHeight, so a content view must be set first.
     */
    public void hideStatusBar() {
        statusBarView.setVisibility(View.GONE);
    }

    public void setStatusBarLightMode() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    public void setStatusBarDarkMode() {
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Passing contentArea as parent with attachToRoot false gives the view FrameLayout params
        // without attaching it. The view is attached in the overload below.
        View view = getLayoutInflater().inflate(layoutResID, contentArea, false);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        findViews();
        // Index 0 puts the content first in contentArea, so any later children draw above it. Each
        // call adds another child and keeps earlier ones.
        contentArea.addView(view, 0, params);
        setStatusBarHeight();
    }

    @Override
    public LoadingView getBaseLoadingView() {
        // A ViewStub can be inflated only once, so the wrapper is cached on first use.
        if (baseLoadingView == null)
            baseLoadingView = new LoadingView(viewStubBaseLoading.inflate());
        return baseLoadingView;
    }

    @Override
    public EmptyView getBaseEmptyView() {
        if (baseEmptyView == null)
            baseEmptyView = new EmptyView(viewStubBaseEmpty.inflate());
        return baseEmptyView;
    }

    @Override
    public HeadView getBaseHeadView() {
        if (baseHeadView == null)
            baseHeadView = new HeadView(viewStubBaseHead.inflate());
        return baseHeadView;
    }

}
