/*
 * Declares an interface with no members, so implementers gain no required methods.
 */
package app.data.content

interface ContentRepository {

}//ContentRepository
