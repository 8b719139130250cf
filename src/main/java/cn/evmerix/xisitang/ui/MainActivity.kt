/*
 * Hosts the home screen: five bottom tabs, each backed by a fragment that is created lazily, added
 * once into fl_context under a fixed tag, then toggled by show/hide. It also has a left drawer
 * that shows the stored user's profile and account actions. Checking a radio tab routes through
 * the show methods into showFragment, which tracks mCurrentFragment so only one tab is visible at
 * a time. The drawer is locked closed on every tab except the workstation, whose user callback
 * opens it. The activity registers on EventBus in init and unregisters in onDestroy. An
 * invalid-token event hands off to CommonHelper.LogOut, and a LogoutEvent finishes the activity.
 */
package cn.evmerix.xisitang.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager

import cn.dralero.figo.event.TokenInvalidEvent
import cn.evmerix.xisitang.CommonH5Activity
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.event.LogoutEvent
import cn.evmerix.xisitang.helper.CommonHelper
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.http.bean.employee.UserBean
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.dialog.AlertDialog
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.ui.account.ChangePasswordActivity
import cn.evmerix.xisitang.ui.customer.CustomerFragment
import cn.evmerix.xisitang.ui.ranking.RankingListFragment
import cn.evmerix.xisitang.ui.resources.ResourcesFragment
import cn.evmerix.xisitang.ui.waitdispose.TodoFragment
import cn.evmerix.xisitang.ui.workstation.MyTitleActivity
import cn.evmerix.xisitang.ui.workstation.ProtocolListActivity
import cn.evmerix.xisitang.ui.workstation.WorkstationFragment
import cn.evmerix.xisitang.view.itemUserInfoView.ItemTabView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页
 */
