/*
 * Contract for loading and saving the locally cached user profile.
 */
package app.profile.source

import app.model.UserProfileData

interface LocalItemStore {
    suspend fun loadItem(): UserProfileData?
    suspend fun updateItem(item: UserProfileData)
}
