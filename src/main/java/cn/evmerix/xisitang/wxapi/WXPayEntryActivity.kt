/*
 * Passes every intent it receives, first or re-delivered, to a WeChat API object built from the
 * app id resource, and the SDK then calls onReq or onResp on this activity. onResp turns a pay
 * response into a PaySuccessEvent or PayFailEvent on the default EventBus and always finishes the
 * activity, so it never stays on screen.
 */
package cn.evmerix.xisitang.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.dralero.figo.pay.PayHelper
import cn.dralero.figo.pay.event.PayFailEvent
import cn.dralero.figo.pay.event.PaySuccessEvent
import cn.evmerix.xisitang.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/** WeChat hands the end of a WeChat Pay request to this activity; it posts it as PaySuccessEvent or PayFailEvent. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent would still return the intent that first started the
        // activity.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID)).handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        // Responses of other types post nothing, but still reach finish().
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> PaySuccessEvent()
                // A cancel is sent as a failure carrying PayHelper.CANCEL, which lets subscribers
                // tell it apart. Any other code carries WeChat's errStr, or a fixed message when
                // that is null or empty.
                BaseResp.ErrCode.ERR_USER_CANCEL -> PayFailEvent(PayHelper.CANCEL)
                else -> PayFailEvent(if (resp.errStr.isNullOrEmpty()) "微信支付失败" else resp.errStr)
            })
        }
        finish()
    }
}
