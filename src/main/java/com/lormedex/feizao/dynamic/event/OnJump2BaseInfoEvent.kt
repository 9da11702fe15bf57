package com.lormedex.feizao.dynamic.event

/**
 * Description 跳转到基础资料
 */
class OnJump2BaseInfoEvent
