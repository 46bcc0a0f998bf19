package app.data.dao

import app.model.Question
import app.model.TopicImage

/**
 * Delegates to the repository's list insert for one worksheet and user.
 */
class SaveAnswersLambda(
    private val store: QuestionRepository,
    private val worksheetId: String,
    private val userId: String,
    private val questions: List<Question>,
    private val images: List<TopicImage>
) {
    /**
     * Returns what insertQuestionList reports; nothing is written until invoked.
     */
    operator fun invoke(): Boolean = store.insertQuestionList(worksheetId, userId, questions, images)
}
