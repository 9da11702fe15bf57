/*
 * Manages one muted, looping TXVodPlayer and one TXCloudVideoView that is moved between list
 * items, so the list shares a single player. attachToItem places the view in an item's frame and
 * pauses the previous item, and playVideo starts, resumes or switches the URL. Play events are
 * handled in onPlayEvent2 before being forwarded to the optional outside listener. The locked flag
 * makes item attachment and the non-forced play, pause and resume calls do nothing until detach or
 * setLocked clears it. Render modes are remembered per URL hash and reapplied whenever that URL
 * starts or the view returns to its item.
 */
package com.lormedex.feizao.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gj.basemodule.utils.HashUtils;
import com.guojiang.chatapp.dynamic.ui.DynamicItemView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

import tv.guojiang.core.util.ResourceUtils;

/**
 * 短视频播放管理
 */
public class VideoPlayerManager {

    /**
     * Created lazily by getVideoView with the manager's context; the same view is reused and
     * re-parented rather than recreated.
     */
    private TXCloudVideoView videoView;

    /**
     * 父布局
     */
    private FrameLayout container;

    /**
     * 当前的item
     */
    private DynamicItemView itemView;

    /**
     * 播放器
     */
    private TXVodPlayer player;

    /**
     * URL of the last accepted playVideo call; replay, setRenderMode and detach all key off it.
     */
    private String currentUrl;

    /**
     * Outside listener that receives every play event and net status; detach clears it.
     */
    private ITXVodPlayListener listener;

    /**
     * Internal listener installed on each new player; it routes play events through onPlayEvent2
     * first.
     */
    private ITXVodPlayListener vodListener;

    private Context context;

    public static VideoPlayerManager create(Context context) {
        return new VideoPlayerManager(context);
    }

    /**
     * While true, attachToItem and the non-forced play, pause and resume calls are ignored.
     */
    private boolean locked;

    /**
     * Set by event 2013 and cleared whenever a new URL starts. Resume calls player.resume only
     * when this is true and replays otherwise.
     */
    private boolean prepared;
    private boolean hasError;

    private VideoPlayerManager(Context context) {
        this.context = context;
        playConfig = new TXVodPlayConfig();
        // The cache lives under the app files directory in videoCache and is capped at 20 items.
        playConfig.setCacheFolderPath(ResourceUtils.getContext().getFilesDir().getAbsolutePath() + "/videoCache");
        playConfig.setMaxCacheItems(20);
    }

    private TXCloudVideoView getVideoView() {
        if (videoView == null) {
            videoView = new TXCloudVideoView(context);
        }
        return videoView;
    }

    public void setPlayListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void play(String url, boolean autoPlay) {
        playVideo(url,autoPlay,false);
    }

    /**
     * With no player, one is created and started. With the same URL already prepared, the player
     * just resumes and the item is told. Otherwise the existing player restarts on the new URL. A
     * null or empty URL, or a locked manager without forceStart, changes nothing, not even
     * currentUrl.
     */
    public void playVideo(String url,boolean autoPlay,boolean forceStart) {
        if (!TextUtils.isEmpty(url)) {
            if (forceStart || !locked) {
                if (player == null) {
                    prepared = false;
                    createPlayer();
                    // A render mode saved for this URL's hash wins; otherwise the video fills the
                    // screen.
                    if (renderModes.containsKey(HashUtils.hash(url.getBytes()))) {
                        player.setRenderMode(renderModes.get(HashUtils.hash(url.getBytes())));
                    } else {
                        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                    }
                    if (listener != null) {
                        // The outside listener is sent a synthetic loading event before startPlay
                        // is called.
                        listener.onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
                    }
                    player.setAutoPlay(autoPlay);
                    player.startPlay(url);
                } else {
                    if (TextUtils.equals(currentUrl, url) && prepared) {
                        if (listener != null) {
                            // Resuming sends a synthetic begin event straight to the outside
                            // listener, bypassing onPlayEvent2.
                            listener.onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                        }
                        player.resume();
                        if (itemView != null) {
                            itemView.onVideoPlay();
                        }
                    } else {
                        prepared = false;
                        if (renderModes.containsKey(HashUtils.hash(url.getBytes()))) {
                            player.setRenderMode(renderModes.get(HashUtils.hash(url.getBytes())));
                        } else {
                            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                        }
                        if (listener != null) {
                            listener.onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
                        }
                        player.setAutoPlay(autoPlay);
                        player.startPlay(url);
                    }
                }
                currentUrl = url;
            }
        }
    }

