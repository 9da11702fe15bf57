package com.lormedex.feizao.dynamic.event

/**
 * Description 清空提醒
 */
class ClearRemindEvent
