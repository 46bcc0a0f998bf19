/*
 * A slide-to-send bar: a touch listener on an inner touch area drags a button along a track,
 * slides and fades a hint label, and stretches an indicator view behind the button. Touch-down
 * measures the button, the track and the hint's start x, and the move, release and resetSwipe
 * arithmetic all read those values. On release past 96% of the track the button snaps to the end.
 * If a BubbleSwipeListener is attached, the host activity's recipient, entered amount and bubble
 * balance are then checked before submitBubble is called or the bar is reset.
 */
package com.belritec.parent.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ViewIds
import app.data.prefs.SessionUtils
import app.ui.DialogFactory
import app.ui.handlers.AssignBubbleDialogListener
import app.ui.handlers.BubbleSwipeListener
import app.ui.handlers.DismissDialogListener6
import app.util.NumberParser
import app.util.ToolbarHelper
import com.belritec.parent.R
import java.util.HashMap

class BubbleSwipeBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {

    /**
     * Created on the first lookup; maps a view id to the child found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    var onSwipeListener: OnSwipeListener? = null

    /**
     * These three values stay 0 until the first ACTION_DOWN and are refreshed on every later one.
     */
    var btn_width: Int = 0
    var swipe_width: Int = 0
    var txt_start_pos: Float = 0f
    /**
     * Set on touch-down and never cleared here, so resetSwipe does nothing before the user has
     * touched the bar once.
     */
    var alreadySwiped = false

