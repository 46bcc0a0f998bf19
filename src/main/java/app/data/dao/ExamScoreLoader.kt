package app.data.dao

import app.database.model.AppDaoSession
import app.model.ExamRecord
import app.model.ImageItem
import com.belritec.parent.database.entity.ExamScoreEntityDao
import com.belritec.parent.database.entity.ExamScoreResultPaperEntityDao
import com.belritec.parent.database.entity.ExamScoreTopicEntityDao

/**
 * Loads exam scores for a student from the local database.
 *
 * @property session The application DAO session.
 */
class ExamScoreLoader(val session: AppDaoSession) {

    /** Exam score DAO from the application session. */
    var examScores: ExamScoreEntityDao = session.examScoreEntityDao

    /** Exam score topic DAO from the application session. */
    var examTopics: ExamScoreTopicEntityDao = session.examScoreTopicEntityDao

    /** Exam score result paper DAO from the application session. */
    var resultPapers: ExamScoreResultPaperEntityDao = session.examScoreResultPaperEntityDao

    /**
     * Loads a page of the exam scores of the subject and student, newest first,
     * together with their topics and result paper images.
     *
     * @return [ArrayList][java.util.ArrayList] of [ExamRecord] exam record items.
     */
    fun loadExamScores(
        subjectID: String,
        studentID: String,
        offset: Int,
        limit: Int
    ): ArrayList<ExamRecord> {
        // Stays empty, not null, when no score matches the subject and student.
        val list = ArrayList<ExamRecord>()

        val query = examScores.e()
        query.a.a(
            ExamScoreEntityDao.Properties.SubjectId.a(subjectID),
            ExamScoreEntityDao.Properties.StudentId.a(studentID)
        )
        // Sorted newest first by CreateDate, so offset and limit page back from the most recent
        // score.
        query.a(" DESC", ExamScoreEntityDao.Properties.CreateDate)
        query.h = offset
        query.a(limit)
        val examScoreResults = query.b()

        // Each score adds two lookups keyed by its id, so a page of 10 scores runs 21 queries in
        // all.
        for (es in examScoreResults) {
            val querytopic = examTopics.e()
            querytopic.a.a(ExamScoreTopicEntityDao.Properties.IdExamScore.a(es.id))
            val topicEntities = querytopic.b()

            val query2 = resultPapers.e()
            query2.a.a(ExamScoreResultPaperEntityDao.Properties.IdExamScore.a(es.id))
            val resultPaperEntities = query2.b()

            // Only the topic ids are kept, in the order the lookup returned them.
            val topics = ArrayList<String>()
            for (t in topicEntities) {
                topics.add(t.topicId)
            }
            val images = ArrayList<ImageItem>()
            for (i in resultPaperEntities) {
                val item = ImageItem()
                item.examScoreImageId = i.examScoreImageId
                item.imageUrl = i.imageUrl
                // Every image is returned with active false and an empty status.
                item.active = false
                item.status = ""
                images.add(item)
            }
            val record = ExamRecord()
            record.id = es.id
            record.studentId = es.studentId
            record.name = es.name
            record.lastName = es.lastName
            record.subject = es.subject
            record.level = es.level
            record.examName = es.examName
            record.examDate = es.examDate
            record.marks = es.marks
            record.maxMarks = es.maxMarks
            record.remarks = es.remarks
            record.approved = es.approved
            record.status = es.status
            record.createDate = es.createDate
            record.imageFiles = images
            record.topicIds = topics
            list.add(record)
        }
        return list
    }
}