    public void attachToItem(DynamicItemView itemView, FrameLayout viewGroup) {
        // Nothing happens while locked or for the item already attached. Otherwise the shared view
        // leaves its old parent and is added full size to the new frame, and the previous item is
        // told to pause.
        if (viewGroup != null && itemView != null && !locked) {
            if (this.itemView != itemView) {
                if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
                }
                viewGroup.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
                if (this.itemView != null) {
                    this.itemView.onVideoPause();
                }
                container = viewGroup;
                this.itemView = itemView;
            }
        }
    }

    /**
     * Moves the shared view into any frame, creating the player if needed. The player is bound to
     * the view here only when no item is attached.
     */
    public void attachView(FrameLayout viewGroup) {
        if (player == null) {
            createPlayer();
        }
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        viewGroup.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (itemView == null) {
            player.setPlayerView(getVideoView());
        }
    }

    private TXVodPlayConfig playConfig;

    private void createPlayer() {
        player = new TXVodPlayer(ResourceUtils.getContext());
        player.setConfig(playConfig);
        vodListener = new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                onPlayEvent2(txVodPlayer, i, bundle);
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                if (listener != null) {
                    listener.onNetStatus(txVodPlayer, bundle);
                }
            }
        };
        player.setVodListener(vodListener);
        player.setLoop(true);
        player.setMute(true);
        // The view is bound only if it already has a parent; otherwise binding waits for
        // attachView.
        if (getVideoView().getParent() != null) {
            player.setPlayerView(getVideoView());
        }
    }

    public void onPlayEvent2(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
        if (i == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            int curDuration = bundle.getInt("EVT_PLAY_PROGRESS"); // 当前的时间
            int totalDuration = bundle.getInt("EVT_PLAY_DURATION"); // 总时间
        } else if (i == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // 播放结束不做处理
        } else if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            com.orhanobut.logger.Logger.d("开始播放了 。。。 ");
            if (itemView != null) {
                itemView.onVideoPlay();
            }
            hasError = false;
        } else if (i == 2013) {
            // Event 2013 marks the current source as prepared, which lets resume continue it
            // instead of replaying.
            prepared = true;
            hasError = false;
        } else if (i == -2301) {
            // This code and the three below set hasError and pause the item. hasError is cleared
            // again by the begin event or by 2013.
            hasError = true;
            if (itemView != null) {
                itemView.onVideoPause();
            }
        } else if (i == -2305 || i == -2303 || i == -2307) {
            hasError = true;
            if (itemView != null) {
                itemView.onVideoPause();
            }
        }
        // Internal handling runs before the outside listener sees the event, so prepared and the
        // item state are already updated when it does.
        if (listener != null) {
            listener.onPlayEvent(txVodPlayer, i, bundle);
        }
    }

    /**
     * Returns true when no item is attached, after stopping playback and dropping the listener.
     * Otherwise it unlocks and mutes, puts the view back into the saved container with the URL's
     * render mode, and returns false.
     */
    public boolean detach() {
        if (itemView == null) {
            player.stopPlay(true);
            listener = null;
            return true;
        } else {
            locked = false;
            listener = null;
            player.setMute(true);
            if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
                ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
            }
            container.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
            if (renderModes.containsKey(HashUtils.hash(currentUrl.getBytes()))) {
                player.setRenderMode(renderModes.get(HashUtils.hash(currentUrl.getBytes())));
            } else {
                player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            }
            attachToItem(itemView, container);
            return false;
        }
    }

    public TXVodPlayer getPlayer() {
        return player;
    }

    /**
     * Keys are hashes of the URL bytes, so the same URL always finds its mode without the string
     * itself being stored.
     */
    private Map<String, Integer> renderModes = new HashMap<>();

    /**
     * The mode is stored for later plays and applied at once only if this URL is the one currently
     * loaded.
     */
    public void setRenderMode(int mode, String url) {
        if (!TextUtils.isEmpty(url)) {
            renderModes.put(HashUtils.hash(url.getBytes()), mode);
        }
        if (player != null && TextUtils.equals(currentUrl, url)) {
            player.setRenderMode(mode);
        }
    }

    public void pause() {
        pauseIfAllowed(false);
    }

    public void pauseIfAllowed(boolean force) {
        // force bypasses the lock, letting the owner pause a locked player.
        if (force || !locked) {
            if (player != null) {
                player.pause();
            }
            if (itemView != null) {
                itemView.onVideoPause();
            }
        }
    }

    public void resume() {
        resumeIfAllowed(false);
    }

    public void resumeIfAllowed(boolean force) {
        if (force || !locked) {
            if (prepared) {
                if (player != null) {
                    player.resume();
                }
                if (itemView != null) {
                    itemView.onVideoPlay();
                }
            } else {
                // An unprepared source is restarted from currentUrl with autoplay and the lock
                // bypassed.
                replay();
            }
        }
    }

    /**
     * Forwards activity pause to the video view, if it has been created.
     */
    public void onActivityPause() {
        if (videoView != null) {
            videoView.onPause();
        }
    }

    public void onActivityResume() {
        if (videoView != null) {
            videoView.onResume();
        }
    }

    /**
     * Stops playback, destroys the view and tells the item it was released, then forgets item and
     * container. The player, videoView, currentUrl and listener fields keep their values.
     */
    public void release() {
        if (player != null) {
            player.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (itemView != null) {
            itemView.onVideoRelease();
        }
        itemView = null;
        container = null;
    }

    private void replay() {
        playVideo(currentUrl,true,true);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    /**
     * Position of the attached item, or -1 when none is attached.
     */
    public int getPosition() {
        if (itemView != null) {
            return itemView.getPosition();
        }
        return -1;
    }
    @androidx.annotation.Nullable
    public String getCurrentUrl() {
        return currentUrl;
    }
}
