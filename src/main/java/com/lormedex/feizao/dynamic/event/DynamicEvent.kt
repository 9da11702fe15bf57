/*
 * Event describing a change to a dynamic, with its kind given by type from the companion
 * constants. Each fluent setter assigns fields and returns the same instance, so calls chain right
 * after construction. Fields a sender never sets keep their defaults: id 0, counts 0, flags false
 * and comment null.
 */
package com.lormedex.feizao.dynamic.event

import com.lormedex.feizao.dynamic.model.DynamicCommentBean

class DynamicEvent(val type: Int) {

    /**
     * Stays 0 unless setId is called, because the constructor takes only type.
     */
    var dynamicId: Long = 0L
    var isDeleteFirst = false
    var replyNum = 0
    var likeNum = 0
    var isLike = false
    var commentBean: DynamicCommentBean? = null
    var isManualGreet = false

    fun setId(dynamicId: Long): DynamicEvent {
        this.dynamicId = dynamicId
        return this
    }

    /**
     * Description 点赞统计
     */
    fun setDynamicLike(likeCount: Int, isLike: Boolean): DynamicEvent {
        this.isLike = isLike
        this.likeNum = likeCount
        return this
    }

    /**
     * Description 评论数量
     */
    fun setCommentCount(count: Int): DynamicEvent {
        replyNum = count
        return this
    }

    /**
     * Description 是否删除首条
     */
    fun setIsDeleteFirst(isDeleteFirst: Boolean): DynamicEvent {
        this.isDeleteFirst = isDeleteFirst
        return this
    }

    /**
     * Description 主动打招呼
     */
    fun setIsPickup(isPickup: Boolean): DynamicEvent {
        // Stored as isManualGreet, which differs from the parameter's name.
        this.isManualGreet = isPickup
        return this
    }

    /**
     * Description 动态评论
     */
    fun setDynamicCommentBean(bean: DynamicCommentBean): DynamicEvent {
        commentBean = bean
        return this
    }

    companion object {
        const val TYPE_CHANGE_COMMENT = 1
        const val TYPE_CHANGE_COMMENT_LIST = 2
        /** 打招呼 */
        const val TYPE_CHANGE_GREET = 3
        /** 点赞 */
        const val TYPE_CHANGE_LIKE = 4
        /** 删除动态 */
        const val TYPE_DELETE_DYNAMIC = 5
    }
}
