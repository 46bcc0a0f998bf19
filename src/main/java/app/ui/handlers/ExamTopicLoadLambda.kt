package app.ui.handlers

import app.model.SubjectListResponse

class ExamTopicLoadLambda(private val owner: StringChecks, private val data: a1.n<*>) {
    suspend operator fun invoke() {
        // data.b must hold a SubjectListResponse; anything else, including null, makes the cast
        // throw.
        owner.activity
            .updateStudentSubject((data.b as SubjectListResponse).subjects)
    }
}
