package app.ui.handlers

import app.model.SubjectListResponse
import com.belritec.parent.activities.ExamTopicActivity

class ExamTopicLoadLambda(private val activity: ExamTopicActivity, private val data: retrofit2.Response<*>) {
    suspend operator fun invoke() {
        // data.body() must hold a SubjectListResponse; anything else, including null, makes the cast
        // throw.
        activity
            .updateStudentSubjects((data.body() as SubjectListResponse).data)
    }
}
