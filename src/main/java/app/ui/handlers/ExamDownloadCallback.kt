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
            // A failed cast or any other exception in this block is only logged by the catch
            // below.
            item as retrofit2.Response<*>
            StringHelper.validateResponse(item)
            // An error response is logged with its payload cast to SubjectListResponse, so a
            // payload of another type ends up in the catch instead.
            if ((item.body() as BaseResponse).isError()) {
                ErrorReporter.log(activity, "Download Student-Subject", item, item.body() as SubjectListResponse, false)
            } else {
                // Exceptions thrown inside the launched block are not caught by this try.
                activity.coroutineScope.launch {
                    var response = item.body() as SubjectListResponse
                    var subjectList = response.data.list
                    var valid = DatabaseHelper.updateSubjectTopicsIfNeeded(activity.csdDao, subjectList)
                    // The list is reloaded from the DAO even when the update reports invalid. The
                    // adapter and list view are refreshed only when it reports valid.
                    activity.loadDataFromDao()
                    if (valid) {
                        activity.updateAdapter()
                        activity.onScrollChanged()
                        activity.layoutList?.bindingAdapter?.notifyDataSetChanged()
                        activity.layoutList?.invalidate()
                    }
                }
            }

        } catch (e: Exception) {
            ErrorReporter.log(activity, e.message, false)
        }
    }
}
