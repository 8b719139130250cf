/*
 * Hosts a web page in a WebView and acts as a two-way bridge between that page and native screens.
 * When the view is created, the fragment reads the URL from its arguments, configures the WebView
 * with commonInitWebView and loads the page; once an app page finishes loading, callJsToken pushes
 * the login token into it. The page calls native code through the "app" JavaScript object:
 * JavaInterface.postMessage parses a JSON message, records its requestCode in the shared
 * webRequestCode, and dispatches on "method" to open screens, start payments or show pickers.
 * Picker results come back through onActivityResult or dialog callbacks and are returned to the
 * page by setWebResult. EventBus registration in onViewCreated is paired with unregistration in
 * onDestroyView.
 */
package cn.evmerix.xisitang.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.FragmentActivity

import cn.dralero.figo.FigoSP
import cn.dralero.figo.FigoSpManage
import cn.dralero.figo.pay.PayHelper
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.bean.SearchKeyWorkBean
import cn.evmerix.xisitang.boxing.MediaPickerHelper
import cn.evmerix.xisitang.dialog.AlertDialog
import cn.evmerix.xisitang.event.RefreshWebEvent
import cn.evmerix.xisitang.event.UpdateCustomNumberEvent
import cn.evmerix.xisitang.helper.CommonHelper
import cn.evmerix.xisitang.helper.H5ToNativeHelper
import cn.evmerix.xisitang.http.bean.PhotoUrlBean
import cn.evmerix.xisitang.http.bean.course.ChapterResourceRelationBean
import cn.evmerix.xisitang.http.bean.course.LessonBean
import cn.evmerix.xisitang.http.bean.course.LessonDetailBean
import cn.evmerix.xisitang.http.bean.order.OrderBean
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.dialog.BaseDialog
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.ui.select.selectimebottom.SelectTimeType2Activity
import cn.evmerix.xisitang.reuse.ui.select.selectinstitutionbottom.SelectInstitutionsActivity
import cn.evmerix.xisitang.reuse.util.CommonUtil
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.ui.account.LoginActivity
import cn.evmerix.xisitang.ui.classes.StudyCourseWareActivity
import cn.evmerix.xisitang.ui.classes.StudyVideoActivity
import cn.evmerix.xisitang.ui.classes.coursedetail.LessonDetailActivity
import cn.evmerix.xisitang.ui.customer.AddCustomerActivity
import cn.evmerix.xisitang.ui.customer.CustomerDailyActivity
import cn.evmerix.xisitang.ui.customer.LookFollowRecordActivity
import cn.evmerix.xisitang.ui.customer.LookReturnRecordActivity
import cn.evmerix.xisitang.ui.waitdispose.selectcustominfo.SelectCustomerInfoActivity
import cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom.SelectPeopleActivity
import cn.evmerix.xisitang.ui.waitdispose.task.TaskDetailActivity
import cn.evmerix.xisitang.ui.workstation.order.AddPayRecordActivity
import cn.evmerix.xisitang.ui.workstation.order.PayRecordInfoActivity
import cn.evmerix.xisitang.view.CommonWebView
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.utils.ToastHelper

