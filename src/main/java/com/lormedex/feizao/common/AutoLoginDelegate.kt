/*
 * Runs a one-click phone-number login through the JVerification SDK for one activity, and falls
 * back to another login path when it cannot. The constructor builds the custom look of the auth
 * page and applies it to the SDK straight away. start checks the activity, an app-config switch
 * and network support, then asks the SDK to pre-fetch a number, and opens the auth page through
 * loginAuth only on code 7000 while cancel is unset. Results reach the caller only through
 * AutoLoginCallback, as a token, an auth-page event or a request to use another login. The
 * companion's init starts the SDK once and reports the SDK's result.
 */
package com.lormedex.feizao.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_LEFT
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.CENTER_HORIZONTAL
import android.widget.RelativeLayout.TRUE
import android.widget.TextView
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.PreLoginListener
import cn.jiguang.verifysdk.api.RequestCallback
import cn.jiguang.verifysdk.api.VerifyListener
import com.lormedex.feizao.R
import com.lormedex.feizao.ext.DimenConverter
import com.orhanobut.logger.Logger
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.sobot.chat.camera.util.ScreenUtils
import tv.guojiang.core.util.ResourceUtils
import java.lang.ref.WeakReference

internal class AutoLoginDelegate(activity: Activity, private val callback: AutoLoginCallback) {

    /**
     * Only a weak reference is kept, so the delegate does not keep a finished screen alive; each
     * entry point returns early once the activity has been collected.
     */
    private val context: WeakReference<Activity> = WeakReference(activity)

    /**
     * Passed to preLogin as its timeout argument.
     */
    val TIMEOUT = 5000

    /**
     * Applies uiConfig again before opening the page, so the page uses this delegate's layout even
     * if another config was set after construction. Only result code 6000 goes further, with
     * content handed on as the token; any other code is only logged and produces no callback.
     */
    private fun loginAuth() {
        if (context.get() == null) {
            return
        }
        if (uiConfig != null) {
            JVerificationInterface.setCustomUIWithConfig(uiConfig.build())
        }
        try {
            JVerificationInterface.loginAuth(context.get(), true, object : VerifyListener {
                override fun onResult(code: Int, content: String, operator: String) {
                    Logger.d("极光一键登录 loginAuth 结果， code : $code , content : $content , operator : $operator")
                    if (code == 6000) {
                        jiguangLogin(content)
                    }
                }
            }, object : AuthPageEventListener() {
                override fun onEvent(code: Int, msg: String?) {
                    // Only auth-page event code 2 is forwarded; every other event code is ignored.
                    if (code == 2) {
                        callback.onAuthPageEvent()
                    }
                }
            })

        } catch (e: Exception) {

        }
    }

    val uiConfig: JVerifyUIConfig.Builder

    /**
     * Forwards the token only while the activity is still alive, so a result that arrives after
     * the screen is gone is dropped.
     */
    private fun jiguangLogin(token: String) {
        if (context.get() == null) {
            return
        }
        this.callback.onLoginToken(token)
    }

