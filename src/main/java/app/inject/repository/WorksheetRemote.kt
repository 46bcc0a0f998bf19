/*
 * Declares no members; WorksheetRemoteImpl implements it.
 */
package app.inject.repository

interface WorksheetRemote {
}
