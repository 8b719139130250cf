/*
 * Shows one payment record, identified by the payNo extra, and lets an approver confirm or refuse
 * it. init reads the extra, builds the fixed label rows in liOne and liTwo, wires the two buttons,
 * then loads the record. getRecordDetail decodes the response payload and passes it to setPreData,
 * which fills the rows, appends approval-node and sharer rows, and shows the button bar only when
 * the record says so. doApproval posts the stored processNodeRecordId and reloads on success, so
 * setPreData runs again on the same screen.
 */
package cn.evmerix.xisitang.ui.workstation.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.approval.PostApprovalBean
import cn.evmerix.xisitang.http.bean.order.PayRecordInfoBean
import cn.evmerix.xisitang.http.repository.ApprovalRepository
import cn.evmerix.xisitang.http.repository.OrderRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pay_record_info.*

import org.greenrobot.eventbus.EventBus

class PayRecordInfoActivity : BaseHeadBarActivity() {

    /**
     * These labels are also the lookup keys for getViewForTag, and listOne.size marks where the
     * fixed rows in liOne end, so renaming or reordering them affects setPreData.
     */
    var listOne = listOf("收费确认", "确认状态")
    var listTwo = listOf("付款信息", "付款时间", "预计完款时间", "余额支付", "现金支付", "付款方式")

    var mOrderRepository = OrderRepository()

    var payNo = ""

    /**
     * Copied from each loaded record and sent as the approval id in doApproval; it stays 0 until a
     * load succeeds.
     */
    var processNodeRecordId = 0

    override fun init(savedInstanceState: Bundle?) {
        // payNo must be set before initData, because getRecordDetail sends it as the request key.
        payNo = intent.getStringExtra("payNo")
        initHead()
        initView()
        initListener()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_record_info
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black) {
            finish()
        }

