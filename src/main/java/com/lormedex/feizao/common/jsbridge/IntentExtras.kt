package com.lormedex.feizao.common.jsbridge

/**
 * url网址
 */
const val EXTRA_URL = "extra_url"

/**
 * 充值方式key
 */
const val EXTRA_PAY_TYPE = "extra_pay_type"

/**
 * 是否直播页
 */
const val EXTRA_IS_LIVE = "extra_is_live"

/**
 * 是否透明背景
 */
const val EXTRA_IS_TRANSPARENT = "extra_is_transparent"
