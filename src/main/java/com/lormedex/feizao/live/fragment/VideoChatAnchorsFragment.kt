/*
 * Shows the up-to-four video slots of a video chat room and keeps them in step with a
 * VideoChatViewModel shared at activity scope. initData subscribes to six view-model streams, each
 * disposed at ON_DESTROY. The chat-type stream inflates the slot layout on its first emission and
 * shows or hides slots. Role changes, push and play requests, member exits and room resets attach,
 * start or tear down TXCloudVideoView surfaces held in per-slot ViewHolder objects. Handlers that
 * index viewHolders rely on the chat-type stream having emitted first, because the list stays
 * empty until the stub is inflated. Playback and pushing are handed back to the view model, which
 * the fragment also pauses, resumes and releases with its own lifecycle.
 */
package com.lormedex.feizao.live.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.lormedex.feizao.live.model.VideoChatAnchor
import com.lormedex.feizao.live.viewmodel.Role
import com.lormedex.feizao.live.viewmodel.RoleChanger
import com.lormedex.feizao.live.viewmodel.VideoChatViewModel
import com.lormedex.feizao.live.viewmodel.PusherSize
import com.lormedex.feizao.live.viewmodel.getPositionForViewHolder
import com.feizao.videolive.R
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.widget.RatioLayout
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import tv.guojiang.core.util.ResourceUtils

/**
 * 视频聊天画面展示
 */
class VideoChatAnchorsFragment : BaseKotlinFragment() {


    /**
     * Obtained from the activity's ViewModelProvider, so it lives at activity scope rather than
     * with this fragment's view.
     */
    private lateinit var viewModel: VideoChatViewModel
    /**
     * Last chat type received, handled as 1 to 4 in observeLayoutType; it is passed with each
     * member's seat to getPositionForViewHolder to pick a slot index.
     */
    private var currentVideoChatType = 1
    override fun initMembers() {
        viewModel = ViewModelProvider(requireActivity()).get(VideoChatViewModel::class.java)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_chat_anchors
    }

    /**
     * Per-slot state: the slot's container and overlay views, its fixed index 0 to 3 in
     * viewHolders, and the video surfaces currently attached to it.
     */
    class ViewHolder(val tvStatus: TextView, val ivBackground: ImageView, val rootView: FrameLayout, val position: Int, val ivLoading: ImageView) {
        /**
         * Set by userAddPusherView and handed to userStartPush, so it holds this device's outgoing
         * surface.
         */
        var playerView: TXCloudVideoView? = null
        /**
         * Set by addPlayerView and handed to startPlay, so it holds the surface that plays a
         * remote stream.
         */
        var pusherView: TXCloudVideoView? = null
        /**
         * These flags stop a second surface from being attached when the same member is announced
         * again; only resetHolderView clears them.
         */
        var isPlaying: Boolean = false
        var isPushing: Boolean = false
        /** The member whose video the slot shows; a tap on the slot is a click on that member. */
        var anchor: VideoChatAnchor? = null
    }

    /**
     * Filled by resetAnchorsLayer in slot order container1 to container4; empty before the first
     * chat-type emission.
     */
    private val viewHolders = mutableListOf<ViewHolder>()

    override fun initData(bundle: Bundle?) {
        // Subscribed first; its handler builds the viewHolders list that the other handlers index
        // into.
        observeLayoutType() // 视频聊天布局样式

        observeRoleChange()

        observeAnchorPush()

        observePlayOtherList()

        observeAnchorReset()

        observeRoomReset()
    }

