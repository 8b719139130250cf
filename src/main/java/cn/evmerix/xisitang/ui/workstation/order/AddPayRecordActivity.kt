/*
 * Lets staff record a payment against one order, which arrives as a JSON intent extra, by filling
 * in a pay date, an expected finish date, a balance amount, a cash amount with its payment method
 * and a list of chargers with percentage shares. Every field shares one text watcher, which
 * recomputes the shown total and enables the header submit button only while isEnableSubmit
 * passes. Charger rows in liPeople and the person list copyPeoplePersonBeans are kept in the same
 * order, because submission pairs them by index. Setup runs head, views, pickers, listeners, then
 * data. Submitting posts a PostOderRecordBean and closes the screen on success.
 */
package cn.evmerix.xisitang.ui.workstation.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.order.OrderBean
import cn.evmerix.xisitang.http.bean.order.OrderRecordBean
import cn.evmerix.xisitang.http.bean.order.PostOderRecordBean
import cn.evmerix.xisitang.http.bean.order.StudentBalanceBean
import cn.evmerix.xisitang.http.repository.OrderRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.util.MoneyHelper
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.ui.waitdispose.task.SelectInstitutionsSingleActivity
import cn.evmerix.xisitang.view.selectPeopleView.PersonBean
import cn.lorrabex.base.utils.GsonUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_pay_record.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat

class AddPayRecordActivity : BaseHeadBarActivity() {

    companion object {
        /**
         * Serializes the order to JSON under the "orderBean" key, which init reads back with the
         * same key.
         */
        fun start(context: Context, orderBean: OrderBean) {
            val intent = Intent(context, AddPayRecordActivity::class.java)
            intent.putExtra("orderBean", GsonUtil.objectToJson(orderBean))
            context.startActivity(intent)
        }
    }

    /**
     * Both date pickers stay null until initPickerView builds them, and the click handlers call
     * show() through ?. on them.
     */
    var mSelectPayTimeTimeView: TimePickerView? = null
    var mSelectEstimateTimePayTimeView: TimePickerView? = null

    /**
     * Holds one entry per row in liPeople, in the same order, and goSubmit and onActivityResult
     * pair row i with entry i.
     */
    private var copyPeoplePersonBeans = arrayListOf<PersonBean>()

    /**
     * Supplies the payment-method dialog opened from item8.
     */
    var mTypeDataHelper = TypeDataHelper()

    var repository: OrderRepository = OrderRepository()
    var orderBean: OrderBean? = null

    override fun getLayoutId() = R.layout.activity_add_pay_record

    /**
     * Filled in stages: channelId when a payment method is picked, finishPayTime in initData when
     * an earlier record exists, and the rest in goSubmit.
     */
    val postOderRecordBean = PostOderRecordBean()
    /**
     * initListener must run before initData, because initData replaces the item3 click listener
     * that initListener sets.
     */
    override fun init(savedInstanceState: Bundle?) {
        orderBean = GsonUtil.jsonToBean<OrderBean>(intent.getStringExtra("orderBean"), OrderBean::class.java)
        initHead()
        initView()
        initPickerView()
        initListener()
        initData()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        layoutHeadView.setTitle("添加付款记录")

        layoutHeadView.setRightText("提交", View.OnClickListener {
            goSubmit()
        })

        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        layoutHeadView.getRightText().setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.getRightText().layoutParams.height = ConvertUtils.dp2px(32f)

        // Starts disabled, and only the shared text watcher or onActivityResult enables it,
        // through isEnableSubmit.
        layoutHeadView.getRightText().setEnabled(false)

    }

