/*
 * Error envelope plus a single string payload from data, which defaults to empty.
 */
package app.model

import com.google.gson.annotations.SerializedName

class StringResponse: BaseResponse() {
    @SerializedName("data")
    var payload: String = ""
}
