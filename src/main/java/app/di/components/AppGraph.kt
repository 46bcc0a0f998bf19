package app.di.components

/**
 * The application graph: App keeps it as its repository; each builder method hands out a
 * subcomponent.
 */
interface AppGraph {
    fun cacheBuilder(): CacheComponent
    fun historyBuilder(): HistoryComponent
    fun storageBuilder(): StorageComponent
    fun networkBuilder(): NetworkComponent
    fun sessionBuilder(): SessionComponent
    fun analyticsBuilder(): AnalyticsComponent
    fun playbackBuilder(): PlaybackComponent
    fun syncBuilder(): SyncComponent
    fun searchBuilder(): SearchComponent
    fun libraryBuilder(): LibraryComponent
    fun profileBuilder(): ProfileComponent
}

interface CacheComponent
interface HistoryComponent
interface StorageComponent
interface NetworkComponent
interface SessionComponent
interface AnalyticsComponent
interface PlaybackComponent
interface SyncComponent
interface SearchComponent
interface LibraryComponent
interface ProfileComponent

/** Builder argument of the component constructors; the graph needs nothing from it. */
class Builder
