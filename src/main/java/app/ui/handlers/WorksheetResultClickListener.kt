/*
 * On click, hides the result activity's loading view if there is one and then reloads the
 * worksheet; the ResultHandler only supplies the activity.
 */
package app.ui.handlers

import android.view.View
import app.ui.LoadingView
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class WorksheetResultClickListener(private val owner: KotlinWorksheetResultActivity.ResultHandler) : View.OnClickListener {
    override fun onClick(v: View) {
        val loader: LoadingView? = owner.activity.loadingView
        loader?.hide()
        owner.activity.reloadWorksheet()
    }
}
