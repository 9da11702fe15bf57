/*
 * Walks the user through a two-step account deletion screen, asks the server to delete the
 * account, then signs the user out locally. Step one keeps tvNext enabled only while cbRead is
 * ticked. tvNext swaps the step-one group for the step-two group and its texts. Confirming in a
 * dialog calls checkDeleteAccount. The reply either shows a regret panel first or goes straight to
 * go2LoginActivity, which clears the session and opens login.
 */
package com.lormedex.feizao.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle

import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.ui.CommonDialog
import com.lormedex.feizao.ui.window.manager.WindowManager2
import com.lormedex.feizao.user.api.UserInfoRequest
import com.lormedex.feizao.android.util.LoginNavigator
import com.lormedex.feizao.user.model.DeleteAccountBean
import com.gj.basemodule.login.LoginState
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.ChatManager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import tv.guojiang.core.util.ResourceUtils

class DeleteAccountActivity : BaseFragmentActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_delete_account

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).text = ResourceUtils.getString(R.string.delete_account)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        // tvNext's enabled state simply mirrors the checkbox on every change.
        findViewById<CheckBox>(R.id.cbRead).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.tvNext).isEnabled = isChecked
        }
        // Toggling the checkbox from the label also fires the listener above, so tvNext stays in
        // sync without extra code here.
        findViewById<TextView>(R.id.tvIKnowProtocol).setOnClickListener {
            findViewById<CheckBox>(R.id.cbRead).isChecked =
                    !findViewById<CheckBox>(R.id.cbRead).isChecked
        }
        // Only changes texts and group visibility; no request is made until the dialog is
        // confirmed.
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            findViewById<TextView>(R.id.tvDeleteReminder).text = ResourceUtils.getString(R.string.delete_account_reminder_2)
            findViewById<TextView>(R.id.tvDeleteHint).text = ResourceUtils.getString(R.string.delete_account_hint_2)
            findViewById<Group>(R.id.groupStep1).visibility = View.GONE
            findViewById<Group>(R.id.groupStep2).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvConfirmDelete).setOnClickListener {
            showDeleteAccountDialog()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
    }

    private fun showDeleteAccountDialog() {
        CommonDialog.AlertDialogBuilder(this).setTitle(R.string.delete_account_title)
                .setOnConfirmListener {
                    // The request is skipped whenever Utils.isFastDoubleClick() reports true, so
                    // rapid repeated confirms do not send it twice.
                    if (!Utils.isFastDoubleClick()) {
                        deleteAccount()
                    }
                }.build().show()
    }

    private fun deleteAccount() {
        UserInfoRequest.getInstance().checkDeleteAccount()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<DeleteAccountBean>() {
                    override fun onSuccess(t: DeleteAccountBean) {
                        // A frozen account shows the regret panel instead of logging out at once.
                        if (t.isFrozen) {
                            findViewById<ConstraintLayout>(R.id.groupNormal).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.groupRegret).visibility = View.VISIBLE
                            // With the back button hidden, leaving the panel goes through
                            // tvRegretConfirm, which still ends in the same logout path.
                            findViewById<RelativeLayout>(R.id.rlBack).visibility = View.GONE
                            findViewById<TextView>(R.id.tvRegretConfirm).setOnClickListener {
                                go2LoginActivity()
                            }
                        } else {
                            go2LoginActivity()
                        }
                    }
                })
    }

    private fun go2LoginActivity() {
        // Chat, floating windows, login flag and stored user data are all cleared before the
        // broadcast, so receivers already see a logged-out state.
        ChatManager.getInstance().logout()
        WindowManager2.getInstance().dismissAll()
        LoginState.getInstance().setLoggedIn(false)
        UserInfoConfig.logout()
        //清空最后登录方式
        AppConfig.getInstance().updateLastLoginUserPlatform(-1)
        val intent = Intent("login_status_change_action")
        intent.putExtra("login_status_type", 2)
        // Restricting the broadcast to this app's package keeps other apps from receiving the
        // login status change.
        intent.setPackage(applicationContext.packageName)
        sendBroadcast(intent)
        LoginNavigator.goToLogin(mActivity, true)
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, DeleteAccountActivity::class.java)
            context.startActivity(intent)
        }
    }
}
