package com.lormedex.feizao.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lormedex.feizao.android.util.LoginNavigator
import com.lormedex.feizao.common.jsbridge.AbsJavascriptInterfaceRunnable
import com.lormedex.feizao.common.jsbridge.IJavascriptInterface
import com.lormedex.feizao.common.share.ShareEntity
import org.json.JSONObject

/**
 * What the script of a page in [UrlActivity] can ask of the app. Script calls arrive on the
 * WebView's own thread, so each one does its work on the main thread.
 *
 * Screens not in this build yet are reached through one private method each (openUserInfo,
 * openLiveRoom, openUserEdit, openCustomerService), which does nothing until the screen is
 * joined there.
 */
class UrlJavascriptInterface(private val activity: UrlActivity) : IJavascriptInterface {

    private fun onUi(function: () -> Unit) {
        activity.runOnUiThread(AbsJavascriptInterfaceRunnable(function))
    }

    override fun toUrl(url: String) = onUi { UrlActivity.start(activity, url) }

    override fun goBack() = onUi { activity.finish() }

    override fun successClose() = onUi {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun goPersonInfo(uid: String) = onUi { openUserInfo(uid) }

    override fun userDetail(uid: String) = onUi { openUserInfo(uid) }

    override fun roomDetail(rid: String) = onUi { openLiveRoom(rid) }

    override fun userEdit() = onUi { openUserEdit() }

    override fun needLogin() = onUi { openLogin() }

    override fun customerService() = onUi { openCustomerService() }

    override fun updateMyInfo(userInfo: String) {
        val json = JSONObject(userInfo)
        val info = HashMap<String, String>()
        for (name in json.keys()) {
            info[name] = json.getString(name)
        }
        onUi { UserInfoConfig.getInstance().updateFromMap(info) }
    }

    override fun recharge() = onUi {
        UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL))
    }

    override fun refreshCoin(num: String) = onUi { UserInfoConfig.getInstance().updateCoin(num) }

    override fun toBrowserDownload(url: String) = onUi { openBrowser(url) }

    override fun openBrowserWithUrl(url: String) = onUi { openBrowser(url) }

    override fun setShareData(shareInfo: String) {
        val shareEntity = try {
            Gson().fromJson(shareInfo, ShareEntity::class.java)
        } catch (e: JsonSyntaxException) {
            return
        }
        onUi { activity.shareEntity = shareEntity }
    }

    override fun onShare() = onUi { activity.share() }

    override fun changeMenuButton(title: String, url: String) = onUi { activity.showMenuButton(title, url) }

    override fun hideRightMenuButton() = onUi { activity.hideMenuButton() }

    override fun getCameraStatus(): String = if (activity.isLive) "1" else "0"

    override fun onEvent(event: String) {
        OperationHelper.build().onEvent(event)
    }

    // The payment SDKs (WeChat Pay, Alipay, QQ Wallet, UnionPay) are not in this build: these
    // calls pay nothing.
    override fun toPay(orderNo: String) {
    }

    override fun alipay(payId: String) {
    }

    override fun qqPay(orderNo: String) {
    }

    override fun wUGF5WithPrivateMsg(money: String) {
    }

    override fun aUGF5WithPrivateMsg(money: String) {
    }

    override fun bindAUGF5() {
    }

    override fun startChinaPayOrder(money: String) {
    }

    override fun gameCoinPay(params: String) {
    }

    // WeChat sign-in goes through the login screens' OAuthManager, not in this build yet.
    override fun toWeiXinAuthorize() {
    }

    override fun toWeiXinBindPublic() {
    }

    // These act on the live room's own panels and effect view, which a full-screen page does not
    // have; the room reloads from the page's result when it opened the page for one.
    override fun refreshPackage() {
    }

    override fun refreshBroadcastCard() {
    }

    override fun onEffectPreview(effectInfo: String) {
    }

    override fun mountPreview(userInfo: String) {
    }

    private fun openBrowser(url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No browser on the device: the link stays unopened.
        }
    }

    /** The user's profile screen, once it is in the build. */
    private fun openUserInfo(uid: String) {
    }

    /** The live room, once it is in the build. */
    private fun openLiveRoom(rid: String) {
    }

    /** The screen that edits the user's profile, once it is in the build. */
    private fun openUserEdit() {
    }

    /** The login screen, where a visitor is sent. */
    private fun openLogin() {
        LoginNavigator.toLogin(activity, false)
    }

    /** The customer-service chat, once it is in the build. */
    private fun openCustomerService() {
    }
}
