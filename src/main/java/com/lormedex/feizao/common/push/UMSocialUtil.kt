/*
 * Applies a Umeng share config once per process, requiring authorization before user info is read.
 * The flag is set first, so repeat calls return early.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import com.gj.basemodule.BaseApp
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig

object UMSocialUtil {
    private var isInit = false

    fun init(context: Context) {
        if (isInit) return
        isInit = true
        //获取到用户资料就需要登录授权
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(BaseApp.mContext).setShareConfig(config)

    }
}