        layoutHeadView.setTitle("付款记录")
    }

    private fun initView() {
        // One row is created per label here; the getViewForTag casts below rely on those rows
        // already existing.
        liOne.addLeft(listOne)

        (liOne.getViewForTag("收费确认") as ItemTextLRView).apply {
            setLeftColor(R.color.black1)
            setRightColor(R.color.black1)
            setLeftSize(18f)
            setRightSize(18f)
        }

        (liOne.getViewForTag("确认状态") as ItemTextLRView).apply {
            setRightColor("#FF3232")
        }

        liTwo.addLeft(listTwo)

        (liTwo.getViewForTag("付款信息") as ItemTextLRView).apply {
            setLeftColor(R.color.black1)
            setRightColor(R.color.black1)
            setLeftSize(18f)
            setRightSize(18f)
        }
    }

    private fun initData() {
        getRecordDetail()
    }

    private fun getRecordDetail() {
        showProgressDialog()
        // Runs the request on the io scheduler and delivers to the main thread; bindUntilEvent
        // ends the stream when the activity is destroyed.
        mOrderRepository.getRecord(payNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map {
                // Only a successful result reaches onNext. Token expiry and other failures throw,
                // which routes to onError and toasts the message.
                if (it.isSuccess) {
                    Gson().fromJson(it.data, PayRecordInfoBean::class.java)
                } else if (it.isTokenInvalid) {
                    // Expired login: notify listeners and fail the request
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                } else throw Exception(it.msg)
            }
            .subscribe(object : Observer<PayRecordInfoBean> {
                // The dialog is dismissed in onComplete or onError, not in onNext.
                override fun onComplete() {
                    dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    
                }

                override fun onNext(t: PayRecordInfoBean) {
                    setPreData(t)
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showShort(e.message)
                    dismissProgressDialog()
                }

            })
    }

    private fun setPreData(data: PayRecordInfoBean) {
        processNodeRecordId = data.processNodeRecordId
        // A reload after an approval replaces the node and sharer rows instead of adding more.
        liOne.removeViews(listOne.size, liOne.childCount - listOne.size)
        liPeople.removeAllViews()

        (liOne.getViewForTag("收费确认") as ItemTextLRView)
            .setRightText("本次合计收费 " + data.totalPay + " 元")

        (liOne.getViewForTag("确认状态") as ItemTextLRView)
            .setRightText(data.auditStatusStr)


        // Each node appends two rows, the approver name and the approval time labelled node name
        // plus "时间"; a null record or node list appends none.
        data.processNodeRecord?.processNodes?.forEach { node ->
            liOne.addLeft(node.name, node.approvalRecord?.approvePersonName)
            liOne.addLeft(node.name + "时间",
                DateUtils.formatDataTime(node.approvalRecord?.createTime))
        }


        // -1.0 is the default when the extra is absent, and the row is then left unchanged; for
        // example, 1234.5 shows as "订单剩余应付1234.50元".
        val unpaidFee = intent.getDoubleExtra("unpaidFee", -1.0)
        if (unpaidFee != -1.0) {
            (liTwo.getViewForTag("付款信息") as ItemTextLRView)
                .setRightText("订单剩余应付%.2f元".format(unpaidFee))
        }

        (liTwo.getViewForTag("付款时间") as ItemTextLRView)
            .setRightText(DateUtils.formatDate(data.payTime))

        (liTwo.getViewForTag("预计完款时间") as ItemTextLRView)
            .setRightText(DateUtils.formatDate(data.finishPayTime))

        (liTwo.getViewForTag("余额支付") as ItemTextLRView)
            .setRightText(data.payInBalance.toString())

        (liTwo.getViewForTag("现金支付") as ItemTextLRView)
            .setRightText(data.payInCash.toString())

        (liTwo.getViewForTag("付款方式") as ItemTextLRView)
            .setRightText(data.channelName)

        // Each sharer gets a row with the name on the left and the proportion followed by "%"; the
        // item itself is kept as the view tag.
        data.chargerList?.forEach { item ->
            var itemView = ItemTextLRView(this).apply {
                setLeftText(item.chargerName)
                setRightHint("")
                setRightText(item.chargeProportion.toString())
                setRightRightText("%")
                tag = item
            }

            liPeople.addView(itemView as View)
        }

        edRemark.text = data.remark

        // The confirm/refuse bar is shown only when the record flags the current user as an
        // approver, and it is recomputed after every reload.
        liBottom.visibility = if (data.isApprovalPersonStatus) View.VISIBLE else View.GONE
    }

    private fun initListener() {
        tvConfirm.setOnClickListener {
            doApproval(true)
        }
        tvRefuse.setOnClickListener {
            doApproval(false)
        }
    }

    /**
     * Confirms (true) or refuses (false) the payment record, then reloads it.
     */
    private fun doApproval(auditStatus: Boolean) {
        showProgressDialog()
        val bean = PostApprovalBean()
        bean.id = processNodeRecordId
        // Falls back to 0 when no logged-in user or employee is available.
        bean.applyPersonId = AppRepository.user?.employee?.id ?: 0
        bean.auditStatus = auditStatus
        ApprovalRepository().doApproval(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map {
                if (it.isSuccess) {
                    it
                } else if (it.isTokenInvalid) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                } else throw Exception(it.msg)
            }
            .subscribe(object : Observer<FigoHttpResult> {
                // Left empty because onNext already dismisses the dialog and starts the reload.
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: FigoHttpResult) {
                    // Dismissed before the reload because getRecordDetail opens its own progress
                    // dialog.
                    dismissProgressDialog()
                    getRecordDetail()
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showShort(e.message)
                    dismissProgressDialog()
                }

            })
    }

    companion object {
        /**
         * Entry point; puts both extras that this activity reads: payNo in init and unpaidFee in
         * setPreData.
         */
        fun start(context: Context, payNo: String, unpaidFee: Double) {
            context.startActivity(
                Intent(context, PayRecordInfoActivity::class.java).apply {
                    putExtra("payNo", payNo)
                    putExtra("unpaidFee", unpaidFee)
                }
            )
        }
    }
}
