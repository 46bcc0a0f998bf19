package app.model

import com.google.gson.annotations.SerializedName

/**
 * Response wrapper for a list of ExamType
 */
class DataListResponse2 : BaseResponse() {
    /**
     * Stays null when the response has no "data" key.
     */
    @SerializedName("data") var dataItems: List<ExamType>? = null
}
