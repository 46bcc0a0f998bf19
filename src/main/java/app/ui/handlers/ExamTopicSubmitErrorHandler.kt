/*
 * Handles a failed exam topic submission by closing the loading dialog and passing the error to
 * ErrorReporter under a fixed label.
 */
package app.ui.handlers

import app.util.ErrorReporter
import com.belritec.parent.activities.ExamTopicActivity

class ExamTopicSubmitErrorHandler<T>(private val activity: ExamTopicActivity) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        // The cast is unchecked; any item that is not a Throwable throws ClassCastException here.
        val throwable = t as Throwable
        ExamTopicActivity.getLoadingView(activity)?.dismiss()
        ErrorReporter.handleCallFailure(activity, "Submit Exam Topic", null, throwable, true)
    }
}
