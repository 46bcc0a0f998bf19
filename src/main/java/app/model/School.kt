/*
 * Gson model of one school, read from JSON that uses the short keys si, sn, s and du.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class School(
    @SerializedName("si") var id: String = "",
    @SerializedName("sn") var name: String = "",
    @SerializedName("s") var status: String = "",
    @SerializedName("du") var dateUpdated: String = ""
)
