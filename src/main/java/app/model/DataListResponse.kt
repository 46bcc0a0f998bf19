/*
 * Gson response model that maps the "data" array to a nullable list of ExamResult.
 */
package app.model

import com.google.gson.annotations.SerializedName

class DataListResponse : BaseResponse() {
    @SerializedName("data")
    var data: ArrayList<ExamResult>? = null
}
