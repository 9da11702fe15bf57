package com.lormedex.feizao.dynamic.event

import com.lormedex.feizao.dynamic.model.DynamicBean

/**
 * Description 替换动态
 */
class ChangeDynamicEvent(val bean: DynamicBean)
