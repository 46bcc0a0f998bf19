/*
 * Sends analytics events and profile properties through Mixpanel. initialize creates the Mixpanel
 * instance, sets its opt state and identifies any stored user. Every other method reads the client
 * from App.getInstance().pushClient and does nothing when it is null. identify and setUserProfile
 * tie the event stream and the people profile to the user id with a "-Parent" suffix. Each track
 * method sends one named event with a JSON property map built from its arguments.
 */
package app.util

import android.content.Context
import app.data.prefs.SessionUtils
import app.model.User
import com.belritec.parent.config.App
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * Tracks analytics events and user profile properties for the parent app.
 */

object EventTracker {

    @JvmStatic
    fun initialize(context: Context, token: String, optIn: Boolean): MixpanelAPI {
        val tracker = MixpanelAPI.getInstance(context, token, true)
        if (optIn) {
            tracker.optOutTracking()
        } else {
            tracker.optInTracking()
        }

        val user = SessionUtils.getUser(context)
        val userId = user?.userId
        // Identification is skipped when no user is stored, or the user's id is null or blank.
        if (userId != null && !StringHelper.isBlankText(userId))
            // identify reads App's pushClient, not the local tracker, so this call has no effect
            // if pushClient has not been set by the time initialize runs.
            identify(userId)
        return tracker
    }

    @JvmStatic
    fun reset() {
        val tracker = App.getInstance().pushClient
        if (tracker != null) {
            tracker.reset()
        }
    }

    @JvmStatic
    fun flush() {
        val tracker = App.getInstance().pushClient
        tracker?.flush()
    }

    @JvmStatic
    fun identify(userId: String) {
        val tracker = App.getInstance().pushClient
        // For example, user id "42" is identified as "42-Parent", the same id that setUserProfile
        // uses.
        tracker?.identify(userId + "-Parent")
        tracker?.people?.identify(userId + "-Parent")
    }

    @JvmStatic
    fun setUserProfile(user: User) {
        val tracker = App.getInstance().pushClient
        tracker?.people?.set("Role", "Parent")
        tracker?.people?.set("Registration Date", user.dateCreated)

        tracker?.people?.set("user_type", "Parent")
        tracker?.people?.set("parent_id", user.userId)
        tracker?.people?.set("parent_ec", "")
        tracker?.people?.set("parent_first_name", user.firstName)
        tracker?.people?.set("parent_last_name", user.lastName)
        tracker?.people?.set("mobile_verified", "")

        // The escaped dollar sign produces Mixpanel's reserved keys such as $name, which is built
        // here from the first and last name with one space between them.
        tracker?.people?.set("\$name", user.firstName + " " + user.lastName)
        tracker?.people?.set("\$first_name", user.firstName)
        tracker?.people?.set("\$last_name", user.lastName)
        tracker?.people?.set("\$avatar", user.avatarUrl)
        tracker?.people?.set("\$created", user.dateCreated)

        // The people profile is identified last, with the same suffixed id as identify(), so the
        // property updates above are tied to that profile.
        tracker?.people?.identify(user.userId + "-Parent")
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun trackWorksheetGenerated(worksheetType: Int, wsSubject: String, levelId: String, context: Context) {
        val tracker = App.getInstance().pushClient
        val properties = JSONObject()
        var type = ""
        // Codes 1 to 6 map to names; for example, 3 gives "Revision". Any other code leaves
        // Worksheet Type as an empty string.
        when (worksheetType) {
            1 ->
                type = "Normal"

            2 ->
                type = "Genie"

            3 ->
                type = "Revision"

            4 ->
                type = "Master"

            5 ->
                type = "Seed"

            6 ->
                type = "Challenge"
        }
        // JSONObject.put is declared to throw JSONException, and this method passes it on to its
        // caller.
        properties.put("Worksheet Type", type)
        properties.put("Subject", wsSubject)
        properties.put("Role", "Parent")
        properties.put("Level", LevelHelper.getLevelName(levelId, true, context))
        // Properties are built even when nothing is sent; every track method sends only if
        // pushClient exists and tracking is not opted out.
        if (tracker != null)
            tracker.track("Generates Worksheets", properties)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun trackExamResultsEntered(levelId: String, context: Context) {
        val tracker = App.getInstance().pushClient
        val properties = JSONObject()
        properties.put("Level", LevelHelper.getLevelName(levelId, true, context))
        if (tracker != null)
            tracker.track("Enters Exam Results", properties)
    }

    @JvmStatic
    fun trackWorksheetReviewed(bubbles: Int, marks: Int, levelId: String, context: Context) {
        val tracker = App.getInstance().pushClient
        val properties = JSONObject()
        properties.put("Bubbles", bubbles)
        properties.put("Marks", marks)
        properties.put("Role", "Parent")
        properties.put("Level", LevelHelper.getLevelName(levelId, true, context))
        if (tracker != null)
            tracker.track("Reviews completed worksheet", properties)
    }

    @JvmStatic
    fun trackWeeklyProgressViewed(bubbles: Int?, marks: Int?, levelId: String, tier: String?, context: Context) {
        val tracker = App.getInstance().pushClient
        val properties = JSONObject()
        // JSONObject.put with a null value removes the key, so a null bubbles, marks or tier is
        // left out of the event rather than sent as null.
        properties.put("Bubbles", bubbles)
        properties.put("Marks", marks)
        properties.put("Tier", tier)
        properties.put("Role", "Parent")
        // This is the only track method that passes false as the second argument to getLevelName.
        properties.put("Level", LevelHelper.getLevelName(levelId, false, context))
        if (tracker != null)
            tracker.track("View weekly progress report (CHURN)", properties)
    }
}