    private fun observeRoomReset() {
        viewModel.resetLayer
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer {
                    // A room reset shows the slot group and empties every slot, leaving each
                    // slot's visibility as the last layout set it.
                    showChatRootLayout(true)
                    for (viewHolder in viewHolders) {
                        resetHolderView(viewHolder)
                    }
                })

    }

    private fun observeAnchorReset() {
        viewModel.otherMemberExit
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer {
                    val anchor = it as VideoChatAnchor
                    val position = getPositionForViewHolder(currentVideoChatType, anchor.position)
                    // If viewHolders has not been built yet, this lookup throws
                    // IndexOutOfBoundsException.
                    val viewHolder = viewHolders[position]
                    resetHolderView(viewHolder)
                })
    }

    /**
     * Detaches both surfaces, stops the spinner and clears the flags and anchor, so the slot
     * accepts a new push or play and taps on it do nothing. It does not hide the slot or restore
     * ivBackground and tvStatus.
     */
    private fun resetHolderView(viewHolder: ViewHolder) {
        val rootView: FrameLayout = viewHolder.rootView
        viewHolder.playerView?.let {
            rootView.removeView(it)
        }
        viewHolder.pusherView?.let {
            rootView.removeView(it)
        }

        viewHolder.ivLoading.clearAnimation()
        viewHolder.ivLoading.setVisibility(View.GONE)

        viewHolder.isPlaying = false
        viewHolder.isPushing = false

        viewHolder.playerView = null
        viewHolder.pusherView = null
        viewHolder.anchor = null
    }

    private fun observePlayOtherList() {
        // Each emission is a list of members; flatMap turns it into one event per member so every
        // slot is handled on its own.
        viewModel.playOtherList
                .flatMap { Observable.fromIterable(it) }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer {
                    val anchor = it as VideoChatAnchor
                    val position = getPositionForViewHolder(currentVideoChatType, anchor.position)
                    val viewHolder = viewHolders[position]
                    // A slot that is already playing is left alone, so re-sent lists do not stack
                    // surfaces; a member whose pull URL is null or empty is skipped.
                    if (viewHolder.isPlaying) return@Consumer
                    if (TextUtils.isEmpty(anchor.pullUrl)) return@Consumer
                    viewHolder.isPlaying = true
                    viewHolder.anchor = anchor
                    addPlayerView(viewHolder)
                    showIvLoading(viewHolder)
                    // addPlayerView stored the new surface in pusherView, which is why that field
                    // is the one passed to startPlay; both non-null assertions hold because of the
                    // checks and calls just above.
                    startPlay(anchor.pullUrl!!, viewHolder.pusherView!!, viewHolder.ivLoading, viewHolder.position)
                })
    }

    private fun observeAnchorPush() {
        viewModel.userStartPush
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer {
                    val anchor = it as VideoChatAnchor
                    // Only seats 1 to 4 are accepted; a seat of 0 or 5, for example, returns
                    // before any slot is touched.
                    if(anchor.position <= 0 || anchor.position > 4) return@Consumer
                    if (anchor.pushUrl == null) return@Consumer
                    val position = getPositionForViewHolder(currentVideoChatType, anchor.position)

                    val viewHolder = viewHolders[position]
                    if (viewHolder.isPushing) return@Consumer
                    viewHolder.isPushing = true
                    viewHolder.anchor = anchor
                    userAddPusherView(viewHolder)
                    // userAddPusherView has just put the new surface into playerView; it is
                    // resumed before its push starts.
                    viewHolder.playerView!!.onResume()
                    userStartPush(anchor.pushUrl!!, viewHolder.playerView!!, viewHolder.position)
                })
    }

    private fun observeRoleChange() {
        viewModel.roleChange
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer {
                    // Only the four transitions below change the UI; any other before/after pair
                    // is ignored.
                    val roleChanger = it as RoleChanger

                    if (roleChanger.before == Role.ANCHOR_NORMAL && roleChanger.after == Role.ANCHOR_ROOM) {
                        // 主播 1 为推流画面切换
                        anchorJoin()
                    } else if (roleChanger.before == Role.USER_ROOM && roleChanger.after == Role.GUEST_ROOM) {
                        // 用户上麦
                        userJoin()
                    } else if (roleChanger.before == Role.ANCHOR_ROOM && roleChanger.after == Role.ANCHOR_NORMAL) {
                        // 主播下麦
                        anchorExit()
                    } else if (roleChanger.before == Role.GUEST_ROOM && roleChanger.after == Role.USER_ROOM) {
                        // 用户下麦
                        userExit()
                    }

                })
    }

    /**
     * 主播上麦
     */
    private fun anchorJoin() {
        Logger.t(TAG).d("主播1 号为推流画面切换")
        showChatRootLayout(true)
        anchorPushViewSizeChange()
    }

    private fun observeLayoutType() {
        viewModel.videoChatType
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer {
                    val type = it as Int
                    // The type is stored first because later seat-to-slot lookups use it.
                    currentVideoChatType = type
                    // Runs on every type change, but inflates the layout and builds holders only
                    // the first time.
                    resetAnchorsLayer()
                    when (type) {
                    // 1主播        2嘉宾*1
                    // 3嘉宾*2      4嘉宾*3
                        1 -> {  // 没有嘉宾
                            // Type 1 has no guests, so the whole slot group is hidden; a type
                            // outside 1 to 4 only stores the type and builds the layout.
                            updateUIToNormal()
                        }
                        2 -> {  // 双人
                            updateUITo2()
                        }
                        3 -> {  // 三人
                            updateUITo3()
                        }
                        4 -> {  // 四人
                            updateUITo4()
                        }
                    }
                })
    }

    private fun updateUIToNormal() {
        showChatRootLayout(false)
    }

    private fun anchorExit() {
        showChatRootLayout(false)
        for (viewHolder in viewHolders) {
            resetHolderView(viewHolder)
        }
        // Sent after every slot is emptied, in place of a measured size.
        viewModel.updateAnchorPushSize(PusherSize(-1, -1))
    }

    /**
     * Same teardown as anchorExit, without reporting a pusher size.
     */
    private fun userExit() {
        showChatRootLayout(false)
        for (viewHolder in viewHolders) {
            resetHolderView(viewHolder)
        }
    }

    /**
     * 主播推流画面尺寸变化
     */
    private fun anchorPushViewSizeChange() {
        // Slot 0 is the anchor's slot; hiding its background and status text uncovers the video
        // area.
        val viewHolder = viewHolders[0]
        viewHolder.ivBackground.setVisibility(View.GONE)
        viewHolder.tvStatus.setVisibility(View.GONE)
        // Width and height are read inside post so they are taken after the pending layout pass;
        // read right after a visibility change, they could still be 0.
        viewHolder.rootView.post {
            val width = viewHolder.rootView.getWidth()
            val height = viewHolder.rootView.getHeight()
            viewModel.updateAnchorPushSize(PusherSize(width, height))
        }
    }

    /**
     * 四人
     */
    private fun updateUITo4() {
        showChatRootLayout(true)
        // Slots 0 and 1 are not toggled by the layout methods; only slots 2 and 3 differ. Type 4
        // shows both, type 3 hides slot 2 and shows slot 3, and type 2 hides both.
        showRootView(true, viewHolders[2].rootView)
        showRootView(true, viewHolders[3].rootView)
        anchorPushViewSizeChange()
    }

    /**
     * 三人
     */
    private fun updateUITo3() {
        showChatRootLayout(true)
        showRootView(false, viewHolders[2].rootView)
        showRootView(true, viewHolders[3].rootView)
        anchorPushViewSizeChange()
    }

    /**
     * 双人
     */
    private fun updateUITo2() {
        showChatRootLayout(true)
        showRootView(false, viewHolders[2].rootView)
        showRootView(false, viewHolders[3].rootView)
        anchorPushViewSizeChange()
    }

    private fun userJoin() {
        showChatRootLayout(true)
    }

    private fun addPlayerView(viewHolder: ViewHolder) {
        // The slot is made visible first in case the current layout had hidden it.
        showRootView(true, viewHolder.rootView)
        val playerView = TXCloudVideoView(mActivity)
        viewHolder.pusherView = playerView
        // -1, -1 are MATCH_PARENT for width and height, so the surface fills the slot.
        viewHolder.rootView.addView(playerView, -1, -1)
    }

    private fun showIvLoading(viewHolder: ViewHolder) {
        viewHolder.ivLoading.setVisibility(View.VISIBLE)
        val rotateAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_clockwise)
        val lin = LinearInterpolator()
        // A linear interpolator makes the spinner turn at constant speed.
        rotateAnim.interpolator = lin
        viewHolder.ivLoading.startAnimation(rotateAnim)
    }

    /**
     * 嘉宾上麦后需要把自己的推流画面显示出来
     */
    private fun userAddPusherView(viewHolder: ViewHolder) {
        showRootView(true, viewHolder.rootView)
        val playerView = TXCloudVideoView(mActivity)
        viewHolder.playerView = playerView
        viewHolder.rootView.addView(playerView, -1, -1)
    }

    private fun showRootView(show: Boolean, rootView: ViewGroup) {
        rootView.setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    private fun resetAnchorsLayer() {
        // After the first inflate the stub is no longer in the view tree, so this lookup returns
        // null and the method exits, keeping the holders built below.
        if (view!!.findViewById<ViewStub>(R.id.stubAnchors) == null) return
        Logger.t(TAG).d("初始化房间嘉宾/主播侧布局")
        view!!.findViewById<ViewStub>(R.id.stubAnchors).inflate()

        // The order added here is the index used both by ViewHolder.position and by every
        // viewHolders[...] lookup.
        viewHolders.clear()
        val container1 = view!!.findViewById<FrameLayout>(R.id.container1)
        val anchor = createViewHolder(container1, 0)
        // Only slot 0 gets the resting text.
        anchor.tvStatus.setText(ResourceUtils.getString(R.string.anchor_resting))
        viewHolders.add(anchor)
        viewHolders.add(createViewHolder(view!!.findViewById(R.id.container2), 1))
        viewHolders.add(createViewHolder(view!!.findViewById(R.id.container3), 2))
        viewHolders.add(createViewHolder(view!!.findViewById(R.id.container4), 3))
    }

    private fun createViewHolder(containerView: FrameLayout, pos: Int): ViewHolder {
        val tvStatus = containerView.findViewById<TextView>(R.id.tvStatus)
        val ivBackground = containerView.findViewById<ImageView>(R.id.ivBackground)
        val ivLoading = containerView.findViewById<ImageView>(R.id.ivLoading)
        val holder = ViewHolder(tvStatus, ivBackground, containerView, pos, ivLoading)
        // The anchor is read at tap time, so the click follows whoever occupies the slot and does
        // nothing after a reset.
        containerView.setOnClickListener { holder.anchor?.let { viewModel.clickUserInfo(it) } }
        return holder
    }

    private fun showChatRootLayout(show: Boolean) {
        // Toggles the whole group of slots; view!! throws if this runs while the fragment has no
        // view.
        view!!.findViewById<RatioLayout>(R.id.groupAnchors).setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    private fun startPlay(playUrl: String, playView: TXCloudVideoView, ivLoading: ImageView, position: Int) {
        Logger.t(TAG).d("在 $position 位拉高速流：$playUrl")
        viewModel.startPlay(playUrl, playView, ivLoading, position)
    }

    private fun userStartPush(pushUrl: String, pusherView: TXCloudVideoView, position: Int) {
        // position is only logged; the view model receives just the URL and the surface.
        Logger.t(TAG).d("嘉宾在 $position 位 推流：$pushUrl")
        viewModel.userStartPush(pushUrl, pusherView)
    }

    override fun onPause() {
        super.onPause()
        // Pusher pause and resume follow the fragment's own pause and resume.
        viewModel.pausePusher()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumePusher()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the view model to release its players and pushers when the fragment is destroyed.
        viewModel.releaseAll()
    }

    companion object {

        @JvmStatic
        fun newInstance(): VideoChatAnchorsFragment {
            // Takes no arguments; everything the fragment shows comes from the shared view model.
            val fragment = VideoChatAnchorsFragment()
            return fragment
        }
    }
}
