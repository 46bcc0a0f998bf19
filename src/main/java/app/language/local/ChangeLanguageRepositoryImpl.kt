/*
 * Implements ChangeLanguageRepository by keeping the ChangeLanguageDao it is given.
 */
package app.language.local

class ChangeLanguageRepositoryImpl(
    override val holder: ChangeLanguageDao
) : ChangeLanguageRepository
