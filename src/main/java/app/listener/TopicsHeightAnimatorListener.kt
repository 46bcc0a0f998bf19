/*
 * On each animation frame, sets the topics layout's height to the animator's current value, so the
 * layout grows or shrinks with the animation.
 */
package app.listener

import android.animation.ValueAnimator
import android.widget.LinearLayout
import app.ViewIds
import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment

class TopicsHeightAnimatorListener(
    val fragment: NewStudyPlanDetailWeekItemFragment
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values; a float animator would fail this cast.
        val value = animation.animatedValue as Int
        (fragment.view?.findViewById<LinearLayout>(ViewIds.layout_topics)?.layoutParams)?.let { params ->
            params.height = value
            // Reassigning layoutParams makes the layout apply the new height; if the fragment has
            // no view, nothing changes.
            fragment.view?.findViewById<LinearLayout>(ViewIds.layout_topics)?.layoutParams = params
        }
    }
}
