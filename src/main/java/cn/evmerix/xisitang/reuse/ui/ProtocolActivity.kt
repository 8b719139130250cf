/*
 * Shows one agreement document chosen by a code. start() launches the screen with the code as an
 * intent extra, onCreate reads it back, and initData requests the matching article from
 * ParamConfigRepository on an IO thread. A successful result is parsed from JSON into a
 * ProtocolBean. Its content then goes into the web view and its title into the header, both on the
 * main thread. The request is bound to the activity lifecycle and ends at DESTROY.
 */
package cn.evmerix.xisitang.reuse.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.base.BaseActivity
import cn.evmerix.xisitang.reuse.http.bean.ProtocolBean
import cn.evmerix.xisitang.reuse.http.repository.ParamConfigRepository
import cn.evmerix.xisitang.reuse.util.WebViewUtils

import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_protocol.*

import org.greenrobot.eventbus.EventBus

class ProtocolActivity : BaseActivity() {

    companion object {

        /**
         * Code values meant for start(); the chosen one travels as the "protocolCode" extra and is
         * sent unchanged to getArticle.
         */
        var protocol_xmyfwxy = "protocol-xmyfwxy"
        var protocol_xmyyszc = "protocol-xmyyszc"
        var protocol_jybfwzc = "protocol-jybfwzc"
        var protocol_jybyszc = "protocol-jybyszc"
        var protocol_wfwxy = "protocol-wfwxy"

        /**
         * Builds an explicit intent; the extra key written here must match the one read back in
         * onCreate.
         */
        fun start(context: Context, protocolCode: String) {
            val intent = Intent(context, ProtocolActivity::class.java).apply {
                putExtra("protocolCode", protocolCode)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Filled from the intent in onCreate before initData runs, which needs it for the request.
     */
    var protocolCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the screen is opened without the extra, so launch it through start().
        protocolCode = intent.getStringExtra("protocolCode")!!
        setContentView(R.layout.activity_protocol)
        // initView must follow setContentView because it touches the synthetic layout views.
        initView()
        initData()
    }

    private fun initView() {
        QMUIStatusBarHelper.translucent(this)
        layoutHeadView.isShowStatusView(true)
        layoutHeadView.setBackIcon(
            R.drawable.ic_arrow_left_return_black,
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
        // The title stays blank until onNext replaces it with the loaded document's title.
        layoutHeadView.setTitle("")

    }

    private fun initData() {
        // The lifecycle binding ends the stream when the activity reaches DESTROY, so a result
        // arriving after that is not delivered to the observer.
        ParamConfigRepository()
            .getArticle(protocolCode)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent<FigoHttpResult, ActivityEvent>(lifecycle(), ActivityEvent.DESTROY))
            // Unwraps the response; an expired login is broadcast before failing
            .map {
                if (it.isSuccess()) {
                    // Only the data field is parsed; malformed JSON makes Gson throw, which also
                    // ends in onError.
                    Gson().fromJson(it.data, ProtocolBean::class.java)
                } else if (it.isTokenInvalid()) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("\u60a8\u7684\u767b\u5f55\u8d26\u53f7\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                } else {
                    throw Exception(it.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ProtocolBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ProtocolBean) {
                    // Runs on the main thread because of observeOn, which the web view and header
                    // views require.
                    WebViewUtils.openWithoutBody(webView, "", t.content)
                    layoutHeadView.setTitle(t.title)
                }

                override fun onError(e: Throwable) {

                }
            })
    }
}
