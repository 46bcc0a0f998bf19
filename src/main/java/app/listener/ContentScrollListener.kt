/*
 * Watches the editor list's scroll state; when a drag starts, it compares the editor list's height
 * with the coordinator layout around the content and may ask the fragment to show its next button.
 */
package app.listener

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class ContentScrollListener(val fragment: NewStudyPlanCreateStepThreeFragment)
  : RecyclerView.OnScrollListener() {

  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    if (newState != RecyclerView.SCROLL_STATE_DRAGGING) return
    val viewRoot = fragment.requireView().findViewById<CoordinatorLayout>(ViewIds.content_view)
    val parentHeight = viewRoot.height
    val editor =
      fragment.requireView().findViewById<RecyclerView>(ViewIds.recycler_view_editor)
    // The next button is shown only while the editor is shorter than its parent layout.
    if (editor.height < parentHeight) {
      fragment.runShowNextButton()
    }
  }
}
