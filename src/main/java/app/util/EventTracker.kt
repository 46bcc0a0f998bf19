package app.util

import android.content.Context
import app.data.prefs.SessionUtils
import app.model.User
import com.belritec.parent.config.App
import f.p.a.f.r
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Tracks analytics events and user profile properties for the parent app.
 */

object EventTracker {

    /**
     * Builds the tracker from the token. identify() below reads App's pushClient, not this local
     * tracker, so it does nothing while pushClient is still null.
     */
    @JvmStatic
    fun initialize(context: Context, token: String, optIn: Boolean): r {
        val tracker = r.a(context, token)
        if (optIn) {
            tracker.g()
        } else {
            tracker.g.b(false, tracker.d)
            if (!tracker.f()) {
                // The "\$" escape keeps Kotlin from treating it as a template, so the event name
                // starts with a literal '$'.
                tracker.a("\$opt_in", null, false)
            }
        }

        val user = SessionUtils.getUser(context)
        val userId = user?.userId
        // Only a stored user with a non-blank id is identified; a missing user or blank id skips
        // it.
        if (userId != null && !StringHelper.isBlankText(userId))
            identify(userId)
        return tracker
    }

    @JvmStatic
    fun reset() {
        // Does nothing when pushClient is null.
        val tracker = App.getInstance().pushClient
        if (tracker != null) {
            tracker.g.a()
            tracker.c().a(f.p.a.f.a.d(tracker.d))
            tracker.a(tracker.e(), false)
            tracker.j.c = null
            tracker.j.d = 0
            tracker.f.b(JSONArray())
            tracker.f.b()
            tracker.a()
        }
    }

    @JvmStatic
    fun flush() {
        val tracker = App.getInstance().pushClient
        tracker?.a()
    }

    @JvmStatic
    fun identify(userId: String) {
        val tracker = App.getInstance().pushClient
        // The id always carries the "-Parent" suffix, e.g. "42" becomes "42-Parent";
        // setUserProfile uses the same form, so the two must stay in step.
        tracker?.a(userId + "-Parent", true)
        tracker?.e?.a(userId + "-Parent")
    }

    @JvmStatic
    fun setUserProfile(user: User) {
        val tracker = App.getInstance().pushClient
        tracker?.e?.b("Role", "Parent")
        tracker?.e?.b("Registration Date", user.dateCreated)

        tracker?.e?.b("user_type", "Parent")
        tracker?.e?.b("parent_id", user.userId)
        tracker?.e?.b("parent_ec", "")
        tracker?.e?.b("parent_first_name", user.firstName)
        tracker?.e?.b("parent_last_name", user.lastName)
        tracker?.e?.b("mobile_verified", "")

        // The '$'-prefixed keys are sent as literal names starting with '$'; both names are joined
        // with one space, e.g. "Ann" and "Lee" give "Ann Lee".
        tracker?.e?.b("\$name", user.firstName + " " + user.lastName)
        tracker?.e?.b("\$first_name", user.firstName)
        tracker?.e?.b("\$last_name", user.lastName)
        tracker?.e?.b("\$avatar", user.avatarUrl)
        tracker?.e?.b("\$created", user.dateCreated)

        tracker?.e?.a(user.userId + "-Parent")
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun trackWorksheetGenerated(worksheetType: Int, wsSubject: String, levelId: String, context: Context) {
        val tracker = App.getInstance().pushClient
        val properties = JSONObject()
        // Any worksheetType outside 1..6 leaves type as "", and the event is still sent with that
        // empty value.
        var type = ""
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
        properties.put("Worksheet Type", type)
        properties.put("Subject", wsSubject)
        properties.put("Role", "Parent")
        properties.put("Level", LevelNames.formatLevel(levelId, true, context))
        // Properties are built even when nothing is sent; every track method sends only if
        // pushClient exists and f() returns false.
        if (tracker != null && !tracker.f())
            tracker.a("Generates Worksheets", properties, false)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun trackExamResultsEntered(levelId: String, context: Context) {
        val tracker = App.getInstance().pushClient
        val properties = JSONObject()
        properties.put("Level", LevelNames.formatLevel(levelId, true, context))
        if (tracker != null && !tracker.f())
            tracker.a("Enters Exam Results", properties, false)
    }

    @JvmStatic
    fun trackWorksheetReviewed(bubbles: Int, marks: Int, levelId: String, context: Context) {
        val tracker = App.getInstance().pushClient
        val properties = JSONObject()
        properties.put("Bubbles", bubbles)
        properties.put("Marks", marks)
        properties.put("Role", "Parent")
        properties.put("Level", LevelNames.formatLevel(levelId, true, context))
        if (tracker != null && !tracker.f())
            tracker.a("Reviews completed worksheet", properties, false)
    }

    @JvmStatic
    fun trackWeeklyProgressViewed(bubbles: Int?, marks: Int?, levelId: String, tier: String?, context: Context) {
        val tracker = App.getInstance().pushClient
        val properties = JSONObject()
        // With Android's org.json, put() with a null value removes the key, so null bubbles, marks
        // or tier leave the property out.
        properties.put("Bubbles", bubbles)
        properties.put("Marks", marks)
        properties.put("Tier", tier)
        properties.put("Role", "Parent")
        // Unlike the other events, the level here is formatted with false.
        properties.put("Level", LevelNames.formatLevel(levelId, false, context))
        if (tracker != null && !tracker.f())
            tracker.a("View weekly progress report (CHURN)", properties, false)
    }
}
