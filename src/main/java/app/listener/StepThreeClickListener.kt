/*
 * Click handler that tells the fragment's listener, if one is set, that editing is done, passing
 * the fragment's arguments.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StepThreeClickListener(private val fragment: NewStudyPlanCreateStepThreeFragment)
  : View.OnClickListener {

  override fun onClick(v: View) {
    fragment.listener?.onEditCompleted(fragment.arguments)
  }
}
