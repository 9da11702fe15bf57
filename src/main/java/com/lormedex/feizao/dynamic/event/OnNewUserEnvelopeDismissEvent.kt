package com.lormedex.feizao.dynamic.event

/**
 * Description 新用户红包领取弹窗退出
 */
class OnNewUserEnvelopeDismissEvent