    /**
     * Sends no validation toasts of its own and relies on the submit button being enabled only
     * while isEnableSubmit(false) holds.
     */
    private fun goSubmit() {
        showProgressDialog()

        var chargers = arrayListOf<PostOderRecordBean.ChargersBean>()

        // Each row's right-hand text becomes that charger's share, and the id comes from the
        // person at the same index.
        for (i in 0 until liPeople.childCount) {
            val chargersBean = PostOderRecordBean.ChargersBean()
            chargersBean.chargeProportion = (liPeople.getChildAt(i) as ItemTextLRView).rightContent
            chargersBean.chargerId = copyPeoplePersonBeans[i].employeeBean.id
            chargers.add(chargersBean)
        }

        postOderRecordBean.chargers = chargers
        postOderRecordBean.finishPayTime = item3.rightContent
        postOderRecordBean.payTime = item2.rightContent
        postOderRecordBean.payInBalance = item5.rightContent
        postOderRecordBean.payInCash = item7.rightContent
        postOderRecordBean.remark = edRemark.text.toString()
        postOderRecordBean.registrationOrderNo = orderBean?.no
        // Only amounts above zero count, and text that does not parse counts as 0. For example,
        // balance "30" and cash "20" give totalPay 50.0, while cash "0" leaves it at 30.0.
        var total = 0.0
        if (!TextUtils.isEmpty(item5.rightContent)
                && (item5.rightContent.toDoubleOrNull() ?: 0.0) > 0
        ) {
            // Both branches set the same keyword, so it is set when either amount is positive and
            // left unset when neither is.
            postOderRecordBean.templateKeyWord = "fkjl"
            total += (item5.rightContent.toDoubleOrNull() ?: 0.0)
        }
        if (!TextUtils.isEmpty(item7.rightContent)
                && (item7.rightContent.toDoubleOrNull() ?: 0.0) > 0
        ) {
            postOderRecordBean.templateKeyWord = "fkjl"
            total += (item7.rightContent.toDoubleOrNull() ?: 0.0)
        }

        postOderRecordBean.totalPay = total
        repository.postRecord(postOderRecordBean)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                // Unwrap the result data, or report an expired login / server message as an error
                .map { result: FigoHttpResult ->
                    if (result.isSuccess) {
                        // The response data is parsed as a generic object, and only the fact that
                        // a value arrives is used, by onNext.
                        Gson().fromJson(result.data, Any::class.java)
                    } else if (result.isTokenInvalid) {
                        // Announces the expired login on the event bus before failing the stream,
                        // so its observers can react as well as the toast here.
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    // The progress dialog is closed here on success and in onError on failure.
                    override fun onComplete() {
                        dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    // A successful post shows a toast and closes the screen.
                    override fun onNext(t: Any) {
                        toast(this@AddPayRecordActivity, "提交成功")
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        // Shows the thrown message, which is either the fixed expired-login text
                        // or the server's msg.
                        ToastUtils.showShort(e.message)
                        dismissProgressDialog()
                    }

                })
    }

    /**
     * Sets labels, hints and input types. item1 and item4 only display headers, and item4's
     * balance is filled later by getStudentBalance.
     */
    private fun initView() {
        item1.setLeftText("付款信息")
        item1.setLeftColor(R.color.black1)
        item1.setLeftSize(18f)
        item1.setRightColor("#FF5200")
        // Shows the order's unpaid fee, formatted by MoneyHelper.
        item1.setRightText("订单剩余应付 ${orderBean?.let { MoneyHelper.format(it.unpaidFee) }} 元")

        item2.setLeftText("付款时间")
        item2.setRightTextRightDrawble()
        item2.setRightHint("请选择")
        // Each input or picked field registers the shared textWatcher, so any change re-evaluates
        // the submit button and the total.
        item2.addTextWatcher(textWatcher)


        item3.setLeftText("预计完款时间")
        item3.setRightTextRightDrawble()
        item3.setRightHint("请选择")
        item3.addTextWatcher(textWatcher)

        item4.setLeftText("金额支付")
        item4.setLeftColor(R.color.black1)
        item4.setLeftSize(18f)
        item4.setRightColor("#FF5200")
        item4.setRightText("当前账户可用余额 元")
        item5.setLeftText("支付金额")
        item5.showRightView(false)
        item5.setRightTextRightDrawble()
        item5.setRightHint("请输入支付金额")
        item5.setRightRightText("元")
        item5.setContetnInputTypeForDouble()
        item5.addTextWatcher(textWatcher)

        item6.setLeftText("现金支付")
        item6.setLeftColor(R.color.black1)
        item6.setLeftSize(18f)
        item7.setLeftText("支付金额")
        item7.showRightView(false)
        item7.setRightTextRightDrawble()
        item7.setRightHint("请输入支付金额")
        item7.setRightRightText("元")
        item7.setContetnInputTypeForDouble()
        item7.addTextWatcher(textWatcher)

        item8.setLeftText("付款方式")
        item8.setRightTextRightDrawble()
        item8.setRightHint("请选择")
        item8.addTextWatcher(textWatcher)
    }

    private fun initListener() {
        edRemark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Updates the character counter after each change in the remark box.
                tvRemark.setText("已输入${edRemark.getText().length}/300")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        tvAddOther.setOnClickListener {
            // Collects the current chargers' employee ids to pass to the picker, using 0 when a
            // person has no employee.
            val peopleIds = IntArray(copyPeoplePersonBeans.size)
            for (i in peopleIds.indices) {
                peopleIds[i] = copyPeoplePersonBeans[i].employeeBean?.id ?: 0
            }
            selectPeople(peopleIds)
        }

        item8.setOnClickListener {
            // Shows the payment-method choices and stores both the visible name in item8 and the
            // chosen id in channelId.
            mTypeDataHelper.showTypeDialog(this, TypeDataHelper.keyMap!!["付款方式"]) { selectTypeBean ->
                item8?.setRightText(selectTypeBean.name)
                postOderRecordBean.channelId = selectTypeBean.id
            }
        }

        // item2 and item3 open their own date pickers.
        item2.setOnClickListener {
            mSelectPayTimeTimeView?.show()
        }

        item3.setOnClickListener {
            mSelectEstimateTimePayTimeView?.show()
        }
    }

    private fun initData() {
        // An existing pay record fixes the expected finish time
        if (orderBean?.payRecords?.getOrNull(0) != null) {
            val finishPayTimeValue = orderBean?.payRecords?.get(0)?.finishPayTime?.time ?: 0L
            var finishPayTime = finishPayTimeValue.let { TimeUtils.millis2String(it, SimpleDateFormat("yyyy-MM-dd")) }
            item3.setRightText(finishPayTime)
            postOderRecordBean.finishPayTime = item3.rightContent
            // An empty listener replaces the picker listener set earlier in initListener, so the
            // pre-filled finish date can't be changed.
            item3.setOnClickListener {}

        }

        // Adds the logged-in employee as the first charger, both as a row and as a person entry,
        // keeping the two lists aligned.
        val userBean = AppRepository.getUser()
        userBean?.let {
            val employeeBean = userBean.employee
            employeeBean?.let {
                val itemView = ItemTextLRView(this)
                itemView.setLeftText(employeeBean.realName)
                itemView.showRightView(false)
                itemView.setRightTextRightDrawble()
                itemView.setRightHint("请输入支付比例")
                itemView.setRightRightText("%")
                itemView.setContetnInputTypeForDouble()
                itemView.addTextWatcher(textWatcher)
                // A default share of 100 means a form with only this charger already passes the
                // ratio check.
                itemView.setRightText("100")
                liPeople.addView(itemView)
                val personBean = PersonBean()
                personBean.name = employeeBean.realName
                personBean.employeeBean = employeeBean
                copyPeoplePersonBeans.add(personBean)
            }
        }
        // Loads the balance shown in item4. This runs after the order has been parsed, since it
        // needs its studentId.
        getStudentBalance()
    }

    var payTime = ""
    var estimateTime = ""
    fun fillData(t: OrderRecordBean) {
    }

    /**
     * Every form field shares this watcher, and liPeople rows added in initData and
     * onActivityResult use it too.
     */
    var textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            layoutHeadView.getRightText().setEnabled(isEnableSubmit(false))
            var total = 0.0
            if (!TextUtils.isEmpty(item5.rightContent)) {
                total += (item5.rightContent.toDoubleOrNull() ?: 0.0)
            }
            if (!TextUtils.isEmpty(item7.rightContent)) {
                total += (item7.rightContent.toDoubleOrNull() ?: 0.0)
            }
            // Sums the two amounts as typed, without the positive-only filter used in goSubmit.
            // For example, "12.5" and "" show 12.5.
            tvCompute.text = "本次合计收费 ${total} 元"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    private fun summit() {

    }

    /**
     * Checks run in a fixed order, and the first failure returns false, with a toast only when
     * showToast is true.
     */
    private fun isEnableSubmit(showToast: Boolean): Boolean {
        if (TextUtils.isEmpty(item2.rightContent)) {
            if (showToast) {
                toast(this, "请选择付款时间")
            }
            return false
        }
        if (TextUtils.isEmpty(item3.rightContent)) {
            if (showToast) {
                toast(this, "请选择完款时间")
            }
            return false
        }
        // Passes when a balance amount is entered, or when a cash amount and a payment method are
        // both present. For example, cash "50" with no method fails, while balance "10" alone
        // passes.
        if (TextUtils.isEmpty(item5.rightContent) && (TextUtils.isEmpty(item7.rightContent) || TextUtils.isEmpty(item8.rightContent))) {
            if (showToast) {
                toast(this, "请选择支付金额")
            }
            return false
        }

        if (liPeople.childCount == 0) {
            if (showToast) {
                toast(this, "请添加收费人")
            }
            return false
        }

        var total = 0.0
        for (i in 0 until liPeople.childCount) {
            // An empty share fails at once, before any summing. Text that can't be parsed adds 0.
            if (TextUtils.isEmpty((liPeople.getChildAt(i) as ItemTextLRView).rightContent)) {
                if (showToast) {
                    toast(this, "请输入收费比例")
                }
                return false
            }
            total += ((liPeople.getChildAt(i) as ItemTextLRView).rightContent.toDoubleOrNull() ?: 0.0)
        }
        // The sum must equal exactly 100. For example, shares 60 and 40 pass, and 60 and 30 fail.
        if (total != 100.toDouble()) {
            if (showToast) {
                toast(this, "最终收费比例需等于100")
            }
            return false
        }

        return true
    }


    private fun getStudentBalance() {
        // Requests the account balance for the order's student and writes it into item4.
        repository.getStudentAccountBalance(orderBean?.studentId.toString())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                // Unwrap the result data, or report an expired login / server message as an error
                .map { result: FigoHttpResult ->
                    if (result.isSuccess) {
                        Gson().fromJson(result.data, StudentBalanceBean::class.java)
                    } else if (result.isTokenInvalid) {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<StudentBalanceBean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: StudentBalanceBean) {
                        item4.setRightText("当前账户可用余额 ${MoneyHelper.format(t.blance)} 元")
                    }

                    override fun onError(e: Throwable) {
                        // A failure only shows a toast, so item4 keeps its placeholder text.
                        ToastUtils.showShort(e.message)
                    }
                })
    }

