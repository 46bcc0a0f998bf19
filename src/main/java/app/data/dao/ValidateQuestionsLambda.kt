package app.data.dao

import app.model.Question
import kotlinx.coroutines.CoroutineScope

/**
 * The check as its callers use it: a block for withContext(context, check), or check().
 */
class ValidateQuestionsLambda(val dao: QuestionRepository, val questions: List<Question>) :
    suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = scope.validateQuestions(dao, questions)

    suspend operator fun invoke(): Boolean = dao.updateQuestionContent(questions)
}

/**
 * Passes the questions to [QuestionRepository.updateQuestionContent] and returns its result.
 */
private suspend fun CoroutineScope.validateQuestions(
    owner: QuestionRepository,
    questions: List<Question>,
): Boolean = owner.updateQuestionContent(questions)
