/*
 * Wraps a worksheet question save as a suspend function of a CoroutineScope. Invoking it ignores
 * the scope and returns insertQuestionList's result.
 */
package app.data.dao

import app.model.Question
import kotlinx.coroutines.CoroutineScope

class SaveAnswersLambda(
    private val store: QuestionRepository,
    private val worksheetId: String,
    private val userId: String,
    private val questions: List<Question>,
    private val savedQuestions: List<Question>
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = store.insertQuestionList(worksheetId, userId, questions, savedQuestions)
}
