/*
 * Adapts a Kotlin lambda to Runnable; each run() invokes it once.
 */
package com.lormedex.feizao.common.jsbridge

/**
 * 将函数包装为Runnable
 */
internal class AbsJavascriptInterfaceRunnable(
    private val function: () -> Unit //运行的任务
) : Runnable {
    override fun run() {
        function()
    }
}
