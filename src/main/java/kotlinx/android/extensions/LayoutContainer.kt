package kotlinx.android.extensions

import android.view.View

// A holder of a view whose children the synthetic-view properties look up, as the Kotlin
// synthetic-view plugin gives it.
interface LayoutContainer {
    val containerView: View?
}
