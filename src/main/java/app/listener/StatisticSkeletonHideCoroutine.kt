/*
 * Fades out the statistics skeleton overlay after a 300 ms pause. The shimmer is stopped first,
 * then the overlay animates to transparent over 300 ms, and when that animation ends it is set to
 * GONE.
 */
package app.listener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.R
import com.belritec.parent.fragments.StatisticFragment
import kotlinx.coroutines.delay

suspend fun statisticSkeletonHide(fragment: StatisticFragment) {
    delay(300)
    // Every lookup goes through fragment.view with safe calls, so a fragment without a view makes
    // each step a no-op instead of throwing.
    fragment.view?.findViewById<ShimmerFrameLayout>(R.id.skeleton_statistic_shimmer)
            ?.stopShimmer()
    fragment.view?.findViewById<FrameLayout>(R.id.skeleton_statistic)?.animate()?.alpha(0f)
            ?.setDuration(300)?.setListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animator: Animator?) {
                            super.onAnimationEnd(animator)
                            fragment.view?.findViewById<FrameLayout>(R.id.skeleton_statistic)
                                    ?.visibility = View.GONE
                            // Alpha goes back to 1 after the view is hidden, so the overlay is
                            // fully opaque if it is made visible again.
                            fragment.view?.findViewById<FrameLayout>(R.id.skeleton_statistic)
                                    ?.alpha = 1f
                        }
                    })
}
