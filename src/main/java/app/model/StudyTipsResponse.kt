/*
 * Wraps the study tips that Gson reads from the JSON "data" field; equality, hash and text output
 * use only that list.
 */
package app.model

import com.google.gson.annotations.SerializedName

class StudyTipsResponse : BaseResponse() {
    /**
     * Starts as an empty list until Gson fills it.
     */
    @SerializedName("data")
    var tips: List<StudyTipResponse> = listOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StudyTipsResponse) return false
        if (tips != other.tips) return false
        return true
    }

    override fun hashCode(): Int {
        return tips.hashCode()
    }

    override fun toString(): String {
        return "StudyTipsResponse(data=$tips)"
    }
}
