/*
 * Sends feedback by turning each image URI into a multipart file part and each text field into a
 * request body, then calling the repository inside viewModelScope. The outcome or the caught
 * exception is published through one LiveData with loading cleared.
 */
package app.feedback

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.factory.storage.UpdateRepository
import app.state.DataState
import app.util.AppCache

import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class SendFeedbackViewModel constructor(
    private val feedbackRepo: UpdateRepository,
    private val requestCreator: AppCache
) : FeedbackViewModel() {

    /**
     * Starts in the loading state, so observers see loading until the first submission finishes.
     */
    private val resultLiveData = MutableLiveData<DataState<Boolean>>(DataState(loading = true))

    override val submitResult: LiveData<DataState<Boolean>>
        get() = resultLiveData

    override fun submitFeedback(appVer: String, message: String, imageList: List<Uri>, deviceInfo: String) {
        viewModelScope.launch {
            try {
                val imageParts = mutableListOf<MultipartBody.Part>()
                imageList.forEach {
                    // All parts are built before the request is made, so one failing URI sends the
                    // whole submission into the catch branch.
                    imageParts.add(requestCreator.createFilePart(it, "images[]"))
                }

                resultLiveData.value = DataState(
                    loading = false,
                    data = feedbackRepo.update(
                        requestCreator.createTextBody(appVer),
                        requestCreator.createTextBody(message),
                        imageParts,
                        requestCreator.createTextBody(deviceInfo)
                    )
                )

            } catch (e: Exception) {
                resultLiveData.value = DataState(loading = false, error = e)
            }
        }
    }

}
