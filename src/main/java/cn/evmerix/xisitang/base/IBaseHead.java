/*
 * Gives access to a screen's loading, empty and head wrappers.
 */
package cn.evmerix.xisitang.base;

public interface IBaseHead {
    LoadingView getBaseLoadingView();

    EmptyView getBaseEmptyView();

    HeadView getBaseHeadView();
}
