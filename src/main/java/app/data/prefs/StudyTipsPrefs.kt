/*
 * Keeps study-tips timing in one private preferences file. Per-subject times sit under "s_" plus
 * the subject id, and a last-update time sits under "lu". One instance is built when the companion
 * object is initialised. The NamedItem name is the file name, and the index is always 0 because
 * version is never assigned.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import app.callback.NamedItem
import java.util.concurrent.TimeUnit

class StudyTipsPrefs : NamedItem {
    private var version = 0
    private val prefsName = "com.belritec.parent.study_tips_preferences"

    override fun getName(): String = prefsName

    override fun getIndex(): Int = version

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(getName(), Context.MODE_PRIVATE)
    }

    fun clear(context: Context) {
        val editor = getPreferences(context).edit()
        editor.clear()
        // Writing -1 after the clear leaves "lu" as if it was never updated, which is the same
        // default isStale reads.
        editor.putLong("lu", -1)
        editor.apply()
    }

    fun setSubjectTimes(context: Context, subjects: Map<String, Long>) {
        val editor = getPreferences(context).edit()
        for (entry in subjects.entries) {
            editor.putLong("s_" + entry.key, entry.value)
        }
        editor.apply()
    }

    fun getSubjectTime(context: Context, subjectId: String): Long {
        return getPreferences(context).getLong("s_$subjectId", 0)
    }

    /**
     * True when date is more than one day (86,400,000 ms) past "lu". After clear, "lu" is -1, so
     * any date above 86,399,999 counts as stale.
     */
    fun isStale(context: Context, date: Long): Boolean {
        return date - getPreferences(context).getLong("lu", -1) > TimeUnit.DAYS.toMillis(
            1
        )
    }

    fun setLastUpdate(context: Context, time: Long) {
        val editor = getPreferences(context).edit()
        editor.putLong("lu", time)
        editor.apply()
    }

    companion object {
        @Volatile
        private var cachedInstance: StudyTipsPrefs? = null

        // Shared instance, created when the class is first loaded.
        val instance: StudyTipsPrefs

        /**
         * Runs once when the companion is initialised, so cachedInstance is always null here and
         * instance gets a new object.
         */
        init {
            if (cachedInstance == null) {
                cachedInstance = StudyTipsPrefs()
            }
            instance = cachedInstance!!
        }
    }
}
