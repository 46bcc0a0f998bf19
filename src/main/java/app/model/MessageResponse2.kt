/*
 * Gson response model carrying the JSON "msg" string, which defaults to empty rather than null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class MessageResponse2(@SerializedName("msg") var message: String? = "") : BaseResponse() {
    override fun toString(): String {
        return "KotlinWorksheetAsssignResponse(message=$message)"
    }
}
