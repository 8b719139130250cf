/*
 * Runs a three-step order wizard inside one activity. A course fragment, a cost fragment and a
 * discount fragment share the flContent container, and only one of them is visible at a time. The
 * header's right button moves forward, and on the last step it submits. The back icon and the
 * system back key step backward, and on the first step they finish the activity. Each fragment
 * enables or disables that button through one shared listener. The createOrderBean, seeded from
 * the launching intent, is what gets sent to OrderRepository.createOrder. A successful submit
 * posts SummitOrderEvent, sets RESULT_OK and finishes.
 */
package cn.evmerix.xisitang.ui.workstation.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import cn.dralero.figo.event.TokenInvalidEvent
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.event.SummitOrderEvent
import cn.evmerix.xisitang.http.bean.EmptyBean
import cn.evmerix.xisitang.http.bean.order.CreateOrderBean
import cn.evmerix.xisitang.http.repository.OrderRepository
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class AddOrderActivity : BaseHeadBarActivity() {
    private var mFragmentManager: FragmentManager? = null

    /**
     * Holds the fragment last passed to showFragment and is null before the first show. The header
     * button and goBack compare it by reference with the three fragment fields to tell which step
     * is active.
     */
    private var mCurrentFragment: BaseFragment? = null
    private var mAddOrderCourseFragment: AddOrderCourseFragment? = null
    private var mAddOrderCostFragment: AddOrderCostFragment? = null
    private var mAddOrderDiscountInfoFragment: AddOrderDiscountInfoFragment? = null

    var mOrderRepository = OrderRepository()

    private val layoutHeadView: BaseLightModeHeadView
        get() = findViewById(R.id.layoutHeadView)

    override fun init(savedInstanceState: Bundle?) {
        // Missing extras fall back to -1 for the ids and "" for orgName, which is what the
        // no-argument start() produces.
        createOrderBean.orgId = intent.getIntExtra("orgId",-1)
        createOrderBean.orgName = intent.getStringExtra("orgName") ?: ""
        createOrderBean.studentId = intent.getIntExtra("studentId",-1)
        // The three lists are replaced with empty ArrayLists on every init, so the bean never
        // carries entries from before this launch.
        createOrderBean.registrationCourses = ArrayList()
        createOrderBean.customizeFees = ArrayList()
        createOrderBean.promotionList = ArrayList()
        initHead()
        initView()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(
            R.drawable.ic_arrow_left_return_black,
            View.OnClickListener { v -> goBack() })
        layoutHeadView.setTitle("选择报读课程(2/4)")
        layoutHeadView.setRightText("下一步", View.OnClickListener { v ->
            if(mCurrentFragment == mAddOrderCourseFragment){
                layoutHeadView.rightText.isEnabled = false
                layoutHeadView.setTitle("填写课程费用(3/4)")
                showOrderCostFragment()
            }else if(mCurrentFragment == mAddOrderCostFragment){
                layoutHeadView.setTitle("选择优惠信息(4/4)")
                layoutHeadView.rightText.text = "提交"
                showDiscountInfoFragment()
            }else if(mCurrentFragment == mAddOrderDiscountInfoFragment){
                submit()
            }
        })
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        layoutHeadView.rightText
            .setPadding(
                ConvertUtils.dp2px(10f),
                ConvertUtils.dp2px(0f),
                ConvertUtils.dp2px(10f),
                ConvertUtils.dp2px(0f)
            )
        val layoutParams = layoutHeadView.rightText
            .layoutParams
        layoutParams.height = ConvertUtils.dp2px(32f)
        // The button starts disabled, so the first step cannot advance until the course fragment
        // reports through the listener.
        layoutHeadView.rightText.isEnabled = false
    }

    private fun initView() {
        mFragmentManager = supportFragmentManager
        showOrderCourseFragment()
    }

    /**
     * The fragment is created once and reused afterwards, so the org id and name reach it only at
     * creation. The isAdded check keeps a return visit from adding it to flContent a second time.
     */
    private fun showOrderCourseFragment() {
        if (mAddOrderCourseFragment == null) {
            mAddOrderCourseFragment = AddOrderCourseFragment()
            if (mAddOrderCourseFragment != null) {
                mAddOrderCourseFragment!!.setOrgId(createOrderBean.orgId,createOrderBean.orgName)
            }
            if (mAddOrderCourseFragment != null) {
                mAddOrderCourseFragment!!.setOnRightBottonStatusChangeListener(onStatusChangeListener)
            }
        }
        if (mAddOrderCourseFragment != null && !mAddOrderCourseFragment!!.isAdded()
            && mAddOrderCourseFragment != null && mFragmentManager != null
        ) {
            // commitAllowingStateLoss lets the transaction run even after state has been saved, at
            // the cost of possibly losing it on restore.
            mFragmentManager!!.beginTransaction()
                .add(R.id.flContent, mAddOrderCourseFragment!!)
                .commitAllowingStateLoss()
        }
        showFragment(mAddOrderCourseFragment)
    }

    private fun showOrderCostFragment() {
        if (mAddOrderCostFragment == null) {
            mAddOrderCostFragment = AddOrderCostFragment()
            if (mAddOrderCostFragment != null) {
                mAddOrderCostFragment!!.setOnRightBottonStatusChangeListener(onStatusChangeListener)
            }
        }
        if (mAddOrderCostFragment != null && !mAddOrderCostFragment!!.isAdded()
            && mAddOrderCostFragment != null && mFragmentManager != null
        ) {
            mFragmentManager!!.beginTransaction()
                .add(R.id.flContent, mAddOrderCostFragment!!)
                .commitAllowingStateLoss()
        }
        showFragment(mAddOrderCostFragment)
    }

    private fun showDiscountInfoFragment() {
        if (mAddOrderDiscountInfoFragment == null) {
            mAddOrderDiscountInfoFragment = AddOrderDiscountInfoFragment()
            if (mAddOrderDiscountInfoFragment != null) {
                mAddOrderDiscountInfoFragment!!.setOnRightBottonStatusChangeListener(onStatusChangeListener)
            }
        }
        if (mAddOrderDiscountInfoFragment != null && !mAddOrderDiscountInfoFragment!!.isAdded()
            && mAddOrderDiscountInfoFragment != null && mFragmentManager != null
        ) {
            mFragmentManager!!.beginTransaction()
                .add(R.id.flContent, mAddOrderDiscountInfoFragment!!)
                .commitAllowingStateLoss()
        }
        showFragment(mAddOrderDiscountInfoFragment)
    }

    /**
     * The first call only shows the fragment. Later calls show the new fragment and hide the
     * current one in a single transaction, for example show(course).hide(cost) when going back.
     * Passing the already current fragment commits nothing. mCurrentFragment is overwritten on
     * every call that gets past the manager check.
     */
    private fun showFragment(fragment: BaseFragment?) {
        if (mFragmentManager == null) {
            return
        }
        if (mCurrentFragment == null) {
            if (fragment != null && mFragmentManager != null) {
                mFragmentManager!!.beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss()
            }
        } else if (fragment != null && fragment != mCurrentFragment && mFragmentManager != null) {
            mFragmentManager!!.beginTransaction()
                .show(fragment)
                .hide(mCurrentFragment!!)
                .commitAllowingStateLoss()
        }
        mCurrentFragment = fragment
    }

    /**
     * Fragments call setRightBotton to switch the header's right button on or off.
     */
    interface OnRightBottonStatusChangeListener {
        fun setRightBotton(status: Boolean)
    }

    private val onStatusChangeListener: OnRightBottonStatusChangeListener

    /**
     * The listener is built during construction, but it touches the view only when called, because
     * layoutHeadView runs findViewById on each access.
     */
    init {
        onStatusChangeListener =
            object : OnRightBottonStatusChangeListener {
                override fun setRightBotton(isEnable: Boolean) {
                    layoutHeadView.rightText.isEnabled = isEnable
                }
            }
    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * Stepping back re-enables the button without asking the fragment being returned to. The text
     * is reset because on the discount step it reads submit.
     */
    fun goBack() {
        if (mCurrentFragment == mAddOrderCourseFragment) {
            finish()
        } else if (mCurrentFragment == mAddOrderCostFragment) {
            layoutHeadView.setTitle("选择报读课程(2/4)")
            layoutHeadView.rightText.isEnabled = true
            showOrderCourseFragment()
            layoutHeadView.rightText.setText("下一步")
        } else if (mCurrentFragment == mAddOrderDiscountInfoFragment) {
            // The button's current enabled state is handed to the discount fragment class before
            // it is forced on. This keeps the state from being lost when the button is
            // overwritten.
            AddOrderDiscountInfoFragment.setEnable(layoutHeadView.rightText.isEnabled)
            layoutHeadView.rightText.isEnabled = true
            layoutHeadView.setTitle("填写课程费用(3/4)")
            showOrderCostFragment()
            layoutHeadView.rightText.setText("下一步")
        }
    }

    val createOrderBean = CreateOrderBean()

    /**
     * The progress dialog is shown on the discount fragment, since submit is only reached from
     * that step.
     */
    fun submit(){
        mAddOrderDiscountInfoFragment?.showProgressDialog("正在提交",false)
        // The request and the map step run on the io scheduler, and callbacks run on the main
        // thread. bindUntilEvent ends the stream when the activity is destroyed, and onComplete is
        // empty, so a late response then produces no toast or finish.
        mOrderRepository.createOrder(createOrderBean)
            .subscribeOn(Schedulers.io())
            .compose(
                RxLifecycle.bindUntilEvent(
                    lifecycle(),
                    ActivityEvent.DESTROY
                )
            )
            // Turns the HTTP result into an EmptyBean, failing on an error result or an expired login
            .map { response ->
                if (response.isSuccess()) {
                    // The parsed EmptyBean is only passed on to onNext, which does not read it.
                    return@map Gson().fromJson(
                        response.data,
                        EmptyBean::class.java
                    )
                } else if (response.isTokenInvalid()) {
                    // An expired login is broadcast before the error, so other subscribers can
                    // react while this screen shows the message.
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                }else{
                    throw Exception(response.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<EmptyBean> {
                override fun onSubscribe(d: Disposable) {}
                // Both the activity's dialog and the fragment's dialog are dismissed, because it
                // is the fragment's dialog that submit opened.
                override fun onNext(response: EmptyBean) {
                    dismissProgressDialog()
                    mAddOrderDiscountInfoFragment?.dismissProgressDialog()
                    ToastUtils.showShort("提交成功")
                    EventBus.getDefault().post(SummitOrderEvent())
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // On failure the user stays on the discount step with the message shown and can
                // press submit again.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    mAddOrderDiscountInfoFragment?.dismissProgressDialog()
                    ToastUtils.showShort(e.message)
                }
                override fun onComplete() {}
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_order
    }

    /**
     * The discount fragment's enabled flag is set on the class rather than on an instance, so it
     * is reset here and a later launch does not start with this run's value.
     */
    override fun onDestroy() {
        super.onDestroy()
        AddOrderDiscountInfoFragment.setEnable(false)
    }

    companion object {

        /**
         * Launches without extras and without asking for a result, so the RESULT_OK from a
         * successful submit reaches no caller.
         */
        fun start(context: Context) {
            val starter = Intent(context, AddOrderActivity::class.java)
            context.startActivity(starter)
        }

        /**
         * The caller receives RESULT_OK for requestCode after a successful submit. orgName comes
         * before orgId in the parameter list, unlike the order the extras are read in init.
         */
        fun start(context: FragmentActivity,orgName: String,orgId: Int,studentId: Int, requestCode: Int) {
            val starter = Intent(context, AddOrderActivity::class.java)
            starter.putExtra("orgId", orgId)
            starter.putExtra("orgName", orgName)
            starter.putExtra("studentId", studentId)
            context.startActivityForResult(starter, requestCode)
        }
    }
}
