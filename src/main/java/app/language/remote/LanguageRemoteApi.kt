package app.language.remote

/**
 * Declares no members, so changeLanguage is callable only on the implementation.
 */
interface LanguageRemoteApi
