/*
 * Gson model pairing an exam type id with its name, both defaulting to empty.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ExamType {
    @SerializedName("exam_type_id")
    var examTypeId: String = ""
    @SerializedName("exam_name")
    var examName: String = ""
}
