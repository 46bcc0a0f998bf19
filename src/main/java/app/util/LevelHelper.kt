/*
 * Static helpers on the companion object for school-level ids, exam dates, notification checks,
 * Crashlytics user setup and device details, most marked @JvmStatic so Java can call them without
 * the companion. Level ids are strings keyed in levelLabels, and levelLabelsByInt gives each label
 * a position in study order. levelRanks gives each id that same position, so going id to label to
 * position lets getAdjacentLevelId step between levels and LevelComparator sort them. The name
 * methods turn single ids or comma-separated id lists into short or long labels. displaySize is
 * the only mutable state: init writes it and getDisplaySize reads it.
 */
package app.util

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import androidx.core.app.NotificationManagerCompat
import app.data.prefs.SessionUtils
import app.logging.Logger
import app.ui.DialogFactory
import com.belritec.parent.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Collections
import java.util.Random

/**
 * Holds no instance state; every member lives in the companion object.
 */
class LevelHelper {
    companion object {
        /**
         * Stays null until init runs, so getDisplaySize returns null before then.
         */
        private var displaySize: Point? = null

        /**
         * Id "13" is absent and "14" is S5, so ids are not in study order; getLevelId and
         * getAdjacentLevelId search this map by value, so each label must appear only once.
         */
        private val levelLabels = mapOf(
            "1" to "P1",
            "2" to "P2",
            "3" to "P3",
            "4" to "P4",
            "5" to "P5",
            "6" to "P6",
            "7" to "S1",
            "8" to "S2",
            "9" to "S3",
            "10" to "S4",
            "11" to "JC1",
            "12" to "JC2",
            "14" to "S5"
        )

        // MUST contain unique TO/FROM mapping
        private val levelLabelsByInt = mapOf(
                1 to "P1",
                2 to "P2",
                3 to "P3",
                4 to "P4",
                5 to "P5",
                6 to "P6",
                7 to "S1",
                8 to "S2",
                9 to "S3",
                10 to "S4",
                11 to "S5",
                12 to "JC1",
                13 to "JC2"
        )

        /**
         * Each value equals the levelLabelsByInt key of the same id's label, for example "14" is
         * S5, which is position 11. That places S5 after S4 (10) and before JC1 (12), unlike the
         * numeric id order.
         */
        private val levelRanks = mapOf(
            "1" to 1,
            "2" to 2,
            "3" to 3,
            "4" to 4,
            "5" to 5,
            "6" to 6,
            "7" to 7,
            "8" to 8,
            "9" to 9,
            "10" to 10,
            "11" to 12,
            "12" to 13,
            "14" to 11
        )

        /**
         * Used by getVisibleLevelsName to order ids before they are joined.
         */
        class LevelComparator : Comparator<String> {
            override fun compare(o1: String, o2: String): Int {
                // An id missing from levelRanks gets 999, so under the descending order below it
                // sorts ahead of every known level.
                val r1 = getLevelRanks()[o1] ?: 999
                val r2 = getLevelRanks()[o2] ?: 999
                // Reversed operands give highest rank first, for example "12","7","14" sorts to
                // "12"(13), "14"(11), "7"(7).
                return r2.compareTo(r1) // descending
            }
        }

        /**
         * Keys are prefix-type-semester, where the prefix is the first letter of a short level
         * name (P or S). Several dates repeat across the P and S keys.
         */
        private val examDates = mapOf(
                "P-CA-1"  to "02-27",
                "P-SA-1"  to "05-05",
                "P-CA-2"  to "08-15",
                "P-SA-2"  to "10-28",
                "S-CA-1"  to "02-27",
                "S-SA-1"  to "05-05",
                "S-CA-2"  to "08-15",
                "S-SA-2"  to "10-01"
        )

        @JvmStatic
        fun getDisplaySize(): Point? {
            return displaySize
        }

        /** Reads the screen size once at start-up; getDisplaySize() returns it afterwards. */
        @JvmStatic
        fun init(activity: Activity) {
            // Uses the default display's size as reported through this activity's window manager.
            displaySize = Point().also { activity.windowManager.defaultDisplay.getSize(it) }
        }

        /** Closes the pin action that a "done" tap ends, logged as enterPinMode logs its start. */
        @JvmStatic
        fun completeAction(context: Context) {
            // The safe cast passes null to logEvent when the context is not an Activity.
            AnalyticsHelper.logEvent(context as? Activity, "Statistics", "Pin Topic", "Tap Done", 1)
        }

        @JvmStatic
        fun finishActivity(activity: Activity) {
            activity.finish()
        }

        /**
         * Reverse lookup over levelLabels, for example "S5" gives "14"; returns "" when no label
         * matches.
         */
        @JvmStatic
        fun getLevelId(levelName: String): String {
            // mapOf keeps insertion order, so the first matching entry wins.
            for (entry in levelLabels) {
                if (entry.value == levelName) {
                    return entry.key
                }
            }
            return ""
        }

        /**
         * Exposes the rank map that LevelComparator reads on every comparison.
         */
        fun getLevelRanks() : Map<String, Int> {
            return levelRanks
        }

        fun getIntLevelLabels(): Map<Int, String> {
            return levelLabelsByInt
        }

        /**
         * Each missing input (context, stored user) only logs a message and returns without
         * touching Crashlytics.
         */
        @JvmStatic
        fun setupCrashlytics(context: Context?) {
            Logger.log("#crashlytics# Want to setup Crashlytics")
            if (null != context) {
                val user = SessionUtils.getUser(context)
                if (null != user) {
                    val userId = user.userId
                    // Two listed user ids are left out: collection stays untouched for them.
                    if ("184" != user.userId && "3545" != user.userId) {
                        // Collection is switched on before the id checks below, so it stays on
                        // even when those ids are blank.
                        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

                        val crashlytics = FirebaseCrashlytics.getInstance()
                        // nextInt(899) gives 0..898, so the prefix is a three-digit number from
                        // 100 to 998; user "57" might become "41257".
                        val uid = "${Random().nextInt(899) + 100}$userId"

                        val studentId = SessionUtils.getStudentId(context)
                        val subjectId = SessionUtils.getSubjectId(context)
                        // The Crashlytics user id is set only when the user, student and subject
                        // ids are all non-blank.
                        if (!StringHelper.isBlankText(userId)
                                && !StringHelper.isBlankText(studentId)
                                && !StringHelper.isBlankText(subjectId)) {
                            // The student and subject parts each get their own three-digit random
                            // prefix in the same 100..998 range.
                            val r = Random().nextInt(899) + 100
                            var userName = "STU${r}${studentId}-"
                            val r2 = Random().nextInt(899) + 100
                            userName = "${userName}${"SUB"}${r2}${subjectId}"
                            crashlytics.setUserId(uid)
                            Logger.log("#crashlytics# userid : $uid - username : $userName")
                        } else {
                            Logger.log("#crashlytics# User-id or student-id or subject-id is empty")
                        }
                    } else {
                        Logger.log("#crashlytics# Exclude user $userId from Crashlytics. Crashlytics is not setup.")
                    }
                } else {
                    Logger.log("#crashlytics# User data is null. Crashlytics is not setup.")
                }
            } else {
                Logger.log("#crashlytics# Context is null")
            }
        }

        /**
         * Reverse-maps a month-day string to the semester digit of the first matching key, for
         * example "05-05" matches "P-SA-1" first and gives "1", and "10-01" gives "2".
         */
        @JvmStatic
        fun getExamSequence(examDate: String): String {
            var examId = ""
            for (entry in examDates) {
                if (entry.value == examDate) {
                    examId = entry.key
                    break
                }
            }
            // A date with no key returns ""; otherwise the third dash-separated part of the key is
            // the result.
            return if(StringHelper.isBlankText(examId)) "" else examId.split("-")[2]
        }

        /**
         * Returns true when notifications are on. Otherwise it shows the dialog and returns false
         * at once, without waiting for the user's choice.
         */
        @JvmStatic
        fun checkNotificationsEnabled(context: Context): Boolean {
            var areNotificationsEnabled: Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
            // From API 26, a channel whose id equals the package name can silence notifications
            // even while the app-level switch is on.
            if (areNotificationsEnabled && Build.VERSION.SDK_INT >= 26) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannel = notificationManager.getNotificationChannel(context.packageName)
                // A missing channel leaves the app-level result in place.
                if (null != notificationChannel && notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
                    areNotificationsEnabled = false
                }
            }
            if (areNotificationsEnabled) {
                return true
            }
            val string = context.getString(R.string.pn_disabled_title)
            val string2 = context.getString(R.string.pn_disabled_message)
            val string3 = context.getString(R.string.action_yes)
            // "Yes" opens the system notification settings and "No" only dismisses the dialog.
            val settingsClickListener = SettingsClickListener(context)
            val string4 = context.getString(R.string.action_no)
            DialogFactory.showDialog(context, string, string2, string3, settingsClickListener, string4, DismissClickListener, false)
            return false
        }

