/*
 * Click listener that closes the given CreateStudyPlanActivity by calling finish on every click.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.CreateStudyPlanActivity

class FinishClickListener(private val activity: CreateStudyPlanActivity) : View.OnClickListener {
    override fun onClick(view : View?) {
        activity.finish()
    }
}
