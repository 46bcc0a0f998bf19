/*
 * Declares a suspendable sync refresh that reports success as a Boolean.
 */
package app.repository.master

interface DeviceSource {
    suspend fun refreshSync(): Boolean
}
