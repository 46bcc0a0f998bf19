/*
 * Writes each user profile field under its own key in a private shared-preferences file, all in
 * one editor batch that is applied at the end. LocalItemStoreImpl reads these exact file and key
 * names back, so a name changed here must also be changed there.
 */
package app.profile.source

import android.content.Context
import app.model.UserProfileData
import com.belritec.parent.config.App

class ProfilePrefsDao(val app: App) {
    fun saveProfile(profile: UserProfileData) {
        val sharedPref = app.getSharedPreferences("com.belritec.parent.preferences_user_data_key", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("user_type", profile.userType)
        // If the saved user id is empty, loadItem later reports that no profile is stored.
        editor.putString("user_id", profile.userId)
        editor.putString("user_login", profile.userLogin)
        editor.putString("first_name", profile.firstName)
        editor.putString("last_name", profile.lastName)
        editor.putInt("bubble_number", profile.parentBubble)
        editor.putString("user_email", profile.email)
        editor.putString("user_phone", profile.phone)
        editor.putString("date_created", profile.dateCreated)
        editor.apply()
    }
}
