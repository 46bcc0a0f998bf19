package app.remote.user

/**
 * Declares no members; UserRemoteRepository implements it with its own submit call.
 */
interface UserSource {
}
