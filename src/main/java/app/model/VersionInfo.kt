/*
 * Gson model telling whether an update is forced, along with the latest version string.
 */
package app.model

import com.google.gson.annotations.SerializedName

class VersionInfo {
    @SerializedName("must_update")
    val mustUpdate: Boolean = false
    @SerializedName("latest_version")
    val latestVersion: String = ""
}
