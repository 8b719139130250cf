package cn.lorrabex.base.vlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter;
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder;
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener;
import cn.lorrabex.base.vlayout.base.DataListCallBack;
import cn.lorrabex.base.vlayout.base.ListData;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Pages a vlayout list: start() and pull-to-refresh ask the listener for the first page, scrolling
 * to the end asks for the next one until the server says it was the last. The pages come back
 * through firstLoadObserver and loadMoreObserver, which fill the data section, keep the page
 * number, show or hide the empty view and the load-more tips, and stop the refresh spinner.
 */
public class SimpleVLayoutLoadmore<T> {
    private BaseVLayoutConfigBuilder config;
    private BaseVLayoutListener loadmoreListener;
    private BaseVLayoutAdapter<T, ?> dataAdapter;
    private DataListCallBack<T> callBack;
    private TipsAdapter tipsAdapter;
    private int pageLength = 20;
    private int page = 0;
    private boolean loading;
    private boolean last;

    @SuppressWarnings("unchecked")
    public void initVLayout(Context context, BaseVLayoutConfigBuilder config) {
        this.config = config;
        pageLength = config.pageSize;
        callBack = config.loadCallBack;
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>(config.adapters);
        dataAdapter = config.dataAdapter;
        if (config.showLoadMoreTipsView && !config.loadingTips.isEmpty()) {
            tipsAdapter = new TipsAdapter();
            adapters.add(tipsAdapter);
        }
        RecyclerView recyclerView = config.recyclerView;
        if (recyclerView != null) {
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
            DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
            delegateAdapter.setAdapters(adapters);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(delegateAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) loadMore();
                }
            });
        }
        if (config.refreshLayout != null) config.refreshLayout.setOnRefreshListener(this::firstLoad);
    }

    public void setLoadmoreListener(BaseVLayoutListener listener) {
        this.loadmoreListener = listener;
    }

    public BaseVLayoutListener getLoadmoreListener() {
        return loadmoreListener;
    }

    public void start() {
        firstLoad();
    }

    private void firstLoad() {
        loading = true;
        if (loadmoreListener != null) loadmoreListener.firstLoad();
    }

    private void loadMore() {
        if (loading || last || loadmoreListener == null) return;
        loading = true;
        showTips(config.loadingTips);
        loadmoreListener.loadMore();
    }

    /** The page to ask for: 0 for the first, else the one after the last page received. */
    public int getPageNumber(boolean first) {
        return first ? 0 : page + 1;
    }

    public int getPageLength() {
        return pageLength;
    }

    public Observer<ListData<T>> getFirstLoadObserver() {
        return new PageObserver(true);
    }

    public Observer<ListData<T>> getLoadMoreObserver() {
        return new PageObserver(false);
    }

    private void showTips(String text) {
        if (tipsAdapter != null) tipsAdapter.setData(text == null || text.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(text));
    }

    private class PageObserver implements Observer<ListData<T>> {
        private final boolean first;

        PageObserver(boolean first) {
            this.first = first;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ListData<T> data) {
            List<T> content = data.getContent() == null ? new ArrayList<T>() : data.getContent();
            if (first) {
                page = 0;
                if (dataAdapter != null) dataAdapter.setData(content);
            } else {
                page++;
                if (dataAdapter != null) dataAdapter.addData(content);
            }
            last = data.isLast() || content.size() < pageLength;
            showTips(last && !(first && content.isEmpty()) ? config.noMoreTips : null);
            if (config.autoSetEmptyView && loadmoreListener != null) {
                if (dataAdapter != null && dataAdapter.getItemCount() == 0) loadmoreListener.showEmptyView();
                else loadmoreListener.hideEmptyView();
            }
            if (callBack != null) callBack.onSuccess(data);
        }

        @Override
        public void onError(Throwable e) {
            finish();
            showTips(null);
            if (first && config.autoSetEmptyView && loadmoreListener != null
                    && (dataAdapter == null || dataAdapter.getItemCount() == 0)) loadmoreListener.showEmptyView();
            if (callBack != null) {
                callBack.onError(-1, e.getMessage());
                callBack.onComplete();
            }
        }

        @Override
        public void onComplete() {
            finish();
            if (callBack != null) callBack.onComplete();
        }

        private void finish() {
            loading = false;
            if (config.refreshLayout != null) config.refreshLayout.setRefreshing(false);
        }
    }

    /** The row under the list that says more is loading, or that there is no more. */
    private static class TipsAdapter extends BaseVLayoutAdapter<String, RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 24, 0, 24);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onMyBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getEntities().get(position));
        }

        @Override
        public int getMyItemViewType(int position) {
            return 0;
        }
    }
}
