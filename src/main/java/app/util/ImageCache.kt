package app.util

object ImageCache {
    private const val DAY_MS = 86400000L

    /** Changes once a day, so cached remote images are fetched again daily. */
    @JvmStatic
    fun cacheKey(): String = (System.currentTimeMillis() / DAY_MS).toString()
}
