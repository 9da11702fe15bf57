/*
 * Shows a teen-mode prompt 285dp wide whose height wraps its content. Tapping outside does not
 * close it. tvConfirm just closes it. tvChangeToTeenMode closes it and then either sends a
 * signed-out user to login for a result, or logs an event and opens the teen-mode explanation
 * screen for a signed-in user.
 */
package com.lormedex.feizao.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.TextView

import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LoginNavigator
import com.lormedex.feizao.ext.DimenConverter
import com.lormedex.feizao.teenmode.activity.TeenModeExplainActivity
import com.gj.basemodule.login.LoginState
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.ui.dialog.BaseDialog

/**
 * @ClassName TeenModeDialog
 * @Description 首页未开播青少年模式
 */
class TeenModeDialog (context: Context) : BaseDialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_teen_mode)
        setCanceledOnTouchOutside(false)

        window?.attributes?.apply {
            width = DimenConverter.dpToPx(285)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvChangeToTeenMode).setOnClickListener {
            dismiss()
            if (!LoginState.getInstance().isLogin) {
                (context as? ContextThemeWrapper)?.baseContext?.let {
                    if (it is Activity) {
                        LoginNavigator.goToLoginForResult(it, Constants.REQUEST_CODE_LOGIN)
                    }
                }
            } else {
                OperationHelper.build().onEvent("clickHomePageTeenagersButton")
                go2TeenModeExplainActivity()
            }
        }
    }
    
    private fun go2TeenModeExplainActivity() {
        TeenModeExplainActivity.start(context)
    }
}
