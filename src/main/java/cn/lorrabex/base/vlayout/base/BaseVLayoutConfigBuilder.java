/*
 * SimpleVLayoutLoadmore.initVLayout reads the public fields directly. Setters return this, and
 * build() returns the same instance, so changes made to the builder after build() still reach the
 * loader. By default, pages are 20 long and the empty view and the tips row are both on.
 */
package cn.lorrabex.base.vlayout.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * What a SimpleVLayoutLoadmore drives: the list, its sections, the one section that receives the
 * loaded pages, the pull-to-refresh layout and the paging options. build() gives the config.
 */
public class BaseVLayoutConfigBuilder {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Raw type, so any adapter can be added. The order of addition is the order of the sections on
     * screen.
     */
    public final List<BaseVLayoutAdapter> adapters = new ArrayList<>();
    /**
     * The section that setData and addData fill with loaded pages.
     */
    public BaseVLayoutAdapter dataAdapter;
    public boolean autoSetEmptyView = true;
    public boolean showLoadMoreTipsView = true;
    public int pageSize = 20;
    /**
     * When loadingTips is empty, initVLayout creates no tips row. A null or empty noMoreTips shows
     * nothing at the end.
     */
    public String loadingTips = "加载中...";
    public String noMoreTips = "没有更多了";
    public DataListCallBack loadCallBack;

    public static BaseVLayoutConfigBuilder newBuilder() {
        return new BaseVLayoutConfigBuilder();
    }

    public BaseVLayoutConfigBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public BaseVLayoutConfigBuilder setLoadMoreSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public BaseVLayoutConfigBuilder addBaseVLayoutAdapter(BaseVLayoutAdapter adapter) {
        return addBaseVLayoutAdapter(adapter, false);
    }

    public BaseVLayoutConfigBuilder addBaseVLayoutAdapter(BaseVLayoutAdapter adapter, boolean isDataAdapter) {
        adapters.add(adapter);
        // After adding A and then B, A is the data adapter. Adding C with true makes C the data
        // adapter. When several are added with true, the last one wins.
        if (isDataAdapter || dataAdapter == null) dataAdapter = adapter;
        return this;
    }

    public BaseVLayoutConfigBuilder setAutoSetEmptyView(boolean autoSetEmptyView) {
        this.autoSetEmptyView = autoSetEmptyView;
        return this;
    }

    public BaseVLayoutConfigBuilder setShowLoadMoreTipsView(boolean show) {
        this.showLoadMoreTipsView = show;
        return this;
    }

    /**
     * Used to detect the last page: a reply with fewer items than this counts as the end.
     */
    public BaseVLayoutConfigBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BaseVLayoutConfigBuilder setLoadMoreTipsText(String loading, String noMore) {
        this.loadingTips = loading;
        this.noMoreTips = noMore;
        return this;
    }

    public BaseVLayoutConfigBuilder setLoadCallBack(DataListCallBack<?> loadCallBack) {
        this.loadCallBack = loadCallBack;
        return this;
    }

    public BaseVLayoutConfigBuilder build() {
        return this;
    }
}
