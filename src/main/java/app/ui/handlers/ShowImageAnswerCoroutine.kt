/*
 * Suspending step that makes sure the image-answer view exists and then shows the answers of one
 * question through QuestionHelper.
 */
package app.ui.handlers

import android.view.ViewStub
import app.ViewIds
import app.model.WorksheetQuestion
import app.util.QuestionHelper
import com.belritec.parent.activities.KotlinQuestionsActivity

class ShowImageAnswerCoroutine(
    private val activity: KotlinQuestionsActivity,
    private val items: List<WorksheetQuestion>,
    private val index: Int
) {
    suspend operator fun invoke() {
        // A ViewStub can be inflated only once, so the inflated view is kept in imageAnswerView
        // and later calls skip the inflation.
        if (activity.imageAnswerView == null) {
            var stub = activity.findViewById<ViewStub>(ViewIds.stub_image_answer)
            var inflated = stub.inflate()
            activity.imageAnswerView = inflated
        }
        val questionHelper = QuestionHelper
        // index is not checked here; ImageAnswerClickFunction launches this only when index is
        // below the list size.
        questionHelper.showImageAnswers(activity, items[index])
    }
}
