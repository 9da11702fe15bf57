package com.lormedex.feizao.live.viewmodel

import android.widget.ImageView
import com.lormedex.feizao.common.rx.EmptyObserver
import com.lormedex.feizao.live.api.RoomApi
import com.lormedex.feizao.live.model.VideoChatAnchor
import com.lormedex.feizao.live.viewmodel.Role.*
import com.orhanobut.logger.Logger
import com.tencent.rtmp.ui.TXCloudVideoView
import io.reactivex.disposables.CompositeDisposable

class VideoChatRepository {

    /**
     * Only setRoomMode assigns this, and it does so before roomMode changes, so the mode callback
     * already sees the new type; the default of 1 matches NORMAL mode.
     */
    var currentVideoChatType = 1
        private set(value) {
            field = value
        }

    /**
     * Must be assigned before the first role change, or the setter throws because the property is
     * uninitialized; it is called before field is updated, so reading role inside the callback
     * still gives the old role.
     */
    lateinit var roleChange: (c: RoleChanger) -> Unit

    var role: Role = Role.NONE
        get() = field

        private set(value) {
            if (field != value) {
                Logger.t(TAG).d("由 $field 切换到 $value 角色")
                roleChange(RoleChanger(field, value))
                field = value
            }
        }

    /**
     * Same contract as roleChange: set it before setRoomMode switches the mode; it gets only the
     * new mode, while roomMode still holds the old one.
     */
    lateinit var roomModeChange: (b: RoomMode) -> Unit

    // 当前房间的模式
    var roomMode: RoomMode = RoomMode.NORMAL
        get() = field

        private set(value) {
            if (field != value) {
                Logger.t(TAG).d("房间模式由 $field 切换到 $value")
                roomModeChange(value)
                field = value
            }
        }

    /**
     * Empty until setRid is called; end and ti send it as the room id.
     */
    private var rid = ""

    private var mixUrl: String? = null

    // 房间的成员
    private val members = VideoChatMembers()

    private val streamer: VideoChatTXCore = VideoChatTXCore()

    private val disposables = CompositeDisposable()

    /**
     * 是否使用前置摄像头
     */
    var isFrontCamera: Boolean = true


    /**
     * 麦是否开启
     */
    var isMicOpen = true

    fun setRid(rid: String) {
        this.rid = rid
    }

    fun resetRole(role: Role) {
        this.role = role
    }

    /**
     * <pre>
     * 根据 room模式和房间成员来修正我的角色
     *
     * 房间模式不是 NORMAL 时才修正
     * 1. 房间内没有我，[Role.USER_NORMAL] 或 [Role.GUEST_ROOM] 变为 [Role.USER_ROOM]
     * 2。如果是主播且房间里有我，[Role.ANCHOR_NORMAL] 变为 [Role.ANCHOR_ROOM]
     * 3。如果房间里有我且我是 [Role.USER_ROOM] 或 [Role.USER_NORMAL]，变成 [Role.GUEST_ROOM]
     * </pre>
     */
    private fun adjustRoleForRoomMode() {
        // In NORMAL mode the role is left as it is, whatever the member list holds.
        if (roomMode == RoomMode.NORMAL) {
            return
        }

        val oldRole = role
        Logger.t(TAG).d("oldRole --> $oldRole")
        if (!members.containsMe()) {
            // 房间里没有我，变为房间观众角色
            if (oldRole == USER_NORMAL || oldRole == GUEST_ROOM) {
                role = USER_ROOM
            }
            return
        }

        // 房间里有我
        // 主播角色变为 主播房间角色，普通用户角色变成 参与房间观众
        if (oldRole == ANCHOR_NORMAL) {
            role = ANCHOR_ROOM
        } else if (oldRole == USER_ROOM || oldRole == USER_NORMAL) {
            role = GUEST_ROOM
        }
    }

    /**
     * Maps room roles back to non-chat roles: GUEST_ROOM and USER_ROOM become USER_NORMAL,
     * ANCHOR_ROOM becomes ANCHOR_NORMAL, and any other role stays unchanged.
     */
    private fun downgradeRole() {
        val oldRole = role

        when (oldRole) {
            Role.GUEST_ROOM -> role = USER_NORMAL
            Role.ANCHOR_ROOM -> role = ANCHOR_NORMAL
            Role.USER_ROOM -> role = USER_NORMAL
            else -> Unit
        }
    }

    private fun roleChangeOnOffMic(data: VideoChatAnchor) {
        if (roomMode == RoomMode.NORMAL) {
            return
        }

        // Only my own leaving the mic changes my role; other members leaving keep it.
        if (!data.isMe()) {
            return
        }
        val oldRole = role
        Logger.t(TAG).i("下麦前，oldRole --> $oldRole")
        if (oldRole == ANCHOR_ROOM) {
            role = ANCHOR_NORMAL
        } else if (oldRole == GUEST_ROOM) {
            // 普通用户下麦后，房间里面无自己
            role = USER_ROOM
        }
    }

