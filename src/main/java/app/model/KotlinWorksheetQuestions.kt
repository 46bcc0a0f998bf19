/*
 * Gson-mapped pair of a worksheet id and its question ids, read from the short keys w and q.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class KotlinWorksheetQuestions (
    @SerializedName("w") var worksheetId: String? = "",
    @SerializedName("q") var questionIds: ArrayList<String>? = null
)
