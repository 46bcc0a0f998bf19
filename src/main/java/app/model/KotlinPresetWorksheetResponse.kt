/*
 * Holds the preset worksheet list that Gson reads from the JSON "data" field, on top of
 * BaseResponse.
 */
package app.model

import com.google.gson.annotations.SerializedName

class KotlinPresetWorksheetResponse : BaseResponse() {
    @SerializedName(value = "data")
    var presetWorksheets: List<PresetWorksheet>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KotlinPresetWorksheetResponse) return false
        // Equality and hash use only this list and ignore inherited BaseResponse fields, so two
        // responses whose lists are both null are equal.
        if (presetWorksheets != other.presetWorksheets) return false
        return true
    }

    override fun hashCode(): Int {
        return presetWorksheets?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "KotlinPresetWorksheetResponse(data=$presetWorksheets)"
    }
}
