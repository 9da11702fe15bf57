/*
 * Connects a video-chat repository, which holds role, room mode, members, pushers and players, to
 * the screen. Most outputs are PublishRelays exposed as Observables, which only reach subscribers
 * attached at the time of emission; the clicked user is LiveData, so it keeps its last value.
 * Server events enter through the on* methods, which update room mode first, then the member list,
 * then emit push, play or exit events. Role and room-mode changes raised inside the repository
 * reach the UI through callbacks wired in init.
 */
package com.lormedex.feizao.live.viewmodel

import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lormedex.feizao.common.util.CodecUtils
import com.lormedex.feizao.live.model.OnLoginBean
import com.lormedex.feizao.live.model.OnMLiveJoinResult
import com.lormedex.feizao.live.model.OnMLiveQuit
import com.lormedex.feizao.live.model.OnMLiveTiByAdmin
import com.lormedex.feizao.live.model.VideoChatAnchor
import com.lormedex.feizao.live.model.http.LivePushAddress
import com.didazb.tv.R
import com.orhanobut.logger.Logger
import com.gj.basemodule.model.UserInfoConfig
import com.jakewharton.rxrelay2.PublishRelay
import com.tencent.rtmp.ui.TXCloudVideoView
import io.reactivex.Observable
import tv.guojiang.core.util.JsonUtils
import tv.guojiang.core.util.ResourceUtils

class VideoChatViewModel : ViewModel() {

    companion object {
        const val TAG = "VideoChat"
    }

    /**
     * Video chat mode
     */
    private val _videoChatType = PublishRelay.create<Int>()
    /**
     * Emits the raw int passed to updateRoomMode, not the RoomMode the repository derives from it.
     */
    val videoChatType: Observable<Int> = _videoChatType

    /**
     * 数据源 --- 用于初始化页面时添加视图
     */
    private val _memberChange = PublishRelay.create<List<VideoChatAnchor>>()
    /**
     * Emits the repository's play members after each reset, and an empty list when the chat
     * closes.
     */
    val memberChange: Observable<List<VideoChatAnchor>> = _memberChange

    /**
     * 身份切换
     */
    private val _roleChange = PublishRelay.create<RoleChanger>()
    val roleChange: Observable<RoleChanger> = _roleChange

    /**
     * 房间模式切换
     */
    private val _roomModeChange = PublishRelay.create<RoomMode>()
    val roomModeChange: Observable<RoomMode> = _roomModeChange


    /**
     * 用户开始推流
     */
    private val _userStartPush = PublishRelay.create<VideoChatAnchor>()
    val userStartPush: Observable<VideoChatAnchor> = _userStartPush

    /**
     * 主播的 pusher size
     */
    private val _anchorPusherSize = PublishRelay.create<PusherSize>()
    val anchorPusherSize: Observable<PusherSize> = _anchorPusherSize

    /**
     * 直播间合流地址
     */
    private val _videoChatMixUrl = PublishRelay.create<String>()
    val videoChatMixUrl: Observable<String> = _videoChatMixUrl

    /**
     * 拉其他人的流
     */
    private val _playOtherList = PublishRelay.create<List<VideoChatAnchor>>()
    val playOtherList: Observable<List<VideoChatAnchor>> = _playOtherList

    /**
     * 某人退出连麦
     */
    private val _otherMemberExit = PublishRelay.create<VideoChatAnchor>()
    val otherMemberExit: Observable<VideoChatAnchor> = _otherMemberExit

    /**
     * Must be declared before init, because Kotlin runs property initializers and init blocks in
     * textual order and init assigns callbacks on it.
     */
    private val repository = VideoChatRepository()

    private val _clickUser = MutableLiveData<VideoChatAnchor>()
    val clickUser: LiveData<VideoChatAnchor> = _clickUser

    /**
     * 重置布局
     */
    private val _resetLayer = PublishRelay.create<Boolean>()
    val resetLayer: Observable<Boolean> = _resetLayer

    /**
     * 自己退出连麦 --- or 被踢到普通状态
     */
    private val _selfExit = PublishRelay.create<VideoChatAnchor>()
    /**
     * After a failed join this carries only a position, so subscribers must not rely on other
     * fields.
     */
    val selfExit: Observable<VideoChatAnchor> = _selfExit

