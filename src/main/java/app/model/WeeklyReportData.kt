/*
 * Gson model for a weekly report URL tied to a student and a subject.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class WeeklyReportData(
    @SerializedName("student_id") var studentId: String? = "",
    @SerializedName("subject_id") var subjectId: String? = "",
    @SerializedName("url") var url: String? = ""
)
