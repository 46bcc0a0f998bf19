/*
 * Response whose "data" object Gson maps into a VersionInfo instance.
 */
package app.model

import com.google.gson.annotations.SerializedName

class VersionResponse : BaseResponse() {
    @SerializedName("data")
    val version: VersionInfo = VersionInfo()
}
