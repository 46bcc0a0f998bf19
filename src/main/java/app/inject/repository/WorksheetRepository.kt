/*
 * Declares no members; WorksheetRepositoryImpl implements it.
 */
package app.inject.repository

interface WorksheetRepository {
}
