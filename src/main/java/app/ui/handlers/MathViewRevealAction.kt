package app.ui.handlers

import app.ViewIds
import app.util.QuestionHelper
import com.belritec.parent.activities.KotlinQuestionSampleActivity
import io.github.kexanie.library.MathView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Hides the math view while content is swapped, then reveals it after fixed waits. An early return
 * shows the view again and hides the loading indicator.
 */
class MathViewRevealAction(private val activity: KotlinQuestionSampleActivity) {
    suspend operator fun invoke() {
        activity.loadingPresenter?.showLoading()
        activity.findViewById<MathView>(ViewIds.math_view).visibility = android.view.View.INVISIBLE
        // Nothing more to render when no result came back; restore the view and stop
        activity.waitForMathJax() ?: run {
            activity.findViewById<MathView>(ViewIds.math_view).visibility = android.view.View.VISIBLE
            activity.loadingPresenter?.hideLoading()
            return
        }
        withContext(Dispatchers.Default) {
            activity.renderContent()
        }
        // The fixed wait before reveal totals 250 + 750 = 1000 ms.
        delay(250)

        val mathView = activity.findViewById<MathView>(ViewIds.math_view)
        QuestionHelper.renderMathJaxAsync(mathView)

        // The MathJax call above is not awaited, so this wait covers its typesetting.
        delay(750)
        activity.findViewById<MathView>(ViewIds.math_view).visibility = android.view.View.VISIBLE
        activity.loadingPresenter?.hideLoading()
    }
}
