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
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    final List<BaseVLayoutAdapter> adapters = new ArrayList<>();
    BaseVLayoutAdapter dataAdapter;
    boolean autoSetEmptyView = true;
    boolean showLoadMoreTipsView = true;
    int pageSize = 20;
    String loadingTips = "加载中...";
    String noMoreTips = "没有更多了";
    DataListCallBack loadCallBack;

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
