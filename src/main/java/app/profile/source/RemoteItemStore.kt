/*
 * Contract for fetching the user profile from the server and sending changes back.
 */
package app.profile.source

import app.model.UserProfileData

interface RemoteItemStore {
    suspend fun loadItem(): UserProfileData?
    suspend fun updateItem(item: UserProfileData): Boolean
}
