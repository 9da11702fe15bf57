/*
 * Holds the anchors of a video chat in one private mutable list. Callers replace it with reset and
 * remove entries with delete, and they read it through anchors. Lookups scan the list in order by
 * uid, and the "me" queries compare each uid with the id from UserInfoConfig.
 */
package com.lormedex.feizao.live.viewmodel

import com.lormedex.feizao.live.model.VideoChatAnchor
import com.gj.basemodule.model.UserInfoConfig

/**
 * 视频聊天成员列表
 */
class VideoChatMembers {

    private val anchorList = arrayListOf<VideoChatAnchor>()

    /**
     * anchors is the same list object seen as read-only, so it reflects later reset and delete
     * calls.
     */
    val anchors: List<VideoChatAnchor> = anchorList

    /**
     * 是否包含了对应的主播
     * @param uid 主播 ID
     * @return 返回主播信息
     */
    fun contains(uid: String): VideoChatAnchor? {
        anchorList.forEach {
            if (it.uid == uid) return it
        }
        return null
    }

    /**
     * 判断视频聊天中是否包含了我
     */
    fun containsMe(): Boolean {
        anchors.forEach {
            if (UserInfoConfig.getInstance().id == it.uid) return true
        }
        return false
    }

    /**
     * 删除一个主播
     * @return 删掉的主播
     */
    fun delete(member: VideoChatAnchor): VideoChatAnchor? {
        // indexOf matches by equals rather than by uid, and -1 means the member is absent, which
        // returns null.
        val deletedAnchorIndex = anchorList.indexOf(member)
        return if (deletedAnchorIndex != -1) {
            anchorList.removeAt(deletedAnchorIndex)
        } else null
    }

    fun getListExcludeMe(): List<VideoChatAnchor> = anchorList.filter {
        !(UserInfoConfig.getInstance().id == it.uid)
    }

    fun getMe(): VideoChatAnchor? {
        anchorList.forEach {
            if (UserInfoConfig.getInstance().id == it.uid) {
                return it
            }
        }
        return null
    }

    fun reset(data: List<VideoChatAnchor>) {
        anchorList.clear()
        anchorList.addAll(data)
    }

}
