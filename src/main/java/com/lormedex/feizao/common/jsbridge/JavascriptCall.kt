package com.lormedex.feizao.common.jsbridge

/**
 * Android调用JS的规范接口
 */
interface JavascriptCall {

    /**
     * 调用Web端的方法
     * @param method 交给Web端执行的内容
     */
    fun call(method: String)
}
