/*
 * Keeps a private preferences file holding a per-subject timestamp and a record of a sent request.
 * isActiveToday takes its subject from the separate SessionUtils file, so it only sees a timestamp
 * that saveDynamicTimestamp saved under that same subject id. The companion holds one shared
 * instance, returned by both getInstance and get.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import app.callback.NamedItem
import java.util.Date

class PreferenceCleaner : NamedItem {

    var version = 0

    val prefsName = "com.belritec.parent.preferences_subscription"

    override fun getName(): String = prefsName

    override fun getIndex(): Int = version

    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(getName(), Context.MODE_PRIVATE)
    }

    fun clearPrefs(context: Context) {
        // commit writes synchronously and its result is ignored. clearAll clears the same file
        // with apply, which writes in the background.
        getPrefs(context).edit().clear().commit()
    }

    fun saveDynamicTimestamp(context: Context, l: Long, subjectId: String) {
        val editor = getPrefs(context).edit()
        editor.putLong("has_dynamic_$subjectId", l)
        editor.apply()
    }

    fun dynamicKey(s: String): String {
        return "has_dynamic_$s"
    }

    // True when the timestamp stored for the selected subject falls on today's date.
    fun isActiveToday(context: Context): Boolean {
        val sId = SessionUtils.getSelectedSubjectId(context) ?: ""

        val prefs = getPrefs(context)
        // A missing key reads as -1, which the l > 0 check rejects. A stored time from 23:59
        // yesterday fails the day check, which compares dates in local time.
        val l = prefs.getLong(dynamicKey(sId), -1)
        val d1 = Date(l)
        val d2 = Date()
        return l > 0 && d1.year == d2.year && d1.month == d2.month && d1.date == d2.date
    }

    // The premium request sent from the upgrade page: when, and by whom
    fun saveRequestTime(context: Context, time: Long, userId: String) {
        getPrefs(context).edit().putLong("request_time", time).putString("request_user_id", userId).apply()
    }

    fun hasSentRequest(context: Context): Boolean = getPrefs(context).getLong("request_time", 0) > 0

    fun clearAll(context: Context) {
        getPrefs(context).edit().clear().apply()
    }

    companion object {
        private val instance: PreferenceCleaner = PreferenceCleaner()

        @JvmStatic
        fun getInstance(): PreferenceCleaner {
            return instance
        }

        @JvmStatic
        fun get(): PreferenceCleaner = instance
    }
}
