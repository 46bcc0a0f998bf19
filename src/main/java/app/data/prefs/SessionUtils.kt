/*
 * Stores the signed-in user's profile, the selected student and subject, the language and the push
 * token in one private preferences file, and reads them back. Every writer here uses apply, so
 * changes reach disk in the background while later reads in the same process see them at once.
 * Readers that take a nullable context return an empty string, zero or the device language when
 * the context is null or the key is missing. getUser returns null until a user id is stored. The
 * one-line methods near the end forward to these readers and writers.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import app.model.User
import app.model.UserProfileData
import java.util.Locale

object SessionUtils {

    private const val USER_PREFS_KEY = "com.belritec.parent.preferences_user_data_key"

    @JvmStatic
    fun getUser(context: Context): User? {
        val prefs = getPrefs(context)
        val userType = prefs.getString("user_type", "")
        val userID = prefs.getString("user_id", "")
        val userLogin = prefs.getString("user_login", "")
        val firstName = prefs.getString("first_name", "")
        val lastName = prefs.getString("last_name", "")
        val userUid = prefs.getString("user_uid", "")
        val userPp = prefs.getString("pp", "")
        val unreadMsgCount = prefs.getInt("unread_notification", 0)
        val bubbleNumber = prefs.getInt("bubble_number", 0)
        val email = prefs.getString("user_email", "")
        val phone = prefs.getString("user_phone", "")
        val dateCreated = prefs.getString("date_created", "")
        // A missing user_id reads as empty and yields null, so getUser, getCurrentUser and
        // currentUser all answer null until saveUserProfile stores a non-empty id.
        return if (userID.equals("", ignoreCase = true)) {
            null
        } else {
            val user = User()
            // These !! hold because each getString above has the non-null default "". Storing null
            // through putString removes the key, so it also reads back as "".
            user.userType = userType!!
            user.userId = userID!!
            user.userLogin = userLogin!!
            user.firstName = firstName!!
            user.lastName = lastName!!
            user.userUid = userUid!!
            user.avatarUrl = userPp!!
            user.unreadNotif = unreadMsgCount
            user.bubbleNumber = bubbleNumber
            user.email = email!!
            user.phone = phone!!
            user.dateCreated = dateCreated!!
            user
        }
    }

    /**
     * Writes the gender and creation date but not the subject code or colour, while setSession
     * does the reverse. Keys a call leaves out keep the values an earlier call stored. A null
     * argument removes its key, which then reads back as empty.
     */
    @JvmStatic
    fun saveStudentSubject(
        context: Context,
        selected_student_id: String?,
        selected_student_name: String?,
        selected_std_level_id: String?,
        selected_std_gender: String?,
        selected_subject_id: String?,
        selected_subject_name: String?,
        selected_std_date_created: String?
    ) {
        val prefs = getPrefs(context)
        val editor = prefs.edit()
        editor.putString("selected_student_id", selected_student_id)
        editor.putString("selected_student_name", selected_student_name)
        editor.putString("selected_std_level_id", selected_std_level_id)
        editor.putString("selected_std_gender", selected_std_gender)
        editor.putString("selected_subject_id", selected_subject_id)
        editor.putString("selected_subject_name", selected_subject_name)
        editor.putString("selected_std_date_created", selected_std_date_created)
        editor.apply()
    }

    /** Selects a student's subject: the keys saveStudentSubject writes, with the subject's code and colour. */
    @JvmStatic
    fun setSession(context: Context, studentId: String?, studentName: String?, levelId: String?, subjectCode: String?,
                   subjectId: String?, subjectName: String?, color: String?) {
        // All seven puts go through one editor, so a single apply applies them together.
        getPrefs(context).edit()
            .putString("selected_student_id", studentId)
            .putString("selected_student_name", studentName)
            .putString("selected_std_level_id", levelId)
            .putString("selected_subject_code", subjectCode)
            .putString("selected_subject_id", subjectId)
            .putString("selected_subject_name", subjectName)
            .putString("selected_subject_color", color)
            .apply()
    }

    @JvmStatic
    fun getSubjectCode(context: Context?): String? {
        // A null context and a missing key both give "", so this and the similar readers below
        // never return null despite the String? type.
        return context?.let { getPrefs(it).getString("selected_subject_code", "") } ?: ""
    }

    @JvmStatic
    fun getSelectedLevelId(context: Context?): String? {
        return context?.let { getPrefs(it).getString("selected_std_level_id", "") } ?: ""
    }

    @JvmStatic
    fun getSelectedStudentId(context: Context?): String? {
        return context?.let { getPrefs(it).getString("selected_student_id", "") } ?: ""
    }

    @JvmStatic
    fun getSelectedStudentName(context: Context?): String? {
        return context?.let { getPrefs(it).getString("selected_student_name", "") } ?: ""
    }

    @JvmStatic
    fun getSelectedSubjectId(context: Context?): String? {
        return context?.let { getPrefs(it).getString("selected_subject_id", "") } ?: ""
    }

    @JvmStatic
    fun getSelectedSubjectName(context: Context?): String? {
        return context?.let { getPrefs(it).getString("selected_subject_name", "") } ?: ""
    }

    @JvmStatic
    fun getFcmToken(context: Context?): String? {
        return context?.let { getPrefs(it).getString("fcm_token", "") } ?: ""
    }

    @JvmStatic
    fun getLanguage(context: Context?): String? {
        // The device locale's language code, such as "fr" on a device set to French, is the
        // fallback for both a missing key and a null context. Nothing in this object writes the
        // language key.
        return context?.let {
            getPrefs(it).getString(
                "language",
                Locale.getDefault().language
            )
        } ?: Locale.getDefault().language
    }

    /**
     * Does nothing when context is null. It writes the profile keys getUser reads except user_uid,
     * pp and unread_notification, so those keep any earlier stored values or their defaults.
     */
    fun saveUserProfile(context: Context?, data: UserProfileData) {
        context?.let {
            val prefs = getPrefs(it)
            val editor = prefs.edit()
            editor.putString("user_type", data.userType)
            editor.putString("user_id", data.userId)
            editor.putString("user_login", data.userLogin)
            editor.putString("first_name", data.firstName)
            editor.putString("last_name", data.lastName)
            editor.putInt("bubble_number", data.parentBubble)
            editor.putString("user_email", data.email)
            editor.putString("user_phone", data.phone)
            editor.putString("date_created", data.dateCreated)
            editor.apply()
        }
    }

    /**
     * The token is read back by getFcmToken and its alias getDeviceId, and setDeviceId and
     * saveToken forward here.
     */
    @JvmStatic
    fun saveFcmToken(context: Context, token: String) {
        val prefs = getPrefs(context)
        prefs.edit().putString("fcm_token", token).apply()
    }

    /**
     * Removes all nine keys written by saveStudentSubject and setSession together. It leaves the
     * user profile, language and token in place, and removes nothing when context is null.
     */
    @JvmStatic
    fun clearSelection(context: Context?) {
        if (context != null) {
            val prefs = getPrefs(context)
            prefs.edit()
                .remove("selected_student_id")
                .remove("selected_student_name")
                .remove("selected_std_level_id")
                .remove("selected_std_gender")
                .remove("selected_std_date_created")
                .remove("selected_subject_id")
                .remove("selected_subject_name")
                .remove("selected_subject_code")
                .remove("selected_subject_color")
                .apply()
        }
    }

    /**
     * bubble_number holds the parentBubble value stored by saveUserProfile. It reads as 0 when
     * absent or when context is null.
     */
    fun getBubbleNumber(context: Context?): Int {
        return context?.let { getPrefs(it).getInt("bubble_number", 0) } ?: 0
    }

    /**
     * Only writes force_change_password, and nothing in this object reads that key back.
     */
    fun setForceChangePassword(context: Context?, value: Int) {
        context?.let { getPrefs(it).edit().putInt("force_change_password", value).apply() }
    }

    // Names the callers use for the selected student/subject, the user and the device (push) token
    @JvmStatic
    fun getStudentId(context: Context?): String? = getSelectedStudentId(context)

    @JvmStatic
    fun getChildId(context: Context?): String? = getSelectedStudentId(context)

    @JvmStatic
    fun getSubjectId(context: Context?): String? = getSelectedSubjectId(context)

    @JvmStatic
    fun getLevelId(context: Context?): String? = getSelectedLevelId(context)

    /**
     * Reads user_id directly, so with no profile it gives "" where getUser gives null.
     */
    @JvmStatic
    fun getUserId(context: Context?): String? = context?.let { getPrefs(it).getString("user_id", "") } ?: ""

    /**
     * Builds a new User through getUser on each call, as currentUser does.
     */
    @JvmStatic
    fun getCurrentUser(context: Context): User? = getUser(context)

    @JvmStatic
    fun currentUser(context: Context): User? = getUser(context)

    @JvmStatic
    fun getLanguageCode(context: Context?): String? = getLanguage(context)

    /**
     * The device id is the stored push token from saveFcmToken, not a separate value.
     */
    @JvmStatic
    fun getDeviceId(context: Context?): String? = getFcmToken(context)

    @JvmStatic
    fun setDeviceId(context: Context, token: String) = saveFcmToken(context, token)

    @JvmStatic
    fun saveToken(context: Context, token: String) = saveFcmToken(context, token)

    /**
     * Every method here opens this same file. PreferenceCleaner uses a different one, so clearing
     * either file leaves the other intact.
     */
    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(USER_PREFS_KEY, Context.MODE_PRIVATE)
    }
}
