/*
 * Response whose "data" array Gson maps to StudentRecord entries, empty by default.
 */
package app.model

import com.google.gson.annotations.SerializedName

class StudentListResponse : BaseResponse() {
    @SerializedName("data")
    val records: List<StudentRecord> = emptyList()
}
