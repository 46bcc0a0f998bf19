/*
 * A BaseResponse carrying report data, which defaults to an empty WeeklyReportData.
 */
package app.model

import com.google.gson.annotations.SerializedName
import org.jetbrains.annotations.Nullable

data class WeeklyReportResponse(
    @SerializedName("data") @Nullable var data: WeeklyReportData? = WeeklyReportData()
) : BaseResponse()
