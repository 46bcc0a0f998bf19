/*
 * A suspend function object holding a name, a title and two nullable indices, which on invoke
 * passes all four unchanged, nulls included, to the repository's updateWorksheetDueDate.
 */
package app.data.dao

import kotlinx.coroutines.CoroutineScope

class SaveTipLambda(
	private val store: StudyPlanRepository,
	private val name: String,
	private val title: String,
	private val startIndex: Int?,
	private val endIndex: Int?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = store
        val word = name
        val word2 = title
        val word3 = startIndex
        val word4 = endIndex
        repository.updateWorksheetDueDate(word, word2, word3, word4)
    }
}
