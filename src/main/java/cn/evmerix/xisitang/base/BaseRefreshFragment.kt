/*
 * Base fragment whose subclasses must supply the pull-to-refresh handler onRefresh.
 */
package cn.evmerix.xisitang.base

import cn.evmerix.xisitang.reuse.base.BaseFragment

abstract class BaseRefreshFragment : BaseFragment() {

    /**
     * 下拉刷新回调，子类实现
     */
    abstract fun onRefresh()
}
