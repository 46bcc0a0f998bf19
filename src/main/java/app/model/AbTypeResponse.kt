/*
 * Response type adding a Gson-mapped list of AbTypeData entries to the BaseResponse fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AbTypeResponse(
    @SerializedName("data")
    var data: ArrayList<AbTypeData> = ArrayList()
) : BaseResponse()
