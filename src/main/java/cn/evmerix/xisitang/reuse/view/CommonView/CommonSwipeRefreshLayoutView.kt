/*
 * Wraps a RecyclerView, found in the inflated common_swipe_view layout, in a pull-to-refresh
 * container and adds a placeholder for empty or failed loads. The placeholder lives in a ViewStub
 * that the emptyView getter inflates on first use and caches in mEmptyView. showEmptyView stops
 * the refresh spinner, then fills the placeholder with either the empty or the error image and
 * text. It shows the reload text only for errors, and hideEmptyView only hides the placeholder
 * again.
 */
package cn.evmerix.xisitang.reuse.view.CommonView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.evmerix.reuse.R
import com.blankj.utilcode.util.NetworkUtils

/**
 * 包含refreshLayout和空页面
 */
open class CommonSwipeRefreshLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    private var mEmptyView: EmptyView? = null
    @DrawableRes
    private var emptyResId = R.drawable.default_no_data_page_bg
    private var emptyDefaultStr = "暂无数据哦~"

    @DrawableRes
    private var errorResId = R.drawable.default_network_anomalies_page_bg
    private var errorDefaultStr = "网络连接失败\n请检查你的网络设置或重新加载"


    init {
        View.inflate(context, R.layout.common_swipe_view, this)
    }

    val recyclerView: RecyclerView
        /**
         * Looks the view up on every access. The JvmName keeps this getter's JVM name apart from
         * getRecyclerView below.
         */
        @JvmName("recyclerViewProperty") get() = findViewById(R.id.recycleView)

    fun getRecyclerView(): RecyclerView = recyclerView


    /**
     * The defaults keep the current values, so callers can change only the image or only the text.
     * Later showEmptyView calls use them.
     */
    fun setDefaultContent(@DrawableRes resId: Int = emptyResId, defaultStr: String = emptyDefaultStr) {
        emptyResId = resId
        emptyDefaultStr = defaultStr
    }

    fun setDefaultErrorContent(@DrawableRes resId: Int = errorResId, defaultStr: String = errorDefaultStr) {
        errorResId = resId
        errorDefaultStr = defaultStr
    }

    fun showEmptyView() {
        showEmptyView(false)
    }

    /**
     * Shows the error state only while the device has no connection. The listener is attached in
     * both cases, but its text is visible only in the error state.
     */
    fun showEmptyViewCheckNetError(refreshListener: OnClickListener?) {
        showEmptyView(!NetworkUtils.isConnected())
        emptyView.setTextRefreshListener(refreshListener)
    }

    private fun showEmptyView(isError: Boolean) {
        // Stops the spinner so a finished or failed load does not leave it running behind the
        // placeholder.
        isRefreshing = false

        if (isError) {
            emptyView.setTextRefreshIsShow(true)
            emptyView.imDefault?.setImageResource(errorResId)
            emptyView.tvDefault?.text = errorDefaultStr
        } else {
            emptyView.setTextRefreshIsShow(false)
            emptyView.imDefault?.setImageResource(emptyResId)
            emptyView.tvDefault?.text = emptyDefaultStr
        }

        emptyView.liDefault?.visibility = VISIBLE
    }


    fun hideEmptyView() {
        emptyView.liDefault?.visibility = GONE
    }

    val emptyView: EmptyView
        get() {
            if (mEmptyView == null) {
                // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
                // result is cached and this lookup runs only on the first call.
                val inflate = findViewById<ViewStub>(R.id.viewStubEmpty).inflate()
                mEmptyView = EmptyView(inflate)
            }
            return mEmptyView as EmptyView
        }

    /**
     * Fields are nullable and used with safe calls, so each setter does nothing if the layout
     * lacks that view.
     */
    inner class EmptyView(view: View) {
        var liDefault: LinearLayout? = view.findViewById(R.id.liDefault)
        var imDefault: ImageView? = view.findViewById(R.id.imDefault)
        var tvDefault: TextView? = view.findViewById(R.id.tvDefault)
        var tvRefresh: TextView? = view.findViewById(R.id.tvRefresh)
        fun setImageResource(@DrawableRes resId: Int) {
            imDefault?.setImageResource(resId)
        }

        fun setTextContent(text: CharSequence) {
            tvDefault?.text = text
        }

        fun setTextRefresh(text: CharSequence) {
            tvRefresh?.text = text
        }

        fun setTextRefreshListener(onClickListener: OnClickListener?) {
            tvRefresh?.setOnClickListener(onClickListener)
        }

        fun setTextRefreshIsShow(isShow: Boolean) {
            tvRefresh?.visibility = if (isShow) VISIBLE else GONE
        }


    }
}
