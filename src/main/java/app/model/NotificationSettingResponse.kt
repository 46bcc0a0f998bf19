/*
 * Gson response model that maps the "data" array into a non-nullable list of NotificationSetting.
 * Its equality, hash and text form are taken from that list alone, so two responses holding equal
 * settings in the same order are equal.
 */
package app.model

import com.google.gson.annotations.SerializedName

class NotificationSettingResponse: BaseResponse(){

    @SerializedName("data")
    var settings: ArrayList<NotificationSetting> = arrayListOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationSettingResponse) return false

        return settings == other.settings
    }

    override fun hashCode(): Int {
        return settings.hashCode()
    }

    override fun toString(): String {
        return "KotlinNotificationSettingResponse(settings=$settings)"
    }


}
