/*
 * Binds live-room audience entries for a multitype RecyclerView list. Each row shows an avatar
 * loaded with Glide, an optional avatar frame, a top-three rank icon, the nickname and a row of
 * badge images. onBindViewHolder fills the holder through bind and then stores the frame-effect
 * URL as the tag of the frame view. onViewAttachedToWindow reads that tag to start the SVGA
 * animation and onViewDetachedFromWindow stops it, so the animation plays only while the row is
 * attached. The holder finds its child views through a lazily built id-to-view cache.
 */
package com.lormedex.feizao.live.itembinder

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lormedex.feizao.R
import com.lormedex.feizao.ext.DimenConverter
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.model.http.LiveAudience
import com.lormedex.feizao.ui.gifdrawable.GifTextView
import com.lormedex.feizao.ui.util.HeadSVGAUtil
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.AppUtils
import com.opensource.svgaplayer.SVGAImageView
import me.drakeet.multitype.ItemViewBinder
import tv.guojiang.core.util.ResourceUtils

/**
 * Each ViewHolder wraps one inflated item_live_audience row.
 */
class LiveAudienceViewBinder : ItemViewBinder<LiveAudience, LiveAudienceViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_live_audience, parent, false))
    }

    /**
     * bind runs first, so the frame view's visibility is set before the tag that later drives the
     * animation is written.
     */
    override fun onBindViewHolder(holder: ViewHolder, data: LiveAudience) {
        holder.bind(data)
        if (!TextUtils.isEmpty(data.headPicFrameEffect)) {
            val svgaImageView = holder.findCachedView(R.id.iv_avatar_box) as SVGAImageView
            // The tag is written only when an effect URL exists, and onViewAttachedToWindow plays whatever String the
            // tag holds, so a blank effect clears any earlier tag on this view.
            svgaImageView.tag = data.headPicFrameEffect
        } else {
            (holder.findCachedView(R.id.iv_avatar_box) as SVGAImageView).tag = null
        }
    }

    /**
     * Stopping here keeps detached or recycled rows from animating; a later attach restarts
     * playback from the tag.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val svgaImageView = holder.findCachedView(R.id.iv_avatar_box) as SVGAImageView
        svgaImageView.stopAnimation()
    }

    /**
     * Only a String tag starts playback, so a row whose tag was set to null at bind shows no
     * animation after it reattaches.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val svgaImageView = holder.findCachedView(R.id.iv_avatar_box) as SVGAImageView
        val tag = svgaImageView.tag
        if (tag != null) {
            if (tag is String) {
                holder.headSvgaUtil.play2(tag.toString())
            }
        }
    }

    class ViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        /**
         * Created once per holder and reused across binds, so play2 always drives this row's frame
         * view.
         */
        val headSvgaUtil: HeadSVGAUtil =
            HeadSVGAUtil(findCachedView(R.id.iv_avatar_box) as SVGAImageView)

        /**
         * Holds the item from the latest bind; it is only written here.
         */
        private lateinit var audience: LiveAudience
        fun bind(audience: LiveAudience) {
            this.audience = audience
            val glideOptions = RequestOptions()
                .placeholder(R.drawable.bg_user_default)
            Glide.with(containerView)
                .load(audience.headPic)
                .apply(glideOptions)
                .listener(object : RequestListener<Drawable> {
                    // Returning true tells Glide the failure is handled, so Glide does not apply
                    // an error drawable of its own; the default avatar is set by hand instead.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        (findCachedView(R.id.ivAvatar) as CornerImageView).setImageResource(
                            R.drawable.bg_user_default
                        )
                        return true
                    }

                    // Returning false lets Glide put the loaded drawable into the target as usual.
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(findCachedView(R.id.ivAvatar) as CornerImageView)

            val headPicFrame = audience.headPicFrame
            val headPicFrameEffect = audience.headPicFrameEffect

            // There are three cases. With no frame at all the view is hidden. With an effect URL
            // the view stays visible but empty for the SVGA player. With only a static frame, that
            // frame is loaded as a plain image.
            if (headPicFrame.isNullOrBlank() && headPicFrameEffect.isNullOrBlank()) {
                (findCachedView(R.id.iv_avatar_box) as SVGAImageView).visibility = View.GONE
            } else {
                (findCachedView(R.id.iv_avatar_box) as SVGAImageView).visibility = View.VISIBLE
                // A static frame is only loaded when there is no animated frame effect
                if (headPicFrameEffect.isNullOrBlank()) {
                    Glide.with(containerView)
                        .load(headPicFrame)
                        .into(findCachedView(R.id.iv_avatar_box) as SVGAImageView)
                }
            }

            // A null score gives null == 0, which is false, so the rank branch still runs.
            // Positions 0, 1 and 2 get the first-, second- and third-place icon with a matching
            // circle background; any later position hides the icon.
            if (audience.score?.toInt() == 0) {
                (findCachedView(R.id.ivOnlineNoIc) as ImageView).visibility = View.GONE
            } else {
                (findCachedView(R.id.ivOnlineNoIc) as ImageView).visibility = View.VISIBLE
                when (position) {
                    0 -> {
                        (findCachedView(R.id.ivOnlineNoIc) as ImageView).setImageResource(R.drawable.icon_live_voice_no1)
                        (findCachedView(R.id.ivOnlineBg) as ImageView).setBackgroundResource(R.drawable.bg_circle_ffc73e)
                    }
                    1 -> {
                        (findCachedView(R.id.ivOnlineNoIc) as ImageView).setImageResource(R.drawable.icon_live_voice_no2)
                        (findCachedView(R.id.ivOnlineBg) as ImageView).setBackgroundResource(R.drawable.bg_circle_bbbdf3)
                    }
                    2 -> {
                        (findCachedView(R.id.ivOnlineNoIc) as ImageView).setImageResource(R.drawable.icon_live_voice_no3)
                        (findCachedView(R.id.ivOnlineBg) as ImageView).setBackgroundResource(R.drawable.bg_circle_fea36a)
                    }
                    else -> {
                        (findCachedView(R.id.ivOnlineNoIc) as ImageView).visibility = View.GONE
                    }
                }
            }

            (findCachedView(R.id.tvNickname) as TextView).text = audience.nickname
            //徽章
            val badges = buildBadges(audience, findCachedView(R.id.tvBadges) as GifTextView)
            (findCachedView(R.id.tvBadges) as GifTextView).text = badges
        }


        /**
         * Builds the badge line by appending each badge that is present, each preceded by a space,
         * in a fixed order: level, type "6", fans medal, type "3", guard, then medals. For
         * example, an audience with only a level and guard status yields " [level] [guard]".
         */
        private fun buildBadges(audience: LiveAudience, view: TextView): SpannableStringBuilder {
            val badgesSpan = SpannableStringBuilder()
            ResourceUtils.getDimensionPixelSize(R.dimen.icon_level_height)

            if (!TextUtils.isEmpty(audience.level)) {
                badgesSpan.append(" ").append(
                    Utils.getImageToSpannableString(
                        view,
                        Utils.getLevelImageResourceUri(
                            Constants.USER_LEVEL_PIX,
                            audience.level
                        ), DimenConverter.dpToPx(18)
                    )
                )
            }

            if (!TextUtils.isEmpty(audience.type) && "6" == audience.type) {
                badgesSpan.append(" ").append(
                    Utils.getImageToSpannableString(
                        Utils.getFiledDrawable("usertype_", audience.type), DimenConverter.dpToPx(17)
                    )
                )
            }

            // The medal image URL is the configured usermodel_base prefix followed by the
            // fansMedal path, drawn at 60 by 19 dp.
            if (!TextUtils.isEmpty(audience.fansMedal) && !AppUtils.shouldHideFansMedal()) {
                val width = DimenConverter.dpToPx(60)
                val height = DimenConverter.dpToPx(19)
                badgesSpan.append(" ").append(
                    Utils.getImageToSpannableString(
                        view,
                        AppConfig.getInstance().usermodel_base + audience.fansMedal,
                        width,
                        height
                    )
                )
            }

            if (!TextUtils.isEmpty(audience.type) && "3" == audience.type) {
                badgesSpan.append(" ").append(
                    Utils.getImageToSpannableString(
                        Utils.getFiledDrawable("usertype_", audience.type), DimenConverter.dpToPx(17)
                    )
                )
            }

            // The guard icon is chosen by joining the "user_guard_level_" prefix with guardType,
            // so guardType 2 passes "user_guard_level_" and "2".
            if (audience.isGuard) {
                badgesSpan.append(" ").append(
                    Utils.getImageToSpannableString(
                        Utils.getFiledDrawable(
                            "user_guard_level_", audience.guardType.toString()
                        ), Utils.dpToPx(17.toFloat())
                    )
                )
            }

            // Each medal's width follows its aspect rate at a height of 17 dp. At a density of 3,
            // h is 51 px, and a rate of 2.5 gives 127.5, which truncates to 127.
            audience.medals?.forEach {
                val medalConfigSampleBean = Utils.getModelUri(it)
                val h = ResourceUtils.dpToPx(17)
                val iconContentWidth = (h * medalConfigSampleBean.rate).toInt()
                val iconContent = medalConfigSampleBean.url
                badgesSpan.append(" ").append(
                    Utils.getImageToSpannableString(
                        view,
                        iconContent,
                        iconContentWidth,
                        h
                    )
                )
            }
            return badgesSpan
        }

        /**
         * This is declared after headSvgaUtil, so its null initializer runs after that property's
         * lookup and discards the array the lookup created; the next lookup builds a fresh one.
         */
        private var viewCache: SparseArray<View?>? = null
        /**
         * Returns the child with this id and searches containerView only on a cache miss. A null
         * result is stored too, but cache.get still returns null, so a missing id is searched
         * again on every call.
         */
        fun findCachedView(id: Int): View? {
            val cache = viewCache ?: SparseArray<View?>().also { viewCache = it }
            return cache.get(id) ?: containerView?.findViewById<View>(id).also {
                cache.put(id, it)
            }
        }

        /**
         * After clearing, each id is found again with findViewById on its next access.
         */
        fun clearCache() {
            viewCache?.clear()
        }
    }
}
