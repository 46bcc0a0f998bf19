/*
 * Consumes every touch, so the view's own touch handling never runs.
 */
package app.ui.handlers

import android.view.MotionEvent
import android.view.View

class ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
