/*
 * Topic record that Gson parses from the JSON keys shown. The Parcelize plugin makes it Parcelable
 * by generating the parcel code from the constructor properties.
 */
package app.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so keys missing from the JSON keep their empty or zero values,
 * while an explicit JSON null is still stored as null. Level and marks arrive as strings. selected
 * and attr1 have no SerializedName, so Gson matches them by property name.
 */
@Parcelize
data class Topic(
    @SerializedName("topic_id")
    var id: String? = "" ,
    @SerializedName("topic_name")
    var name: String? = "",
    @SerializedName("due_date")
    var dueDate: String? = "",
    @SerializedName("level")
    var level: String? = "",
    @SerializedName("max_level")
    var maxLevel: String? = "",
    @SerializedName("pinned")
    var pinned: String? = "",
    @SerializedName("score")
    var score: Float? = 0.0f,
    @SerializedName("average_score")
    var averageScore: Float? = 0.0f,
    @SerializedName("concepts")
    var concepts: List<TopicScore>? = emptyList(),
    @SerializedName("total_mark_awarded")
    var totalMarkAwarded: String? = "",
    @SerializedName("total_max_marks")
    var totalMarkMax: String? = "",
    var selected:Boolean? = false,
    var attr1:String? = ""
) : Parcelable
