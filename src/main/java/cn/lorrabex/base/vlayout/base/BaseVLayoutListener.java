/*
 * Declares four no-argument callbacks: firstLoad, loadMore, showEmptyView and hideEmptyView.
 */
package cn.lorrabex.base.vlayout.base;

public interface BaseVLayoutListener {
    void firstLoad();

    void loadMore();

    void showEmptyView();

    void hideEmptyView();
}
