/*
 * Gson model of a user profile: type, ids, login, names, session lifetime, profile picture, parent
 * bubble, email, contact and creation date.
 */
package app.model

import com.google.gson.annotations.SerializedName

class UserInfo {

    @SerializedName("user_type")
    var userType: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("user_login")
    var userLogin: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("user_uid")
    var userUid: String? = null

    /**
     * The Int fields stay 0 when their key is missing from the JSON, while the strings stay null.
     */
    @SerializedName("session_lifetime")
    var sessionLifetime: Int = 0

    /**
     * The short JSON key "pp" maps to profilePicture.
     */
    @SerializedName("pp")
    var profilePicture: String? = null

    @SerializedName("parent_bubble")
    var parentBubble: Int = 0

    @SerializedName("email_address")
    var emailAddress: String? = null

    @SerializedName("contact")
    var contact: String? = null

    @SerializedName("date_created")
    var dateCreated: String? = null

}