    fun currentRole(): Role = repository.role

    fun currentRoomMode(): RoomMode = repository.roomMode

    /* 房间当前的模式 */
    fun getCurrentModel(): RoomMode = repository.roomMode

    /* 房间类型 */
    fun getCurrentVideoChatType(): Int = repository.currentVideoChatType

    /**
     * Forwards repository-side changes into the relays, so role and room-mode updates reach the UI
     * however they were triggered.
     */
    init {
        repository.roleChange = { _roleChange.accept(it) }
        repository.roomModeChange = { _roomModeChange.accept(it) }
    }

    fun clickUserInfo(user: VideoChatAnchor) {
        _clickUser.value = user
    }

    /**
     * 用户加入或拉人视频连麦的结果
     */
    fun onJoinVideoChatResult(data: OnMLiveJoinResult) {
        Logger.t(TAG).d(data)

        // A result other than 1 (success) means the join failed, and the method returns without
        // touching room mode or members. If this user triggered it as a viewer, its pusher is torn down and the
        // self-exit carries only the position so that slot can be freed. If this user triggered it
        // as anchor, the mode switch failed. If someone else triggered it and this user is the
        // anchor, the invite failed. Any other pairing shows nothing.
        if (data.result != 1) {
            // 上麦失败
            if (UserInfoConfig.getInstance().id == data.triggerUid && repository.role == Role.USER_ROOM) {
                ResourceUtils.showToast(R.string.join_failed)
                repository.destroyPusher()
                _selfExit.accept(VideoChatAnchor().apply {
                    position = data.position
                })
            } else if (UserInfoConfig.getInstance().id == data.triggerUid && repository.role == Role.ANCHOR_ROOM) {
                ResourceUtils.showToast(R.string.anchor_swtich_room_mode_failed)
            } else if (repository.role == Role.ANCHOR_ROOM && data.triggerUid != UserInfoConfig.getInstance().id) {
                ResourceUtils.showToast(R.string.anchor_invite_again)
            }
            return
        }

        // Mode is applied before members, so videoChatType subscribers see the new mode before
        // memberChange fires.
        updateRoomMode(data.joinNumMode) // 直播间模式的切换

        // A null joinerList still switches the mode but replaces no members and starts no
        // playback; viewers take the mix-URL path, while anchors and guests pull each member's
        // stream.
        data.joinerList?.let {
            updateMembers(it)
            if (repository.role == Role.USER_ROOM) {
                userPlayMixUrl()
            } else if (repository.role == Role.ANCHOR_ROOM || repository.role == Role.GUEST_ROOM) {
                playOthers()
            }
        }
    }

    private fun userPlayMixUrl() {
    }

    /**
     * 播放其他人的流
     */
    private fun playOthers() {
        val players = repository.getMembers()
        Logger.t(TAG).d("准备去拉流前，看看需要拉流的列表：$players")
        // An empty member list emits nothing, so subscribers never receive an empty play list.
        if (players.isEmpty()) {
            return
        }
        _playOtherList.accept(players)
    }

    /**
     * 更新房间的模式
     */
    private fun updateRoomMode(roomMode: Int) {
        // The repository converts the int, and the raw value is then emitted on videoChatType.
        repository.setRoomMode(roomMode)
        Logger.t(TAG).d("房间的模式切换为：$roomMode")
        _videoChatType.accept(roomMode)
    }

    /**
     * 更新直播间合流地址 --- mixUrl
     */
    fun updateRoomMixUrl(url: String) {
        repository.updateMixUrl(url)
        _videoChatMixUrl.accept(url)
    }

    /**
     * 更新数据 --- anchor list
     */
    private fun updateMembers(list: List<VideoChatAnchor>) {
        // Subscribers receive the repository's play members rather than the list passed in.
        repository.resetMembersAndRole(list)
        _memberChange.accept(
            repository.getPlayMembers()
        )
    }

