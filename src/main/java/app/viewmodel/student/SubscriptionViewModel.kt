/*
 * Declares the contract for observing a student's subscription records and whether a user is
 * subscribed to a subject.
 */
package app.viewmodel.student

import androidx.lifecycle.LiveData
import app.model.StudentRecord
import app.state.DataState
import androidx.lifecycle.ViewModel

abstract class SubscriptionViewModel: ViewModel() {
    abstract val subscriptions: LiveData<DataState<List<StudentRecord>>>
    abstract val subscribed: LiveData<Boolean>

    abstract fun loadSubscriptions(refresh: Boolean)
    abstract fun subscribe(userId :String?, subjectId: String?)
}
