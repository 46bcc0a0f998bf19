/*
 * Shows the image answers for one worksheet question, inflating the answer view stub only on first
 * use.
 */
package app.ui.handlers

import android.view.ViewStub
import app.ViewIds
import app.model.WorksheetQuestion
import app.util.QuestionHelper
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class AnswerImageLoader(
    private val activity: KotlinWorksheetResultActivity,
    private val questions: ArrayList<WorksheetQuestion>,
    private val index: Int
) {
    fun load() {
        // A ViewStub can be inflated only once, so the stored topView marks that it already was.
        if (activity.topView == null) {
            val stub = activity.findViewById<ViewStub>(ViewIds.stub_image_answer)
            activity.topView = stub.inflate()
        }
        QuestionHelper.showImageAnswers(activity, questions[index])
    }
}
