package cn.jiguang.verifysdk.api

/** Stand-in for JVerification (one-click login), which can't be had here: the init result. */
interface RequestCallback<in T> {
    fun onResult(code: Int, msg: T)
}
