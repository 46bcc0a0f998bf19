package data.source

/**
 * Defines the fetching policy for data sources.
 */
enum class FetchPolicy {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinals.
     */
    LOCAL_ONLY,
    REMOTE_ONLY,
    AUTOMATIC
}
