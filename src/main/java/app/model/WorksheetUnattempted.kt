/*
 * Gson model naming a worksheet by its id and name, both empty by default.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class WorksheetUnattempted(
    @SerializedName("worksheet_id")
    var worksheetId: String? = "",
    @SerializedName("worksheet_name")
    var worksheetName: String? = ""
)
