/*
 * Response that wraps a UserInfo under the "data" key, with an unread-notification count and a
 * force-change-password Int.
 */
package app.model

import com.google.gson.annotations.SerializedName

class UserResponse : BaseResponse() {
    @SerializedName("data")
    var data: UserInfo? = null

    @SerializedName("unread_notification")
    var unreadNotification: Int = 0

    @SerializedName("force_change_password")
    var forceChangePassword: Int = 0
}
