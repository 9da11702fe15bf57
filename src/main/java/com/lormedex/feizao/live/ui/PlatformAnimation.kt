/*
 * Plays queued SVGA effects one at a time in the given SVGAImageView. Each effect is filled with
 * two nicknames and two avatars from its OnPlatformAnimationBean. enqueue appends to a LinkedList
 * and handleDequeue posts a single MSG_PLAY_ANIM message. The handler takes the head item only
 * when nothing is animating; play then downloads the effect into the "effect" cache directory,
 * parses it, fills the dynamic text and images, and runs one loop. Finishing, an empty link, a
 * download error or a parse error each call handleDequeue again, and that is what moves the queue
 * forward. Avatar loads run alongside the download and write userDrawable and moderatorDrawable,
 * which the last play step reads.
 */
package com.lormedex.feizao.live.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lormedex.feizao.live.model.OnPlatformAnimationBean
import com.lormedex.feizao.live.pk.callback.AnimationEndCallback
import com.gj.basemodule.network.SilentObserver
import com.gj.basemodule.utils.BitmapUtils
import com.gj.effect.util.CacheDirUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import com.gj.basemodule.image.ImageLoader
import tv.guojiang.core.image.listener.ImageLoadListener
import tv.guojiang.core.util.FileProviders
import tv.guojiang.core.util.UIUtils
import java.io.File
import java.io.FileInputStream
import java.util.LinkedList

