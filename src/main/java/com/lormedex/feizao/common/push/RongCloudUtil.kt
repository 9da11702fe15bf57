/*
 * Initializes the chat manager at most once, and only in the app's main process or the
 * "io.rong.push" process. In any other process the flag stays false, so the call does nothing
 * every time.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import com.gj.basemodule.BaseApp
import com.gj.basemodule.utils.AppUtils
import com.gj.rong.ChatManager

object RongCloudUtil {
    private var isInit = false

    fun init(context: Context) {
        if (isInit) return
        val curPackageName = BaseApp.mContext.applicationInfo.packageName
        val processName: String? = AppUtils.getProcessName(BaseApp.mContext.applicationContext)
        //可能会在其他进程中初始化组件，非当前进程不去执行初始化逻辑
        when (processName) {
            curPackageName, "io.rong.push" -> {
                isInit = true
                ChatManager.getInstance().init(BaseApp.mContext)
            }
        }

    }
}
