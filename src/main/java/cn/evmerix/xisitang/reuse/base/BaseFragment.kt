/*
 * Base fragment that mirrors BaseActivity's single reusable ProgressDialog, built on the
 * fragment's context, and keeps the context captured in onAttach.
 */
package cn.evmerix.xisitang.reuse.base

import android.app.ProgressDialog
import android.content.Context
import com.trello.rxlifecycle3.components.support.RxFragment

open class BaseFragment : RxFragment()
{

    /**
     * Because this is lateinit, reading it before onAttach throws
     * UninitializedPropertyAccessException. The renamed getter keeps it from clashing with
     * getMContext on the JVM.
     */
    @get:JvmName("mContextProperty")
    lateinit var mContext: Context

    // Callers read the context both as a call and as a property.
    fun getMContext(): Context = mContext
    var dialog: ProgressDialog? = null
        private set

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        mContext = context
    }

    fun showProgressDialog()
    {
        showProgressDialog("正在加载…")
    }

    fun showProgressDialog(text: String)
    {
        if (dialog == null)
        {
            // Uses Fragment.context rather than mContext, so the fragment must be attached when
            // this is called.
            dialog = ProgressDialog(context)
            dialog?.setMessage(text)
            dialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            dialog?.show()
        }
        else
        {
            dialog?.setMessage(text)
            dialog?.show()
        }
    }

    fun showProgressDialog(text: String, isAllowClose: Boolean)
    {
        if (dialog == null)
        {
            dialog = ProgressDialog(context)
            dialog?.setMessage(text)
            dialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            // As in BaseActivity, cancelability is set only on first creation, and later calls
            // change just the message.
            dialog?.setCancelable(isAllowClose)
            dialog?.show()
        }
        else
        {
            dialog?.setMessage(text)
            dialog?.show()
        }
    }

    fun dismissProgressDialog()
    {
        dialog?.dismiss()
    }
}
