/*
 * Sends strings from Android into the page by passing them to the held view's loadUrl.
 */
package com.lormedex.feizao.common.jsbridge

import com.lormedex.feizao.ui.MyWebView

import java.lang.ref.WeakReference

/**
 * Android调用JS的实现类
 * @param webView 对应的WebView
 */
class AndroidJavascriptCall(webView: MyWebView) : JavascriptCall {

    private var webViewRef = WeakReference(webView)

    /**
     * 调用Web端的方法
     * @param method 交给WebView加载的内容
     */
    override fun call(method: String) {
        // This is a no-op once the view has been collected.
        webViewRef.get()?.loadUrl(method)
    }
}
