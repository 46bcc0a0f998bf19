/*
 * Maps a response's "data" field to an integer count, defaulting to 0.
 */
package app.model

import com.google.gson.annotations.SerializedName

class CountResponse : BaseResponse() {
    @JvmField
    @SerializedName("data")
    var count: Int? = 0
}
