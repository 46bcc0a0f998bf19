/*
 * Response whose data array is read into a Topic list named entries.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ScoreListResponse : BaseResponse() {

    @SerializedName("data")
    var entries: List<Topic>? = null
}
