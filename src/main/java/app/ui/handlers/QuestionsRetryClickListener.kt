/*
 * On a click, calls the activity's showDueDatePickerFor; the clicked view is not used.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinQuestionsActivity

class QuestionsRetryClickListener(private val activity: KotlinQuestionsActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.showDueDatePickerFor()
    }
}
