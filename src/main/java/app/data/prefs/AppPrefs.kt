/*
 * Reads and resets the app-level preferences file, keeping the "request_clear_app" flag across a
 * reset.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences

object AppPrefs {
    /**
     * Returns 0 when the context is null or "open_app_from" was never stored.
     */
    @JvmStatic
    fun getOpenAppFrom(context: Context?): Int {
        var value = 0
        if (context != null) {
            val prefs = context.getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
            value = prefs.getInt("open_app_from", 0)
        }
        return value
    }

    fun isClearRequested(context: Context?): Boolean {
        return context != null && getPrefs(context).getInt("request_clear_app", 0) >= 1
    }

    fun resetPrefs(context: Context?) {
        if (context == null) return
        // On commit the editor applies its clear before its puts, so the flag re-added below
        // survives. isClearRequested still reads the old values because nothing has been applied
        // yet.
        val editor = getPrefs(context).edit().clear()
        if (isClearRequested(context)) {
            editor.putInt("request_clear_app", 1)
        }
        editor.apply()
    }

    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
    }
}
