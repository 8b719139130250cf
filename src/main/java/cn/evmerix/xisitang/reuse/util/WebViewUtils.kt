/*
 * Configures WebViews, loads either a URL or an HTML string into them, and tears them down. open
 * and openWithoutBody both run initWebView first. openWithoutBody also wraps the content in a page
 * whose style stretches images, videos and tables to full width and pads the body by 12px.
 * destroyWebView is the counterpart to call when a view is finished.
 */
package cn.evmerix.xisitang.reuse.util

import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

class WebViewUtils {
    companion object {
        fun open(
            webView: WebView,
            url: String,
            content: String? = ""
        ) {
            WebViewUtils.initWebView(webView)
            // Null or empty content loads url itself. Otherwise the content is shown with url as
            // its base, so relative links and images in it resolve against url.
            if (TextUtils.isEmpty(content)) {
                webView.loadUrl(url)
            } else {
                webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null)
            }
        }

        fun openWithoutBody(
            webView: WebView,
            url: String = "",
            content: String? = ""
        ) {
            WebViewUtils.initWebView(webView)
            // The wrapper page is built even when content is empty, but it is used only in the
            // non-empty branch below.
            val data = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<head>\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">\n" +
                    "    <title></title>\n" +
                    "    <style type=\"text/css\">\n" +
                    "        body{\n" +
                    "        margin:0px;    " +
                    " padding:12px;}\n" +
                    "        img{\n" +
                    "        height:auto;\n" +
                    "        text-align:center;\n" +
                    "        width:100%;\n" +
                    "        margin:10px 0px 10px 0px\n" +
                    "        }\n" +
                    "        video{\n" +
                    "        text-align:center;\n" +
                    "        width:100%;\n" +
                    "        margin:0px\n" +
                    "        max-width:100%;\n" +
                    "        }\n" + "\n" +
                    " table{\n" +
                    "            width: 100% !important;\n" +
                    "        }" +
                    "    </style>\n" +
                    "</head>\n" +
                    "<body>" +
                    "$content" +
                    "</body style='width:100%'>\n" +
                    "</html>"
            // Empty content falls back to loading url, as in open.
            if (TextUtils.isEmpty(content)) {
                webView.loadUrl(url)
            } else {
                webView.loadDataWithBaseURL(url, data, "text/html", "utf-8", null)
            }
        }

        fun initWebView(webView: WebView) {
            val setting = webView.settings
            setting.javaScriptEnabled = true//支持js
            setting.useWideViewPort = true//将图片调整到适合webView的大小
            setting.loadWithOverviewMode = true// 缩放至屏幕的大小
            // Pages loaded from file URLs may not read other file URLs or content from any other
            // origin.
            setting.allowFileAccessFromFileURLs = false
            setting.allowUniversalAccessFromFileURLs = false
            setting.loadsImagesAutomatically = true  //支持自动加载图片
            setting.blockNetworkImage = false // false为显示图片
            setting.blockNetworkLoads = false

            setting.databaseEnabled = true
            // DOM storage and the database API are enabled for pages that rely on web storage.
            setting.domStorageEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, compatibility mode lets a secure page load some insecure
                // content as a browser would; earlier versions keep their defaults.
                setting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            setting.loadsImagesAutomatically = true
        }

        /**
         * WebView释放
         */
        fun destroyWebView(webView: WebView?) {
            // A null webView is ignored.
            webView?.apply {
                // The clients are detached first, so no callbacks reach the host while the page is
                // cleared.
                webViewClient = null
                webChromeClient = null
                // Loading an empty page replaces the current content before the view is destroyed.
                loadDataWithBaseURL(
                    null,
                    "",
                    "text/html",
                    "utf-8",
                    null
                )
                clearHistory()
                (parent as ViewGroup).removeView(this)
                // destroy runs last, after the view has left its parent; the view must have a
                // ViewGroup parent, or the cast above throws.
                destroy()
            }
        }
    }
}
