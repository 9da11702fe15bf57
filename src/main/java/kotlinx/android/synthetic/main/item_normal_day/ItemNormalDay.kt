package kotlinx.android.synthetic.main.item_normal_day

import android.widget.ImageView
import android.widget.TextView
import com.lormedex.feizao.R
import kotlinx.android.extensions.LayoutContainer

// The views of item_normal_day, as the Kotlin synthetic-view plugin would give them.
val LayoutContainer.ivImage: ImageView get() = containerView!!.findViewById(R.id.ivImage)
val LayoutContainer.tvDay: TextView get() = containerView!!.findViewById(R.id.tvDay)
