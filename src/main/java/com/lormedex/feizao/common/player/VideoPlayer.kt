/*
 * Callers attach a texture view and a listener, give the player a source, and release it when they
 * are done.
 */
package com.lormedex.feizao.common.player

import android.view.TextureView

/**
 * Plays a video onto a texture view.
 */
interface VideoPlayer {
    fun setOnVideoListener(listener: PlayerListeners.OnVideoListener?)
    fun setTextureView(view: TextureView)
    fun setDataSource(uri: String)
    fun setVolume(volume: Float)
    fun setLooping(looping: Boolean)
    fun isPlaying(): Boolean
    fun release()
}
