/*
 * A suspend function object that, when invoked, passes its stored subjectId to
 * deleteSubjectsByParent on the stored SubjectQueries.
 */
package app.data.dao

import kotlinx.coroutines.CoroutineScope

class RemoveSubjectLambda(
	private val store: SubjectQueries,
	private val subjectId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val subjectQueries = store
        val word = subjectId
        subjectQueries.deleteSubjectsByParent(word)
    }
}
