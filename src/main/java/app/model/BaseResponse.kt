/*
 * Error flag, code and message fields that Gson fills from JSON; each response class extends this
 * envelope and adds its own data field.
 */
package app.model

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("error")
    var error:Boolean = false
    @SerializedName("error_code")
    var errorCode:String? = null
    @SerializedName("error_msg")
    var errorMessage:String? = null

    val isError: Boolean
        get() = this.error

}
