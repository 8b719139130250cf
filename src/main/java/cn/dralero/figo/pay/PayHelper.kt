// Stand-in for the Alipay and WeChat Pay SDKs (not to be had here): no payment is made; every
// request is answered at once with a PayFailEvent saying that payment is unavailable.
package cn.dralero.figo.pay

import android.app.Activity
import cn.dralero.figo.pay.event.PayFailEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PayHelper(val activity: Activity) {

    /** orderInfo: the signed order string the Alipay SDK would take. */
    fun openAlipay(orderInfo: String) {
        EventBus.getDefault().post(PayFailEvent(UNAVAILABLE))
    }

    /** payParams: appid, partnerid, prepayid, package, noncestr, timestamp, sign, as WeChat Pay takes them. */
    fun openWechatPay(payParams: JSONObject) {
        EventBus.getDefault().post(PayFailEvent(UNAVAILABLE))
    }

    companion object {
        const val UNAVAILABLE = "支付不可用"
    }
}
