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

        val query = examScores.queryBuilder()
        query.where(
            ExamScoreEntityDao.Properties.SubjectId.eq(subjectID),
            ExamScoreEntityDao.Properties.StudentId.eq(studentID)
        )
        // Sorted newest first by CreateDate, so offset and limit page back from the most recent
        // score.
        query.orderDesc(ExamScoreEntityDao.Properties.CreateDate)
        query.offset(offset)
        query.limit(limit)
        val examScoreResults = query.list()

        // Each score adds two lookups keyed by its id, so a page of 10 scores runs 21 queries in
        // all.
        for (es in examScoreResults) {
            val querytopic = examTopics.queryBuilder()
            querytopic.where(ExamScoreTopicEntityDao.Properties.IdExamScore.eq(es.id))
            val topicEntities = querytopic.list()

            val query2 = resultPapers.queryBuilder()
            query2.where(ExamScoreResultPaperEntityDao.Properties.IdExamScore.eq(es.id))
            val resultPaperEntities = query2.list()

            // Only the topic ids are kept, in the order the lookup returned them.
            val topics = ArrayList<String>()
            for (t in topicEntities) {
                topics.add(t.idTopic)
            }
            val images = ArrayList<ImageItem>()
            for (i in resultPaperEntities) {
                val item = ImageItem()
                item.examScoreImageId = i.id
                item.imageUrl = i.url
                // Stored papers are uploaded already: they show with their delete button.
                item.active = true
                item.status = ""
                images.add(item)
            }
            val record = ExamRecord()
            record.id = es.id
            record.studentId = es.studentId
            record.name = es.firstName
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
