package com.lormedex.feizao.live.model.event

/**
 * 观众请退出房间当前房间，被抢麦
 */
class WaitingUserLeaveRoomEvent(var rid: String)
