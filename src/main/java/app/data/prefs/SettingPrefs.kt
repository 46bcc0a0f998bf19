/*
 * Wipes every entry in the settings preferences file, and does nothing when the context is null.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences

object SettingPrefs {
    fun clear(context: Context?) {
        if (context == null) return
        val prefs: SharedPreferences = context.getSharedPreferences(
            "com.belritec.parent.preferences_setting",
            Context.MODE_PRIVATE
        )
        prefs.edit().clear().apply()
    }
}
