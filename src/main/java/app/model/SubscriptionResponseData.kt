/*
 * Gson model pairing a student id with that student's list of SubjectItem entries.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SubscriptionResponseData(
    @SerializedName("student_id") var studentId: String? = "",
    @SerializedName("student_subject") var subjects: ArrayList<SubjectItem>? = ArrayList()
)
