/*
 * Notification setting mapped by Gson, with integer type and channel codes, a description and a
 * boolean status.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class NotificationSetting(
    @SerializedName("notif_type") var type:Int = 0,
    @SerializedName("notif_channel") var group:Int = 0,
    @SerializedName("notif_desc") var description:String = "",
    @SerializedName("notif_status") var status:Boolean = false
)
