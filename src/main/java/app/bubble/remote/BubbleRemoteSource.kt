package app.bubble.remote

/**
 * Declares no members, so fetchBubbles is callable only on the implementation.
 */
interface BubbleRemoteSource {

}
