/*
 * Contract for submitting feedback with app version, message, image URIs and device info, exposing
 * the outcome as state.
 */
package app.feedback

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.state.DataState

abstract class FeedbackViewModel : ViewModel() {
    abstract val submitResult: LiveData<DataState<Boolean>>
    abstract fun submitFeedback(appVer: String, message: String, imageList: List<Uri>, deviceInfo: String)
}
