/*
 * Declares the contract for subject sources, which currently lists no members.
 */
package app.subject

interface SubjectSource {
}
