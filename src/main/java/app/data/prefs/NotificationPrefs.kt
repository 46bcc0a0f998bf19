/*
 * Clears the notification preferences file, or copies its stored strings into a new map keyed by
 * names from Constants.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import app.util.Constants

object NotificationPrefs {
    /**
     * Removes every entry in the file; a null context does nothing.
     */
    @JvmStatic
    fun clear(context: Context?) {
        if (context == null) return
        val prefs: SharedPreferences = context.getSharedPreferences(
            "com.belritec.parent.preferences_notification_key",
            Context.MODE_PRIVATE
        )
        prefs.edit().clear().apply()
    }

    /**
     * Returns null for a null context. Otherwise it always returns a new map with one entry per
     * Constants key, using "" for any value never stored. The stored names differ from the map
     * keys: for example, "sp_id" is read into studyPlanIdKey and "spweek_id" into
     * studyPlanWeekIdKey.
     */
    @JvmStatic
    fun getNotificationParams(context: Context?): MutableMap<String, String?>? {
        if (context == null) {
            return null
        }
        val params: MutableMap<String, String?> = HashMap()
        val prefs: SharedPreferences = context.getSharedPreferences(
            "com.belritec.parent.preferences_notification_key",
            Context.MODE_PRIVATE
        )
        params[Constants.actionKey] = prefs.getString("action", "")
        params[Constants.studentIdKey] = prefs.getString("student_id", "")
        params[Constants.subjectIdKey] = prefs.getString("subject_id", "")
        params[Constants.worksheetIdKey] = prefs.getString("worksheet_id", "")
        params[Constants.topicIdKey] = prefs.getString("topic_id", "")
        params[Constants.studyPlanIdKey] = prefs.getString("sp_id", "")
        params[Constants.studyPlanWeekIdKey] = prefs.getString("spweek_id", "")
        return params
    }
}
