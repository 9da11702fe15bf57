package com.lormedex.feizao.common.share

/**
 * How a share ended.
 */
interface ShareCallback {

    fun onSuccess()

    fun onError()

    fun onCancel()
}
