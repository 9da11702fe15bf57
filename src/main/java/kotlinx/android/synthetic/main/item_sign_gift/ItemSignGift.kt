package kotlinx.android.synthetic.main.item_sign_gift

import android.widget.ImageView
import android.widget.TextView
import com.lormedex.feizao.R
import kotlinx.android.extensions.LayoutContainer

// The views of item_sign_gift, as the Kotlin synthetic-view plugin would give them.
val LayoutContainer.ivImage: ImageView get() = containerView!!.findViewById(R.id.ivImage)
val LayoutContainer.tvName: TextView get() = containerView!!.findViewById(R.id.tvName)
