/*
 * A user profile record filled by Gson from JSON keys. Some property names differ from their keys:
 * username maps to userLogin, bubbles to parentBubble and clear_cache to needClearCache. equals
 * and hashCode are written by hand over the same eleven properties, so any new field needs adding
 * to both. toString builds a text form for logs.
 */
package app.model

import com.google.gson.annotations.SerializedName

class UserProfileData(
    @SerializedName("user_id") var userId: String = "",
    @SerializedName("user_type") var userType: String = "",
    @SerializedName("username") var userLogin: String = "",
    @SerializedName("first_name") var firstName: String = "",
    @SerializedName("last_name") var lastName: String = "",
    @SerializedName("bubbles") var parentBubble: Int = 0,
    @SerializedName("email") var email: String = "",
    @SerializedName("phone") var phone: String = "",
    @SerializedName("date_created") var dateCreated: String = "",
    @SerializedName("show_nps_survey") var showNpsSurvey: Boolean = false,
    @SerializedName("clear_cache") var needClearCache: Int? = 0
) {

    /**
     * Compares all eleven properties one by one and returns false at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserProfileData) return false

        if (userId != other.userId) return false
        if (userType != other.userType) return false
        if (userLogin != other.userLogin) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (parentBubble != other.parentBubble) return false
        if (email != other.email) return false
        if (phone != other.phone) return false
        if (dateCreated != other.dateCreated) return false
        if (showNpsSurvey != other.showNpsSurvey) return false
        if (needClearCache != other.needClearCache) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds in each field with result = 31 * result + fieldHash, in the same order as equals.
        // parentBubble adds its Int directly, showNpsSurvey adds 1 or 0, and a null needClearCache
        // adds 0.
        var result = userId.hashCode()
        result = 31 * result + userType.hashCode()
        result = 31 * result + userLogin.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + parentBubble
        result = 31 * result + email.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + dateCreated.hashCode()
        result = 31 * result + (if (showNpsSurvey) 1 else 0)
        result = 31 * result + (needClearCache?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text is labelled KotlinProfileData and prints the last field as isNeedClearCache, so
        // searching logs by the class or property name will not match.
        return "KotlinProfileData(userId=$userId, userType=$userType, " +
                "userLogin=$userLogin, firstName=$firstName, lastName=$lastName, " +
                "parentBubble=$parentBubble, email=$email, " +
                "phone=$phone, dateCreated=$dateCreated, showNpsSurvey=$showNpsSurvey, " +
                "isNeedClearCache=$needClearCache)"
    }


}
