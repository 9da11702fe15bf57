/*
 * Hands out VideoPlayer instances backed by the system MediaPlayer. The private MediaVideoPlayer
 * starts playback by itself once asynchronous preparation ends, so a caller only sets a texture
 * view and a data source. A released flag, shared by attach, isPlaying and release, stops a
 * released player from touching its MediaPlayer or Surface again. With autoRelease, the end of the
 * video releases the player.
 */
package com.lormedex.feizao.common.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView

object PlayerFactory {

    /** A player over the system's MediaPlayer; [autoRelease] releases it when its video ends. */
    fun create(context: Context, autoRelease: Boolean): VideoPlayer = MediaVideoPlayer(context.applicationContext, autoRelease)

    private class MediaVideoPlayer(private val context: Context, private val autoRelease: Boolean) : VideoPlayer {
        private val player = MediaPlayer()
        private var listener: PlayerListeners.OnVideoListener? = null
        private var surface: Surface? = null
        private var released = false

        init {
            // Playback starts as soon as the prepareAsync call in setDataSource completes; there
            // is no separate start call.
            player.setOnPreparedListener { it.start() }
            player.setOnVideoSizeChangedListener { _, width, height -> listener?.onVideoSizeChanged(width, height) }
            // Returns false so the event is not marked as handled. Only the first-rendered-frame
            // event reaches the listener.
            player.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) listener?.onRenderStart()
                false
            }
            player.setOnCompletionListener { if (autoRelease) release() }
        }

        override fun setOnVideoListener(listener: PlayerListeners.OnVideoListener?) {
            this.listener = listener
        }

        override fun setTextureView(view: TextureView) {
            // A texture that already exists is attached at once, because the available callback
            // does not fire again for it. Later textures come in through the listener.
            view.surfaceTexture?.let { attach(it) }
            view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) = attach(texture)
                override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
                // Returning true lets the TextureView free the texture itself. The Surface built
                // on it is freed by attach or release.
                override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true
                override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
            }
        }

        private fun attach(texture: SurfaceTexture) {
            if (released) return
            // A new texture replaces the old Surface, so the old one is released first.
            surface?.release()
            surface = Surface(texture).also { player.setSurface(it) }
        }

        // MediaPlayer accepts a data source only while idle, so this can be called once per
        // player.
        override fun setDataSource(uri: String) {
            player.setDataSource(context, Uri.parse(uri))
            player.prepareAsync()
        }

        override fun setVolume(volume: Float) = player.setVolume(volume, volume)

        override fun setLooping(looping: Boolean) {
            player.isLooping = looping
        }

        // The released check comes first, because calling isPlaying on a released MediaPlayer
        // throws.
        override fun isPlaying(): Boolean = !released && player.isPlaying

        override fun release() {
            if (released) return
            released = true
            player.release()
            surface?.release()
        }
    }
}
