/*
 * Declares an interface with no members, so it imposes no methods on implementers.
 */
package app.data.content2

interface SettingsRepository {


}//SettingsRepository
