/*
 * Hosts H5 pages in a WebView and bridges them to native features. init configures the WebView
 * through commonInitWebView, which sends the login token to pages of the app's own H5 host after
 * each load, hands payment and tel: navigations to other apps, and exposes JavaInterface to
 * scripts as window.app. A page sends JSON messages with a method field to app.postMessage. Most
 * messages are handled at once, but photo picking, address picking and payments answer later
 * through setWebResult, which calls the page's postWebMessage with an onResult envelope. Payment
 * outcomes arrive as EventBus events and photo uploads go through the bound OssUploadsService, and
 * onDestroy undoes both registrations.
 */
package cn.evmerix.xisitang.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import cn.dralero.figo.FigoSP
import cn.dralero.figo.FigoSpManage
import cn.dralero.figo.http.FigoBaseRetrofit
import cn.dralero.figo.oss.OssUploadBean
import cn.dralero.figo.oss.OssUploadType
import cn.dralero.figo.oss.OssUploadsService
import cn.dralero.figo.pay.PayHelper
import cn.dralero.figo.pay.event.PayFailEvent
import cn.dralero.figo.pay.event.PaySuccessEvent
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.boxing.MediaPickerHelper
import cn.evmerix.xisitang.event.LoginSuccessEvent
import cn.evmerix.xisitang.event.LogoutEvent
import cn.evmerix.xisitang.helper.CommonHelper
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.util.AndroidBugWorkaround
import cn.evmerix.xisitang.reuse.util.CommonUtil
import cn.evmerix.xisitang.reuse.util.NetUtils
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.ui.account.LoginActivity
import cn.lorrabex.base.utils.ToastHelper

