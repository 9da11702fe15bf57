/*
 * Shows a frozen-account dialog sized to the screen width less 37dp on each side. It offers two
 * paths. Cancel requests that the account deletion be cancelled and closes the dialog only when
 * that request succeeds. Confirm logs out fully, clearing chat, small-window state, login flags
 * and stored user data, then broadcasts the change and opens the login screen.
 */
package com.lormedex.feizao.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LoginNavigator
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.ui.window.manager.WindowManager2
import com.lormedex.feizao.user.api.UserInfoRequest
import com.gj.basemodule.login.LoginState
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.BaseDialog
import com.gj.rong.ChatManager

import kotlinx.android.synthetic.main.dialog_freeze_account.*
import m.framework.utils.Utils
import tv.guojiang.core.network.response.BaseResponse
import tv.guojiang.core.util.UIUtils

/**
 * 账号封禁信息
 */
class FreezeAccountDialog(context: Context) : BaseDialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_freeze_account)
        setCanceledOnTouchOutside(false)
        // Both back press and outside taps are blocked, so the only exits are the two buttons.
        setCancelable(false)
        window?.attributes?.let {
            it.width = Utils.getScreenWidth(UIUtils.getContext()) - UIUtils.dip2px(37) * 2
        }

        btnCancel.setOnClickListener {
            cancelDeleteAccount()
        }
        btnConfirm.setOnClickListener {
            go2LoginActivity()
        }
    }

    /**
     * 退出登录并跳转到登录页
     */
    private fun go2LoginActivity() {
        ChatManager.getInstance().disconnect()
        // 清空小窗状态
        WindowManager2.getInstance().reset()
        LoginState.getInstance().setLoggedIn(false)
        UserInfoConfig.logout()
        AppConfig.getInstance().updateLastLoginUserPlatform(-1)
        // The broadcast is limited to this app's package and carries login_status_type 2, so
        // in-app receivers learn of the logout before the login screen opens.
        val intent = Intent("login_status_change_action")
        intent.putExtra("login_status_type", 2)
        val context: Context = UIUtils.getContext()
        intent.setPackage(context.getPackageName())
        getContext().sendBroadcast(intent)
        LoginNavigator.goToLogin(getContext(), true)
    }

    private fun cancelDeleteAccount() {
        // Taps that come too close together are dropped, so one tap burst sends one request.
        if (com.lormedex.feizao.common.Utils.isFastDoubleClick()) {
            return
        }
        UserInfoRequest.getInstance().requestCancelDeleteAccount()
            .subscribe(object : ApiObserver<BaseResponse>() {
                // The dialog closes only on success; on failure it stays open because it cannot be
                // cancelled.
                override fun onSuccess(t: BaseResponse) {
                    dismiss()
                }

            })
    }

    override fun show() {
        // This check stops a second show call from re-showing a dialog that is already visible.
        if (!isShowing) {
            super.show()
        }
    }

}
