package app.ui.adapter

import android.view.View

/**
 * Position is fixed at creation and passed unchanged to the holder's toggleSelection.
 */
class PositionClickListener(val target: TopicAdapter.TopicViewHolder, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        target.toggleSelection(target, position)
    }

}
