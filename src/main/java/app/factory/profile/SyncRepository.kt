/*
 * Declares the profile repository contract: read one profile by fetch policy, or update it.
 */
package app.factory.profile

import app.model.UserProfileData
import data.source.FetchPolicy

interface SyncRepository {
    suspend fun safeItem(fetchPolicy: FetchPolicy): UserProfileData?
    suspend fun safeUpdateItem(item: UserProfileData): Boolean
}
