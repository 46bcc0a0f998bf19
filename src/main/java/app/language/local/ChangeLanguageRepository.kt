/*
 * Exposes a ChangeLanguageDao as the repository's only member.
 */
package app.language.local

interface ChangeLanguageRepository {
    val holder: ChangeLanguageDao
}
