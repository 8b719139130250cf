package cn.evmerix.xisitang.base;

/**
 * The same three accessors, implemented by the activity base class.
 */
public interface IBasebarHead {

    LoadingView getBaseLoadingView();

    EmptyView getBaseEmptyView();

    HeadView getBaseHeadView();
}
