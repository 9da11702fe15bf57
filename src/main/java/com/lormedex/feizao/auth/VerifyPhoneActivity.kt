/*
 * Runs a code check for the mobile passed in by start(): the user asks for a login SMS, types the
 * code and confirms. On a good code, the flatMap marks the mobile verified, sets the login flag
 * and user id, then fetches the user info. The page returns RESULT_OK only when that fetch
 * succeeds. Both requests end at ON_DESTROY through AutoDispose, so a closed page gets no
 * callback.
 */
package com.lormedex.feizao.auth

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.login.LoginState
import com.gj.basemodule.model.UserInfoConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.user.api.UserInfoRequest
import com.lormedex.user.api.LoginApi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.guojiang.core.network.entity.HttpResult

/**
 * Confirms, by a code sent to it, that the mobile of a login is the user's. The server has
 * already logged the user in; once confirmed, the app takes the login on and the page closes with
 * RESULT_OK.
 */
class VerifyPhoneActivity : BaseFragmentActivity() {

    /**
     * Read from the intent on each access; a missing extra gives an empty string.
     */
    private val mobile: String get() = intent.getStringExtra(EXTRA_MOBILE) ?: ""

    override fun getLayoutRes(): Int = R.layout.activity_verify_phone

    override fun initViews() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.verify_phone)
        findViewById<TextView>(R.id.verify_tv_mobile).text = mobile
    }

    override fun initListeners() {
        findViewById<android.view.View>(R.id.rlBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.verify_btn_get_code).setOnClickListener { sendCode(it as TextView) }
        findViewById<TextView>(R.id.verify_btn_confirm).setOnClickListener { confirm() }
    }

    private fun sendCode(button: TextView) {
        // Disabled before the request so another tap can't send a second SMS while it is pending;
        // it stays disabled after success and is enabled again only on error.
        button.isEnabled = false
        LoginApi.getInstance().sendLoginSms(mobile)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<HttpResult>() {
                    override fun onSuccess(t: HttpResult) {
                        button.setText(R.string.verify_code_sent)
                    }

                    override fun onError(e: Throwable) {
                        // Calls up to ApiObserver first, then gives the button back so the user
                        // can ask again.
                        super.onError(e)
                        button.isEnabled = true
                    }
                })
    }

    private fun confirm() {
        val code = findViewById<EditText>(R.id.verify_et_code).text.toString().trim()
        // The code gets no local check; it is sent as typed, trimmed.
        LoginApi.getInstance().checkLoginCode(mobile, code)
                .flatMap {
                    VerifyRecord.setVerified(mobile)
                    LoginState.getInstance().setLoggedIn(true)
                    UserInfoConfig.getInstance().updateUserId(intent.getStringExtra(EXTRA_UID))
                    UserInfoRequest.getInstance().getUserInfo()
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<UserInfoConfig>() {
                    override fun onSuccess(t: UserInfoConfig) {
                        setResult(RESULT_OK)
                        finish()
                    }
                })
    }

    companion object {
        private const val EXTRA_MOBILE = "mobile"
        private const val EXTRA_UID = "uid"

        /**
         * The result reaches the caller's onActivityResult under requestCode.
         */
        fun start(activity: Activity, mobile: String?, uid: String?, secret: String?, requestCode: Int) {
            val intent = Intent(activity, VerifyPhoneActivity::class.java)
                    .putExtra(EXTRA_MOBILE, mobile)
                    .putExtra(EXTRA_UID, uid)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
