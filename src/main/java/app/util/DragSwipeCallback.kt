/*
 * Lets rows of a StudyPlanTopicAdapter be reordered by dragging up or down, with no swiping.
 * ItemTouchHelper calls getMovementFlags to allow a drag, then onMove on each step. onMove checks
 * the neighbouring row and lets moveItem change the adapter's list and rebind the rows that
 * shifted. When the drag ends, clearView posts a pass over the list that clears each isDisabled
 * flag and asks the step-three fragment to show its next button. That pass also rebuilds group
 * flags when grouping is on.
 */
package app.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.listener.StepThreeCallback
import app.ui.adapter.PositionBindable
import app.ui.adapter.StudyPlanTopicAdapter
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class DragSwipeCallback : ItemTouchHelper.Callback() {

    /**
     * With long press off, a drag only starts when ItemTouchHelper.startDrag is called for a
     * holder.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only TopicViewHolder rows get drag flags; any other holder gets 0 and cannot be picked
        // up.
        val dragFlags = when (viewHolder) {
            is StudyPlanTopicAdapter.TopicViewHolder -> ItemTouchHelper.UP or ItemTouchHelper.DOWN
            else -> 0
        }
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        val adapter = recyclerView.adapter as? StudyPlanTopicAdapter ?: return false
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition

        if (adapter.items.isEmpty()) return false

        // Position 0 is never accepted as a drop target.
        if (toPosition == 0) return false

        // Moving up checks the row just above the target, which must be enabled and of view type 2
        // or 3; dragging from 5 to 3 checks row 2.
        if (toPosition < fromPosition) {
            if (!adapter.items[toPosition - 1].isDisabled && (adapter.getItemViewType(toPosition - 1) == 2 ||
                        adapter.getItemViewType(toPosition - 1) == 3)
            ) {
                moveItem(recyclerView, adapter, fromPosition, toPosition)
                return true
            }
        }

        // Moving down checks the target row itself by the same rule; dragging from 3 to 5 checks
        // row 5.
        if (toPosition > fromPosition) {
            if (!adapter.items[toPosition].isDisabled && (adapter.getItemViewType(toPosition) == 2 ||
                        adapter.getItemViewType(toPosition) == 3)
            ) {
                moveItem(recyclerView, adapter, fromPosition, toPosition)
                return true
            }
        }

        return false
    }

    fun moveItem(
        recyclerView: RecyclerView,
        adapter: StudyPlanTopicAdapter,
        fromPosition: Int,
        toPosition: Int
    ) {
        // Removing and then inserting at toPosition shifts every row in between by one, which is
        // the change notifyItemMoved reports.
        val item = adapter.items[fromPosition]
        adapter.items.removeAt(fromPosition)
        adapter.items.add(toPosition, item)
        adapter.notifyItemMoved(fromPosition, toPosition)

        // Rebind every holder between the old and the new position of the moved item
        val start = (if (fromPosition < toPosition) fromPosition - 1
        else if (toPosition < fromPosition) toPosition - 1
        else 0).coerceAtLeast(0)
        val end = if (fromPosition < toPosition) toPosition
        else if (toPosition < fromPosition) fromPosition
        else 0

        // Dragging from 2 to 5 rebinds rows 1 through 5, and dragging from 5 to 2 also rebinds
        // rows 1 through 5, so one row above the range is included.
        for (i in start..end) {
            val vh = recyclerView.findViewHolderForAdapterPosition(i)
            if (vh is PositionBindable) {
                vh.bindPosition(i)
            } else {
                recyclerView.adapter?.notifyItemChanged(i)
            }
        }
    }

    override fun interpolateOutOfBoundsScroll(
        recyclerView: RecyclerView,
        viewSize: Int,
        viewSizeOutOfBounds: Int,
        totalSize: Int,
        msSinceStartScroll: Long
    ): Int {
        // The autoscroll step is a flat 10 pixels toward the overflow, whatever the sizes or
        // elapsed time; it is 0 when nothing is outside.
        return (10 * Math.signum(viewSizeOutOfBounds.toDouble())).toInt()
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Not used
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Posting runs this pass after ItemTouchHelper's own cleanup has returned, not during it.
        recyclerView.post {
            val adapter = recyclerView.adapter as? StudyPlanTopicAdapter ?: return@post
            val callback = adapter.callback
            callback?.let {
                (callback as StepThreeCallback).fragment.runShowNextButton()
            }

            val itemCount = adapter.items.size
            for (i in 0 until itemCount) {
                if (adapter.items[i].isDisabled) {
                    adapter.items[i].isDisabled = false

                    // If the adapter holds no recyclerView, vh is null and the row falls back to
                    // notifyItemChanged.
                    val vh = adapter.recyclerView?.findViewHolderForAdapterPosition(i)
                    if (vh is PositionBindable) {
                        vh.bindPosition(i)
                    } else {
                        adapter.notifyItemChanged(i)
                    }
                }
            }
            // Group flags are rebuilt only after every row has been re-enabled.
            if (adapter.groupingEnabled) adapter.updateGroupFlags()
        }
    }
}
