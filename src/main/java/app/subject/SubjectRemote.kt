/*
 * Declares the contract for remote subject sources, which currently lists no members.
 */
package app.subject

interface SubjectRemote {
}
