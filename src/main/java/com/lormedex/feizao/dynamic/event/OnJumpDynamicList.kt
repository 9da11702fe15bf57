package com.lormedex.feizao.dynamic.event

/**
 * Description 跳转动态列表
 */
class OnJumpDynamicList
