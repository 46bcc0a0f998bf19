package app.ui.handlers

import app.util.ErrorReporter
import com.belritec.parent.activities.ExamTopicActivity

class ExamDownloadErrorHandler<T>(private val activity: ExamTopicActivity) : u0.b.m.b<T> {
    override fun a(throwable: T?) {
        // A null or non-Throwable value throws at this cast.
        ErrorReporter.log(activity, "Download Student-Subject", null, throwable as Throwable, false)
    }
}
