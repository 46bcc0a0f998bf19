/*
 * Sorts the Retrofit Response of a study tips Single: error bodies go to ErrorReporter, good
 * bodies to onResult, and failures of the call itself to handleCallFailure.
 */
package app.api

import android.content.Context
import app.model.BaseResponse
import app.model.StudyTipsResponse
import app.util.ErrorReporter
import app.util.StringHelper
import retrofit2.Response
import io.reactivex.observers.DisposableSingleObserver

/**
 * Handles the result of a silent study tips fetch.
 */
class StudyTipsObserver(private val context: Context,
                        private val onResult: ((studyTipsResponse: BaseResponse?) -> Unit)?) : DisposableSingleObserver<Response<StudyTipsResponse>>() {
    override fun onSuccess(t: Response<StudyTipsResponse>) {
        StringHelper.validateResponse(t)
        val body = t.body()
        // A null body is ignored, so onResult is not invoked and nothing is reported.
        if (body != null) {
            if (body.isError) {
                ErrorReporter.handleResponseError(context, "fetch Study Tips Silent", t, body, false)
            } else {
                onResult?.invoke(body)
            }
        }
    }

    override fun onError(e: Throwable) {
        ErrorReporter.handleCallFailure(context, "fetch Study Tips Silent", null, e, false)
    }
}
