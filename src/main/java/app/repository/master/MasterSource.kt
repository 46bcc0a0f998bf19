/*
 * Declares the master source contract, which defines no members.
 */
package app.repository.master

interface MasterSource {

}