    fun resetMembersAndRole(data: List<VideoChatAnchor>) {
        // The list must be reset first, because adjustRoleForRoomMode reads containsMe from it.
        members.reset(data)
        this.adjustRoleForRoomMode()
    }


    /**
     * 我是参与连麦的人，此时需要我看听 房间内的其他连麦者
     */
    fun getMembers(): List<VideoChatAnchor> {
        Logger.t(TAG).d("当前的用户角色：" + role)
        // Only roles that are on the mic get the other members to play; any other role gets an
        // empty list.
        return when (role) {
            GUEST_ROOM, ANCHOR_ROOM -> {
                members.getListExcludeMe()
            }
            else -> {
                emptyList()
            }
        }
    }

    /**
     * 返回自己
     */
    fun getMe(): VideoChatAnchor? {
        val me = members.getMe()
        Logger.t(TAG).d("我是 ：" + me)
        return me
    }

    fun startPlay(playUrl: String, playView: TXCloudVideoView, ivLoading: ImageView, pos: Int) {
        streamer.startPlay(playUrl, playView, ivLoading, pos)
    }

    fun userStartPush(pushUrl: String, pusherView: TXCloudVideoView) {
        streamer.startPush(pushUrl, pusherView)
        // Applied after the push starts so the new pusher uses the stored camera choice.
        streamer.setFrontCamera(isFrontCamera)
    }

    /**
     * 切换视频连麦的类型时
     */
    fun setRoomMode(joinNumMode: Int) {
        this.currentVideoChatType = joinNumMode
        // Example: joinNumMode 1 gives NORMAL and 4 gives CHAT.
        roomMode = if (joinNumMode > 1) RoomMode.CHAT else RoomMode.NORMAL
    }

    /**
     * 释放连麦时使用的资源
     */
    fun clear() {
        disposables.clear()
    }

    fun getPlayMembers(): List<VideoChatAnchor> {
        return members.anchors
    }

    fun containsMember(uid: String): VideoChatAnchor? {
        return members.contains(uid)
    }

    fun quitVideoChat(data: VideoChatAnchor): VideoChatAnchor? {
        // 尝试更改我的角色
        this.roleChangeOnOffMic(data)

        return members.delete(data)
    }

    fun end() {
        RoomApi.getInstance().fetchRoomStatus(rid)
            .subscribe(EmptyObserver(false))
    }

    fun updateMixUrl(url: String) {
        mixUrl = url
    }

    /**
     * 关闭连麦弹窗：
     * <pre>
     * 1. 我是参与连麦观众 转普通观众，停播，移除其他观看流
     * </pre>
     *
     * @param roleChange 为 true 时，角色要恢复到没有连麦的状态
     */
    fun closeChat(roleChange: Boolean) {
        stopAllPlayers()

        // Only a guest's pusher is destroyed here; an anchor keeps pushing.
        if (role == Role.GUEST_ROOM) {
            destroyPusher()
        }

        if (roleChange) {
            downgradeRole()
        }

    }


    fun closeChatImmediately() {
        stopAllPlayers()
        destroyPusher()

        // Forces USER_ROOM whatever the previous role was; the callback still fires only if the
        // role actually changes.
        role = USER_ROOM
    }

    fun stop(position: Int) {
        // The view position is first mapped using the current chat type.
        val newPos = getPositionForViewHolder(currentVideoChatType, position)
        streamer.updateStreamerType(newPos)
    }

    fun ti(uid: String?) {
        // Requests room detail for rid and the given uid; it subscribes with EmptyObserver, so
        // nothing here reads the response.
        RoomApi.getInstance()
            .fetchRoomDetail(rid, uid)
            .subscribe(EmptyObserver(false))
    }

    /**
     * 切换摄像头
     */
    fun switchCamera(isFront: Boolean) {
        isFrontCamera = isFront
        streamer.setFrontCamera(isFront)
    }

    /**
     * 开关麦
     */
    fun openMic(open: Boolean) {
        this.isMicOpen = open
        streamer.setMicOpen(open)
    }

    fun pausePusher() {
        streamer.pausePusher()
    }

    fun resumePusher() {
        streamer.resumePusher()
    }

    fun userStopPush() {
        streamer.destroyPusher()
    }

    /**
     * 停止拉流, 并移除播放器
     */
    fun stopAllPlayers() {
        Logger.t(TAG).d("下麦后停止拉取房间内的所有嘉宾的拉高速流动作，并移除所有的播放器")
        streamer.removeAllPlayers()
    }

    /**
     * 停止推流, 清除推流器
     */
    fun destroyPusher() {
        streamer.destroyPusher()
    }

    fun replay(onMic: VideoChatAnchor) {
        // Plays the member again, laid out according to the current chat type.
        streamer.startPlayMember(currentVideoChatType, onMic)
    }

    companion object {

        private const val TAG = "VideoChat"
    }

}
