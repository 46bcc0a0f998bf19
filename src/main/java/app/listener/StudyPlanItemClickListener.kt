/*
 * Keeps one study plan week with its list position and, on click, passes both to the fragment's
 * generateGenieWorksheet.
 */
package app.listener

import android.view.View
import app.model.StudyPlanWeek
import com.belritec.parent.fragments.NewStudyPlanFragment

class StudyPlanItemClickListener (val fragment : NewStudyPlanFragment, val item : StudyPlanWeek, val position : Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.generateGenieWorksheet(item, position);
    }
}
