/*
 * Collects the lesson intention and remark into the host AddOrderActivity's createOrderBean, loads
 * the promotions available for the order's courses, and lists them as two checkbox groups:
 * exclusive and combinable. getPromotionData runs when the view is created and each time the
 * fragment is shown again. It clears both lists and the order's promotionList, builds the request
 * from createOrderBean, and passes the parsed result to showPromotionView. Every checkbox change
 * goes through checkedButton for exclusivity and then computePriceData, which rebuilds
 * promotionList, sets discountType and payableAmount, and refreshes the fee labels.
 */
package cn.evmerix.xisitang.ui.workstation.order

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import cn.dralero.figo.event.TokenInvalidEvent
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.order.GetPromotionSubmitBean
import cn.evmerix.xisitang.http.bean.order.PromotionForAddOrderBean
import cn.evmerix.xisitang.http.bean.order.PromotionInfoBean
import cn.evmerix.xisitang.http.repository.OrderRepository
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.util.MoneyHelper
import cn.evmerix.xisitang.reuse.util.ReflexUtils
import cn.evmerix.xisitang.reuse.view.itemOrderChildView.ItemOrderDiscountView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_add_order_discount_info.*
import kotlin.math.abs

import org.greenrobot.eventbus.EventBus

/**
 * 新增订单 优惠信息
 */
class AddOrderDiscountInfoFragment : BaseFragment() {
    /**
     * Assigned only in onAttach when the host is an AddOrderActivity. Under any other host it
     * stays uninitialized, and the first access from a listener or from getPromotionData throws.
     */
    lateinit var activity: AddOrderActivity
    /**
     * Stays null unless setOnRightBottonStatusChangeListener is called before onViewCreated; while
     * it is null, initHead does nothing.
     */
    var onStatusChange: AddOrderActivity.OnRightBottonStatusChangeListener? = null
    private var mOrderRepository = OrderRepository()


