/*
 * Dialog listener that refreshes the study plan of the observer's activity on any button press and
 * leaves the dialog itself alone.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.EditStudyPlanTopicActivity

class EditTopicClickListener(
    private val owner: EditStudyPlanTopicActivity.ResultObserver
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        owner.activity.refreshStudyPlan()
    }
}
