/*
 * Runs as a suspend block on a CoroutineScope. After a short wait, it shows a one-time
 * goal-setting dialog for the current subject and student. The secondary button opens the
 * topic-editing screen for a result.
 */
package app.listener

import android.content.Context
import android.content.Intent
import android.view.View
import app.ui.DialogHelper.showDialogWithSecondary
import com.belritec.parent.R
import com.belritec.parent.activities.EditStudyPlanTopicActivity
import com.belritec.parent.fragments.NewStudyPlanFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope

class StudyPlanGoalPrompt(private val fragment: NewStudyPlanFragment, private val subjectId: String, private val studentId: String) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The context is read after the delay, so a fragment that was detached in the meantime
        // returns without showing anything.
        delay(500)
        val context = fragment.context ?: return
        val sp = context.getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
        // The goal info dialog is shown only once per subject and student
        if (!sp.getBoolean("exam_goal_info_reset_showed_" + subjectId + "_" + studentId, false)) {
            // The okay button gets a null listener, and only the secondary edit-goals button has
            // an action.
            fragment.dialog = showDialogWithSecondary(context,
                    fragment.getString(R.string.label_studyplan_goal_setting),
                    fragment.getString(R.string.label_studyplan_default_goal_info),
                    fragment.getString(R.string.action_okay),
                    null,
                    fragment.getString(R.string.label_studyplan_edit_goals),
                    View.OnClickListener {
                        // Reads fragment.context again when the button is clicked, instead of
                        // using the context captured before the dialog was shown.
                        val intent = Intent(fragment.context, EditStudyPlanTopicActivity::class.java)
                        intent.putExtra("TO_EDIT_DETAIL", true)
                        // The result returns to this fragment's onActivityResult with request code
                        // 4321.
                        fragment.startActivityForResult(intent, 4321)
                    }, true, false)
            // The flag is saved as soon as the dialog is shown, not when it is closed. For
            // example, subjectId "7" and studentId "42" give the key
            // exam_goal_info_reset_showed_7_42.
            sp.edit().putBoolean("exam_goal_info_reset_showed_" + subjectId + "_" + studentId, true).apply()
        }
    }
}
