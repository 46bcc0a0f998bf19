/*
 * Implements a suspend function type that takes a CoroutineScope, so it can be passed where such a
 * block is expected; after a 300 ms pause it shows the school text field and stops and hides its
 * shimmer placeholder.
 */
package app.listener

import android.view.View
import android.widget.EditText
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SchoolFieldRevealCoroutine(private val fragment: NewStudyPlanCreateStepOneFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    // The fragment must still have its view when this pause ends, because each requireView call
    // throws otherwise.
    delay(300)
    fragment.requireView().findViewById<EditText>(R.id.txt_school).visibility = View.VISIBLE
    fragment.requireView().findViewById<ShimmerFrameLayout>(R.id.skeleton_school).stopShimmer()
    fragment.requireView().findViewById<ShimmerFrameLayout>(R.id.skeleton_school).visibility =
            View.GONE
}}