class PlatformAnimation(
        private val svgaImageView: SVGAImageView
) : LifecycleObserver {

    /**
     * These are set by the load callbacks in loadImage. They stay null when an avatar has not
     * loaded yet or failed, and then the URL itself is handed to the SVGA entity.
     */
    private var userDrawable: Drawable? = null
    private var moderatorDrawable: Drawable? = null

    private val MSG_PLAY_ANIM = 1
    private val queue = LinkedList<OnPlatformAnimationBean>()
    /**
     * This runs on the looper of the thread that built this object, and each message tries to
     * start the next item.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // A running animation calls handleDequeue from its finish callback, so dropping this
            // message does not stall the queue.
            if (svgaImageView.isAnimating()) {
                // 播放中
                return
            }
            if (queue.isEmpty()) {
                return
            }
            if (!svgaImageView.isShown) {
                svgaImageView.visibility = View.VISIBLE
            }
            play(queue.remove())
        }
    }

    fun enqueue(data: OnPlatformAnimationBean) {
        queue += data
        handleDequeue()
    }

    private fun handleDequeue() {
        // Clearing first keeps at most one play message pending, so several quick enqueue calls
        // collapse into one dequeue attempt.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessage(MSG_PLAY_ANIM)
    }

    @SuppressLint("CheckResult")
    private fun play(data: OnPlatformAnimationBean) {
        val link = data.androidEffect
        // Items without an effect link are skipped and the next one is tried.
        if (TextUtils.isEmpty(link)) {
            handleDequeue()
            return
        }

        val targetPath = CacheDirUtils.getCacheDir(UIUtils.getContext(), "effect") + File.separator + FileProviders.getFileName(link)

        // These are reset so the previous item's avatars are not drawn into this one.
        userDrawable = null
        moderatorDrawable = null
        if (!TextUtils.isEmpty(data.userHeadPic)) {
            loadImage(true, data.userHeadPic!!)
        }
        if (!TextUtils.isEmpty(data.modHeadPic)) {
            loadImage(false, data.modHeadPic!!)
        }

        // The downloaded file is parsed and played, and on error the next item is tried.
        // AutoDispose ends the subscription with the view's attachment scope.
        FileProviders
                .get(targetPath, link)
                .doOnNext { result: FileProviders.DownloadResult -> play(targetPath, data, result.file) }
                .doOnError { handleDequeue() }
                .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(svgaImageView)))
                .subscribe(SilentObserver())
    }

    private fun play(path: String, data: OnPlatformAnimationBean, file: File) {
        // The downloaded file is streamed to the parser, with the cache path passed as its key.
        val fis = FileInputStream(file)
        SVGAParser(UIUtils.getContext()).parse(
                fis, path,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        play(videoItem, data)
                    }

                    override fun onError() = handleDequeue()
                },
                true
        )
    }

    private fun play(videoItem: SVGAVideoEntity, data: OnPlatformAnimationBean) {
        val dynamicEntity = SVGADynamicEntity()
        val drawable = SVGADrawable(videoItem, dynamicEntity)
        /** 昵称画笔设置 */
        val textPaint = TextPaint().apply {
            // Nickname text is 9dp and bold, with a small offset shadow.
            textSize = UIUtils.dip2px(9).toFloat()
            color = Color.parseColor("#2e0c00")
            isFakeBoldText = true
            setShadowLayer(3f, 1f, 1f, Color.parseColor("#ffec95"))
        }
        val userNickname: String = data.userNickname ?: ""
        val modNickname: String = data.modNickname ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val staticUserLayout = StaticLayout.Builder
                    .obtain(userNickname, 0, userNickname.length, textPaint, UIUtils.dip2px(60))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setMaxLines(1)
                    .build()
            val staticModLayout = StaticLayout.Builder
                    .obtain(modNickname, 0, modNickname.length, textPaint, UIUtils.dip2px(60))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setMaxLines(1)
                    .build()

            // These keys must match the layer names inside the SVGA file, or the text is not
            // shown.
            dynamicEntity.setDynamicText(staticUserLayout, "yonghunicheng")
            dynamicEntity.setDynamicText(staticModLayout, "zhubonicheng")
        } else {
            dynamicEntity.setDynamicText(userNickname, textPaint, "yonghunicheng")
            dynamicEntity.setDynamicText(modNickname, textPaint, "zhubonicheng")
        }

        // The loaded avatar is used if it arrived before parsing finished. Otherwise the URL
        // string is passed so the entity loads the image itself, and an empty string is passed
        // when no URL was given.
        if (userDrawable != null) {
            val bitmap = BitmapUtils.drawableToBitmap(userDrawable)
            dynamicEntity.setDynamicImage(bitmap, "yonghutouxiang")
        } else {
            dynamicEntity.setDynamicImage(data.userHeadPic ?: "", "yonghutouxiang")
        }

        if (moderatorDrawable != null) {
            val bitmap = BitmapUtils.drawableToBitmap(moderatorDrawable)
            dynamicEntity.setDynamicImage(bitmap, "zhubotouxiang")
        } else {
            dynamicEntity.setDynamicImage(data.modHeadPic ?: "", "zhubotouxiang")
        }

        svgaImageView.setImageDrawable(drawable)
        // A single loop makes onFinished fire once per item, which starts the next item.
        svgaImageView.loops = 1
        svgaImageView.startAnimation()
        svgaImageView.callback = object : AnimationEndCallback() {
            override fun onFinished() {
                handleDequeue()
            }
        }
    }

    // 获取头像
    private fun loadImage(isUser: Boolean, resource: String) {
        try {
            val context = svgaImageView.context
            // Activity.isDestroyed exists only from API 17, hence the version check. Loading into
            // a destroyed activity is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && context is Activity
                    && context.isDestroyed) {
                return
            }
            ImageLoader.getInstance().newRequest()
                    .url(resource)
                    .transform(intArrayOf(2))
                    .listener(object : ImageLoadListener {
                        override fun onLoadStarted(model: Drawable?) {
                        }

                        override fun onLoadFailed(model: Drawable?) {
                        }

                        override fun onResourceReady(model: Drawable?) {
                            // Only a successful load is stored. A failure leaves the field null,
                            // so the URL fallback applies.
                            if (isUser) {
                                userDrawable = model
                            } else {
                                moderatorDrawable = model
                            }
                        }

                        override fun onLoadCleared(model: Drawable?) {
                        }

                    })
                    .load(context, null)
        } catch (e: Exception) {
            // Any loader exception is logged and swallowed, so the animation still plays without
            // that avatar.
            e.printStackTrace()
        }
    }

    /**
     * This is bound to the owner's ON_DESTROY when registered as its observer. It stops playback
     * and drops pending play messages but leaves queued items in place.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        svgaImageView.stopAnimation()
        handler.removeCallbacksAndMessages(null)
    }

}
