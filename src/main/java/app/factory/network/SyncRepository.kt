/*
 * Declares one suspending refresh operation whose Boolean result reports success.
 */
package app.factory.network

interface SyncRepository {
    suspend fun refreshSync(): Boolean
}
