/*
 * Fetches the SVGA file named by a URL into the effect directory, then parses it and plays it on
 * the given SVGAImageView. play2 starts the fetch and hands each emitted file to play, whose parse
 * callback sets the drawable and starts the animation; destroy stops the animation when an
 * observed lifecycle reaches ON_DESTROY.
 */
package com.lormedex.feizao.ui.util

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.gj.basemodule.network.SilentObserver
import com.gj.effect.util.EffectDirUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import tv.guojiang.core.util.FileProviders
import tv.guojiang.core.util.UIUtils
import java.io.File
import java.io.FileInputStream

class HeadSVGAUtil(private val svgaImageView: SVGAImageView) : LifecycleObserver {

    fun play2(url: String) {
        // An empty URL returns at once, so nothing is fetched or played.
        if (TextUtils.isEmpty(url)) return
        val dir = EffectDirUtils.getDirPath(UIUtils.getContext(), "effect")
        // The local path is the effect directory joined with a file name derived from the URL; the
        // same path is also passed to the parser.
        val path = dir + File.separator + FileProviders.getFileName(url)
        FileProviders.get(path, url)
            .doOnNext { play(path, it.file) }
            .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(svgaImageView)))
            .subscribe(SilentObserver())
    }

    /**
     * 播放svga状态
     */
    private fun play(path: String, file: File) {
        val inputStream = FileInputStream(file)
        SVGAParser(UIUtils.getContext()).parse(inputStream, path, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                svgaImageView.setImageDrawable(drawable)
                svgaImageView.startAnimation()
            }

            override fun onError() {

            }
        }, true)
    }

    /**
     * Runs only after this object has been added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        svgaImageView.stopAnimation()
    }
}
