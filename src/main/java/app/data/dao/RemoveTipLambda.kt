/*
 * A suspend function object that, when invoked, hands its stored name and title unchanged to the
 * repository's updateWorksheetName.
 */
package app.data.dao

import kotlinx.coroutines.CoroutineScope

class RemoveTipLambda(
	private val store: StudyPlanRepository,
	private val name: String,
	private val title: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = store
        val word = name
        val word2 = title
        repository.updateWorksheetName(word, word2)
    }
}