        /**
         * Holds the context so the tap can start the settings screen for this package.
         */
        class SettingsClickListener(private val context: Context) : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                val intent = Intent()
                // The package name goes under both the older "app_package" key and the provider
                // extra key, with the uid alongside, so the intent carries the app under each of
                // these keys.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                context.startActivity(intent)
            }
        }

        /**
         * A single shared instance is enough because it keeps no state.
         */
        object DismissClickListener : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
            }
        }

        /**
         * Returns false for a null context or when the flag was never stored.
         */
        @JvmStatic
        fun isAttemptLoading(context: Context?): Boolean {
            val SharedPreferences: SharedPreferences?
            if (context != null) {
                // Reads the app's private preferences file; the flag's default is false.
                SharedPreferences = context.getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)
                val attemptLoading = SharedPreferences!!.getBoolean("attempt_loading", false)
                return attemptLoading
            } else {
                return false
            }
        }

        /**
         * Exposes the id-to-short-label map that getAdjacentLevelId and getLevelId also read.
         */
        fun getLevelLabels(): Map<String, String> {
            return levelLabels
        }

        /**
         * Joins the ANDROID_ID value and the device model with "#".
         */
        @JvmStatic
        fun getDeviceId(context: Context?): String {
            val deviceId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
            val model = Build.MODEL
            // Spaces are stripped from the model, so "Pixel 7" becomes "Pixel7"; the trim then
            // drops leading and trailing control characters.
            return "$deviceId#${model.replace(" ", "").trim { it <= ' ' }}"
        }

        /**
         * Moves offset steps through study order and clamps the result to P1..JC2. For example
         * "10" (S4) +1 gives position 11, S5, which maps back to id "14".
         */
        @JvmStatic
        fun getAdjacentLevelId(fromLevelId: String, offset: Int): String {
            var label = ""
            // getValue throws for an unknown id; the empty catch leaves label as "", which no
            // position matches.
            try {
                label = levelLabels.getValue(fromLevelId)
            } catch (e: Exception) {
            }

            // An unmatched label gives -1 before the offset is added, so the clamp below decides
            // the result: an unknown id with offset 0 ends at 1, "P1".
            var levelId = levelLabelsByInt.entries.find { it.value == label }?.key ?: -1
            levelId += offset
            // Bounds 1 and 13 are the first and last keys of levelLabelsByInt, so the getValue
            // call below always finds an entry.
            if (levelId < 1) {
                levelId = 1
            } else if (levelId > 13) {
                levelId = 13
            }
            label = levelLabelsByInt.getValue(levelId)

            // Every levelLabelsByInt label also appears in levelLabels, so this reverse lookup
            // finds an id for each clamped position.
            return levelLabels.entries.find { it.value == label }?.key ?: ""
        }

        /**
         * Long names join a localized stage string with the year number; short names match
         * levelLabels.
         */
        @JvmStatic
        fun getLevelName(levelId: String, isShort: Boolean, context: Context): String {
            when (levelId) {
                "1" -> return if (isShort) "P1" else context.getString(R.string.primary) + " " + "1"
                "2" -> return if (isShort) "P2" else context.getString(R.string.primary) + " " + "2"
                "3" -> return if (isShort) "P3" else context.getString(R.string.primary) + " " + "3"
                "4" -> return if (isShort) "P4" else context.getString(R.string.primary) + " " + "4"
                "5" -> return if (isShort) "P5" else context.getString(R.string.primary) + " " + "5"
                "6" -> return if (isShort) "P6" else context.getString(R.string.primary) + " " + "6"
                "7" -> return if (isShort) "S1" else context.getString(R.string.secondary) + " " + "1"
                "8" -> return if (isShort) "S2" else context.getString(R.string.secondary) + " " + "2"
                "9" -> return if (isShort) "S3" else context.getString(R.string.secondary) + " " + "3"
                "10" -> return if (isShort) "S4" else context.getString(R.string.secondary) + " " + "4"
                "11" -> return if (isShort) "JC1" else context.getString(R.string.junior_college) + " " + "1"
                "12" -> return if (isShort) "JC2" else context.getString(R.string.junior_college) + " " + "2"
                "14" -> return if (isShort) "S5" else context.getString(R.string.secondary) + " " + "5"
            }
            // Any id outside the listed cases gives ".".
            return "."
        }

        /**
         * Groups ids by stage: 1 for the primary ids, 2 for the secondary ids including "14", 3
         * for "11" and "12", 4 for anything else.
         */
        @JvmStatic
        fun getLevelCategory(strLevel: String): Int {
            when (strLevel) {
                "1", "2", "3", "4", "5", "6" -> return 1
                "7", "8", "9", "10", "14" -> return 2
                "11", "12" -> return 3
            }
            return 4
        }

        /**
         * Keeps the input order and hard-coded English long names, unlike the localized
         * getLevelName.
         */
        @JvmStatic
        fun getLevelsName(levelsId: String, isShort: Boolean): String {
            var levelsName = ""
            // An empty input splits into one empty element, which yields ", " and is trimmed back
            // to "".
            val levels = levelsId.split(",")
            for (levelId in levels) {
                // An unknown id adds only the separator, so "1,x,7" short gives "P1, , S1".
                when (levelId) {
                    "1" -> levelsName = "$levelsName${if (isShort) "P1" else "Primary 1"}, "
                    "2" -> levelsName = "$levelsName${if (isShort) "P2" else "Primary 2"}, "
                    "3" -> levelsName = "$levelsName${if (isShort) "P3" else "Primary 3"}, "
                    "4" -> levelsName = "$levelsName${if (isShort) "P4" else "Primary 4"}, "
                    "5" -> levelsName = "$levelsName${if (isShort) "P5" else "Primary 5"}, "
                    "6" -> levelsName = "$levelsName${if (isShort) "P6" else "Primary 6"}, "
                    "7" -> levelsName = "$levelsName${if (isShort) "S1" else "Secondary 1"}, "
                    "8" -> levelsName = "$levelsName${if (isShort) "S2" else "Secondary 2"}, "
                    "9" -> levelsName = "$levelsName${if (isShort) "S3" else "Secondary 3"}, "
                    "10" -> levelsName = "$levelsName${if (isShort) "S4" else "Secondary 4"}, "
                    "11" -> levelsName = "$levelsName${if (isShort) "JC1" else "Junior College 1"}, "
                    "12" -> levelsName = "$levelsName${if (isShort) "JC2" else "Junior College 2"}, "
                    "14" -> levelsName = "$levelsName${if (isShort) "S5" else "Secondary 5"}, "
                    else -> levelsName = "$levelsName, "
                }
            }
            // Drops the final ", " that each appended entry carries.
            if (levelsName.length > 0) {
                levelsName = levelsName.substring(0, levelsName.length - 2)
            }

            return levelsName
        }

        // Filter based on student level
        @JvmStatic
        fun getVisibleLevelsName(levelsId: String, studentLevel: String, isShort: Boolean): String {
            // Like getLevelsName, but ordered from highest rank down and without levels above the
            // student's rank.
            var levelsName = ""
            val levels = levelsId.split(",")
            // Sorts a copy so the split list is left as it was.
            val sortedLevels = ArrayList(levels)
            Collections.sort(sortedLevels, LevelComparator())
            for (levelId in sortedLevels) {
                // Unknown ids rank 999 and are skipped unless the student's level is unknown too,
                // since 999 > 999 is false.
                val levelRank = levelRanks.get(levelId) ?: 999
                val studentRank = levelRanks.get(studentLevel) ?: 999
                // Example: "7,14,11" with student "14" (rank 11) sorts to 11, 14, 7, skips "11"
                // (rank 12) and gives "S5, S1" when short.
                if (levelRank > studentRank) {
                    continue
                }
                when (levelId) {
                    "1" -> levelsName = "$levelsName${if (isShort) "P1" else "Primary 1"}, "
                    "2" -> levelsName = "$levelsName${if (isShort) "P2" else "Primary 2"}, "
                    "3" -> levelsName = "$levelsName${if (isShort) "P3" else "Primary 3"}, "
                    "4" -> levelsName = "$levelsName${if (isShort) "P4" else "Primary 4"}, "
                    "5" -> levelsName = "$levelsName${if (isShort) "P5" else "Primary 5"}, "
                    "6" -> levelsName = "$levelsName${if (isShort) "P6" else "Primary 6"}, "
                    "7" -> levelsName = "$levelsName${if (isShort) "S1" else "Secondary 1"}, "
                    "8" -> levelsName = "$levelsName${if (isShort) "S2" else "Secondary 2"}, "
                    "9" -> levelsName = "$levelsName${if (isShort) "S3" else "Secondary 3"}, "
                    "10" -> levelsName = "$levelsName${if (isShort) "S4" else "Secondary 4"}, "
                    "11" -> levelsName = "$levelsName${if (isShort) "JC1" else "Junior College 1"}, "
                    "12" -> levelsName = "$levelsName${if (isShort) "JC2" else "Junior College 2"}, "
                    "14" -> levelsName = "$levelsName${if (isShort) "S5" else "Secondary 5"}, "
                    else -> levelsName = "$levelsName, "
                }
            }
            // Removes the trailing ", "; an empty result stays "".
            if (levelsName.length > 0) {
                levelsName = levelsName.substring(0, levelsName.length - 2)
            }

            return levelsName
        }

        /**
         * Builds the examDates key from the level's stage letter, the type and the semester, for
         * example level "7", type "SA", semester "2" gives "S-SA-2", which maps to "10-01".
         */
        @JvmStatic
        fun getExamDate(type: String, semester: String, level: String, context: Context): String {

            // Any blank argument returns "" before the key is built.
            return if(StringHelper.isBlankText(type) || StringHelper.isBlankText(semester) || StringHelper.isBlankText(level)) {
                ""
            } else {
                // getValue throws NoSuchElementException for a missing key, so the level must give
                // a short name starting with P or S and the type and semester must form a listed
                // key.
                examDates.getValue(getLevelName(level, true, context).get(0).toString() + "-" + type + "-" + semester)
            }
        }

       /**
        * Returns a four-line text of manufacturer, model, OS release and display size in pixels.
        */
       @JvmStatic
        fun getDeviceInfo(context: Context?): String {
            var width: Int = -1
            var height: Int = -1
            if (context != null) {
                // The cast needs an Activity; a null context skips this block and reports -1 for
                // both sizes.
                val display = (context as Activity).windowManager.getDefaultDisplay()
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                width = outMetrics.widthPixels
                height = outMetrics.heightPixels
            }
            // Width and height come from the default display's metrics, so they may not match the
            // size init stores.
            return "Brand: ${Build.MANUFACTURER}\n" +
                    "Model: ${Build.MODEL}\n" +
                    "OS Version: ${Build.VERSION.RELEASE}\n"+
                    "Display: w ${width} - h ${height}"
        }
    }
}
