package com.lormedex.feizao.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gj.basemodule.network.HttpManager
import com.lormedex.feizao.common.jsbridge.IJavascriptInterface
import com.lormedex.feizao.common.jsbridge.JavascriptInterfaceProxy

/**
 * The WebView of the app's pages: script on, links open in place, the page's script reaches the app
 * as `android.<method>(...)`, and pages load with the app's session cookies.
 */
class MyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
    }

    fun setJavascriptInterface(javascriptInterface: IJavascriptInterface) {
        addJavascriptInterface(JavascriptInterfaceProxy(javascriptInterface), JAVASCRIPT_INTERFACE_NAME)
    }

    /** Loads a page after handing the app's cookies to the WebView, each for its own domain. */
    fun loadPage(url: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val scheme = Uri.parse(url).scheme
        for (cookie in HttpManager.getInstance().allCookies) {
            var value = cookie.name() + "=" + cookie.value() + "; path=" + cookie.path()
            if (!cookie.hostOnly()) {
                value += "; domain=" + cookie.domain()
            }
            cookieManager.setCookie(scheme + "://" + cookie.domain(), value)
        }
        cookieManager.flush()
        loadUrl(url)
    }

    companion object {
        const val JAVASCRIPT_INTERFACE_NAME = "android"
    }
}
