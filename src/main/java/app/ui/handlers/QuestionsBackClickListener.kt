/*
 * View click listener that treats any click as a back press on the questions activity.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinQuestionsActivity

class QuestionsBackClickListener(
    private val activity: KotlinQuestionsActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
