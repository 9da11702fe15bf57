/*
 * Shows the weekly sign-in dialog, either on demand or as an automatic check limited to once per
 * day. Both paths fetch WeekSignData through UserRepository and hand it to showSignDialog on
 * success. Nothing happens when AppConfig.showSign is off.
 */
package com.lormedex.feizao.common

import android.content.Context
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.social.dialog.DailySignDialog
import com.lormedex.feizao.social.model.WeekSignData
import com.lormedex.feizao.user.repository.UserRepository
import com.gj.basemodule.login.LoginState
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.TimeUtils
import com.orhanobut.logger.Logger

class DailySignChecker {

    // 每日签到弹窗
    private var dailySignDialog: DailySignDialog? = null

    /**
     * With isSkipCheck true, the daily limit and the sign-state filter are bypassed and week data
     * is fetched directly.
     */
    @JvmOverloads
    fun showSign(context: Context, isSkipCheck: Boolean = false) {
        if (!AppConfig.getInstance().showSign) return
        val observer = object : ApiObserver<WeekSignData>() {
            override fun onSuccess(data: WeekSignData) {
                showSignDialog(context, data)
            }
        }
        if (isSkipCheck) {
            UserRepository.getInstance().weekSignData.subscribe(observer)
            return
        }

        // 当天已自动检测过则不再检测
        val lastShowTime = UserInfoConfig.getInstance().lastAutoShowLiveSignTime
        if (TimeUtils.isToday(lastShowTime)) return

        Logger.t("DailySignChecker").d("当天去检测吧》。。。。。。")

        // 当天登录成功后第一次显示
        if (LoginState.getInstance().isLogin) {
            // The day is recorded only for logged-in users, so logged-out calls keep checking on
            // later calls.
            UserInfoConfig.getInstance().updateLastAutoShowLiveSignTime(System.currentTimeMillis())
        }

        // 签到状态不为 1 时获取每周签到数据
        UserRepository.getInstance().signState.filter { it.status != 1 }.flatMap { UserRepository.getInstance().weekSignData }.subscribe(observer)
    }

    /**
     * A dialog that is showing blocks a new one. Otherwise a fresh dialog replaces the reference,
     * and its data is set after show.
     */
    private fun showSignDialog(context: Context, data: WeekSignData) {
        // 正在显示不重复触发
        if (dailySignDialog != null && dailySignDialog?.isShowing == true) {
            return
        }
        dailySignDialog = DailySignDialog(context)
        dailySignDialog?.show()
        dailySignDialog?.setData(data)
    }
}
