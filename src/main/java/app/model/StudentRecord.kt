/*
 * Gson model of one student row, holding the student's id, bubble value, date added and first and
 * last name. It maps snake_case JSON keys to read-only string properties.
 */
package app.model

import com.google.gson.annotations.SerializedName

class StudentRecord() {
    @SerializedName("student_id")
    val studentId: String = ""
    @SerializedName("bubble_value")
    val bubbleValue: String = ""
    @SerializedName("date_added")
    val dateAdded: String = ""
    @SerializedName("first_name")
    val firstName: String = ""
    @SerializedName("last_name")
    val lastName: String = ""
}
