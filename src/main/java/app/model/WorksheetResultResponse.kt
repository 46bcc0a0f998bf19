/*
 * Gson response model that wraps one WorksheetResultData under "data". Equality and hash depend
 * only on that value.
 */
package app.model

import com.google.gson.annotations.SerializedName

class WorksheetResultResponse: BaseResponse(){

    @SerializedName("data")
    var data: WorksheetResultData? =WorksheetResultData()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorksheetResultResponse) return false

        return data == other.data
    }

    override fun hashCode(): Int {
        // A null data hashes to 0, consistent with equals, which treats two null data values as
        // equal.
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "KotlinWorksheetResultResponse(data=$data)"
    }


}
