/*
 * Stores the whole notification setting list as one Gson JSON string under a single key in a
 * private shared-preferences file, and reads it back from the same file and key. A list that was
 * never saved loads as null rather than as an empty list.
 */
package app.notif.source

import android.content.Context
import app.model.NotificationSetting
import com.belritec.parent.config.App
import com.google.gson.Gson

class NotificationSettingDao(val app: App) {
    fun saveSettings(listNotificationSetting: ArrayList<NotificationSetting>) {
        val sharedPref = app.getSharedPreferences("com.belritec.parent.preferences_setting",         Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("notif_setting", Gson().toJson(listNotificationSetting))
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a loadSettings call right after this sees the new list.
        editor.apply()
    }

    fun loadSettings(): ArrayList<NotificationSetting>? {
        val sharePref = app.getSharedPreferences("com.belritec.parent.preferences_setting",         Context.MODE_PRIVATE)
        val json = sharePref.getString("notif_setting", null)
        return if (json != null) {
            // The TypeToken keeps the element type, so items come back as NotificationSetting
            // objects rather than generic maps.
            Gson().fromJson(json, NotificationSettingListToken().type)
        } else {
            null
        }
    }
}
