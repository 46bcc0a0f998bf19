/*
 * Gson data class for a study tip, holding a subject id, title and description, all nullable, on
 * top of BaseResponse.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class StudyTipResponse(
        @SerializedName("subject_id")
        var subjectId: String?,
        @SerializedName("tip_title")
        var tipTitle: String?,
        @SerializedName("tip_description")
        var tipDescription: String?
) : BaseResponse()
