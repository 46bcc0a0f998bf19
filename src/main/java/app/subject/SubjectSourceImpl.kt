/*
 * Implements SubjectSource by holding a SubjectDao in a public property, and adds no methods of
 * its own.
 */
package app.subject

class SubjectSourceImpl(val subjectDao: SubjectDao): SubjectSource {
}
