package com.lormedex.feizao.common.oppo

/**
 * Stand-in for the OPPO account SDK's sign-in, which can't be had here: what a sign-in hands back.
 */
data class OppoAuthData(val token: String, val ssoid: String)
