/*
 * Acts as an RxJava map step that loads the gift picture as a Bitmap through ImageLoader and
 * returns it to the stream.
 */
package com.lormedex.feizao.live.ui

import android.graphics.Bitmap
import com.lormedex.feizao.live.model.OnSendGifBean
import com.gj.basemodule.image.ImageLoader
import io.reactivex.functions.Function
import tv.guojiang.core.util.ResourceUtils

class GraffitiBitmapFetcher(private val giftBean: OnSendGifBean): Function<OnSendGifBean, Bitmap> {
    override fun apply(t: OnSendGifBean): Bitmap {
        return fetchBitmap(t)
    }

    private fun fetchBitmap(it: OnSendGifBean): Bitmap {
        // Loads from the bean passed to the constructor, not from the argument t.
        return ImageLoader.getInstance().loadBitmap(ResourceUtils.getContext(), giftBean.giftPic)
    }
}
