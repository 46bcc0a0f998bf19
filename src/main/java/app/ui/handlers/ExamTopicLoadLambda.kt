package app.ui.handlers

import app.model.SubjectListResponse

class ExamTopicLoadLambda(private val owner: StringChecks, private val data: retrofit2.Response<*>) {
    suspend operator fun invoke() {
        // data.body() must hold a SubjectListResponse; anything else, including null, makes the cast
        // throw.
        owner.activity
            .updateStudentSubject((data.body() as SubjectListResponse).subjects)
    }
}
