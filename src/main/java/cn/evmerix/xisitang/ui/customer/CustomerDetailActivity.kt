/*
 * Hosts a WebFragment that shows one customer's detail page, plus a header menu for adding
 * follow-up, order or return-visit records. Both start overloads pass url, userId and orgId; the
 * second builds the url from the two ids with H5ConstantHelper. init reads the extras, registers
 * with EventBus, builds the header and popup, then attaches the fragment. Bus events refresh or
 * reload the page until onDestroy unregisters the activity.
 */
package cn.evmerix.xisitang.ui.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.event.RefreshCustomEvent
import cn.evmerix.xisitang.event.RefreshCustomerEvent
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.ui.waitdispose.task.SelectInstitutionsSingleActivity
import cn.evmerix.xisitang.web.WebFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 顾客详情页
 */
class CustomerDetailActivity : BaseHeadBarActivity() {

    companion object {
        fun start(context: Context, url: String, userId: Int, orgId: Int) {
            val intent = Intent(context, CustomerDetailActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("userId", userId)
            intent.putExtra("orgId", orgId)
            context.startActivity(intent)
        }

        fun start(context: Context, userId: Int, orgId: Int) {
            val intent = Intent(context, CustomerDetailActivity::class.java)
            intent.putExtra("url", H5ConstantHelper.customerDetail(userId, orgId))
            intent.putExtra("userId", userId)
            intent.putExtra("orgId", orgId)
            context.startActivity(intent)
        }
    }

    private var fragment: WebFragment? = null
    private var url: String = ""
    /**
     * -1 is the value used when an extra is missing, and it is passed unchanged to the add
     * screens.
     */
    private var mUserId: Int = -1
    private var mOrgId: Int = -1
    var listPopupWindow: ListPopupWindow? = null
    override fun init(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url")
        mUserId = intent.getIntExtra("userId", -1)
        mOrgId = intent.getIntExtra("orgId", -1)
        // This registration is matched by the unregister in onDestroy, so events are only
        // delivered while the activity is alive.
        EventBus.getDefault().register(this)
        initHead()
        initPopWindow()
        addFragment()


    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle(getString(R.string.customer_detail))
        baseHeadView.showHeadRightImageButton(R.drawable.ic_add_black, View.OnClickListener {
            listPopupWindow?.show()
        })

    }

    private fun initPopWindow() {
        val list = ArrayList<String>()
        list.add("跟进记录")
        list.add("订单")
        list.add("回访记录")
        listPopupWindow = ListPopupWindow(this)
        // ListPopupWindow takes this width in pixels, so its size on screen varies with screen
        // density.
        listPopupWindow?.width = 300
        listPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        listPopupWindow?.setAdapter(ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1,
                list))
        listPopupWindow?.anchorView = baseHeadView.headRightImageButton
        //设置在 listPopupWindow 某个位置点击事件
        listPopupWindow?.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> {
                    // The local val lets Kotlin smart-cast mContext to non-null for the call,
                    // which it cannot do on the inherited property.
                    val mContext = mContext
                    if (mContext != null) {
                        AddFollowRecordActivity.startForAdd(mContext, mUserId, mOrgId)
                    }
                }
                1 -> {
                    // The static SELECT_TYPE and the last argument of the call below are both set
                    // to 114.
                    SelectInstitutionsSingleActivity.SELECT_TYPE = 114
                    val mContext = mContext
                    if (mContext != null) {
                        SelectInstitutionsSingleActivity.startForAddOrder(mContext, "选择报读机构(1/4)", mUserId, 114)
                    }
                }
                2 -> {
                    val mContext = mContext
                    if (mContext != null) {
                        AddReturnRecordActivity.startForAdd(mContext, mUserId, mOrgId)
                    }
                }
            }
            // Runs after every choice, so the menu closes whichever item was picked.
            listPopupWindow?.dismiss()
        }
    }

    fun refresh() {
        if (fragment != null) {
            fragment!!.callWebViewUpdate()
        }
    }

    private fun addFragment() {
        // A recreated page keeps the page fragment that was restored with it.
        fragment = supportFragmentManager.findFragmentByTag("customerDetail") as WebFragment?
        if (fragment != null) return
        fragment = WebFragment.getInstance(this.url)
        if (fragment != null) {
            // commitAllowingStateLoss lets the add go ahead even if state was already saved, where
            // commit would throw.
            supportFragmentManager.beginTransaction().add(R.id.fl_layout, fragment!!, "customerDetail").commitAllowingStateLoss()
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the web view can be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshCustomEvent) {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshCustomerEvent) {
        // Unlike refresh(), this calls reload on the fragment and does nothing if no fragment is
        // attached.
        fragment?.reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_customer_detail
    }

}