    init {
        val wechatView = ImageView(activity)
        val qqView = ImageView(activity)
        val mobileView = ImageView(activity)
        val weiboView = ImageView(activity)
        val agreeTv = TextView(activity)
        val otherLoginTv = TextView(activity)

        // Every icon gets the same 40 by 40 size; the branches below differ only in anchors and
        // margins.
        val loginWechatLayoutParams = RelativeLayout.LayoutParams(DimenConverter.dpToPx(40), DimenConverter.dpToPx(40))
        val loginWeiboLayoutParams = RelativeLayout.LayoutParams(DimenConverter.dpToPx(40), DimenConverter.dpToPx(40))
        val loginQQLayoutParams = RelativeLayout.LayoutParams(DimenConverter.dpToPx(40), DimenConverter.dpToPx(40))
        val loginPhoneLayoutParams = RelativeLayout.LayoutParams(DimenConverter.dpToPx(40), DimenConverter.dpToPx(40))
        wechatView.setImageResource(R.drawable.bg_wechat_login_selector)
        weiboView.setImageResource(R.drawable.btn_weibo_login_selector)
        qqView.setImageResource(R.drawable.btn_qq_login_selector)
        mobileView.setImageResource(R.drawable.btn_phone_login_selector)
        // Horizontal margins below are derived from this width and from dpToPx results, so both
        // are assumed to be in the same unit.
        val widthScreen = ScreenUtils.getScreenWidth(ResourceUtils.getContext())
        // Four icons in a row, 70 apart, starting at center. Example: width 1080 with
        // dpToPx(250)=750 and dpToPx(70)=210 gives center 165, so the left margins are 165 for QQ,
        // 375 for wechat, 585 for weibo and 795 for phone.
        if (Constants.PACKAGE_ID == "7") {
            val center = ((widthScreen - DimenConverter.dpToPx(250)) / 2f).toInt()
            loginWechatLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
            loginWechatLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE)
            loginWechatLayoutParams.setMargins(center + DimenConverter.dpToPx(70), 0, 0, DimenConverter.dpToPx(100))
            loginWeiboLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
            loginWeiboLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE)
            loginWeiboLayoutParams.setMargins(center + DimenConverter.dpToPx(140), 0, 0, ResourceUtils.dp2px(100))
            loginQQLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE)
            loginQQLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
            loginQQLayoutParams.setMargins(center, 0, 0, ResourceUtils.dp2px(100))
            loginPhoneLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE)
            loginPhoneLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
            loginPhoneLayoutParams.setMargins(center + DimenConverter.dpToPx(210), 0, 0, ResourceUtils.dp2px(100))
        } else {
            // Wechat is centred, while QQ and phone mirror each other. Example: width 1080 with
            // dpToPx(200)=600 gives 240, which is QQ's left margin and phone's right margin.
            loginWechatLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
            loginWechatLayoutParams.addRule(CENTER_HORIZONTAL, TRUE)
            loginWechatLayoutParams.setMargins(0, 0, 0, ResourceUtils.dp2px(100))
            loginQQLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE)
            loginQQLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
            loginQQLayoutParams.setMargins(((widthScreen - DimenConverter.dpToPx(200)).toFloat() / 2).toInt(), 0, 0, ResourceUtils.dp2px(100))
            loginPhoneLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE)
            loginPhoneLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
            loginPhoneLayoutParams.setMargins(0, 0, ((widthScreen - DimenConverter.dpToPx(200)).toFloat() / 2).toInt(),
                    ResourceUtils.dp2px(100))
        }

        wechatView.layoutParams = loginWechatLayoutParams
        mobileView.layoutParams = loginPhoneLayoutParams
        weiboView.layoutParams = loginWeiboLayoutParams
        qqView.layoutParams = loginQQLayoutParams

        agreeTv.setTextColor(Color.parseColor("#333333"))
        agreeTv.textSize = 10f
        val spannableString = SpannableString(activity.getString(R.string.register_fast_private_click))
        // Colours everything from index 5 to the end; setSpan throws if the resource string is
        // shorter than 5 characters.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ff0071")), 5, spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        agreeTv.text = spannableString
        val agreeLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        agreeLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE)
        agreeLayoutParams.setMargins(ResourceUtils.dp2px(80), 0, 0, ResourceUtils.dp2px(10))
        agreeTv.layoutParams = agreeLayoutParams

        otherLoginTv.setTextColor(Color.parseColor("#666666"))
        otherLoginTv.textSize = 15f
        otherLoginTv.text = activity.getString(R.string.login_with_others_arrow)
        val loginWithOtherLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This label sits at the top right; it is added to the auth page's navigation bar below,
        // and tapping it calls onOtherPhoneClick.
        loginWithOtherLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE)
        loginWithOtherLayoutParams.setMargins(0, DimenConverter.dpToPx(14.5), DimenConverter.dpToPx(16), 0)
        otherLoginTv.layoutParams = loginWithOtherLayoutParams
        // Colours are ARGB ints, so the navigation bar colour has zero alpha. Image paths are
        // given as resource names in strings, not resource ids.
        uiConfig = JVerifyUIConfig.Builder()
                .setLogoWidth(75)
                .setLogoHeight(75)
                .setLogoOffsetY(60)
                // 导航栏配置
                .setNavColor(0x00000000.toInt())// 标题栏背景色
                .setNavReturnImgPath("btn_back_1") // 返回按钮图标
                // 手机号码配置
                .setNumberColor(0xffff0071.toInt()) // 号码字段字体颜色
                .setNumberSize(23) // 号码字段字体大小
                .setNumFieldOffsetY(190) // 号码栏顶部偏移
                // 品牌 slogan
                .setSloganOffsetY(240)
                .setSloganTextColor(0xff999999.toInt())
                .setLogBtnOffsetY(280)
                // 登录按钮
                .setLogBtnImgPath("btn_common_bg_selector")// 登录按钮图片
                .setLogBtnHeight(48)
                .setLogBtnTextSize(16)
                // 协议设置
                .setPrivacyState(true)
                .setAppPrivacyColor(0xffcccccc.toInt(), 0xff4faaff.toInt())
                .setPrivacyTextSize(12)
                .setCheckedImgPath("bth_login_protocol_pre")
                .setUncheckedImgPath("bth_login_protocol_nor")

                .addNavControlView(otherLoginTv, object : JVerifyUIClickCallback {
                    override fun onClicked(context: Context, view: View) {
                        callback.onOtherPhoneClick()
                    }
                })
        // Applies the layout right away, so a page opened later already uses it; loginAuth applies
        // it again.
        JVerificationInterface.setCustomUIWithConfig(uiConfig.build())
    }

    /**
     * With isPreLogin false, the early exits and the exception path fall back to
     * onOtherPhoneClick; with isPreLogin true they stay silent. When cancel is already set, the
     * method returns without any callback in both modes.
     */
    fun start(isPreLogin: Boolean) {
        if (context.get() == null) {
            if (!isPreLogin) {
                this.callback.onOtherPhoneClick()
            }
            return
        }
        // The app-config switch turns the one-click path off completely.
        if (!AppConfig.getInstance().jiguangLogin) {
            if (!isPreLogin) {
                callback.onOtherPhoneClick()
            }
            return
        }
        // The SDK says the current network cannot verify, so the method returns before
        // pre-fetching a number.
        if (!JVerificationInterface.checkVerifyEnable(context.get())) {
            Logger.e("极光一键登录识别失败，当前网络环境不支持认证")
            if (!isPreLogin) {
                callback.onOtherPhoneClick()
            }
            return
        }
        if (context.get() == null) {
            if (!isPreLogin) {
                this.callback.onOtherPhoneClick()
            }
            return
        }
        try {
            if (cancel) {
                return
            }
            // preLogin answers asynchronously. cancel is read again in the result because
            // setManualLogin may have run while the request was pending.
            JVerificationInterface.preLogin(context.get(), TIMEOUT, object : PreLoginListener {
                override fun onResult(code: Int, content: String?) {
                    Logger.d("极光一键登录 preLogin 结果， code : $code , content: $content ，是否取消：$cancel")
                    if (!isPreLogin) {
                        // An explicit start falls back to onOtherPhoneClick on any code other than
                        // 7000, and also when cancel was set in the meantime.
                        if (code == 7000 && !cancel) {
                            loginAuth()
                        } else {
                            callback.onOtherPhoneClick()
                        }
                    } else {
                        // In pre-login mode the page opens by itself only when
                        // lastLoginUserPlatform is -1 and autoPopOneLogin is on; otherwise the
                        // result is only logged.
                        if (AppConfig.getInstance().lastLoginUserPlatform == -1
                                && AppConfig.getInstance().autoPopOneLogin) {
                            if (code == 7000 && !cancel) {
                                loginAuth()
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown while starting preLogin become a fallback only for an explicit
            // start.
            if (!isPreLogin) {
                this.callback.onOtherPhoneClick()
            }
        }
    }

    /** A login the user chose by hand cancels the one-click login; false lets it run. */
    fun setManualLogin(manual: Boolean) {
        cancel = manual
    }

    /**
     * Read by start and inside the preLogin result; the setter logs every change, including
     * changes made through setManualLogin.
     */
    var cancel = false
        set(value) {
            Logger.d("取消极光一键登录的认证了$value")
            field = value
        }

    companion object {
        /**
         * Shared across all instances, and set before the SDK reports back. A second init call
         * made before the SDK reports success therefore gets no callback at all.
         */
        private var isInit = false

        /**
         * Later calls do not start the SDK again; they report 8000 with an empty message, but only
         * if the SDK says it is initialised. The SDK receives the application context, not the
         * given one.
         */
        @JvmStatic
        fun init(context: Context, callback: RequestCallback<String>?) {
            if (isInit) {
                if (JVerificationInterface.isInitSuccess()) {
                    callback?.onResult(8000, "")
                }
                return
            }
            isInit = true
            JVerificationInterface.setDebugMode(false)
            JVerificationInterface.init(context.applicationContext, InitCallback(callback))
        }

        /**
         * Adapts the SDK's generic callback to the caller's RequestCallback<String>. The message
         * is cast to String, so a null or non-String message makes the cast throw.
         */
        private class InitCallback<in T>(val callback: RequestCallback<String>?) : RequestCallback<T> {
            override fun onResult(code: Int, msg: T) {
                reportResult(code, msg as String)
            }

            private fun reportResult(code: Int, msg: String) {
                Logger.d("JVerificationInterface - code ：$code , msg : $msg")
                callback?.onResult(code, msg)
            }
        }
    }
}
