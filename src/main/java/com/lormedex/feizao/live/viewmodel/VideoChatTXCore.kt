/*
 * Holds at most one pusher, created on the first startPush and kept until destroyPusher. Players
 * sit in a map keyed by seat position, each made on the first play at that seat. The last url
 * played at each seat is remembered, so startPlayMember can restart a seat whose member has no
 * pull url. The mic state is kept in a field, so a pusher created later starts with it; the camera
 * flag only switches an existing pusher when it changes. stopAllPlayers stops the players but
 * keeps them, while removeAllPlayers forgets them and their urls.
 */
package com.lormedex.feizao.live.viewmodel

import android.view.View
import android.widget.ImageView
import com.lormedex.feizao.live.model.VideoChatAnchor
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import tv.guojiang.core.util.ResourceUtils

/**
 * The video chat's streams: my pusher and one player per other member's seat, over Tencent's live
 * SDK.
 */
class VideoChatTXCore {

    private var pusher: TXLivePusher? = null
    private val players = HashMap<Int, TXLivePlayer>()
    private val playUrls = HashMap<Int, String>()
    private var micOpen = true
    private var frontCamera = true

    fun startPlay(url: String, view: TXCloudVideoView, loading: ImageView, position: Int) {
        // A second startPlay at the same seat reuses that seat's player, pointing it at the new
        // view and url.
        val player = players.getOrPut(position) { TXLivePlayer(ResourceUtils.getContext()) }
        player.setPlayerView(view)
        // The loading picture is hidden as soon as play is requested, not when video first
        // arrives.
        loading.clearAnimation()
        loading.visibility = View.GONE
        playUrls[position] = url
        player.startPlay(url, TXLiveConstants.PLAY_TYPE_LIVE_FLV)
    }

    fun startPush(url: String, view: TXCloudVideoView) {
        val pusher = pusher ?: TXLivePusher(ResourceUtils.getContext()).also { pusher = it }
        // Applies the mute state saved by setMicOpen, including a call made before any pusher
        // existed.
        pusher.setMute(!micOpen)
        pusher.startCameraPreview(view)
        pusher.startPusher(url)
    }

    fun setFrontCamera(front: Boolean) {
        if (front != frontCamera) {
            pusher?.switchCamera()
        }
        frontCamera = front
    }

    fun setMicOpen(open: Boolean) {
        micOpen = open
        pusher?.setMute(!open)
    }

    /** The member at the position left: its player stops. */
    fun updateStreamerType(position: Int) {
        players.remove(position)?.stopPlay(true)
        playUrls.remove(position)
    }

    fun pausePusher() {
        pusher?.pausePusher()
    }

    fun resumePusher() {
        pusher?.resumePusher()
    }

    fun stopAllPlayers() {
        players.values.forEach { it.stopPlay(true) }
    }

    fun removeAllPlayers() {
        stopAllPlayers()
        players.clear()
        playUrls.clear()
    }

    fun destroyPusher() {
        pusher?.stopPusher()
        pusher?.stopCameraPreview(true)
        // Dropping the reference makes the next startPush build a fresh pusher.
        pusher = null
    }

    /** Plays the member again at its seat, from its stream. */
    fun startPlayMember(videoChatType: Int, member: VideoChatAnchor) {
        val position = getPositionForViewHolder(videoChatType, member.position)
        // Prefers the member's current pull url and falls back to the seat's last url; with
        // neither, the method returns without playing.
        val url = member.pullUrl ?: playUrls[position] ?: return
        // No player is created here, so a seat cleared by updateStreamerType or removeAllPlayers
        // is not restarted.
        players[position]?.startPlay(url, TXLiveConstants.PLAY_TYPE_LIVE_FLV)
    }
}