    /**
     * 恢复房间的状态
     * @param roomMode 房间模式
     * @param members 成员数据
     */
    fun recoverRoomStatus(roomMode: Int, members: List<VideoChatAnchor>) {
        Logger.t(TAG).d("准备恢复房间的状态..，当前房间状态为： ${repository.roomMode}，data: $members")
        // The previous mode is captured before updateRoomMode overwrites it. For example, NORMAL
        // then NORMAL returns at once, while CHAT then NORMAL resets the layout and closes the
        // chat.
        val preRoomMode = repository.roomMode
        updateRoomMode(roomMode) // 切换直播间模式
        val currentRoomMode = repository.roomMode

        if (preRoomMode == currentRoomMode && preRoomMode == RoomMode.NORMAL) {
            // 前后两次状态都是普通状态 --- 不用再做状态恢复了
            Logger.t(TAG).i("直播间前后都是普通状态，不用做状态恢复")
            return
        }
        Logger.t(TAG).d("当前房间状态为 $currentRoomMode，准备进行房间状态的恢复")

        // Layout is reset before members change, so views are rebuilt from the recovered list.
        notifyResetLayer() //重置流的布局

        // Closing clears the members by emitting an empty list, so the recovered members are
        // skipped.
        if (currentRoomMode == RoomMode.NORMAL) {
            onChatClose()
            return
        }

        updateMembers(members)

        when (repository.role) {
            Role.ANCHOR_ROOM -> {
                repository.stopAllPlayers()
                playOthers()
            }
            Role.GUEST_ROOM -> {
                // For a guest, its own entry's pushUrl is decoded, parsed as JSON into a
                // LivePushAddress and replaced by its pushAddr. The repository's mic and camera
                // state are copied onto the entry, which is then re-emitted on userStartPush so
                // the UI restarts pushing.
                repository.getMe()?.let {
                    var pushUrl = it.pushUrl
                    pushUrl = CodecUtils.decode(pushUrl)
                    var livePushAddress =
                        JsonUtils.getInstance().fromJson(pushUrl, LivePushAddress::class.java)!!
                    it.pushUrl = livePushAddress.pushAddr
                    it.isMicOpen = isMicOpen()
                    it.isFrontCamera = isFrontCamera()
                    onUserAcceptInvite(it)
                }
                repository.stopAllPlayers()
                repository.getMembers()
                playOthers()
            }
            Role.USER_ROOM -> userPlayMixUrl()
            else -> {
            }
        }
    }

    private fun notifyResetLayer() {
        _resetLayer.accept(true)
    }

    /**
     * 开启播放任务
     */
    fun startPlay(playUrl: String, playView: TXCloudVideoView, ivLoading: ImageView, pos: Int) {
        repository.startPlay(playUrl, playView, ivLoading, pos)
    }

    /**
     * 开始推流任务
     */
    fun userStartPush(pushUrl: String, pusherView: TXCloudVideoView) {
        repository.userStartPush(pushUrl, pusherView)
    }

    fun setRid(rid: String) {
        Logger.t(TAG).d(rid)
        repository.setRid(rid)
    }

    fun resetRole(role: Role) {
        repository.resetRole(role)
    }

    /**
     * 有人同意了嘉宾上麦的邀请
     */
    fun onUserAcceptInvite(videoChatAnchor: VideoChatAnchor) {
        _userStartPush.accept(videoChatAnchor)
    }

    fun updateAnchorPushSize(pusherSize: PusherSize) {
        _anchorPusherSize.accept(pusherSize)
    }

    /**
     * Closes the chat, then quits and emits selfExit with the user's own entry; if the repository
     * has no entry for this user, nothing is emitted.
     */
    fun end() {
        Logger.t(TAG).d("嘉宾下麦，调用 end 时，房间的模式 ---> ${repository.roomMode}")
        repository.closeChatImmediately()
        repository.end()

        repository.getMe()?.let {
            repository.quitVideoChat(it)
            _selfExit.accept(it)
        }
    }

    /**
     * 立即退出视频连麦
     */
    fun endImmediately() {
        Logger.t(TAG).d("调用 end 时，房间的模式 ---> ${repository.roomMode}")
        // Acts only in CHAT mode; in any other mode the call does nothing.
        if (repository.roomMode == RoomMode.CHAT) {
            repository.destroyPusher()
            repository.getMe()?.let { repository.quitVideoChat(it) }
        }
    }

    fun switchCameraFront(isFront: Boolean) {
        repository.switchCamera(isFront)
    }

    fun switchMicOpen(open: Boolean) {
        repository.openMic(open)
    }

