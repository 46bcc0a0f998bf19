/*
 * Gson model holding the ab_group, subject_id, start_date and end_date strings, each nullable but
 * defaulting to empty.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AbTypeData(
    @SerializedName("ab_group")
    var ab_group: String? = "",
    @SerializedName("subject_id")
    var subject_id: String? = "",
    @SerializedName("start_date")
    var start_date: String? = "",
    @SerializedName("end_date")
    var end_date: String? = ""
)
