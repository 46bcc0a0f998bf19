package app.data.dao

import app.model.QuestionDetail
import kotlinx.coroutines.CoroutineScope

/**
 * Passes the questions to [QuestionRepository.updateQuestionContent] and returns its result.
 */
private suspend fun CoroutineScope.validateQuestions(
    owner: QuestionRepository,
    questions: List<QuestionDetail>,
): Boolean = owner.updateQuestionContent(questions)
