package cn.dralero.figo.pay

import android.app.Activity
import cn.dralero.figo.pay.event.PayFailEvent
import cn.dralero.figo.pay.event.PaySuccessEvent
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/** Pays through Alipay's and WeChat's SDKs and posts the outcome as PaySuccessEvent or PayFailEvent. */
class PayHelper(val activity: Activity) {

    /** orderInfo: the signed order string the Alipay SDK takes. Its pay task blocks, so it runs off the main thread. */
    fun openAlipay(orderInfo: String) {
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            EventBus.getDefault().post(when (result["resultStatus"]) {
                "9000" -> PaySuccessEvent()
                "6001" -> PayFailEvent(CANCEL)
                else -> PayFailEvent(result["memo"])
            })
        }.start()
    }

    /** payParams: appid, partnerid, prepayid, package, noncestr, timestamp, sign, as WeChat Pay takes them. */
    fun openWechatPay(payParams: JSONObject) {
        val appId = payParams.getString("appid")
        val api = WXAPIFactory.createWXAPI(activity, appId)
        api.registerApp(appId)
        val req = PayReq()
        req.appId = appId
        req.partnerId = payParams.getString("partnerid")
        req.prepayId = payParams.getString("prepayid")
        req.packageValue = payParams.getString("package")
        req.nonceStr = payParams.getString("noncestr")
        req.timeStamp = payParams.getString("timestamp")
        req.sign = payParams.getString("sign")
        if (!api.sendReq(req)) EventBus.getDefault().post(PayFailEvent(NOT_SENT))
    }

    companion object {
        const val CANCEL = "用户取消"
        const val NOT_SENT = "微信支付未能发起"
    }
}
