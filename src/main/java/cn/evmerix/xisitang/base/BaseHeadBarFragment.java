/*
 * Fragment version of the head-bar frame. onCreateView inflates the shared frame. The subclass
 * then hands its own view to setContentView, which adds it to contentArea, finds the stubs and
 * returns the frame as the fragment's view. The head, loading and empty wrappers are inflated from
 * stubs on first request.
 */
package cn.evmerix.xisitang.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.base.BaseFragment;

public class BaseHeadBarFragment extends BaseFragment implements IBaseHead {

    private FrameLayout contentArea;
    private ViewStub viewStubBaseHead;
    private ViewStub viewStubBaseLoading;
    private ViewStub viewStubBaseEmpty;
    private View baseRootView;

    private LoadingView baseLoadingView;
    private EmptyView baseEmptyView;
    private HeadView baseHeadView;

    private void findViews(View view) {
        viewStubBaseHead = view.findViewById(R.id.view_stub_base_head);
        contentArea = view.findViewById(R.id.contentArea);
        viewStubBaseLoading = view.findViewById(R.id.view_stub_base_loading);
        viewStubBaseEmpty = view.findViewById(R.id.view_stub_base_empty);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseRootView = inflater.inflate(R.layout.base_head_activity, container, false);
        contentArea = baseRootView.findViewById(R.id.contentArea);
        return baseRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wrappers hold this view's layout; a recreated view inflates its own stubs.
        baseLoadingView = null;
        baseEmptyView = null;
        baseHeadView = null;
    }

    public View setContentView(View view) {
        // The root returned here is the view built in onCreateView, so this must run after that
        // method.
        contentArea.addView(view, 0);
        findViews(baseRootView);
        return baseRootView;
    }

    @Override
    public LoadingView getBaseLoadingView() {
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
