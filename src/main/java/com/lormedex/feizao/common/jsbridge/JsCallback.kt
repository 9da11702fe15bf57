package com.lormedex.feizao.common.jsbridge

/** What a web page asks of the dialog that shows it. */
interface JsCallback {
    fun onClose()
}
