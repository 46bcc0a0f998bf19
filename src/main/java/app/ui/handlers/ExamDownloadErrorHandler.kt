/*
 * RxJava error consumer that casts the received value to Throwable and hands it to
 * ErrorReporter.handleCallFailure under the "Download Student-Subject" label, with no response.
 */
package app.ui.handlers

import app.util.ErrorReporter
import com.belritec.parent.activities.ExamTopicActivity

class ExamDownloadErrorHandler<T>(private val activity: ExamTopicActivity) : io.reactivex.functions.Consumer<T> {
    override fun accept(throwable: T?) {
        ErrorReporter.handleCallFailure(activity, "Download Student-Subject", null, throwable as Throwable, false)
    }
}
