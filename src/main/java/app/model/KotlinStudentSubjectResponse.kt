/*
 * Error envelope plus the list of student subjects that Gson reads from data.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SubjectListResponse(
    @SerializedName("data")
    var data: List<StudentSubject>? = null

) :BaseResponse()
