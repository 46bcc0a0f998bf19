/*
 * Reports notification setting changes to analytics. Each toggled setting is logged as an Activate
 * or Deactivate event, tagged Group or Individual, and a save is recorded as a user property.
 * Timestamps can be marked around the save request. The activity is held through a weak reference,
 * so each send does nothing once that activity has been collected.
 */
package app.notif.source

import android.app.Activity
import app.model.NotificationSetting
import app.util.AnalyticsHelper
import java.lang.ref.WeakReference

class NotifAnalytics(activity: Activity) {
    private val refActivity = WeakReference(activity)
    private var startedAt: Long = 0
    private var stoppedAt: Long = 0

    fun sendSettingEvent(setting: NotificationSetting) {
        val activity = refActivity.get() ?: return
        // Types 51 to 54 are group notifications
        val type = if (setting.type in 51..54) {
            "Group"
        } else {
            "Individual"
        }
        // The event count is always 1. For example, type 52 with status true logs Activate with
        // the Group label, while type 10 with status false logs Deactivate with the Individual
        // label.
        AnalyticsHelper.logEvent(activity, "Notifications", if (setting.status) "Activate" else
            "Deactivate", type, 1)
    }

    fun markStart() {
        startedAt = System.currentTimeMillis()
    }

    fun sendSaveEvent() {
        val activity = refActivity.get() ?: return
        AnalyticsHelper.setUserProperty(activity.application, "API Loading",
                "Profile", "Save Notification")
    }

    fun markStop() {
        stoppedAt = System.currentTimeMillis()
    }
}
