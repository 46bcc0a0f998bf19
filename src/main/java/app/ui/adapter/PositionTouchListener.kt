/*
 * Calls target's toggleSelection with its fixed position on each ACTION_DOWN and consumes only
 * that event; it consumes no other action.
 */
package app.ui.adapter

import android.view.MotionEvent
import android.view.View

class PositionTouchListener(val target: TopicAdapter.TopicViewHolder, val position: Int) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            target.toggleSelection(target, position)
            return true
        } else return false
    }
}
