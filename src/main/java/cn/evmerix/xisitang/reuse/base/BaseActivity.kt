/*
 * Base activity that keeps one ProgressDialog per screen, created on the first show and reused
 * after that. It also measures the status bar and reports resume and pause to MobclickAgent
 * analytics. The dialog is dismissed in onDestroy, so subclasses only call show and dismiss.
 */
package cn.evmerix.xisitang.reuse.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent

open class BaseActivity : RxAppCompatActivity()
{

    // A plain val (the activity itself), so that callers can smart-cast it after a null check.
    val mContext: FragmentActivity? = this
    var dialog: ProgressDialog? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
    }

    fun showProgressDialog()
    {
        showProgressDialog("正在加载…")
    }

    fun showProgressDialog(text: String)
    {
        if (dialog == null)
        {
            dialog = ProgressDialog(this)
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

    /**
     * Cancelability is applied only when the dialog is first created. If a dialog already exists,
     * only its message changes, so the earlier cancel setting stays in force.
     */
    fun showProgressDialog(text: String, isAllowClose: Boolean)
    {
        if (dialog == null)
        {
            dialog = ProgressDialog(this)
            dialog?.setMessage(text)
            dialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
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

    fun getStatusBarHeight(): Int
    {
        var result = 0
        // Looks up the framework's own dimension. A device without it gives resource id 0 and a
        // height of 0.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0)
        {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }


    override fun onDestroy()
    {
        super.onDestroy()
        // Closing the dialog here keeps it from outliving the activity window it was built on.
        dismissProgressDialog()
    }

    public override fun onResume()
    {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    public override fun onPause()
    {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
