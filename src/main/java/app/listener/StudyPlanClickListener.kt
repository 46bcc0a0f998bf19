/*
 * Click listener bound to one study plan week and its list position. A click asks the fragment to
 * generate a worksheet for that week.
 */
package app.listener

import android.view.View
import app.model.StudyPlanWeek
import com.belritec.parent.fragments.NewStudyPlanFragment

class StudyPlanClickListener(
    private val fragment: NewStudyPlanFragment,
    private val item: StudyPlanWeek,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        NewStudyPlanFragment.generateGenieWorksheet(fragment, item, position)
    }
}
