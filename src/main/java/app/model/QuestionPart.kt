/*
 * One part of a question as Gson reads it. Its order arrives as a string, and isChecked has no
 * SerializedName and starts as false.
 */
package app.model

import com.google.gson.annotations.SerializedName

class QuestionPart {
    @SerializedName("part_id")
    var partId: String? = null
    @SerializedName("q_order")
    var questionOrder: String? = null
    @SerializedName("value")
    var value: String? = null
    @SerializedName("type")
    var type: String? = null

    var isChecked:Boolean = false
}
