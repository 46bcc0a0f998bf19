/*
 * Stores download flags, cached statistics strings and per-student attempt times in one private
 * content preferences file. Statistics are saved and read under keys built from a kind prefix and
 * three parts, so each save method pairs with the getter that uses the same prefix.
 * resetDownloadFlags turns every download flag off through the setters and direct writes.
 * getLastUpdated reads a JSON map stored under "attempt_last_update". Most methods do nothing or
 * return a default when the context is null.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import app.util.StringHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ContentPrefs {
    /**
     * Needs a non-null context: getPrefs returns null for null, and the !! then throws.
     */
    @JvmStatic
    fun clearAttemptLastUpdate(context: Context?) {
        getPrefs(context)!!.edit().remove("attempt_last_update").apply()
    }

    /**
     * Has the same non-null context rule as above, and returns false when the flag was never set.
     */
    @JvmStatic
    fun isRevisionDownloaded(context: Context?): Boolean {
        return getPrefs(context)!!.getBoolean("revision_downloaded", false)
    }

    /**
     * Each flag is written with its own apply, so the writes are queued one by one rather than in
     * one batch. With a null context every step is skipped.
     */
    @JvmStatic
    fun resetDownloadFlags(context: Context?) {
        if (context != null) {
            val prefs: SharedPreferences = getPrefs(context)!!
            prefs.edit().putBoolean("download_notifications", false).apply()
        }
        setDownloadStatistic(context, false)
        setDownloadWs(context, false)
        if (context != null) {
            val prefs: SharedPreferences = getPrefs(context)!!
            prefs.edit().putBoolean("download_ws_completed", false).apply()
        }
        if (context != null) {
            val prefs: SharedPreferences = getPrefs(context)!!
            prefs.edit().putBoolean("download_bubble_history", false).apply()
        }
        if (context != null) {
            val prefs: SharedPreferences = getPrefs(context)!!
            prefs.edit().putBoolean("download_ws_active", false).apply()
        }
        if (context != null) {
            val prefs: SharedPreferences = getPrefs(context)!!
            prefs.edit().putBoolean("download_ws_completed_new", false).apply()
        }
        setDownloadAttempts(context, false)
        setDownloadStudyPlan(context, false)
        setRevisionDownloaded(context, false)
    }

    /**
     * Returns null only when the context is null, which is why the other methods check the context
     * before using !!.
     */
    fun getPrefs(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)
    }

    /**
     * False for a null context or an unset key.
     */
    fun hasDownloadAttempts(context: Context?): Boolean {
        var value = false
        if (context != null) {
            val prefs = getPrefs(context)!!
            value = prefs.getBoolean("download_attempts", false)
        }
        return value
    }

    fun setDownloadAttempts(context: Context?, value: Boolean) {
        if (context != null) {
            val prefs = getPrefs(context)!!
            prefs.edit().putBoolean("download_attempts", value).apply()
        }
    }

    fun setDownloadStatistic(context: Context?, value: Boolean) {
        if (context != null) {
            val prefs = getPrefs(context)!!
            prefs.edit().putBoolean("download_statistic", value).apply()
        }
    }

    /**
     * With a non-null context the value must be non-null, because !! throws otherwise.
     */
    fun setRevisionDownloaded(context: Context?, value: Boolean?) {
        if (context == null) return
        val prefs = getPrefs(context)!!
        prefs.edit().putBoolean("revision_downloaded", value!!).apply()
    }

    /**
     * Builds the key from the prefix and the three parts, each passed through
     * StringHelper.safeString and joined with underscores. For example, parts "a", "b" and "c"
     * give "statistics_strongest_a_b_c" if safeString leaves them unchanged. A null data string
     * clears the entry, since putString with null acts like remove.
     */
    fun saveStrongestStatistics(context: Context?, keyPart1: String?, keyPart2: String?, keyPart3: String?, data: String?) {
        if (context != null) {
            val prefs = getPrefs(context)!!
            val editor = prefs.edit()
            val keys = String.format("%s_%s_%s_%s",
                "statistics_strongest",
                StringHelper.safeString(keyPart1),
                StringHelper.safeString(keyPart2),
                StringHelper.safeString(keyPart3))
            editor.putString(keys, data).apply()
        }
    }

    /**
     * Uses the same key scheme with the "statistics_weakest" prefix, and getWeakestStatistics must
     * build the identical key to read it back.
     */
    fun saveWeakestStatistics(context: Context?, keyPart1: String?, keyPart2: String?, keyPart3: String?, data: String?) {
        if (context != null) {
            val prefs = getPrefs(context)!!
            val editor = prefs.edit()
            val keys = String.format("%s_%s_%s_%s",
                "statistics_weakest",
                StringHelper.safeString(keyPart1),
                StringHelper.safeString(keyPart2),
                StringHelper.safeString(keyPart3))
            editor.putString(keys, data).apply()
        }
    }

    fun setDownloadWs(context: Context?, value: Boolean) {
        if (context != null) {
            val prefs = getPrefs(context)!!
            prefs.edit().putBoolean("download_ws", value).apply()
        }
    }

    /**
     * Uses the same key scheme with the "statistics_default" prefix, and getDefaultStatistics
     * reads it back.
     */
    fun saveDefaultStatistics(context: Context?, keyPart1: String?, keyPart2: String?, keyPart3: String?, data: String?) {
        if (context != null) {
            val prefs = getPrefs(context)!!
            val editor = prefs.edit()
            val keys = String.format("%s_%s_%s_%s",
                "statistics_default",
                StringHelper.safeString(keyPart1),
                StringHelper.safeString(keyPart2),
                StringHelper.safeString(keyPart3))
            editor.putString(keys, data).apply()
        }
    }

    /**
     * Returns "" for a null context or a missing key, so a caller cannot tell an absent entry from
     * a stored empty string.
     */
    fun getStrongestStatistics(context: Context?, keyPart1: String?, keyPart2: String?, keyPart3: String?): String? {
        var value: String? = ""
        if (context != null) {
            val prefs = getPrefs(context)!!
            val keys = String.format("%s_%s_%s_%s",
                "statistics_strongest",
                StringHelper.safeString(keyPart1),
                StringHelper.safeString(keyPart2),
                StringHelper.safeString(keyPart3))
            value = prefs.getString(keys, "")
        }
        return value
    }

    fun setDownloadStudyPlan(context: Context?, value: Boolean) {
        if (context != null) {
            val prefs = getPrefs(context)!!
            prefs.edit().putBoolean("download_study_plan", value).apply()
        }
    }

    /**
     * Mirrors getStrongestStatistics for the default prefix, with the same "" fallback.
     */
    fun getDefaultStatistics(context: Context?, keyPart1: String?, keyPart2: String?, keyPart3: String?): String? {
        var value: String? = ""
        if (context != null) {
            val prefs = getPrefs(context)!!
            val keys = String.format("%s_%s_%s_%s",
                "statistics_default",
                StringHelper.safeString(keyPart1),
                StringHelper.safeString(keyPart2),
                StringHelper.safeString(keyPart3))
            value = prefs.getString(keys, "")
        }
        return value
    }

    /**
     * Mirrors getStrongestStatistics for the weakest prefix.
     */
    fun getWeakestStatistics(context: Context?, keyPart1: String?, keyPart2: String?, keyPart3: String?): String? {
        var value: String? = ""
        if (context != null) {
            val prefs = getPrefs(context)!!
            val keys = String.format("%s_%s_%s_%s",
                "statistics_weakest",
                StringHelper.safeString(keyPart1),
                StringHelper.safeString(keyPart2),
                StringHelper.safeString(keyPart3))
            value = prefs.getString(keys, "")
        }
        return value
    }

    /**
     * Returns 0 for a null context, when nothing is stored, or when this student and subject pair
     * has no entry.
     */
    fun getLastUpdated(context: Context?, studentId: String, subjectId: String): Long {
        if (context == null) {
            return 0
        }
        if (getPrefs(context) == null) {
            return 0
        }
        val prefs = getPrefs(context)!!
        // attempt_last_update holds a JSON object mapping "studentId-subjectId" to its last update time.
        val json = prefs.getString("attempt_last_update", "")
        if (StringHelper.isBlankText(json)) {
            return 0
        }
        // A new Gson parses the whole map on each call. The stored numbers come back as Int and
        // are widened to Long.
        val gson = Gson()
        val map: Map<String, Int>? = gson.fromJson(json, AttemptsTypeToken().type)
        // For studentId "12" and subjectId "7" the lookup key is "12-7".
        val key = "$studentId-$subjectId"
        return if (map?.get(key) != null) map[key]!!.toLong() else 0L
    }

    @JvmStatic
    fun setAttemptLoading(context: Context?, loading: Boolean) {
        if (context != null) {
            val prefs = getPrefs(context)!!
            prefs.edit().putBoolean("attempt_loading", loading).apply()
        }
    }

    /**
     * Subclassing TypeToken captures the generic Map<String, Int> type at runtime, so Gson can
     * build that map instead of a raw one.
     */
    private class AttemptsTypeToken : TypeToken<Map<String, Int>?>() {
        // Empty class that extends TypeToken to allow reading the JSON map for attempt records.
    }
}
