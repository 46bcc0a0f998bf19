/*
 * RxJava success consumer for the student-subject download on ExamTopicActivity. The item is
 * treated as a Retrofit Response and checked with StringHelper.validateResponse. The body's
 * isError flag then picks the path: error bodies go to ErrorReporter.handleResponseError, and
 * other bodies have their data passed to updateStudentSubjects inside a coroutine on the
 * activity's scope.
 */
package app.ui.handlers

import app.model.BaseResponse
import app.model.SubjectListResponse
import app.util.ErrorReporter
import app.util.StringHelper
import com.belritec.parent.activities.ExamTopicActivity
import kotlinx.coroutines.launch

class ExamDownloadCallback<T>(private val activity: ExamTopicActivity) : io.reactivex.functions.Consumer<T> {
    override fun accept(item: T?) {
        try {
            item as retrofit2.Response<*>
            StringHelper.validateResponse(item)
            if ((item.body() as BaseResponse).isError) {
                ErrorReporter.handleResponseError(activity, "Download Student-Subject", item, item.body() as SubjectListResponse, false)
            } else {
                // The body cast and the update run inside the launched coroutine, so accept
                // returns before the subjects are stored.
                activity.coroutineScope.launch {
                    var response = item.body() as SubjectListResponse
                    activity.updateStudentSubjects(response.data)
                }
            }

        } catch (e: Exception) {
            // Any exception thrown above is logged and shown through ErrorReporter, including a
            // failed cast of the item or its body.
            ErrorReporter.logAndShowError(activity, e.message, false)
        }
    }
}
