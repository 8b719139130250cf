/*
 * Declares getting and setting an arbitrary tag object on a view.
 */
package cn.evmerix.xisitang.view.optionView;

/**
 * 视图基础功能的接口
 */
public interface BaseView {
    void setViewTag(Object tag);

    Object getViewTag();
}