    companion object {
        var isEnable = false
            // Renaming the JVM setter keeps the generated property setter from clashing with the
            // setEnable(Boolean) function declared below.
            @JvmName("setEnableProperty") set

        fun setEnable(enable: Boolean) {
            isEnable = enable
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The type check guards the cast, so a host of another type is silently ignored here.
        if (context is AddOrderActivity) this.activity = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_add_order_discount_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHead()
        initView()
        initListener()
        // Runs last because it reads the views and the activity's order bean that the earlier
        // steps rely on.
        getPromotionData()
    }

    private fun initHead() {
        onStatusChange?.setRightBotton(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The request is rebuilt from the current createOrderBean, so re-fetching when the
        // fragment reappears picks up course changes made while it was hidden.
        if (!hidden) {
            getPromotionData()
        }
    }

    private fun initView() {
    }

    private fun initListener() {
        edIntent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit rewrites the "/300" counter label and copies the full text into the
                // order bean.
                tvIntent.text = "已输入${edIntent.text.length}/300"
                activity.createOrderBean.lessonIntention = edIntent.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        edRemark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This mirrors the intention watcher, but writes to remark.
                tvRemark.text = "已输入${edRemark.text.length}/300"
                activity.createOrderBean.remark = edRemark.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }


    fun getPromotionData() {
        // Both lists are emptied first so repeated calls do not stack duplicate rows. The order's
        // promotionList is cleared so no stale selection survives while the request is pending.
        liNormalList.removeAllViews()
        liOnlyList.removeAllViews()


        val bean = GetPromotionSubmitBean()

        val createOrder = activity.createOrderBean
        createOrder.promotionList.clear()

        bean.schoolId = createOrder.orgId
        bean.studentId = createOrder.studentId

        // Builds one request entry per registration course, mapping total to amount and
        // purchaseQuantity to times.
        bean.courseIds = ArrayList()
        for (course in createOrder.registrationCourses) {
            val promotionCourse = GetPromotionSubmitBean.GetPromotionCourseBean()
            promotionCourse.amount = course.total
            promotionCourse.price = course.price
            promotionCourse.courseId = course.courseId
            promotionCourse.courseName = course.name
            promotionCourse.times = course.purchaseQuantity
            bean.courseIds.add(promotionCourse)
        }

        // The dialog is dismissed in both onNext and onError.
        showProgressDialog("", false)
        mOrderRepository.getPromotion(bean)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
            .map {
                // A successful response's data is parsed with Gson. A token-invalid response posts
                // a TokenInvalidEvent and throws. Any other failure throws with the server
                // message. Thrown messages reach onError and are shown as a toast.
                if (it.isSuccess) return@map Gson().fromJson(it.data, PromotionForAddOrderBean::class.java)
                else if (it.isTokenInvalid) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw  Exception("您的登录账号已过期，请重新登录")
                } else throw  Exception(it.msg)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PromotionForAddOrderBean> {
                override fun onNext(t: PromotionForAddOrderBean) {
                    showPromotionView(t)
                    dismissProgressDialog()
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showShort(e.message)
                    dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                }

            })
    }

    private fun showPromotionView(t: PromotionForAddOrderBean) {
        // A null or empty list adds no rows, but computePriceData at the end still runs and resets
        // the totals.
        if (t.onlyList != null && !t.onlyList.isEmpty()) {
            for (bean in t.onlyList) {
                val v = ItemOrderDiscountView(mContext)
                // The promotion bean is kept in the tag and read back by computePriceData.
                v.tag = bean
                v.setTitle("[限单独使用]" + bean.promotionName)
                v.setPrice(MoneyHelper.formatMoney(bean.amount))
                // Checking an exclusive promotion clears all other selections first. Unchecking
                // one only triggers a recalculation.
                v.checkBox.setOnCheckedChangeListener { button, isChecked ->
                    if (isChecked) {
                        checkedButton(button, true)
                    }
                    computePriceData()
                }
                liOnlyList.addView(v)
            }
        }
        if (t.normalList != null && !t.normalList.isEmpty()) {
            for (bean in t.normalList) {
                val v = ItemOrderDiscountView(mContext)
                v.tag = bean
                v.setTitle(bean.promotionName)
                v.setPrice(MoneyHelper.formatMoney(bean.amount))
                // Checking a combinable promotion clears the exclusive boxes only, so several
                // combinable ones can stay checked together.
                v.checkBox.setOnCheckedChangeListener { button, isChecked ->
                    if (isChecked) {
                        checkedButton(button, false)
                    }
                    computePriceData()
                }
                liNormalList.addView(v)
            }
        }

        computePriceData()
    }

    /**
     * For the exclusive case, the first loop also unchecks the clicked box; that fires its own
     * listener with false, which just recomputes. ReflexUtils then sets the clicked box back to
     * checked. Unchecking boxes that are already clear fires no listener, because CompoundButton
     * notifies only on an actual change.
     */
    private fun checkedButton(buttonView: CompoundButton?, isOnlyList: Boolean) {
        if (isOnlyList) {
            for (i in 0 until liOnlyList.childCount) {
                (liOnlyList.getChildAt(i) as ItemOrderDiscountView).checkBox.isChecked = false
            }
            ReflexUtils.setCheckBoxNOCallListener(buttonView as CheckBox, true)
            for (i in 0 until liNormalList.childCount) {
                (liNormalList.getChildAt(i) as ItemOrderDiscountView).checkBox.isChecked = false
            }
        } else {
            for (i in 0 until liOnlyList.childCount) {
                (liOnlyList.getChildAt(i) as ItemOrderDiscountView).checkBox.isChecked = false
            }
        }
    }


    /**
     * 计算价格
     * 1.优惠类型：组合、单独优惠
     * 2.支付金额
     */
    private fun computePriceData() {
        // Adds each course's quantity times unit price plus its otherFee. For example, 2 × 100.0 +
        // 20.0 gives 220.0.
        var courseFee = 0.0
        for (bean in activity.createOrderBean.registrationCourses) {
            courseFee += (bean.purchaseQuantity * bean.price + bean.otherFee)
        }

        var otherFee = 0.0
        // DEDUCTION-type custom fees are added and every other type is subtracted. For example,
        // DEDUCTION 50 and a fee of 20 give +30.
        for (bean in activity.createOrderBean.customizeFees) {
            if ("DEDUCTION" == bean.type) otherFee += bean.amount
            else otherFee -= bean.amount
        }

        // The selection list is rebuilt from the checkboxes on every call, so it always matches
        // what is shown.
        activity.createOrderBean.promotionList.clear()

        var promotionFee = 0.0
        for (i in 0 until liOnlyList.childCount) {
            val v = liOnlyList.getChildAt(i) as ItemOrderDiscountView
            if (v.checkBox.isChecked) {
                // Reads back the PromotionInfoBean that showPromotionView stored in the row's tag.
                val tag = v.tag as PromotionInfoBean
                promotionFee += tag.amount
                activity.createOrderBean.promotionList.add(tag)
            }
        }

        // Only-list discounts take precedence. When their summed amount is negative (one is
        // checked) the order is SINGLE and normal-list boxes are ignored. Otherwise normal-list
        // checked items are summed as well and the order is COMPOSITION.
        if (promotionFee < 0) {
            activity.createOrderBean.discountType = "SINGLE"
        } else {
            activity.createOrderBean.discountType = "COMPOSITION"
            for (i in 0 until liNormalList.childCount) {
                val v = liNormalList.getChildAt(i) as ItemOrderDiscountView
                if (v.checkBox.isChecked) {
                    val tag = v.tag as PromotionInfoBean
                    promotionFee += tag.amount
                    activity.createOrderBean.promotionList.add(tag)
                }
            }
        }

        // Promotion amounts are added as they are. With courseFee 220, otherFee 30 and
        // promotionFee −50, payableAmount is 200.
        activity.createOrderBean.payableAmount = courseFee + otherFee + promotionFee

        tvCourseFee.text = "￥" + MoneyHelper.formatMoney(courseFee)

        // The other-fee label uses the raw absolute value rather than MoneyHelper. A zero sum
        // falls into the "-" branch.
        if (otherFee > 0) {
            tvOtherFee.text = "+￥" + abs(otherFee)
        } else {
            tvOtherFee.text = "-￥" + abs(otherFee)
        }

        // Always shown with a minus sign and the absolute value, whatever the sign of
        // promotionFee.
        tvPromotionFee.text = "-￥" + MoneyHelper.formatMoney(abs(promotionFee))

        tvAllFee.text = "￥" + MoneyHelper.formatMoney(activity.createOrderBean.payableAmount)


    }


    /**
     * 接口：返回按钮状态
     */
    fun setOnRightBottonStatusChangeListener(onStatusChange: AddOrderActivity.OnRightBottonStatusChangeListener) {
        // Only stores the callback; initHead uses it on the next view creation.
        this.onStatusChange = onStatusChange
    }


}
