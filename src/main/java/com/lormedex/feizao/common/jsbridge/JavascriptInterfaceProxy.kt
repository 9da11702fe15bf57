/*
 * Wraps another IJavascriptInterface and forwards each bridge call to it unchanged, with the same
 * arguments and, for getCameraStatus, the same return value. Because every override repeats
 * @JavascriptInterface, an instance can be registered with a WebView without relying on
 * annotations in the delegate's class. The proxy holds no state besides the delegate and adds no
 * checks, threading or error handling, so anything the delegate throws propagates straight out of
 * the proxy method. Adding a method to the interface means adding an annotated forwarding override
 * here too.
 */
package com.lormedex.feizao.common.jsbridge

import android.webkit.JavascriptInterface

import org.json.JSONException

/**
 * JS调用Android方法定义接口的代理类
 */
class JavascriptInterfaceProxy(private val delegate: IJavascriptInterface) : IJavascriptInterface {

    /**
     * The annotation is repeated on each override because the WebView looks it up on the
     * registered object's own methods. An override without it is invisible to script.
     */
    @JavascriptInterface
    override fun toUrl(url: String) {
        delegate.toUrl(url)
    }

    @JavascriptInterface
    override fun goBack() {
        delegate.goBack()
    }

    @JavascriptInterface
    override fun successClose() {
        delegate.successClose()
    }

    @JavascriptInterface
    override fun goPersonInfo(uid: String) {
        delegate.goPersonInfo(uid)
    }

    @JavascriptInterface
    override fun toPay(orderNo: String) {
        delegate.toPay(orderNo)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    override fun updateMyInfo(userInfo: String) {
        delegate.updateMyInfo(userInfo)
    }

    @JavascriptInterface
    override fun toWeiXinAuthorize() {
        delegate.toWeiXinAuthorize()
    }

    @JavascriptInterface
    override fun toWeiXinBindPublic() {
        delegate.toWeiXinBindPublic()
    }

    @JavascriptInterface
    override fun recharge() {
        delegate.recharge()
    }

    @JavascriptInterface
    override fun userEdit() {
        delegate.userEdit()
    }

    @JavascriptInterface
    override fun roomDetail(rid: String) {
        delegate.roomDetail(rid)
    }

    @JavascriptInterface
    override fun toBrowserDownload(url: String) {
        delegate.toBrowserDownload(url)
    }

    @JavascriptInterface
    override fun userDetail(uid: String) {
        delegate.userDetail(uid)
    }

    @JavascriptInterface
    override fun refreshPackage() {
        delegate.refreshPackage()
    }

    @JavascriptInterface
    override fun refreshCoin(num: String) {
        delegate.refreshCoin(num)
    }

    @JavascriptInterface
    override fun gameCoinPay(params: String) {
        delegate.gameCoinPay(params)
    }

    @JavascriptInterface
    override fun setShareData(shareInfo: String) {
        delegate.setShareData(shareInfo)
    }

    @JavascriptInterface
    override fun customerService() {
        delegate.customerService()
    }

    @JavascriptInterface
    override fun onShare() {
        delegate.onShare()
    }

    @JavascriptInterface
    override fun refreshBroadcastCard() {
        delegate.refreshBroadcastCard()
    }

    @JavascriptInterface
    override fun changeMenuButton(title: String, url: String) {
        delegate.changeMenuButton(title, url)
    }

    @JavascriptInterface
    override fun hideRightMenuButton() {
        delegate.hideRightMenuButton()
    }

    /**
     * Forwarded like the others; the money argument stays an unparsed string.
     */
    @JavascriptInterface
    override fun wUGF5WithPrivateMsg(money: String) {
        delegate.wUGF5WithPrivateMsg(money)
    }

    @JavascriptInterface
    override fun aUGF5WithPrivateMsg(money: String) {
        delegate.aUGF5WithPrivateMsg(money)
    }

    @JavascriptInterface
    override fun qqPay(orderNo: String) {
        delegate.qqPay(orderNo)
    }

    @JavascriptInterface
    override fun bindAUGF5() {
        delegate.bindAUGF5()
    }

    @JavascriptInterface
    override fun needLogin() {
        delegate.needLogin()
    }

    @JavascriptInterface
    override fun openBrowserWithUrl(url: String) {
        delegate.openBrowserWithUrl(url)
    }

    @JavascriptInterface
    override fun alipay(payId: String) {
        delegate.alipay(payId)
    }

    @JavascriptInterface
    override fun onEffectPreview(effectInfo: String) {
        delegate.onEffectPreview(effectInfo)
    }

    @JavascriptInterface
    override fun mountPreview(userInfo: String) {
        delegate.mountPreview(userInfo)
    }

    /**
     * The delegate's string goes back synchronously to the calling script, so a slow delegate
     * holds up that script call.
     */
    @JavascriptInterface
    override fun getCameraStatus(): String {
        return delegate.getCameraStatus()
    }

    @JavascriptInterface
    override fun onEvent(event: String) {
        delegate.onEvent(event)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    override fun startChinaPayOrder(money: String) {
        // Forwards the amount string as received, with no parsing or validation here.
        delegate.startChinaPayOrder(money)
    }
}
