package com.lormedex.feizao.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The app's frame layout that its touch-forwarding roots build on. */
open class CustomerFrameLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet)