import com.bilibili.boxing.model.config.BoxingConfig
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.fragment_web.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

 /**
  * Hosts the web page, answers requests from it, and turns native picker results back into JSON
  * messages for it.
  */
 class WebFragment : BaseHeadBarFragment() {
    /**
     * Filled in onViewCreated from the "url" argument; stays empty when the argument is absent.
     */
    private var url ="";
    private var TAG = WebFragment::class.java.name
    /**
     * Organisation id for the "class" picker. A "refreshClass" message sets it; while it is empty,
     * the picker uses the logged-in employee's orgId.
     */
    private var selectOrgId = ""




     /**
      * Members here belong to the class rather than to an instance, so webRequestCode is shared by
      * every WebFragment in the process.
      */
     companion object {

        /**
         * Passes the URL in the arguments Bundle under "url", the same key onViewCreated reads.
         * Arguments are kept by the fragment framework, so the URL is still there when the
         * fragment is recreated.
         */
        fun getInstance(url: String): WebFragment {
            val fragment = WebFragment()

            val bundle = Bundle()
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
          val request_code_photo = 111
          /**
           * Holds the requestCode of the last message that carried one. "openDialog" uses it to
           * choose a picker, and setWebResult echoes it back so the page can match the answer to
           * its request.
           */
          var webRequestCode = ""
    }
     /**
      * Inflates fragment_web and returns whatever the base class's setContentView makes of that
      * view.
      */
     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         super.onCreateView(inflater, container, savedInstanceState)
          return setContentView(inflater.inflate(R.layout.fragment_web, container, false))
     }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registers each time the view is created; onDestroyView unregisters, so the subscription
        // lasts exactly as long as the view.
        EventBus.getDefault().register(this)

        url= arguments?.getString("url") ?: ""
        Log.d(TAG,url)
        // Configuration needs an Activity context (the client and bridge cast it). The page is
        // loaded even when no activity is attached, but then it runs without that configuration.
        activity?.let{
            commonInitWebView(it,webView_fragment,url)
        }
        webView_fragment.loadUrl(url)
    }
    fun reload(){
        webView_fragment.reload()
    }

    @SuppressLint("JavascriptInterface")
    fun commonInitWebView(context: Context, webView: WebView, url: String) {
        var tenpayLoads = 0
        var platformapiUrl = ""
        // Lets HTTPS pages load HTTP subresources without blocking them.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webView.getSettings().setJavaScriptEnabled(true)
        //设置适应Html5的一些方法
        webView.getSettings().setDomStorageEnabled(true)
        //setLoadsImagesAutomatically
        webView.getSettings().setLoadsImagesAutomatically(true)

        webView.getSettings().setDatabaseEnabled(true)
        webView.getSettings().setBlockNetworkLoads(false)
        // Replaces the whole user-agent string with "native-app", so pages can tell they run
        // inside the app.
        webView.getSettings().setUserAgentString(""+"native-app")
        webView.setWebChromeClient(WebChromeClient())
        // Ensures the token is injected only once per page load. onPageStarted clears it and
        // onPageFinished sets it.
        var isCallJsToken = false
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // baseLoadingView belongs to the base fragment. It is shown at each page start and
                // hidden in onPageFinished.
                baseLoadingView.showLoading()
                isCallJsToken = false
                // Any page outside the tenpay host resets the counter, so the next tenpay redirect
                // may load once more.
                if (url?.startsWith("https://wx.tenpay.com") != true) tenpayLoads = 0
            }

            override fun onPageFinished(view: WebView?, loadUrl: String?) {
                // onPageFinished can fire more than once for one load, so the token is sent only
                // at 100% progress, only if not already sent, and only to URLs
                // WebActivity.isAppPage accepts.
                if (view != null && view.getProgress() == 100 && !isCallJsToken && WebActivity.isAppPage(loadUrl)) {
                    callJsToken(AppRepository.getToken())
                    isCallJsToken = true
                }
                super.onPageFinished(view, loadUrl)
                baseLoadingView.hideLoading()
            }

            // Returning true stops the WebView from loading the URL itself. Payment and tel: URLs
            // are handled here; any other URL goes to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val reloadUrl = request?.url?.toString()
                println("reloadUrl-->$reloadUrl")
                // Alipay cashier URLs are given to the system as an ACTION_VIEW intent when the
                // Alipay client is installed; otherwise a long toast is shown. In both cases the
                // WebView does not load the URL.
                if (reloadUrl != null && reloadUrl.startsWith("https://mclient.alipay.com/cashier/mobilepay")) {
                    if (WebActivity.checkAliPayInstalled(context)) {
                        platformapiUrl = reloadUrl
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(reloadUrl))
                        context.startActivity(intent)
                    } else {
                        ToastHelper.ShowToastLong("请先安装支付宝客户端", context)
                    }
                    return true
                } else if (reloadUrl != null && reloadUrl.startsWith("https://mclient.alipay.com/h5Continue.htm?")) {
                    if (WebActivity.checkAliPayInstalled(context)) {
                        platformapiUrl = reloadUrl
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(platformapiUrl))
                        context.startActivity(intent)
                    } else {
                        ToastHelper.ShowToastLong("请先安装支付宝客户端", context)
                        webView.goBack()
                    }
                    return true
                } else if (reloadUrl!!.startsWith("weixin://wap/pay")) {
                    val isWx = UMShareAPI.get(context).isInstall(context as Activity?, SHARE_MEDIA.WEIXIN)
                    if (isWx) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(reloadUrl))
                        context.startActivity(intent)
                    } else {
                        ToastHelper.ShowToastLong("请先安装微信客户端", context)
                    }
                    return true
                } else if (reloadUrl.startsWith("https://wx.tenpay.com")) { //判断是否是微信h5支付跳转的页面
                    val isWx = UMShareAPI.get(context).isInstall(context as Activity?, SHARE_MEDIA.WEIXIN)
                    if (isWx) {
                        val extraHeaders = HashMap<String, String>()
                        if (tenpayLoads < 1) {
                            view!!.loadUrl(reloadUrl, extraHeaders)
                            Log.e("H5微信支付", "extraHeaders======" + extraHeaders.size)
                            tenpayLoads++
                        }
                    } else {
                        ToastHelper.ShowToastLong("请先安装微信客户端", context)
                    }
                    return true
                } else if (reloadUrl.startsWith("tel:")) {
                    val telNumber = reloadUrl.substring(4)
                    CommonUtil.dial(context, telNumber)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        })
        // The page reaches this object as window.app. Only methods annotated @JavascriptInterface
        // (getVersionName, postMessage) can be called from script; writeLocalStorage cannot.
        webView.addJavascriptInterface(JavaInterface(context, webView), "app")
    }

    /**
     * An empty or null token shows an expiry toast and logs out (when an activity is present).
     * Otherwise it sends {"method":"setAppToken","data":{"token":…,"info":…}} through the page's
     * postWebMessage. The stored user value must be JSON object text, or the JSONObject
     * constructor throws.
     */
    fun callJsToken(token: String?) {
        if (TextUtils.isEmpty(token) && activity != null) {
            ToastUtils.showShort("登录信息已过期")
            CommonHelper.LogOut(activity as Activity?)
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("token", token)
        jsonObject.put("info", JSONObject(FigoSpManage.get(FigoSP.USER)))
        val data = JSONObject()
        data.put("method", "setAppToken")
        data.put("data", jsonObject)
        // The payload is placed inside a single-quoted JavaScript string, so escapeJs must be
        // applied first or quotes in the JSON would end the literal.
        val url = String.format("javascript:postWebMessage('%s')", WebActivity.escapeJs(data.toString()))
        Log.d(TAG, data.toString())
        // Looks the WebView up through the fragment's view. When the view is gone, nothing is
        // sent.
        if (view?.findViewById<CommonWebView>(R.id.webView_fragment)!=null) view?.findViewById<CommonWebView>(R.id.webView_fragment)!!.evaluateJavascript(url) { }
    }
    /**
     * Serialises the keyword bean with GsonUtil and sends it as an "onResult" message. Unlike
     * setWebResult, the message carries no requestCode.
     */
    fun callSearch(keyword:SearchKeyWorkBean) {
        val data = JSONObject()
        data.put("method", "onResult")
        data.put("data", JSONObject(GsonUtil.objectToJson(keyword)))
        val url = String.format("javascript:postWebMessage('%s')", WebActivity.escapeJs(data.toString()))
        Log.d(TAG, data.toString())
       if (view?.findViewById<CommonWebView>(R.id.webView_fragment)!=null) view?.findViewById<CommonWebView>(R.id.webView_fragment)!!.evaluateJavascript(url) { }
    }
     /**
      * Sends a bare "onResult" message with neither data nor requestCode.
      */
     fun callWebViewUpdate() {
         val data = JSONObject()
         data.put("method", "onResult")
         val url = String.format("javascript:postWebMessage('%s')", WebActivity.escapeJs(data.toString()))
         Log.d(TAG, data.toString())
         if (view?.findViewById<CommonWebView>(R.id.webView_fragment)!=null) view?.findViewById<CommonWebView>(R.id.webView_fragment)!!.evaluateJavascript(url) { }
     }
    /**
     * An inner class, so its handlers can reach the fragment's state (payHelper, selectOrgId,
     * request codes). It casts the context to Activity, so it must be built with an Activity.
     */
    inner class JavaInterface(val context: Context, val webView: WebView) {
        /**
         * WebView script calls must run on the UI thread, so the localStorage write is posted
         * there. Both values are inserted into the script between single quotes.
         */
        fun writeLocalStorage(methodName: String, data: String?) {
            (context as Activity).runOnUiThread(object : Runnable {
                override fun run() {
                    webView.evaluateJavascript("window.localStorage.setItem('$methodName','$data');", null)
                }
            })
        }

        /**
         * Returns nothing to the caller. The version arrives asynchronously in localStorage under
         * "version", so the page has to read it there later.
         */
        @JavascriptInterface
        fun getVersionName() {
            writeLocalStorage("version", CommonUtil.getVersion(context))
        }

        /**
         * Bridge calls arrive on a background thread, so all handling is posted to the UI thread.
         * Messages are ignored unless the WebView's current URL passes isAppPage. The JSON must
         * have a "method" string, or getString throws.
         */
        @JavascriptInterface
        fun postMessage(json: String) {
            Log.e("postMessage", json)
            (context as Activity).runOnUiThread(Runnable {
                    if (!WebActivity.isAppPage(webView.url)) return@Runnable
                    val jsonObject = JSONObject(json)
                    // A message without requestCode leaves the previous webRequestCode in place,
                    // so a later "openDialog" or setWebResult may use an older code.
                    if (jsonObject.has("requestCode")) {
                        val requestCode = jsonObject.getString("requestCode")
                       webRequestCode = requestCode
                    }

                    when (jsonObject.getString("method")) {
                        "editCustomer" -> {
                            if (jsonObject.has("data")) {
                                var jsonObject =jsonObject.getJSONObject("data");
                                var id =jsonObject.optInt("id");
                                var orgId =jsonObject.optInt("orgId");
                                AddCustomerActivity.start(context,id,orgId)
                            }

                        }
                        "goBack" -> {
                            webView.post(Runnable {
                                if (!webView.canGoBack()) context.finish()
                            })
                        }
                        "finish" -> context.finish()
                        "share" -> if (UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
                            val data = jsonObject.getJSONObject("data")
                            val type = data.getString("type")
                            val shareData = data.getJSONObject("data")
                        } else {
                            ToastHelper.ShowToast("请先安装微信", context)
                        }
                        "order" -> {
                            // Android's getString returns the value's text even when the value is
                            // an object. So alipayParams starts as payData's JSON text and is
                            // replaced by payData.data.pay_params when that nested path exists. A
                            // failed lookup is swallowed and the first value is kept.
                            val payType = jsonObject.getJSONObject("data")["payType"]
                            if (payType == "alipay") {
                                var alipayParams: String = jsonObject.getJSONObject("data")
                                    .getString("payData")
                                try {
                                    alipayParams = jsonObject.getJSONObject("data").getJSONObject("payData")
                                        .getJSONObject("data").getString("pay_params")
                                } catch (e: Exception) {
                                }
                                payHelper.openAlipay(alipayParams)
                            } else if (payType == "wechat") {
                                val isWx = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)
                                if (isWx) {
                                    var dataObj = jsonObject.getJSONObject("data").getJSONObject("payData")
                                    try {
                                        dataObj = jsonObject.getJSONObject("data").getJSONObject("payData")
                                            .getJSONObject("data").getJSONObject("pay_params")
                                    } catch (e: Exception) {
                                    }
                                    payHelper.openWechatPay(dataObj)
                                } else {
                                    ToastHelper.ShowToast("请先安装微信", context)
                                }
                            }
                        }
                        "toVideo" -> {

                            // videoList may be any JSON array text. Gson builds an ArrayList for a
                            // List type, which the cast to ArrayList relies on. A message without
                            // videoList does nothing.
                            var jsonObject = jsonObject.getJSONObject("data");
                            if( jsonObject.has("videoList")) {
                            var videoList = jsonObject.getString("videoList");
                            val listType = object : TypeToken<List<ChapterResourceRelationBean>>() {}.type
                            val result: List<ChapterResourceRelationBean> = Gson().fromJson(videoList, listType)
                                StudyVideoActivity.start(mContext,"教学视频",(result as? ArrayList<ChapterResourceRelationBean>)!!)
                            }
                        }
                        "toCourseware" -> {
                            // Same flow as "toVideo", using coursewareList and the courseware
                            // screen.
                            var jsonObject = jsonObject.getJSONObject("data");
                            if( jsonObject.has("coursewareList")) {
                                var coursewareList = jsonObject.getString("coursewareList");
                                val listType = object : TypeToken<List<ChapterResourceRelationBean>>() {}.type
                                val result: List<ChapterResourceRelationBean> = Gson().fromJson(coursewareList, listType)
                                StudyCourseWareActivity.start(mContext,"教学课件",(result as? ArrayList<ChapterResourceRelationBean>)!!)
                            }
                        }
                        "openDialog" -> when (webRequestCode) {

                            "org" -> {
                                // SELECT_ORG is the request code; onActivityResult reads orgId and
                                // orgName from the result.
                                SelectInstitutionsActivity.start(this@WebFragment,true, SELECT_ORG)
                            }
                            "time" -> {
                                // Passes the values kept from the previous SELECT_TIME result back
                                // into the time picker.
                                SelectTimeType2Activity.start(this@WebFragment,true, startDate,endDate,fastStr, SELECT_TIME)
                            }
                            "Subject" -> {
                                // The dialog is fed by the keyMap entry for its key. The chosen
                                // item goes back to the page as {id, name}.
                                TypeDataHelper().showTypeDialog(this@WebFragment, TypeDataHelper.keyMap["课程科目"], object : TypeDataHelper.OnSelectTypeBeanListener {
                                    override fun onSelectTypeBean(bean: TypeBean) {
                                        val dataJson = org.json.JSONObject()
                                        dataJson.put("id", bean.id)
                                        dataJson.put("name", bean.name);
                                        setWebResult(dataJson);
                                    }
                                })
                            }
                            "grade" -> {
                                TypeDataHelper().showTypeDialog(this@WebFragment, TypeDataHelper.keyMap["年级"], object : TypeDataHelper.OnSelectTypeBeanListener {
                                    override fun onSelectTypeBean(bean: TypeBean) {
                                       val dataJson = org.json.JSONObject()
                                        dataJson.put("id", bean.id)
                                        dataJson.put("name", bean.name);
                                       setWebResult(dataJson);
                                    }
                                })
                            }
                            "employee" -> {
                                // The employee result comes back in onActivityResult under
                                // SELECT_PERSON with orgId, id and name.
                                SelectPeopleActivity.startForEmployee(this@WebFragment, true, SELECT_PERSON)

                            }
                            "class" -> {
                                // Uses the org from the last "refreshClass" message; only when
                                // none is stored does it fall back to the logged-in employee's
                                // org.
                                if (TextUtils.isEmpty(selectOrgId)) selectOrgId= AppRepository.user?.employee?.orgId.toString();
                                TypeDataHelper().showTypeDialogForClass(this@WebFragment, selectOrgId,object : TypeDataHelper.OnSelectTypeBeanListener {

                                    override fun onSelectTypeBean(bean: TypeBean) {
                                        val dataJson = org.json.JSONObject()
                                        dataJson.put("id", bean.id)
                                        dataJson.put("name", bean.name);
                                        setWebResult(dataJson);
                                    }
                                })
                            }
                           "screen" -> {
                               // Passes the last stored filter values so the picker starts from
                               // the previous choice.
                               SelectCustomerInfoActivity.start(this@WebFragment,true,SELECT_OTHER,SELECT_OTHER_fastID,
                                       SELECT_OTHER_classID,SELECT_OTHER_originID)
                            }
                        }
                        "refreshClass" -> {
                            // optString gives "" when orgId is missing, which makes the next
                            // "class" picker fall back to the employee's org.
                            var orgId =jsonObject.optJSONObject("data").optString("orgId");
                            selectOrgId = orgId
                        }
                        "openWeb" -> {
                            val dataObject = jsonObject.getJSONObject("data")
                            val url = dataObject.getString("url")
                            // Any URL starting with "http" (http or https) opens in a new
                            // WebActivity. Anything else hands the whole data object to
                            // H5ToNativeHelper.
                            if (url.startsWith("http")) {
                                WebActivity.start(context, url)
                            } else {
                                H5ToNativeHelper.start(dataObject, context)
                            }
                        }
                        "pickPhoto" -> {
                            // Asks for a single image with request_code_photo.
                            MediaPickerHelper.pickMedia(context, request_code_photo, 1, BoxingConfig.Mode.SINGLE_IMG)
                        }
                        "closeWebView" -> (context as FragmentActivity).finish()
                        "login" -> context.startActivity(Intent(context, LoginActivity::class.java))
                        "invalid_token" -> {
                            // Server-reported token expiry: shows a toast and logs out through
                            // CommonHelper.
                            ToastUtils.showShort("登录信息已过期")
                            CommonHelper.LogOut(context)
                        }
                        "logout" -> {
                            // Only reloads the page.
                            webView.reload()
                        }
                        "reload" -> webView.reload()
                        "callPhone" -> {
                            val dataObject = jsonObject.getJSONObject("data")
                            val phone = dataObject.getString("phone")
                            // Dials only after the user confirms in the dialog; "取消" just
                            // dismisses it.
                            AlertDialog()
                                    .setContent(String.format("是否拨打%s", phone))
                                    .setLeftText("取消", object : AlertDialog.LeftListener {
                                        override fun onListener(dialog: BaseDialog?) {
                                            dialog!!.dismiss()
                                        }
                                    })
                                    .setRightText("确定", object : AlertDialog.RightListener {
                                        override fun onListener(dialog: BaseDialog) {
                                            dialog.dismiss()
                                            CommonUtil.dial(context, phone)
                                        }
                                    })
                                    .init().show((context as FragmentActivity).supportFragmentManager)
                        }
                        "previewImg" -> {
                            val dataObject = jsonObject.getJSONObject("data")
                            val photoUrlBeans = ArrayList<PhotoUrlBean>()
                            // A missing photoList leaves the list empty, and then nothing opens.
                            // Index defaults to 0. Example: three photos with index 2 open the
                            // preview on the third URL.
                            if (dataObject.has("photoList")) {

                                photoUrlBeans.addAll(GsonUtil.fromJsonArray(dataObject.getJSONArray("photoList").toString(), PhotoUrlBean::class.java))
                            }
                            var index = 0
                            if (dataObject.has("index")) {
                                index = dataObject.getInt("index")
                            }
                            if (photoUrlBeans.size > 0) {
                                val urls = ArrayList<String>()
                                for (bean in photoUrlBeans) {
                                    urls.add(bean.getPhotoUrl())
                                }
                                MediaPickerHelper.preViewPhoto(context, urls, index)
                            }
                        }
                        "patchFollowRecord" -> {
                            // The id arrives as text and must be numeric, since toInt throws
                            // otherwise.
                            var id = jsonObject.getJSONObject("data").getString("id")
                            LookFollowRecordActivity.start(context, id.toInt())
                        }
                        "patchRevisitRecord" -> {
                            var id = jsonObject.getJSONObject("data").getString("id")
                            LookReturnRecordActivity.start(context, id.toInt())
                        }
                        "closeView" -> context.finish()
                        "customerCount" -> {
                            if (jsonObject.has("data")) {
                                val dataObject = jsonObject.getJSONObject("data")
                                // Both counts are required (getInt throws otherwise). They are
                                // published as an UpdateCustomNumberEvent for other EventBus
                                // subscribers.
                                val customerCount = dataObject.getInt("customerCount")
                                val publishCustomerCount = dataObject.getInt("publishCustomerCount")
                                var updateCustomNumberEvent = UpdateCustomNumberEvent()
                                updateCustomNumberEvent.setCustomerCount(customerCount)
                                updateCustomNumberEvent.setPublishCustomerCount(publishCustomerCount)
                                EventBus.getDefault().post(updateCustomNumberEvent)
                            }
                        }
                        "toStudentElegance" -> if (jsonObject.has("data")) {
                            val dataObject = jsonObject.getJSONObject("data")
                            // Passes the whole data object to the daily screen as JSON text.
                            val userObject = dataObject.toString()
                            CustomerDailyActivity.start(context, userObject)
                        }
                        "toPayRecordsDetail" -> {
                            // A missing no becomes "" and a missing unpaidFee becomes NaN, since
                            // optDouble returns NaN.
                            var no = jsonObject.getJSONObject("data").optString("no")
                            var unpaidFee = jsonObject.getJSONObject("data").optDouble("unpaidFee")
                            PayRecordInfoActivity.start(context,no,unpaidFee)
                        }

                        "toAddRecordsDetail" -> {
                            var orderBean :OrderBean? =null;
                            try {
                                // First tries to map data.data straight onto OrderBean with Gson.
                                // Any exception switches to building the bean by hand.
                                orderBean = GsonUtil.jsonToBean(jsonObject.optJSONObject("data")?.optJSONObject("data").toString(),OrderBean::class.java);
                            }catch (e:Exception){
                                orderBean = OrderBean()
                                var dataObject = jsonObject.optJSONObject("data")?.optJSONObject("data");
                                orderBean.no =dataObject?.optString("no")
                                // When data.data exists but has no unpaidFee, optDouble returns
                                // NaN and the ?: default is not applied. 0.0 is used only when
                                // data.data itself is absent.
                                orderBean.unpaidFee =dataObject?.optDouble("unpaidFee") ?:0.0
                                if (dataObject?.has("payRecords") == true) {
                                    orderBean.payRecords = ArrayList<OrderBean.PayRecordsBean>();
                                    var payRecordsBean =  OrderBean.PayRecordsBean();
                                    // Only the first payRecords entry is kept, with its
                                    // finishPayTime parsed using an ISO-style pattern with
                                    // milliseconds and a zone offset.
                                    payRecordsBean.finishPayTime = DateUtils.string2Date (dataObject.optJSONArray("payRecords")?.optJSONObject(0)?.optString("finishPayTime"),"yyyy-MM-dd'T'HH:mm:ss.SSSZZZ")
                                    orderBean.payRecords.add(payRecordsBean);
                                }
                            }
                            AddPayRecordActivity.start(context,orderBean!!)
                        }
                        "openNotice" -> {
                            val dataObject = JSONObject(json).getJSONObject("data")
                            if (dataObject.has("url")) {
                                val url = dataObject.getString("url")
                            }
                        }
                        "toLessonDetail" -> {
                            val dataObject = jsonObject.getJSONObject("data")
                            Log.e("toLessonDetail ", dataObject.toString())
                            // lessonId and data are checked separately, so a message with both
                            // keys opens the lesson detail screen twice.
                            if (dataObject.has("lessonId")) {
                                val lessonId = dataObject.getInt("lessonId")
                                LessonDetailActivity.start(context, lessonId)
                            }
                            if (dataObject.has("data")) {
                                // Under "data" the lesson id is an integer. It is put into a
                                // LessonBean and read back unchanged.
                                val lessonId = dataObject.getInt("data")
                                val lessonDetailBean = LessonDetailBean()
                                lessonDetailBean.setLesson(LessonBean())
                                lessonDetailBean.getLesson().setId(lessonId)
                                LessonDetailActivity.start(context, lessonDetailBean.getLesson().getId())
                            }
                        }
                        "openPay" -> {
                            val dataObject = JSONObject(json).getJSONObject("data")
                            // type is required. Alipay receives data as a string. For WeChat, data
                            // must be JSON object text containing appid, since getString("appid")
                            // throws and stops the payment when it is absent.
                            val type = dataObject.getString("type")
                            if (!TextUtils.isEmpty(type)) {
                                if (type == "alipay") {
                                    val payData = dataObject.getString("data")
                                    Log.d("alipay--data", payData)
                                    payHelper.openAlipay(payData)
                                } else if (type == "wechat") {
                                    val isWx = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)
                                    if (isWx) {
                                        val payData = dataObject.getString("data")
                                        val payInfoObject = JSONObject(payData)
                                        Log.d("wechat_data", payInfoObject.toString())
                                        payInfoObject.getString("appid")
                                        //微信支付
                                        payHelper.openWechatPay(payInfoObject)
                                    } else ToastHelper.ShowToast("请安装微信", context)
                                }
                            }
                        }
                        "toTaskDetail" -> {
                            // Without an id, nothing opens.
                            val dataObject = JSONObject(json).getJSONObject("data")
                            if (dataObject.has("id")) {
                                val id = dataObject.getInt("id")
                                TaskDetailActivity.start(context, id)
                            }
                        }
                        "changePosition" -> {
                            // index is required. It is forwarded only when a listener has been
                            // set.
                            val index = JSONObject(json).getJSONObject("data").getInt("index")
                            if (mOnCourseDetailIndexListener != null) {
                                mOnCourseDetailIndexListener!!.onIndex(index)
                            }
                        }
                        else -> {
                        }
                    }
            })
        }
    }

    /**
     * Lets the host receive course-detail position changes sent by the page as "changePosition".
     */
    interface OnCourseDetailIndexListener {
        fun onIndex(index: Int)
    }

    /**
     * Set by the host through setOnCourseDetailIndexListener; stays null until then.
     */
    private var mOnCourseDetailIndexListener: OnCourseDetailIndexListener? = null
    fun setOnCourseDetailIndexListener(onCourseDetailIndexListener: OnCourseDetailIndexListener) {
        mOnCourseDetailIndexListener = onCourseDetailIndexListener
    }
    /**
     * Request codes for the activity pickers, matched again in onActivityResult.
     */
    val SELECT_ORG =111
    val SELECT_PERSON =112
    val SELECT_OTHER =113
    val SELECT_TIME =114
    /**
     * Results of the last time selection, kept so the next "time" picker starts from them.
     */
    private var startDate:String? =""
    private var endDate:String? =""
    private var fastStr:String? =""
    /**
     * Last filter choice. "" and -1 mean unset and are left out of the JSON sent to the page.
     */
    var SELECT_OTHER_fastID:String? =""
    var SELECT_OTHER_classID:Int =-1
    var SELECT_OTHER_originID:Int =-1

    /**
     * Lazy, so requireActivity runs only at the first payment, by which point the fragment must be
     * attached or it throws.
     */
    private val payHelper by lazy { PayHelper(requireActivity()) }

    /**
     * Loads a new URL in the same WebView; does nothing when the view is not there.
     */
    fun load(url: String){
        webView_fragment?.loadUrl(url)
    }
    /**
     * Builds {"method":"onResult","requestCode":…,"data":…} and posts it to the page's
     * postWebMessage. Example: an org choice with code "org" sends requestCode "org" and data {id,
     * name}. An empty webRequestCode leaves the requestCode key out.
     */
    fun setWebResult(dataJSONObject: JSONObject) {
        val jsonObject = JSONObject()
        jsonObject.put("method", "onResult")
        if(!TextUtils.isEmpty(webRequestCode)) jsonObject.put("requestCode", webRequestCode)
        jsonObject.put("data", dataJSONObject)
        Log.d("data",jsonObject.toString())
       val  webView =webView_fragment
        val url = String.format("javascript:postWebMessage('%s')", WebActivity.escapeJs(jsonObject.toString()))
        webView.evaluateJavascript(url) { value -> Log.d("data","setWebResult-->"+ value) };
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without an Intent are ignored, so the page gets no answer
        // in those cases.
        if(resultCode==Activity.RESULT_OK&&data!=null){
        if(requestCode==SELECT_ORG) {
            val orgId = data.getStringExtra("orgId")
            val orgName = data.getStringExtra("orgName")
                val dataJson = org.json.JSONObject()
                dataJson.put("id", orgId)
                dataJson.put("name", orgName)
                setWebResult(dataJson)
        }else if(requestCode==SELECT_PERSON){

            // -1 means the extra was absent. Putting null into a JSONObject removes the key, so
            // such fields are left out rather than sent as null.
            val orgId = data.getIntExtra("orgId",-1)
            val id = data.getIntExtra("id",-1)
            val name = data.getStringExtra("name")
                val dataJson = org.json.JSONObject()
                dataJson.put("orgId", if(orgId==-1) null else orgId)
            dataJson.put("id", if(id==-1)null else id)
                dataJson.put("name", name)
                setWebResult(dataJson)
        }else if (requestCode==SELECT_OTHER)
        {
            // Stores the choice for the next "screen" request. An empty fast value and -1 ids are
            // left out of the reply.
            SELECT_OTHER_fastID = data.getStringExtra("SELECT_OTHER_fastID") ?: ""
            SELECT_OTHER_classID = data.getIntExtra("SELECT_OTHER_classID",-1)
            SELECT_OTHER_originID = data.getIntExtra("SELECT_OTHER_originID",-1)
            val dataJson = org.json.JSONObject()
            dataJson.put("fast", if(SELECT_OTHER_fastID=="") null else SELECT_OTHER_fastID);
            dataJson.put("classId", if(SELECT_OTHER_classID==-1) null else SELECT_OTHER_classID)
            dataJson.put("originId", if(SELECT_OTHER_originID==-1) null else SELECT_OTHER_originID)
            setWebResult(dataJson)
            }else if (requestCode==SELECT_TIME) {
            // A non-empty date d is sent as "d 00:00:00". An empty string is sent as is, and a
            // null date removes the key.
            startDate = data.getStringExtra("startDate")
            endDate = data.getStringExtra("endDate")
            fastStr = data.getStringExtra("fastStr")
                val dataJson = org.json.JSONObject()
                dataJson.put("fast", fastStr)
                if(TextUtils.isEmpty(startDate)) dataJson.put("startDate", startDate) else dataJson.put("startDate", "$startDate 00:00:00")
                if(TextUtils.isEmpty(endDate)) dataJson.put("endDate", endDate) else dataJson.put("endDate", "$endDate 00:00:00");
                setWebResult(dataJson)

            }
        }
    }
    /**
     * Any RefreshWebEvent reloads the page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshWebEvent: RefreshWebEvent){
        webView_fragment.reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the subscription started in onViewCreated, so events no longer reach a fragment
        // whose view is gone.
        EventBus.getDefault().unregister(this)
    }


 }