    fun isMicOpen(): Boolean = repository.isMicOpen

    fun isFrontCamera(): Boolean = repository.isFrontCamera

    override fun onCleared() {
        repository.clear()
    }

    /**
     * 有人下麦了...
     */
    fun onVideoChatQuit(data: OnMLiveQuit) {
        Logger.t(TAG).d("下麦了： $data")
        // 房间的模式切换
        updateRoomMode(data.joinNumMode)
        if (repository.roomMode == RoomMode.NORMAL) {
            notifyResetLayer()
            repository.destroyPusher()
            onChatClose()
            return
        }
        // The event-built anchor decides whether this user quit, while the entry returned by the
        // repository, which may be null, supplies the nickname for the toast.
        val quitAnchor = data.toAnchor() // 下麦的嘉宾
        val anchor = repository.quitVideoChat(quitAnchor) // 房间里下麦的嘉宾，用于重置状态
        if (quitAnchor.isMe()) {
            // 嘉宾下麦, 现在变为了普通态
            if (data.quitType == "tiJoiner") {
                Logger.t(TAG).d("嘉宾被主播踢下麦")
                ResourceUtils.showToast(R.string.video_chat_end_by_anchor) // 提示 -- 已被主播踢下麦
            } else if (data.quitType == "quit") {
                Logger.t(TAG).d("嘉宾主动下麦 --- 嘉宾侧")
            }

            repository.closeChat(false)
            repository.destroyPusher()
            if (repository.role == Role.USER_ROOM) {
                userPlayMixUrl()
            }
            _selfExit.accept(quitAnchor)
            return
        }

        // The anchor is told of a guest's voluntary exit only if the guest was found in the room,
        // using "嘉宾" when no nickname is set.
        if (data.quitType == "quit" && repository.role == Role.ANCHOR_ROOM && anchor != null) {
            Logger.t(TAG).d("嘉宾主动下麦主播侧")
            ResourceUtils.showToast(ResourceUtils.formatString(R.string.guest_exit, anchor.nickname ?: "嘉宾"))
        }

        // The slot at the event's position is stopped before subscribers are told to remove that
        // stream.
        repository.stop(data.position) // 更新状态

        // 其他人下麦，要去停流
        _otherMemberExit.accept(quitAnchor)
    }

    private fun onChatClose() {
        // Passes true, unlike the quit and admin-kick paths, then emits an empty member list so
        // the UI drops every slot.
        repository.closeChat(true)
        updateMembers(emptyList())
    }

    fun ti(user: VideoChatAnchor) {
        // The local pusher is destroyed before the removal is sent by uid.
        repository.destroyPusher()
        repository.ti(user.uid)
    }

    fun onVideoChatTiByAdmin(onTi: OnMLiveTiByAdmin) {
        // Falls back to the default text when the admin message is null or empty, since
        // TextUtils.isEmpty treats both as empty.
        ResourceUtils.showToast(if (TextUtils.isEmpty(onTi.msg)) ResourceUtils.getString(R.string.ti_by_admin) else onTi.msg)
        repository.closeChat(false)
        repository.destroyPusher() // 离开直播间 --- 停止推流
        // In CHAT mode this destroys the pusher again and quits the user's own entry; otherwise it
        // does nothing.
        endImmediately()
    }

    fun releaseAll() {
        // Closes the chat and stops every player, but leaves the pusher and members untouched.
        repository.closeChat(true)
        repository.stopAllPlayers()
    }

    fun pausePusher() {
        repository.pausePusher()
    }

    fun resumePusher() {
        repository.resumePusher()
    }

    fun onUserLogin(onLogin: OnLoginBean) {
        val uId = onLogin.uId
        // Skips events when the room is NORMAL, the uid is missing, or the login is this user's
        // own.
        if (repository.roomMode == RoomMode.NORMAL || uId == null || uId == UserInfoConfig.getInstance().id) {
            return
        }
        // Only a user found in the current member list has its stream replayed, and the entry
        // returned here is the one passed to replay.
        val anchor = repository.containsMember(uId)
        if (anchor == null) {
            // 此人不在连麦列表中，直接返回
        } else {
            Logger.t(TAG).d("有麦上用户进入房间uid：$uId")
            repository.replay(anchor)
        }
    }
}
