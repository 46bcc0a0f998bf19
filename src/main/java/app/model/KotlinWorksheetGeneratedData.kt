package app.model

import com.google.gson.annotations.SerializedName

/**
 * worksheets starts as an empty list but is still nullable.
 */
data class KotlinWorksheetGeneratedData(
    @SerializedName("worksheet_id")
    var worksheetId: String? = "",
    @SerializedName("worksheet_name")
    var worksheetName: String? = "",
    @SerializedName("unattempted_worksheets")
    var worksheets: ArrayList<WorksheetUnattempted>? = ArrayList()
)
