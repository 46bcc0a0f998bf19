package app.data.dao

/**
 * Shared objects for synchronisation.
 */
object SyncObjects {
    /** Object to synchronise on. */
    @JvmField
    val LOCK = Any()
}
