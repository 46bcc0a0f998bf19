/*
 * Holds the user, worksheet and question ids so that invoking the object later calls getWorksheet
 * on the repository with them.
 */
package app.data.dao

class ClearAnswersLambda(
    private val store: QuestionRepository,
    private val userId: String,
    private val worksheetId: String,
    private val questionId: String
) {
    operator fun invoke() = store.getWorksheet(userId, worksheetId, questionId)
}
