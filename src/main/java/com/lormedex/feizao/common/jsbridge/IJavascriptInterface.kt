/*
 * Declares the methods that page scripts may invoke on the app: navigation, closing, payment entry
 * points, sharing, menu changes, refresh signals, previews and event reporting. Every member
 * carries @JavascriptInterface, which on current Android is what lets a WebView expose a method to
 * script. Implementers must repeat the annotation on their overrides because Java method
 * annotations are not inherited. Arguments arrive as plain strings, and the WebView invokes these
 * methods on a background thread rather than the main thread. Only getCameraStatus returns a value
 * to the script, and two methods declare JSONException for Java callers.
 */
package com.lormedex.feizao.common.jsbridge

import android.webkit.JavascriptInterface

import org.json.JSONException

/**
 * JS调用Android方法定义接口
 */
interface IJavascriptInterface {

    /**
     * 跳转到指定url
     * @param url 要跳转到的url
     */
    @JavascriptInterface
    fun toUrl(url: String)

    /**
     * 返回
     */
    @JavascriptInterface
    fun goBack()

    /**
     * 关闭页面
     */
    @JavascriptInterface
    fun successClose()

    /**
     * 跳转用户详情页
     */
    @JavascriptInterface
    fun goPersonInfo(uid: String)

    /**
     * 根据订单号支付
     */
    @JavascriptInterface
    fun toPay(orderNo: String)

    /**
     * 更新个人信息
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun updateMyInfo(userInfo: String)

    /**
     * 进行微信授权
     */
    @JavascriptInterface
    fun toWeiXinAuthorize()

    /**
     * 微信绑定公众号
     */
    @JavascriptInterface
    fun toWeiXinBindPublic()

    /**
     * 充值
     */
    @JavascriptInterface
    fun recharge()

    /**
     * 编辑用户资料
     */
    @JavascriptInterface
    fun userEdit()

    /**
     * 跳转到房间页面
     */
    @JavascriptInterface
    fun roomDetail(rid: String)

    /**
     * 通过浏览器下载
     */
    @JavascriptInterface
    fun toBrowserDownload(url: String)

    /**
     * 跳转至用户详情页
     */
    @JavascriptInterface
    fun userDetail(uid: String)

    /**
     * 刷新包裹列表
     */
    @JavascriptInterface
    fun refreshPackage()

    /**
     * 刷新金额
     */
    @JavascriptInterface
    fun refreshCoin(num: String)

    /**
     * 游戏币支付
     */
    @JavascriptInterface
    fun gameCoinPay(params: String)

    /**
     * 设置分享信息
     * @param shareInfo h5传来的数据
     */
    @JavascriptInterface
    fun setShareData(shareInfo: String)

    /**
     * 联系客服
     */
    @JavascriptInterface
    fun customerService()

    /**
     * 分享
     */
    @JavascriptInterface
    fun onShare()

    /**
     * 刷新直播卡片
     */
    @JavascriptInterface
    fun refreshBroadcastCard()

    /**
     * 修改菜单按钮
     * @param title 字符串
     * @param url 地址
     */
    @JavascriptInterface
    fun changeMenuButton(title: String, url: String)

    /**
     * 隐藏右侧菜单按钮
     */
    @JavascriptInterface
    fun hideRightMenuButton()

    /**
     * @param money 金额
     */
    @JavascriptInterface
    fun wUGF5WithPrivateMsg(money: String)

    /**
     * @param money 金额
     */
    @JavascriptInterface
    fun aUGF5WithPrivateMsg(money: String)

    /**
     * QQ钱包支付
     */
    @JavascriptInterface
    fun qqPay(orderNo: String)

    /**
     * This is the one member with no doc comment. It takes no arguments and, like most of the
     * others, returns nothing to the calling script, so any result has to reach the page through a
     * separate Android-to-JS call.
     */
    @JavascriptInterface
    fun bindAUGF5()

    /**
     * h5需要登录方法调用
     */
    @JavascriptInterface
    fun needLogin()

    /**
     * 用浏览器打开url
     */
    @JavascriptInterface
    fun openBrowserWithUrl(url: String)

    /**
     * 支付宝支付
     * @param payId 支付id
     */
    @JavascriptInterface
    fun alipay(payId: String)

    /**
     * 特效预览
     */
    @JavascriptInterface
    fun onEffectPreview(effectInfo: String)

    /**
     * 坐骑预览
     * @param userInfo 页面传来的数据
     */
    @JavascriptInterface
    fun mountPreview(userInfo: String)

    /**
     * 获取相机状态
     */
    @JavascriptInterface
    fun getCameraStatus(): String

    /**
     * 行为统计
     */
    @JavascriptInterface
    fun onEvent(event: String)

    /**
     * 网银支付
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun startChinaPayOrder(money: String)
}