    /**
     * Returns true for every event, so the touch area keeps receiving the rest of the gesture
     * after ACTION_DOWN.
     */
    val onTouchBtn = View.OnTouchListener { view, motionEvent ->
        if (view != null && motionEvent != null) {
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Sizes are read at touch time, so they reflect the laid-out views rather than
                // values from construction.
                btn_width = view.width
                swipe_width = (this.findCachedView(ViewIds.swipe_layout) as ConstraintLayout).width
                txt_start_pos = (this.findCachedView(ViewIds.txt_swipe_info) as TextView).x
                onSwipeListener?.let {
                    it as BubbleSwipeListener
                }
                alreadySwiped = true
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                // The button's left edge is placed one button width behind the finger and clamped
                // so it never passes swipe_width - btn_width.
                var swipeX = motionEvent.x - btn_width
                if (swipeX > swipe_width - btn_width)
                    swipeX = swipe_width.toFloat() - btn_width
                // Example with a 100 px button on a 1000 px track: a release at x=1000 gives
                // swipeX 900 and (900+100)/1000 = 1.0, which completes the swipe. A release at
                // x=900 gives 0.9, and the bar resets.
                val swipePercentage = (swipeX + btn_width) / swipe_width
                // The swipe counts as complete once the button covers 96% of the track
                if (swipePercentage >= 0.96f) {
                    (this.findCachedView(ViewIds.txt_swipe_info) as TextView).alpha = 0.0f
                    this.findCachedView(ViewIds.btn_swipe).x = (swipe_width - btn_width).toFloat()
                    val indLayoutParams = this.findCachedView(ViewIds.view_indicator).layoutParams
                    // The indicator reaches the button's centre: (1000-100)+50 = 950 px in the
                    // example above.
                    indLayoutParams.width = ((swipe_width - btn_width) + (btn_width / 2.0f)).toInt()
                    this.findCachedView(ViewIds.view_indicator).layoutParams = indLayoutParams

                    onSwipeListener?.let {
                        val activity = (it as BubbleSwipeListener).activity
                        var cancel = false
                        // The recipient, zero-amount and balance checks all run, so every failing
                        // error label is shown at once rather than only the first.
                        if (activity.assignInfo?.selectedRecipient == null) {
                            (activity.findViewById<View>(ViewIds.tv_error_recipient) as TextView).visibility = View.VISIBLE
                            cancel = true
                        } else {
                            (activity.findViewById<View>(ViewIds.tv_error_recipient) as TextView).visibility = View.INVISIBLE
                        }
                        if (NumberParser.parseInt((activity.findViewById<View>(ViewIds.et_assign_bubble) as EditText).text.toString()) == 0) {
                            (activity.findViewById<View>(ViewIds.tv_error_balance) as TextView).visibility = View.VISIBLE
                            cancel = true
                        } else {
                            (activity.findViewById<View>(ViewIds.tv_error_balance) as TextView).visibility = View.INVISIBLE
                        }

                        // An amount above the session's bubble count opens a dialog offering to
                        // send an email and also cancels the submit.
                        if (NumberParser.parseInt((activity.findViewById<View>(ViewIds.et_assign_bubble) as EditText).text.toString()) > SessionUtils.getBubbleNumber(activity)) {
                            activity.loadingDialog = DialogFactory.showDialog(activity,
                                    activity.resources.getString(R.string.bubble_award), activity.resources.getString(R.string.bubble_sent_insufficient),
                                    activity.resources.getString(R.string.action_send_email), AssignBubbleDialogListener(activity),
                                    activity.resources.getString(R.string.action_not_now), DismissDialogListener6, true)
                            if (activity.loadingDialog != null)
                                activity.loadingDialog!!.show()

                            cancel = true
                        }
                        // The bar that gets reset is looked up in the activity by
                        // swipe_send_bubble, not taken from this instance.
                        if (!cancel) {
                            activity.submitBubble()
                        } else {
                            (activity.findViewById<View>(ViewIds.swipe_send_bubble) as BubbleSwipeBar).resetSwipe()
                        }
                    }
                } else {
                    // A release short of 96% springs the button back to the start.
                    this.resetSwipe()
                    onSwipeListener?.let {
                        (it as BubbleSwipeListener)
                    }
                }
            } else if (motionEvent.action == MotionEvent.ACTION_CANCEL) {
                this.resetSwipe()
            } else if (motionEvent.x > btn_width) {
                var swipeX = motionEvent.x - btn_width
                if (swipeX > swipe_width - btn_width) {
                    swipeX = swipe_width.toFloat() - btn_width
                }
                this.findCachedView(ViewIds.btn_swipe).x = swipeX
                (this.findCachedView(ViewIds.txt_swipe_info) as TextView).text = context.resources.getString(R.string.bubble_slide_to_send)
                (this.findCachedView(ViewIds.txt_swipe_info) as TextView).x = txt_start_pos + swipeX

                // Fade the hint out over the first half of the track
                var alpha = 1.0f * swipeX / (swipe_width / 2.0f)
                alpha = 1f - alpha
                if (alpha < 0) alpha = 0f
                (this.findCachedView(ViewIds.txt_swipe_info) as TextView).alpha = alpha

                val layoutParams = this.findCachedView(ViewIds.view_indicator).layoutParams
                // The indicator always ends at the button's centre.
                layoutParams.width = (swipeX + (btn_width / 2.0f)).toInt()
                this.findCachedView(ViewIds.view_indicator).layoutParams = layoutParams

                val swipePercentage = (swipeX + btn_width) / swipe_width

                onSwipeListener?.let {
                    it as BubbleSwipeListener
                }

                // Near the end, the hint switches to its release text at full opacity and sits
                // 16dp to the left of the button.
                if (swipePercentage >= 0.96f) {
                    (this.findCachedView(ViewIds.txt_swipe_info) as TextView).text = context.resources.getString(R.string.bubble_release_to_send)
                    (this.findCachedView(ViewIds.txt_swipe_info) as TextView).alpha = 1.0f
                    (this.findCachedView(ViewIds.txt_swipe_info) as TextView).x = swipeX - ToolbarHelper.dpToPx(context, 16) - (this.findCachedView(ViewIds.txt_swipe_info) as TextView).width
                }
            }
        }
        true
    }

    init {
        // The layout must be inflated before the lookup, because findCachedView searches this
        // view's children.
        View.inflate(context, R.layout.layout_bubble_swipe, this)
        this.findCachedView(ViewIds.touch_area_button).setOnTouchListener(onTouchBtn)
    }


    /**
     * Has no members; the touch handler casts any attached listener to BubbleSwipeListener, so a
     * different implementation throws ClassCastException.
     */
    interface OnSwipeListener {

    }

    /**
     * Puts the button, hint text, position and opacity back, and shrinks the indicator to half a
     * button width, using the values measured at the last touch-down.
     */
    fun resetSwipe() {
        if (!alreadySwiped) return
        this.findCachedView(ViewIds.btn_swipe).x = 0f
        (this.findCachedView(ViewIds.txt_swipe_info) as TextView).text = context.resources.getString(R.string.bubble_slide_to_send)
        (this.findCachedView(ViewIds.txt_swipe_info) as TextView).x = txt_start_pos
        (this.findCachedView(ViewIds.txt_swipe_info) as TextView).alpha = 1.0f
        val layoutParams = this.findCachedView(ViewIds.view_indicator).layoutParams
        layoutParams.width = (btn_width / 2.0f).toInt()
        this.findCachedView(ViewIds.view_indicator).layoutParams = layoutParams
    }

    // Looks up a child view by id and caches the result
    fun findCachedView(viewId: Int): View {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = this.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view!!
    }

}
