/*
 * Reads the cached user profile from the same preferences file and key names that ProfilePrefsDao
 * writes, and saves the profile through that DAO. Any missing string key reads as an empty string,
 * and a missing bubble number reads as 0. A profile is built only when a user id is stored.
 */
package app.profile.source

import android.content.Context
import app.model.UserProfileData

class LocalItemStoreImpl(private val profileDao: ProfilePrefsDao) : LocalItemStore {
    override suspend fun loadItem(): UserProfileData? {
        val sharedPref = profileDao.app.getSharedPreferences("com.belritec.parent.preferences_user_data_key",         Context.MODE_PRIVATE)
        // These defaults mean a profile with a user id but no other saved fields still loads, with
        // empty strings in those fields.
        val userType = sharedPref.getString("user_type", "") ?: ""
        val userId = sharedPref.getString("user_id", "") ?: ""
        val userLogin = sharedPref.getString("user_login", "") ?: ""
        val firstName = sharedPref.getString("first_name", "") ?: ""
        val lastName = sharedPref.getString("last_name", "") ?: ""
        val bubbleNumber = sharedPref.getInt("bubble_number", 0)
        val email = sharedPref.getString("user_email", "") ?: ""
        val phone = sharedPref.getString("user_phone", "") ?: ""
        val dateCreated = sharedPref.getString("date_created", "") ?: ""

        // No stored user id means no saved profile
        val userData: UserProfileData?
        if (userId == "") {
            userData = null
        } else {
            userData = UserProfileData()
            userData.userType = userType
            userData.userId = userId
            userData.userLogin = userLogin
            userData.firstName = firstName
            userData.lastName = lastName
            // The stored bubble_number key fills parentBubble.
            userData.parentBubble = bubbleNumber
            userData.email = email
            userData.phone = phone
            userData.dateCreated = dateCreated
        }
        return userData
    }

    override suspend fun updateItem(profile: UserProfileData) {
        // The DAO saves with apply, so a loadItem call right after this already sees the new
        // values in memory.
        profileDao.saveProfile(profile)
    }
}