@Route(path = "/app/ui/LoginActivity")
class MainActivity : BaseHeadBarActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun init(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.setStatusBarLightMode(mContext)
        EventBus.getDefault().register(this)
        setWindowColor(R.color.white)
        // The user is read once here, and the drawer shows this snapshot; nothing in this class
        // reloads it.
        mUserBean = AppRepository.getUser()

        // This must be set before showMainPage, because the show methods skip adding fragments and
        // showFragment does nothing while the manager is null.
        mFragmentManager = supportFragmentManager
        // Listeners are attached before showMainPage so that checking main_tab1 there fires the
        // radio group listener, which creates and shows the to-do tab.
        initListener()
        showMainPage(savedInstanceState)
        // Depends on mUserBean having been loaded above.
        setUserData()
    }

    /**
     * Null when no user is stored; setUserData then fills the drawer with signed-out placeholders.
     */
    private var mUserBean: UserBean? = null
    private fun initListener() {
        ll_qualifications.setOnClickListener {
            MyTitleActivity.start(this, H5ConstantHelper.technicalTitle())
        }
        leftDrawer.setOnClickListener {

        }
        fl_context.setOnClickListener {

        }
        ll_grade.setOnClickListener {
            CommonH5Activity.start(this, H5ConstantHelper.myMarks(), "我的绩分", "得分记录")
        }
        ll_pass_word.setOnClickListener {
            ChangePasswordActivity.start(this)
        }
        llAgreement.setOnClickListener {
            ProtocolListActivity.start(this)
        }
        raUser.setOnClickListener {

        }

        ll_logOut.setOnClickListener {
            // Asks for confirmation first; CommonHelper.LogOut runs only from the right button,
            // after the dialog is dismissed.
            AlertDialog()
                .setContent("退出登录？")
                .setLeftText("取消") { dialog -> dialog.dismiss() }
                .setRightText("确定") { dialog ->
                    dialog.dismiss()
                    CommonHelper.LogOut(this)
                }
                .init()
                .show(supportFragmentManager)
        }
        // 底部Tab切换
        main_tab_radio_group.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Each of the five radio ids maps to one tab, and any other id is ignored; tabs 2
                // and 3 go through thin wrapper methods.
                R.id.main_tab1 ->
                    showTodo()
                R.id.main_tab2 ->
                    showTab2()
                R.id.main_tab3 ->
                    showTab3()
                R.id.main_tab4 ->
                    showRankingList()
                R.id.main_tab5 ->
                    showWorkstation()
            }
        }
    }

    private fun showTab2() {
        showCustomer()
    }

    private fun showTab3() {
        showResources()
    }

    /**
     * Each fragment field stays null until its tab is first shown or it is found by tag after
     * recreation.
     */
    private var mCustomerFragment: CustomerFragment? = null
    private var mResourcesFragment: ResourcesFragment? = null
    private var mRankingListFragment: RankingListFragment? = null
    private var mWorkstationFragment: WorkstationFragment? = null


    /**
     * These tags link the add calls in the show methods to the findFragmentByTag lookups in
     * showMainPage, so each pair must match and the values must stay distinct.
     */
    private val TAB_TO_DO = "tab_todo"
    private val TAB_CUSTOMER = "tab_customer"
    private val TAB_RESOURCES = "tab_resources"
    private val TAB_RANKING_LIST = "tab_raninglist"
    private val TAB_WORKSTATION = "tab_workstation"

    private var mTodoFragment: TodoFragment? = null
    private var mFragmentManager: FragmentManager? = null

    /**
     * 设置界面
     */
    private fun showMainPage(savedInstanceState: Bundle?) {
        // The tab labels are set in code rather than taken from the layout.
        findViewById<RadioButton>(R.id.main_tab1).text = getString(R.string.wait_manage)
        findViewById<RadioButton>(R.id.main_tab2).text = getString(R.string.customer)
        findViewById<RadioButton>(R.id.main_tab3).text = getString(R.string.resources)
        findViewById<RadioButton>(R.id.main_tab4).text = getString(R.string.list)
        findViewById<RadioButton>(R.id.main_tab5).text = getString(R.string.workbench_space)
        // Only tabs 2 and 3 get their top icon set here.
        setDrawableIcon(R.drawable.tab_selector_main_customer, findViewById<RadioButton>(R.id.main_tab2))
        setDrawableIcon(R.drawable.tab_selector_main_resources, findViewById<RadioButton>(R.id.main_tab3))
        // On a fresh start, checking tab 1 triggers the listener. After recreation, the fragments
        // the manager already holds are found by tag instead of being added again, and any tag
        // never added yields null and is created on demand later.
        if (savedInstanceState == null) {
            findViewById<RadioButton>(R.id.main_tab1).isChecked = true
        } else {
            mTodoFragment = mFragmentManager?.findFragmentByTag(TAB_TO_DO) as TodoFragment?
            mCustomerFragment = mFragmentManager?.findFragmentByTag(TAB_CUSTOMER) as CustomerFragment?
            mResourcesFragment = mFragmentManager?.findFragmentByTag(TAB_RESOURCES) as ResourcesFragment?
            mRankingListFragment = mFragmentManager?.findFragmentByTag(TAB_RANKING_LIST) as RankingListFragment?
            mWorkstationFragment = mFragmentManager?.findFragmentByTag(TAB_WORKSTATION) as WorkstationFragment?
            showTodo()
        }
    }

    private fun setDrawableIcon(drawableId: Int, button: RadioButton) {
        var drawable: Drawable? = null
        if (mContext != null) {
            drawable = ContextCompat.getDrawable(mContext, drawableId)
        }
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the bounds are sized to the
            // drawable's minimum width and height.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        // Places the icon above the text. If mContext or the drawable is null, any top icon is
        // cleared.
        button.setCompoundDrawables(null, drawable, null, null)
    }

    private fun showTodo() {
        if (mTodoFragment == null) {
            mTodoFragment = TodoFragment()
        }
        mTodoFragment?.let {
            // The isAdded check means the fragment is added only once; later selections only show
            // it again. commitAllowingStateLoss lets the commit run even after state is saved.
            if (!it.isAdded && mFragmentManager != null) {
                mFragmentManager?.beginTransaction()?.add(R.id.fl_context, it, TAB_TO_DO)?.commitAllowingStateLoss()
            }
            showFragment(mTodoFragment)
            // Locking the drawer closed stops it from being swiped open on this tab.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        }
    }

    private fun showCustomer() {
        if (mCustomerFragment == null) {
            mCustomerFragment = CustomerFragment()
        }
        mCustomerFragment?.let {
            // Same lazy add-once pattern as showTodo, under TAB_CUSTOMER.
            if (!it.isAdded && mFragmentManager != null) {
                mFragmentManager?.beginTransaction()?.add(R.id.fl_context, it, TAB_CUSTOMER)?.commitAllowingStateLoss()
            }
            showFragment(mCustomerFragment)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private fun showResources() {
        if (mResourcesFragment == null) {
            mResourcesFragment = ResourcesFragment()
        }
        mResourcesFragment?.let {
            // Same add-once pattern, under TAB_RESOURCES.
            if (!it.isAdded && mFragmentManager != null) {
                mFragmentManager?.beginTransaction()?.add(R.id.fl_context, it, TAB_RESOURCES)?.commitAllowingStateLoss()
            }
            showFragment(mResourcesFragment)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private fun showRankingList() {
        if (mRankingListFragment == null) {
            mRankingListFragment = RankingListFragment()
        }
        mRankingListFragment?.let {
            // Same add-once pattern, under TAB_RANKING_LIST.
            if (!it.isAdded && mFragmentManager != null) {
                mFragmentManager?.beginTransaction()?.add(R.id.fl_context, it, TAB_RANKING_LIST)?.commitAllowingStateLoss()
            }
            showFragment(mRankingListFragment)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private fun showWorkstation() {
        if (mWorkstationFragment == null) {
            mWorkstationFragment = WorkstationFragment()
            // The user-button callback is attached only when this method creates the fragment; an
            // instance found by tag in showMainPage does not pass through this block.
            mWorkstationFragment?.setOnClickUserBotton(object : WorkstationFragment.OnClickUserBotton {
                override fun onClickUser() {
                    drawerLayout.openDrawer(leftDrawer)
                }
            })
        }
        mWorkstationFragment?.let {
            if (!it.isAdded && mFragmentManager != null) {
                mFragmentManager?.beginTransaction()?.add(R.id.fl_context, it, TAB_WORKSTATION)?.commitAllowingStateLoss()
            }
            showFragment(mWorkstationFragment)
            // This is the only tab that unlocks the drawer, so it can be swiped open here as well
            // as opened through the callback.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }


    private var mCurrentFragment: BaseFragment? = null
    private fun showFragment(fragment: BaseFragment?) {
        mFragmentManager?.let { manager ->
            if (mCurrentFragment == null) {
                fragment?.let {
                    manager.beginTransaction()?.show(it)?.commitAllowingStateLoss()
                }
            } else if (fragment != null && fragment !== mCurrentFragment) {
                manager.beginTransaction()?.show(fragment)
                    ?.hide(mCurrentFragment!!)?.commitAllowingStateLoss()
            }
            // mCurrentFragment is updated even when no transaction ran.
            mCurrentFragment = fragment
        }
    }


    /**
     * Zero means no back press has been recorded yet, so the first press can never exit.
     */
    private var oldTimeMillis: Long = 0

    //再次点击退出程序
    override fun onBackPressed() {
        // An open drawer takes the back press before the exit logic runs.
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawers()
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val timeInterval: Long = 2000

        // Example: a press at 10,000 ms stores that time and shows the toast. A second press at
        // 11,500 ms (1,500 ≤ 2,000) exits through super. A press at 12,500 ms instead (2,500 >
        // 2,000) shows the toast again and restarts the window.
        if (oldTimeMillis != 0L && currentTimeMillis - oldTimeMillis <= timeInterval) {
            super.onBackPressed()
        } else {
            // The toast text is the exit prompt followed directly by the app name.
            val toastText = String.format("%s%s", getString(R.string.another_press_return_key_to_exit), getString(R.string.app_name))
            ToastUtils.showShort(toastText)
            oldTimeMillis = currentTimeMillis
        }
    }

    private fun setUserData() {
        if (mUserBean == null) {
            // Signed-out state: default avatar, a fixed "未登录" name, and empty text fields.
            imHead.setImageResource(R.drawable.ic_login_default_avatar)
            tvName.text = "未登录"
            tvSchool.text = ""
            tvQualifications.text = ""
            tvFraction.text = ""
        } else {
            ImageLoaderHelper.loadAvatar(this, mUserBean?.employee?.avatar, imHead, R.drawable.ic_login_default_avatar)
            tvName.text = mUserBean?.employee?.realName
            tvSchool.text = mUserBean?.employee?.org?.name
            // Clearing first keeps repeated calls from stacking duplicate position chips.
            flex_box_layout.removeAllViews()
            // A chip is added only when the employee has a position.
            mUserBean?.employee?.position?.let {
                val view = ItemTabView(this)
                view.setContent(it.name)
                view.setMarginDp(12f, 4f, 0f, 0f)
                view.setDefaultBackground(1)
                flex_box_layout.addView(view)
            }
            tvQualifications.text = mUserBean?.employee?.position?.name
            // In this branch mUserBean is non-null, so the score is always converted to text.
            tvFraction.text = mUserBean?.let { it.score.toString() }
        }
    }


    /**
     * ThreadMode.MAIN delivers this on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TokenInvalidEvent) {
        CommonHelper.LogOut(mContext)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        // Ending the activity here closes the main screen whenever a LogoutEvent is posted.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init so the bus drops its reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
