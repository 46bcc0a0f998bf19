/*
 * Handles the result of loading notification settings. Once loading ends it hides the message
 * banner. It then either passes the error on with a HideProgressAction, or replaces the adapter's
 * list with the loaded settings and refreshes the list.
 */
package app.ui.handlers

import app.model.NotificationSetting
import app.state.DataState
import app.ui.errors.LoggingErrorHandler
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinNotificationSettingActivity

 class NotificationSettingLoadObserver(val activity: KotlinNotificationSettingActivity) : androidx.lifecycle.Observer<DataState<*>> {

    override fun onChanged(state: DataState<*>) {
        if (state.loading) return

        activity.messageBanner?.hide()
        if (state.error != null) {
            val dialogHolder = LoggingErrorHandler("Load Notification Setting", activity.getString(R.string.load_notification_setting))
            // The handler is kept on the activity as loadingDialogHolder before it is used.
            activity.loadingDialogHolder = dialogHolder
            q0.x.w.a(
                dialogHolder,
                activity,
                state.error,
                HideProgressAction(this))
        } else {
            @Suppress("UNCHECKED_CAST")
            val result = state.data as ArrayList<NotificationSetting>? ?: return
            val adp = KotlinNotificationSettingActivity.getAdapter(activity)
            adp.listData.clear()
            adp.listData.addAll(result)
            // The rebuild runs after listData is replaced and before notifyDataSetChanged, so the
            // notify follows the rebuilt items.
            KotlinNotificationSettingActivity.getAdapter(activity).rebuildVisibleItems()
            KotlinNotificationSettingActivity.getAdapter(activity).notifyDataSetChanged()
        }
    }
}
