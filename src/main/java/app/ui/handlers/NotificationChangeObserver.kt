/*
 * Handles the result of changing a notification setting. A finished state with an error gets a new
 * error handler stored on the activity, and any returned setting is passed to the adapter's
 * resetItemState.
 */
package app.ui.handlers

import app.model.NotificationSetting
import app.state.DataState
import app.ui.errors.LoggingErrorHandler
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinNotificationSettingActivity

 class NotificationChangeObserver(private val activity: KotlinNotificationSettingActivity) : androidx.lifecycle.Observer<DataState<*>> {

    override fun onChanged(state: DataState<*>) {
        if (state.loading) return
        if (state.error != null) {
            activity.errorDialogHolder = LoggingErrorHandler("Change Notification Settings", activity.getString(R.string.change_notification_settings))
            val dialogHolder = activity.errorDialogHolder
            if (dialogHolder != null) {
                q0.x.w.a(dialogHolder, activity, state.error, null)
            }
        }

        (state.data as NotificationSetting?)?.let {
            val adp = KotlinNotificationSettingActivity.getAdapter(activity)
            adp.resetItemState(it)
        }
    }
}
