/*
 * Response whose data array is parsed into a WorksheetItem list, empty by default.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class WorksheetResponse(
        @SerializedName("data")
        var data: List<WorksheetItem>? = ArrayList()
) : BaseResponse()
