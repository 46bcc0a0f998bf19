/*
 * Carries the exam record list that Gson reads from the JSON "data" field.
 */
package app.model

import com.google.gson.annotations.SerializedName

class TopicsResponse : BaseResponse() {
    @SerializedName(value = "data")
    var topics: List<ExamRecord>? = null
}
