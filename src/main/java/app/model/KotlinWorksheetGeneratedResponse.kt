/*
 * Response type whose data defaults to an empty KotlinWorksheetGeneratedData rather than null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class KotlinWorksheetGeneratedResponse(
    @SerializedName("data")
    var data: KotlinWorksheetGeneratedData? = KotlinWorksheetGeneratedData()
) : BaseResponse()
