package app.bubble.history

/**
 * Declares no members, so both fetch methods are callable only on BubbleRemoteApiImpl.
 */
interface BubbleRemoteApi
