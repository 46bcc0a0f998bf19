/*
 * Extends BaseResponse with a msg string mapped to message, default empty.
 */
package app.model

import com.google.gson.annotations.SerializedName

class MessageResponse : BaseResponse() {
    @SerializedName("msg")
    var message: String = ""
}
