/*
 * Builds each Spannable with a fixed list of NoCopySpan objects attached before the source text is
 * added.
 */
package com.lormedex.feizao.ui.gifdrawable

import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableStringBuilder

/**
 * 创建Spannable时预先设置不可复制的span。
 * @param mNoCopySpans 不可复制的span
 */
class SpXSpannableFactory(private val mNoCopySpans: List<NoCopySpan>) : Spannable.Factory() {
    /**
     * 先在起始位置设置所有不可复制的span，再追加[source]。
     */
    override fun newSpannable(source: CharSequence): Spannable = SpannableStringBuilder().apply {
        for (noCopySpan in mNoCopySpans) {
            // A zero-length inclusive span at 0 grows as text is appended, so each span ends up
            // covering the whole source.
            setSpan(noCopySpan, 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE or Spannable.SPAN_PRIORITY)
        }
        append(source)
    }
}