    private fun initPickerView() {
        // Both pickers show only the year, month and day columns. The chosen date is formatted by
        // DateUtils and written into the matching item, which triggers the watcher.
        mSelectPayTimeTimeView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            payTime = DateUtils.formatDate(date.time)
            item2.setRightText(payTime)
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .build()
        mSelectEstimateTimePayTimeView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            estimateTime = DateUtils.formatDate(date.time)
            item3.setRightText(estimateTime)
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .build()
    }

    private fun showPayTypePicker() {

    }


    private fun selectPeople(peopleIds: IntArray) {
        // Sets the picker's static SELECT_TYPE and request code to the same 111 that
        // onActivityResult checks for.
        SelectInstitutionsSingleActivity.SELECT_TYPE = 111
        SelectInstitutionsSingleActivity.start(this@AddPayRecordActivity, "选择收费人", peopleIds, 111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                if (requestCode == 111) {
                    // Remember the ratios already entered, keyed by employee id
                    val hashMap = LinkedHashMap<Int, String>()
                    for (i in copyPeoplePersonBeans.indices) {
                        hashMap[copyPeoplePersonBeans[i]
                                .employeeBean.id] = (liPeople.getChildAt(i) as ItemTextLRView).rightContent
                    }
                    // Replaces the person list with the returned selection, in the order it was
                    // returned.
                    copyPeoplePersonBeans = GsonUtil.fromJsonArray<PersonBean>(it.getStringExtra("bean"), PersonBean::class.java) as ArrayList<PersonBean>
                    liPeople.removeAllViews()
                    for (i in copyPeoplePersonBeans.indices) {
                        val itemView = ItemTextLRView(this)
                        itemView.setLeftText(copyPeoplePersonBeans.get(i).name)
                        itemView.showRightView(false)
                        itemView.setRightTextRightDrawble()
                        itemView.setRightHint("请输入支付比例")
                        itemView.setRightRightText("%")
                        itemView.setContetnInputTypeForDouble()
                        itemView.addTextWatcher(textWatcher)

                        // Restores the earlier share for people already listed. New people start
                        // empty, so the ratio check fails until they are filled in.
                        hashMap[copyPeoplePersonBeans[i]
                                .employeeBean.id]?.let {
                            itemView.setRightText(it)
                        }
                        liPeople.addView(itemView)
                    }

                    // The rebuilt rows don't fire the watcher by being added, so the submit button
                    // state is recomputed here directly.
                    layoutHeadView.getRightText().setEnabled(isEnableSubmit(false))

                }
            }
        }
    }
}
