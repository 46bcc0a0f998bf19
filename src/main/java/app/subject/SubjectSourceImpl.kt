package app.subject

/**
 * Wraps the subject DAO and adds no members.
 */
class SubjectSourceImpl(private val subjectDao: SubjectDao): SubjectSource {
}
