/*
 * Response whose data object is parsed into one StudentScore report.
 */
package app.model

import com.google.gson.annotations.SerializedName

class StudentReportResponse : BaseResponse() {
    @SerializedName("data") var report: StudentScore? = null
}