import com.bilibili.boxing.model.config.BoxingConfig
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_app_web.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class WebActivity : BaseHeadBarActivity() {

    override fun getLayoutId(): Int = R.layout.activity_app_web

    /**
     * Assigned in init before the first page loads, so the openPay and order messages can use it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var payHelper: PayHelper

    @SuppressLint("CheckResult")
    override fun init(savedInstanceState: Bundle?) {
        // The order matters: the WebView is configured and its bridge registered before loadUrl,
        // so the first page already has the client callbacks and window.app.
        AndroidBugWorkaround.assistActivity(this, findViewById<LinearLayout>(R.id.myContent))
        val url = intent.getStringExtra("url")
        Log.d(TAG, url)
        // The statusView placeholder is resized to the status bar height so page content starts
        // below the bar.
        val layoutParams = statusView.layoutParams
        layoutParams.height = getStatusBarHeight()
        statusView.layoutParams = layoutParams

        payHelper = PayHelper(this)
        commonInitWebView(this, webView, url)
        webView.loadUrl(url)
        initService()
        EventBus.getDefault().register(this)
    }

    /**
     * Stays null until MyConn.onServiceConnected runs; until then upLoadMedia does nothing,
     * because the call goes through ?.
     */
    var mOssUploadsService: OssUploadsService? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessEvent) {
        if (webView != null) {
            val jo = JSONObject()
            jo.put("status", "success")
            jo.put("msg", "支付成功")
            toast(this, "支付成功")
            setWebResult(jo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayFailEvent) {
        if (webView != null) {
            val jo = JSONObject()
            if (PayHelper.CANCEL == event.info) {
                jo.put("status", "cancel")
                jo.put("msg", event.info)
                toast(this, "支付取消")
                setWebResult(jo)
            } else {
                jo.put("status", "fail")
                jo.put("msg", event.info)
                toast(this, "支付失败")
                setWebResult(jo)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
    }

    /**
     * LogoutEvent reaches every registered WebActivity, so a logout closes all open web pages,
     * including the one that sent it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        //退出登录
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Page history is used first; the activity closes only when the WebView has nothing to go back
     * to.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sends setAppToken without the user info that the companion version adds. It sends only while
     * the current page is on the app's H5 host.
     */
    fun callJsToken(token: String?) {
        val jsondata = JSONObject()
        jsondata.put("token", token)

        val json = JSONObject()
        json.put("method", "setAppToken")
        json.put("data", jsondata)
        Log.d("callJsToken", json.toString())

        val webView = findViewById<WebView>(R.id.webView)
        if (webView != null && isAppPage(webView.url)) {
            val js = String.format("javascript:postWebMessage('%s')", escapeJs(json.toString()))
            webView.evaluateJavascript(js) {
            }
        }
    }

    /**
     * 页面回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Picks handled here come from JavaInterface.postMessage (pickPhoto) or from other
        // screens; the answer goes back to the page through setWebResult.
        if (requestCode == request_code_photo) {
            if (RESULT_OK == resultCode && data != null) {
                // The picked photo is uploaded, and the page is answered with its URL.
                upLoadMedia(MediaPickerHelper.getRawImage(data), OssUploadType.IMAGE, object : OssUploadsService.UploadListener {
                    override fun onProgress(index: Int, progress: Float) {
                    }

                    override fun onSuccess(index: Int, bean: OssUploadBean?) {
                        val jo = JSONObject()
                        jo.put("url", bean?.ossPath)
                        setWebResult(jo)
                    }

                    override fun onFail(index: Int, info: String?) {
                        // A failed upload is only logged, so the page gets no onResult for it.
                        Log.d(TAG, info)
                    }

                    override fun onFinal(images: MutableList<OssUploadBean>?) {
                    }
                })
            }
        } else if (requestCode == request_code_video) { // 选择视频
            if (RESULT_OK == resultCode) {

            }
        } else if (requestCode == request_code_address) { // 选择收货地址
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    // The address screen returns its result as JSON text in the mSubmitBean extra,
                    // and that object becomes the onResult data unchanged. The JSONObject
                    // constructor throws if the text is not a JSON object.
                    setWebResult(JSONObject(data.getStringExtra("mSubmitBean")))
                }
            }
        }
    }

    /**
     * Builds {"method":"onResult","requestCode":n,"data":{...}}. requestCode is added only when it
     * is above 0, for example 3 after the page sent requestCode 3. It is not cleared here, so
     * later results keep it until another message sets a new one.
     */
    private fun setWebResult(dataJSONObject: JSONObject) {
        val json = JSONObject()
        json.put("method", "onResult")
        if (webRequestCode > 0) {
            json.put("requestCode", webRequestCode)
        }
        json.put("data", dataJSONObject)

        Log.d("data", json.toString())
        // The JSON is put into a single-quoted JS string, so escapeJs must run first; the page
        // must define postWebMessage.
        webView.evaluateJavascript(String.format("javascript:postWebMessage('%s')", escapeJs(json.toString()))) {
            System.out.println("setWebResult-->" + it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // myConn is set only by initService; the check skips unbinding when no bind was made.
        if (myConn != null) {
            unbindService(myConn!!)
        }
        EventBus.getDefault().unregister(this)
        // destroyWebView runs last, after the event subscription is gone, so no payment event can
        // reach a WebView that is being torn down.
        destroyWebView(webView)
    }

    private var myConn: MyConn? = null
    /**
     * The same connection object is reused, which lets onDestroy unbind it with one call.
     */
    private fun initService() {
        if (myConn == null) {
            myConn = MyConn()
        }
        bindService(Intent(this, OssUploadsService::class.java), myConn!!,
                Context.BIND_AUTO_CREATE)
    }

    private inner class MyConn : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {

            // The binder is cast to OssUploadServiceBind, so this holds only for a service in the
            // same process that returns that binder type.
            mOssUploadsService = (iBinder as OssUploadsService.OssUploadServiceBind).service

        }

        override fun onServiceDisconnected(componentName: ComponentName) {

        }

        override fun onBindingDied(name: ComponentName) {
        }
    }

    /**
     * 销毁资源
     * @param webView
     */
    fun destroyWebView(webView: WebView?) {
        // The clients are detached first so that the blank load below fires no page callbacks (no
        // token push or logout). The history is cleared, and the view is removed from its parent
        // before destroy().
        if (null != webView) {
            webView.setWebViewClient(null)
            webView.setWebChromeClient(null)
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()

            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
    }

    private fun upLoadMedia(url: Array<String>, type: OssUploadType, listener: OssUploadsService.UploadListener) {
        // The employee id of the current user becomes the upload's owner id. Kotlin turns a null
        // id chain into the text null.
        mOssUploadsService?.startUpload(AppRepository.getUser()?.employee?.id.toString(), url, listener)
    }

    /**
     * Registered under the name app, so page scripts call window.app.postMessage(jsonText).
     */
    class JavaInterface constructor(val context: Context, val webView: WebView) {

        /**
         * JavaScript bridge calls arrive on a WebView background thread. The work is therefore
         * moved to the UI thread, where reading webView.url and starting activities are allowed.
         */
        @JavascriptInterface
        fun postMessage(json: String) {
            Log.e("postMessage", json)
            (context as Activity).runOnUiThread {
                // Messages are dropped when the current page is not on the app's own H5 host.
                if (!isAppPage(webView.url)) return@runOnUiThread
                var jsonObject = JSONObject(json)
                if (jsonObject.has("requestCode")) {
                    // Saved before dispatch so that any later onResult carries it; if requestCode
                    // is not an int, optInt gives -1 and setWebResult leaves it out.
                    webRequestCode = jsonObject.optInt("requestCode", -1)
                }
                // A message with no method field makes getString throw; names that match no case
                // are ignored.
                when (jsonObject.getString("method")) {
                    "login" -> {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    }
                    "openWeb" -> { // 跳转页面打开链接
                        val url = jsonObject.getJSONObject("data").getString("url")
                        if (url.startsWith("http")) {
                            // Opens a new WebActivity and passes the whole original message as its
                            // json extra; a url without the http prefix does nothing.
                            start(context, url, json)
                        }
                    }
                    "finish" -> { //退出页面
                        (context as WebActivity).finish()
                    }

                    "pickPhoto" -> { //选择照片
                        // Single-image mode with a limit of 1; the result arrives in
                        // onActivityResult under request_code_photo.
                        MediaPickerHelper.pickMedia(context, request_code_photo, 1, BoxingConfig.Mode.SINGLE_IMG)
                    }
                    "pickVideo" -> {
                    }
                    "previewPhoto" -> {
                    }
                    "callPhone" -> { //拨打电话
                        val phoneNum = jsonObject.getJSONObject("data").getString("phone")
                        CommonUtil.dial(context, phoneNum)
                    }
                    "share" -> {
                        val isInstall = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)
                        if (isInstall) {
                            val shareData = jsonObject.getJSONObject("data")
                            shareData.getString("type")
                            shareData.getJSONObject("data")
                        } else {
                            ToastHelper.ShowToast("请先安装微信", context)
                        }
                    }

                    "message" -> {
                    }
                    "openPay" -> {
                        // openPay reads data.type. For alipay, data.data is passed as the order
                        // string; for wechat, data.data is JSON text parsed into the object that
                        // openWechatPay takes.
                        val data = JSONObject(json).getJSONObject("data");
                        val payType = data.getString("type")
                        if (!TextUtils.isEmpty(payType)) {
                            if (payType == "alipay") {
                                val data = data.getString("data")
                                Log.d("alipay--data", data)
                                (context as WebActivity).payHelper.openAlipay(data)
                            } else if (payType == "wechat") {
                                val mShareAPI = UMShareAPI.get(context)
                                val isInstall = mShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)
                                if (isInstall) {
                                    val data = data.getString("data")
                                    var payData = JSONObject(data)
                                    Log.d("wechat_data", payData.toString())
                                    //开启微信支付
                                    payData.getString("appid")
                                    (context as WebActivity).payHelper.openWechatPay(payData)
                                } else {
                                    ToastHelper.ShowToast("请安装微信", context)
                                }
                            }
                        }
                    }
                    "order" -> { //请求订单
                        // payType is compared with equals, so only the exact strings alipay or
                        // wechat start a payment.
                        val payType = jsonObject.getJSONObject("data").get("payType")
                        if (payType == "alipay") {  //支付宝
                            var alipayParams: String
                            try {
                                // The nested payData.data.pay_params is tried first. If any level
                                // is missing, getJSONObject/getString throws and payData itself is
                                // used, e.g. {"payType":"alipay","payData":"order-string"} takes
                                // the fallback.
                                alipayParams = jsonObject.getJSONObject("data").getJSONObject("payData").getJSONObject("data").getString("pay_params")
                            } catch (ex: Exception) {
                                alipayParams = jsonObject.getJSONObject("data").getString("payData")
                            }
                            (context as WebActivity).payHelper.openAlipay(alipayParams)
                        } else if (payType == "wechat") {  //微信支付
                            val mShareAPI = UMShareAPI.get(context)
                            val isInstall = mShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)
                            if (isInstall) {
                                var wechatParams: JSONObject
                                try {
                                    // Same fallback for wechat: {"payData":{"appid":...}} has no
                                    // data level, so payData is passed as the pay object.
                                    wechatParams = jsonObject.getJSONObject("data").getJSONObject("payData").getJSONObject("data").getJSONObject("pay_params")
                                } catch (ex: Exception) {
                                    wechatParams = jsonObject.getJSONObject("data").getJSONObject("payData")
                                }
                                (context as WebActivity).payHelper.openWechatPay(wechatParams)
                            } else {
                                ToastHelper.ShowToast("请先安装微信", context)
                            }
                        }
                    }
                    "openNotice" -> {
                        val jsobject = JSONObject(json).getJSONObject("data");
                        if (jsobject.has("url")) {
                            val paramUrl = jsobject.getString("url")
                        }
                    }
                    "goBack" -> {
                        (context as WebActivity).findViewById<WebView>(R.id.webView).post(Runnable {
                            if (!context.findViewById<WebView>(R.id.webView).canGoBack()) {
                                context.finish()
                            }
                        })
                    }
                    "closeWebView" -> {
                        context.finish()
                    }
                    "logout" -> { // 退出登录
                        // EventBus delivers MAIN-mode events at once when posted on the main
                        // thread, and finish() only schedules the close. The WebView is therefore
                        // still usable for the empty token push and the reload.
                        EventBus.getDefault().post(LogoutEvent())
                        callJsToken(webView, "") // 清空web中的token
                        webView.reload()
                    }
                    "invalid_token" -> {
                        ToastUtils.showShort("登录信息已过期")
                        // An expired token is handled the same way as an empty token in
                        // onPageFinished.
                        CommonHelper.LogOut(context)
                    }
                    "personalVerified" -> { // 个人实名认证
                    }
                    "businessCertificate" -> { // 企业认证
                    }
                    "closeView" -> {
                        (context as WebActivity).finish()
                    }
                }
            }
        }

        /**
         * Returns nothing to the caller; the version is written to localStorage under the key
         * version, where the page reads it.
         */
        @JavascriptInterface
        fun getVersionName() { // 返回app版本
            writeLocalStorage("version", CommonUtil.getVersion(context))
        }

        /**
         * 往web中存数据
         * @param methodName
         * @param data
         */
        fun writeLocalStorage(methodName: String, data: String?) {
            (context as Activity).runOnUiThread(Runnable {
                webView.evaluateJavascript("window.localStorage.setItem('" + methodName + "','" + data + "');", null)
            })
        }
    }

    companion object {
        /**
         * Request codes for onActivityResult. Only request_code_photo is started from the bridge;
         * video and address results are matched here as well.
         */
        val request_code_photo = 111
        val request_code_video = 115
        val request_code_address = 117
        private val TAG = WebActivity::class.java.name
        /**
         * Shared by every WebActivity instance, so the last message with a requestCode decides
         * which code all later results carry.
         */
        var webRequestCode = -1
        fun start(context: Context, url: String) {
            // Each start variant checks the network first and shows a toast instead of opening the
            // page when offline.
            if (!NetUtils.isConnected(context)) {
                ToastHelper.ShowToast("当前网络不可用，请检查网络", context)
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        fun startOrderPreview(context: Context, url: String, json: String) {
            if (!NetUtils.isConnected(context)) {
                ToastHelper.ShowToast("当前网络不可用，请检查网络", context)
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("orderPreview", json)
            context.startActivity(intent)
        }

        /**
         * The json extra carries the message that opened this page.
         */
        fun start(context: Context, url: String, json: String) {
            if (!NetUtils.isConnected(context)) {
                ToastHelper.ShowToast("当前网络不可用，请检查网络", context)
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("json", json)
            context.startActivity(intent)
        }

        @SuppressLint("JavascriptInterface")
        fun commonInitWebView(context: Context, webView: WebView, url: String) {
            // These two locals are captured by this WebView's client, so their state lasts as long
            // as that WebView.
            var tenpayLoads = 0
            var platformapiUrl = ""
            webView.settings.mixedContentMode = WebSettings.LOAD_NORMAL
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 使用单一栏布局
            //支持javascript
            webView.settings.javaScriptEnabled = true;
            webView.settings.domStorageEnabled = true
            //允许加载图片
            webView.settings.loadsImagesAutomatically = true

            webView.settings.databaseEnabled = true
            // Replaces the whole user agent string, which the web side can use to tell it runs
            // inside the app.
            webView.settings.userAgentString = "native-app"

            webView.webChromeClient = WebChromeClient()
            val webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    // The tenpay load counter resets once a page outside that host finishes, which
                    // allows one new tenpay load later.
                    if (url?.startsWith("https://wx.tenpay.com") != true) tenpayLoads = 0
                    // With no stored token, every page finish logs the user out, and super is
                    // skipped; context must be an Activity or the cast throws.
                    if (TextUtils.isEmpty(AppRepository.getToken())) {
                        ToastUtils.showShort("登录信息已过期")
                        CommonHelper.LogOut(context as Activity)
                        return
                    }
                    if (isAppPage(url)) callJsToken(webView, AppRepository.getToken())
                    super.onPageFinished(view, url)
                }

                // Each intercepted case returns true, so the WebView does not load that URL
                // itself; other URLs fall through to the default, which returns false and loads
                // them in this WebView.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    var reloadUrl = request?.url?.toString()

                    println("reloadUrl-->$reloadUrl")
                    if (reloadUrl != null && reloadUrl.startsWith("https://mclient.alipay.com/cashier/mobilepay")) {
                        // The Alipay cashier URL opens in the Alipay app when an activity can
                        // handle its scheme; otherwise a toast is shown and the navigation is
                        // still blocked.
                        if (checkAliPayInstalled(context)) {
                            platformapiUrl = reloadUrl
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(reloadUrl))
                            context.startActivity(intent)
                        } else
                            ToastHelper.ShowToastLong("请先安装支付宝客户端", context)
                        return true
                    }

                    if (reloadUrl != null && reloadUrl.startsWith("https://mclient.alipay.com/h5Continue.htm?")) {
                        if (checkAliPayInstalled(context)) {
                            platformapiUrl = reloadUrl
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(platformapiUrl))
                            context.startActivity(intent)
                        } else {
                            ToastHelper.ShowToastLong("请先安装支付宝客户端", context)
                            // For the continue page, the WebView also steps back, so the user
                            // leaves the page that could not be opened.
                            webView.goBack()
                        }
                        return true
                    }

                    if (reloadUrl!!.startsWith("weixin://wap/pay")) {
                        val mShareAPI = UMShareAPI.get(context)
                        val isInstall = mShareAPI.isInstall(context as Activity, SHARE_MEDIA.WEIXIN)
                        if (isInstall) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(reloadUrl)
                            context.startActivity(intent)
                        } else
                            ToastHelper.ShowToastLong("请先安装微信客户端", context)

                        return true
                    } else if (reloadUrl.startsWith("https://wx.tenpay.com")) {
                        val mShareAPI = UMShareAPI.get(context)
                        val isInstall = mShareAPI.isInstall(context as Activity, SHARE_MEDIA.WEIXIN)
                        if (isInstall) {
                            val extraHeaders = HashMap<String, String>()
                            // Loads the tenpay page inside the WebView at most once per reset: the
                            // first request raises tenpayLoads from 0 to 1, and later tenpay
                            // requests are blocked until onPageFinished resets the counter.
                            if (tenpayLoads < 1) {
                                view!!.loadUrl(reloadUrl, extraHeaders)
                                Log.e("H5微信支付", "extraHeaders======" + extraHeaders.size)
                                tenpayLoads++
                            }
                        } else {
                            ToastHelper.ShowToastLong("请先安装微信客户端", context)
                        }
                        return true

                    } else if (reloadUrl.startsWith("tel:")) { // 打电话
                        // Drops the four-character tel: prefix, so tel:12345 dials 12345.
                        val phoneNum = reloadUrl.substring(4);
                        CommonUtil.dial(context, phoneNum)
                        return true
                    } else {
                        // 其他的URL都loading在浏览器中
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }

            webView.webViewClient = webViewClient
            //添加JS交互接口类，并起别名 app
            webView.addJavascriptInterface(JavaInterface(context, webView), "app")
        }

        fun callJsToken(webView: WebView?, token: String?) {

            val data = JSONObject()
            data.put("token", token)
            // The stored user value is parsed as a JSON object and sent as info. This version does
            // not check the host; its callers do.
            data.put("info", JSONObject(FigoSpManage.get(FigoSP.USER)))

            val json = JSONObject()
            json.put("method", "setAppToken")
            json.put("data", data)

            val js = String.format("javascript:postWebMessage('%s')", escapeJs(json.toString()))
            Log.d(TAG, json.toString())
            webView?.evaluateJavascript(js) {
            }
        }

        fun checkAliPayInstalled(context: Context): Boolean {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The app counts as installed when some activity resolves a view intent for the Alipay
            // scheme.
            return intent.resolveActivity(context.packageManager) != null
        }

        // 转义后可安全放入JS单引号字符串中
        fun escapeJs(text: String): String {
            // Backslashes must be doubled before quotes are escaped; otherwise the backslash added
            // before each quote would be doubled too. For example a'b\c becomes a\'b\\c.
            return text.replace("\\", "\\\\").replace("'", "\\'")
        }

        // Only pages of the app's own H5 host (the scheme, host and port of h5host) get the login
        // token and the bridge.
        fun isAppPage(url: String?): Boolean {
            val page = Uri.parse(url ?: return false)
            val h5 = Uri.parse(FigoBaseRetrofit.h5host)
            // Uri.getPort gives -1 when no port is written, so an explicit :443 on a page does not
            // match an h5host without a port. A null url gives false.
            return page.scheme == h5.scheme && page.host == h5.host && page.port == h5.port
        }

    }

}
