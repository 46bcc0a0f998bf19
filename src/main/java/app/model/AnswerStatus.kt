/*
 * Serializable Gson model holding an answer's update date and its marked and correct values as
 * nullable strings.
 */
package app.model

import com.google.gson.annotations.SerializedName

class AnswerStatus : java.io.Serializable {
    @SerializedName("date_updated")
    var dateUpdated: String? = null

    @SerializedName("marked")
    var marked: String? = null

    @SerializedName("correct")
    var correct: String? = null
}
