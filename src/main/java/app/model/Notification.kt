/*
 * Holds one notification deserialized by Gson from snake_case keys. Every field is non-null and
 * defaults to false or an empty string. Because every constructor parameter has a default, Gson
 * can use a no-argument constructor, so keys missing from the JSON keep those defaults. Dates and
 * times stay as raw strings and are not parsed here. The id fields link the notification to a
 * worksheet, student, subject, progress report, topic, online lesson or level.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * A plain class rather than a data class, so equality is by identity and there is no copy.
 */
class Notification(
        @SerializedName("is_eligible_for_boost")
        var eligibleForBoost: Boolean = false,
        @SerializedName("is_boosted")
        var boosted: Boolean = false,
        @SerializedName("notification_id")
        var notificationId: String = "",
        @SerializedName("notification_date")
        var notificationDate: String = "",
        @SerializedName("date_read")
        var dateRead: String = "",
        @SerializedName("notification_type")
        var notificationType: String = "",
        @SerializedName("notification_title")
        var title: String = "",
        @SerializedName("notification_text")
        var text: String = "",
        @SerializedName("notification_action")
        var action: String = "",
        @SerializedName("worksheet_id")
        var worksheetId: String = "",
        @SerializedName("student_id")
        var studentId: String = "",
        @SerializedName("subject_id")
        var subjectId: String = "",
        @SerializedName("progress_report_id")
        var progressReportId: String = "",
        @SerializedName("url")
        var url: String = "",
        @SerializedName("topic_id")
        var topicId: String = "",
        @SerializedName("online_lesson_id")
        var onlineLessonId: String = "",
        @SerializedName("date_time")
        var dateTime: String = "",
        @SerializedName("level_id")
        var levelId: String = ""

)
