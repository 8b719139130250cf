/*
 * Search screen whose results are shown by an embedded web page. The `type` extra from the intent
 * sets the input hint and is sent along with each keyword. `addFragment` reuses a web fragment the
 * system restored under a fixed tag, or else adds a new one loading the search page. Pressing the
 * keyboard's search action trims the input and passes the type and keyword to that fragment's
 * `callSearch`.
 */
package cn.evmerix.xisitang.ui.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.bean.SearchKeyWorkBean
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.web.WebFragment

class SearchActivity : BaseHeadBarActivity() {

    private var mWebFragment: WebFragment? = null
    /**
     * Filled from the intent in `init` and read again on every search.
     */
    private var mType: String = ""

    companion object {
        fun start(context: Context, type: String) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        const val CUSTOMER = "customer"
        const val COURSE = "course"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun init(savedInstanceState: Bundle?) {
        mType = intent.getStringExtra("type")
        // Only `CUSTOMER` gets the customer-name hint; every other type, including `COURSE`, gets
        // the generic one.
        if (mType == CUSTOMER) {
            findViewById<EditText>(R.id.ed_search).hint = "输入客户名称"
        } else {
            findViewById<EditText>(R.id.ed_search).hint = "输入搜索关键词"
        }

        initListener()

        // Runs after the listener is set. The listener reaches the fragment through `?.`, so a
        // search before the fragment exists is ignored.
        addFragment()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })

        findViewById<EditText>(R.id.ed_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyword is trimmed and is sent even when it is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索
                    val keyWord = findViewById<EditText>(R.id.ed_search).text.toString().trim()
                    val searchKeyWorkBean = SearchKeyWorkBean()
                    searchKeyWorkBean.type = mType
                    searchKeyWorkBean.keyword = keyWord
                    mWebFragment?.callSearch(searchKeyWorkBean)
                }
                // Returns true for every action, so the editor event is consumed whether or not it
                // was a search.
                return true
            }
        })
    }

    private fun addFragment() {
        // A recreated screen keeps the search fragment that was restored with it.
        mWebFragment = supportFragmentManager.findFragmentByTag("SearchActivity") as WebFragment?
        if (mWebFragment != null) return
        mWebFragment = WebFragment.getInstance(H5ConstantHelper.search())

        mWebFragment?.let {
            // The tag must match the one looked up above, or a recreated screen would add a second
            // fragment.
            supportFragmentManager.beginTransaction().add(R.id.fl_layout, it, "SearchActivity").commitAllowingStateLoss()
        }
    }
}
