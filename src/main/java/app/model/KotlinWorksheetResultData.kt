/*
 * Worksheet result parsed by Gson, with scores kept as strings and per-topic scores as a Topic
 * list.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class WorksheetResultData(
        @SerializedName("worksheet_score")
        var score:String? = "",
        @SerializedName("worksheet_score_average")
        var averageScore:String? = "",
        @SerializedName("worksheet_score_max")
        var maxScore:String? = "",
        @SerializedName("worksheet_topic_score")
        var topics:ArrayList<Topic>? = ArrayList(),
        var questionList:String? = "",
        var worksheetList:String? = ""
)

/**
 * Second name for the same class; both names refer to one type.
 */
typealias WorksheetResult = WorksheetResultData
