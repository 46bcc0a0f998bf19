/*
 * Smooth scroller that ends a vertical scroll with the target item's top aligned to the top of the
 * list.
 */
package app.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SnapToStartScroller(recycler: RecyclerView, context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return LinearSmoothScroller.SNAP_TO_START
    }
}
