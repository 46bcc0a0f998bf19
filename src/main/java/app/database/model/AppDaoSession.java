package app.database.model;

import com.belritec.parent.database.entity.AnswerEntityDao;
import com.belritec.parent.database.entity.AnswerStatisticEntityDao;
import com.belritec.parent.database.entity.AttemptEntityDao;
import com.belritec.parent.database.entity.CorrectnessStatisticEntityDao;
import com.belritec.parent.database.entity.ExamScoreEntityDao;
import com.belritec.parent.database.entity.ExamScoreResultPaperEntityDao;
import com.belritec.parent.database.entity.ExamScoreTopicEntityDao;
import com.belritec.parent.database.entity.FullQuestionEntityDao;
import com.belritec.parent.database.entity.QuestionEntityDao;
import com.belritec.parent.database.entity.QuestionListEntityDao;
import com.belritec.parent.database.entity.QuestionStructureItemEntityDao;
import com.belritec.parent.database.entity.QuestionTopicEntityDao;
import com.belritec.parent.database.entity.QuestionTopicPivotEntityDao;
import com.belritec.parent.database.entity.RevisionEntityDao;
import com.belritec.parent.database.entity.RevisionQuestionDetailEntityDao;
import com.belritec.parent.database.entity.RevisionQuestionEntityDao;
import com.belritec.parent.database.entity.SolutionStructureItemEntityDao;
import com.belritec.parent.database.entity.StudyPlanEntityDao;
import com.belritec.parent.database.entity.StudyPlanTopicEntityDao;
import com.belritec.parent.database.entity.StudyPlanWeekEntityDao;
import com.belritec.parent.database.entity.StudyPlanWorksheetEntityDao;
import com.belritec.parent.database.entity.StudyTipsEntityDao;
import com.belritec.parent.database.entity.SubjectEntityDao;
import com.belritec.parent.database.entity.SubscriptionEntityDao;
import com.belritec.parent.database.entity.TeacherCommentEntityDao;
import com.belritec.parent.database.entity.WorksheetEntityDao;
import com.belritec.parent.database.entity.WorksheetResultEntityDao;

import java.util.Map;

/**
 * Holds one config and one DAO per entity table. All of these fields are public and final, so each
 * is assigned exactly once, in the constructor. Callers can read them directly, and the getters at
 * the bottom cover only three of them.
 */
public class AppDaoSession extends z0.b.a.c {

    /**
     * The configs are kept in fields so that clearCaches can reach every one after construction.
     * This list, the constructor and clearCaches must all name the same 27 entries, in step.
     */
    public final z0.b.a.h.a answerConfig;
    public final z0.b.a.h.a answerStatisticConfig;
    public final z0.b.a.h.a attemptConfig;
    public final z0.b.a.h.a correctnessStatisticConfig;
    public final z0.b.a.h.a examScoreConfig;
    public final z0.b.a.h.a examScoreResultPaperConfig;
    public final z0.b.a.h.a examScoreTopicConfig;
    public final z0.b.a.h.a fullQuestionConfig;
    public final z0.b.a.h.a questionConfig;
    public final z0.b.a.h.a questionListConfig;
    public final z0.b.a.h.a questionStructureItemConfig;
    public final z0.b.a.h.a questionTopicConfig;
    public final z0.b.a.h.a questionTopicPivotConfig;
    public final z0.b.a.h.a revisionConfig;
    public final z0.b.a.h.a revisionQuestionDetailConfig;
    public final z0.b.a.h.a revisionQuestionConfig;
    public final z0.b.a.h.a solutionStructureItemConfig;
    public final z0.b.a.h.a studyPlanConfig;
    public final z0.b.a.h.a studyPlanTopicConfig;
    public final z0.b.a.h.a studyPlanWeekConfig;
    public final z0.b.a.h.a studyPlanWorksheetConfig;
    public final z0.b.a.h.a studyTipsConfig;
    public final z0.b.a.h.a subjectConfig;
    public final z0.b.a.h.a subscriptionConfig;
    public final z0.b.a.h.a teacherCommentConfig;
    public final z0.b.a.h.a worksheetConfig;
    public final z0.b.a.h.a worksheetResultConfig;

    /**
     * Because these fields are final, a session's DAOs cannot be swapped. Replacing one means
     * building a new session.
     */
    public final AnswerEntityDao answerDao;
    public final AnswerStatisticEntityDao answerStatisticDao;
    public final AttemptEntityDao attemptDao;
    public final CorrectnessStatisticEntityDao correctnessStatisticDao;
    public final ExamScoreEntityDao examScoreDao;
    public final ExamScoreResultPaperEntityDao examScoreResultPaperDao;
    public final ExamScoreTopicEntityDao examScoreTopicDao;
    public final FullQuestionEntityDao fullQuestionDao;
    public final QuestionEntityDao questionDao;
    public final QuestionListEntityDao questionListDao;
    public final QuestionStructureItemEntityDao questionStructureItemDao;
    public final QuestionTopicEntityDao questionTopicDao;
    public final QuestionTopicPivotEntityDao questionTopicPivotDao;
    public final RevisionEntityDao revisionDao;
    public final RevisionQuestionDetailEntityDao revisionQuestionDetailDao;
    public final RevisionQuestionEntityDao revisionQuestionDao;
    public final SolutionStructureItemEntityDao solutionStructureItemDao;
    public final StudyPlanEntityDao studyPlanDao;
    public final StudyPlanTopicEntityDao studyPlanTopicDao;
    public final StudyPlanWeekEntityDao studyPlanWeekDao;
    public final StudyPlanWorksheetEntityDao studyPlanWorksheetDao;
    public final StudyTipsEntityDao studyTipsDao;
    public final SubjectEntityDao subjectDao;
    public final SubscriptionEntityDao subscriptionDao;
    public final TeacherCommentEntityDao teacherCommentDao;
    public final WorksheetEntityDao worksheetDao;
    public final WorksheetResultEntityDao worksheetResultDao;

    /**
     * daoConfigMap must hold an entry for every one of the 27 DAO classes. Map.get returns null
     * for a missing key, and the clone() call on it then throws NullPointerException, so no
     * session is built. The same type value is applied to every config.
     */
    public AppDaoSession(z0.b.a.f.a db, z0.b.a.g.d type, Map<Class<? extends z0.b.a.a<?, ?>>, z0.b.a.h.a>
            daoConfigMap) {
        // Java requires this call first. The DAO constructors below receive this, so the
        // superclass has already been set up with db when they run.
        super(db);

        // Each DAO gets its own copy of the shared config, set up with this session's identity scope
        answerConfig = daoConfigMap.get(com.belritec.parent.database.entity.AnswerEntityDao.class).clone();
        // The map entry is only read here. a(type) is applied to the object that clone() returned,
        // and that object is what the field keeps.
        answerConfig.a(type);

        answerStatisticConfig = daoConfigMap.get(com.belritec.parent.database.entity.AnswerStatisticEntityDao.class).clone();
        answerStatisticConfig.a(type);

        attemptConfig = daoConfigMap.get(com.belritec.parent.database.entity.AttemptEntityDao.class).clone();
        attemptConfig.a(type);

        correctnessStatisticConfig = daoConfigMap.get(com.belritec.parent.database.entity.CorrectnessStatisticEntityDao.class).clone();
        correctnessStatisticConfig.a(type);

        examScoreConfig = daoConfigMap.get(com.belritec.parent.database.entity.ExamScoreEntityDao.class).clone();
        examScoreConfig.a(type);

        examScoreResultPaperConfig = daoConfigMap.get(com.belritec.parent.database.entity.ExamScoreResultPaperEntityDao.class).clone();
        examScoreResultPaperConfig.a(type);

        examScoreTopicConfig = daoConfigMap.get(com.belritec.parent.database.entity.ExamScoreTopicEntityDao.class).clone();
        examScoreTopicConfig.a(type);

        fullQuestionConfig = daoConfigMap.get(com.belritec.parent.database.entity.FullQuestionEntityDao.class).clone();
        fullQuestionConfig.a(type);

        questionConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionEntityDao.class).clone();
        questionConfig.a(type);

        questionListConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionListEntityDao.class).clone();
        questionListConfig.a(type);

        questionStructureItemConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionStructureItemEntityDao.class).clone();
        questionStructureItemConfig.a(type);

        questionTopicConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionTopicEntityDao.class).clone();
        questionTopicConfig.a(type);

        questionTopicPivotConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionTopicPivotEntityDao.class).clone();
        questionTopicPivotConfig.a(type);

        revisionConfig = daoConfigMap.get(com.belritec.parent.database.entity.RevisionEntityDao.class).clone();
        revisionConfig.a(type);

        revisionQuestionDetailConfig = daoConfigMap.get(com.belritec.parent.database.entity.RevisionQuestionDetailEntityDao.class).clone();
        revisionQuestionDetailConfig.a(type);

        revisionQuestionConfig = daoConfigMap.get(com.belritec.parent.database.entity.RevisionQuestionEntityDao.class).clone();
        revisionQuestionConfig.a(type);

        solutionStructureItemConfig = daoConfigMap.get(com.belritec.parent.database.entity.SolutionStructureItemEntityDao.class).clone();
        solutionStructureItemConfig.a(type);

        studyPlanConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyPlanEntityDao.class).clone();
        studyPlanConfig.a(type);

        studyPlanTopicConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyPlanTopicEntityDao.class).clone();
        studyPlanTopicConfig.a(type);

        studyPlanWeekConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyPlanWeekEntityDao.class).clone();
        studyPlanWeekConfig.a(type);

        studyPlanWorksheetConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyPlanWorksheetEntityDao.class).clone();
        studyPlanWorksheetConfig.a(type);

        studyTipsConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyTipsEntityDao.class).clone();
        studyTipsConfig.a(type);

        subjectConfig = daoConfigMap.get(com.belritec.parent.database.entity.SubjectEntityDao.class).clone();
        subjectConfig.a(type);

        subscriptionConfig = daoConfigMap.get(com.belritec.parent.database.entity.SubscriptionEntityDao.class).clone();
        subscriptionConfig.a(type);

        teacherCommentConfig = daoConfigMap.get(com.belritec.parent.database.entity.TeacherCommentEntityDao.class).clone();
        teacherCommentConfig.a(type);

        worksheetConfig = daoConfigMap.get(com.belritec.parent.database.entity.WorksheetEntityDao.class).clone();
        worksheetConfig.a(type);

        worksheetResultConfig = daoConfigMap.get(com.belritec.parent.database.entity.WorksheetResultEntityDao.class).clone();
        worksheetResultConfig.a(type);

        // DAOs are built only after every config has been assigned and passed through a(type).
        // Moving a DAO line above its config's assignment would not compile, because the blank
        // final field would be read before it is definitely assigned.
        answerDao = new com.belritec.parent.database.entity.AnswerEntityDao(answerConfig, this);
        answerStatisticDao = new com.belritec.parent.database.entity.AnswerStatisticEntityDao(answerStatisticConfig, this);
        attemptDao = new com.belritec.parent.database.entity.AttemptEntityDao(attemptConfig, this);
        correctnessStatisticDao = new com.belritec.parent.database.entity.CorrectnessStatisticEntityDao(correctnessStatisticConfig, this);
        examScoreDao = new com.belritec.parent.database.entity.ExamScoreEntityDao(examScoreConfig, this);
        examScoreResultPaperDao = new com.belritec.parent.database.entity.ExamScoreResultPaperEntityDao(examScoreResultPaperConfig, this);
        examScoreTopicDao = new com.belritec.parent.database.entity.ExamScoreTopicEntityDao(examScoreTopicConfig, this);
        fullQuestionDao = new com.belritec.parent.database.entity.FullQuestionEntityDao(fullQuestionConfig, this);
        questionDao = new com.belritec.parent.database.entity.QuestionEntityDao(questionConfig, this);
        questionListDao = new com.belritec.parent.database.entity.QuestionListEntityDao(questionListConfig, this);
        questionStructureItemDao = new com.belritec.parent.database.entity.QuestionStructureItemEntityDao(questionStructureItemConfig, this);
        questionTopicDao = new com.belritec.parent.database.entity.QuestionTopicEntityDao(questionTopicConfig, this);
        questionTopicPivotDao = new com.belritec.parent.database.entity.QuestionTopicPivotEntityDao(questionTopicPivotConfig, this);
        revisionDao = new com.belritec.parent.database.entity.RevisionEntityDao(revisionConfig, this);
        revisionQuestionDetailDao = new com.belritec.parent.database.entity.RevisionQuestionDetailEntityDao(revisionQuestionDetailConfig, this);
        revisionQuestionDao = new com.belritec.parent.database.entity.RevisionQuestionEntityDao(revisionQuestionConfig, this);
        solutionStructureItemDao = new com.belritec.parent.database.entity.SolutionStructureItemEntityDao(solutionStructureItemConfig, this);
        studyPlanDao = new com.belritec.parent.database.entity.StudyPlanEntityDao(studyPlanConfig, this);
        studyPlanTopicDao = new com.belritec.parent.database.entity.StudyPlanTopicEntityDao(studyPlanTopicConfig, this);
        studyPlanWeekDao = new com.belritec.parent.database.entity.StudyPlanWeekEntityDao(studyPlanWeekConfig, this);
        studyPlanWorksheetDao = new com.belritec.parent.database.entity.StudyPlanWorksheetEntityDao(studyPlanWorksheetConfig, this);
        studyTipsDao = new com.belritec.parent.database.entity.StudyTipsEntityDao(studyTipsConfig, this);
        subjectDao = new com.belritec.parent.database.entity.SubjectEntityDao(subjectConfig, this);
        subscriptionDao = new com.belritec.parent.database.entity.SubscriptionEntityDao(subscriptionConfig, this);
        teacherCommentDao = new com.belritec.parent.database.entity.TeacherCommentEntityDao(teacherCommentConfig, this);
        worksheetDao = new com.belritec.parent.database.entity.WorksheetEntityDao(worksheetConfig, this);
        worksheetResultDao = new com.belritec.parent.database.entity.WorksheetResultEntityDao(worksheetResultConfig, this);

        // Register each entity class with its DAO
        b.put(AnswerRecord.class, answerDao);
        b.put(TopicRecord.class, answerStatisticDao);
        b.put(ScoreSummary.class, attemptDao);
        b.put(ResourceRecord.class, correctnessStatisticDao);
        b.put(ExamScoreRecord.class, examScoreDao);
        b.put(ExamScoreResultPaperRecord.class, examScoreResultPaperDao);
        b.put(ExamScoreTopicRecord.class, examScoreTopicDao);
        b.put(FullQuestionRecord.class, fullQuestionDao);
        b.put(BookRecord.class, questionDao);
        b.put(QuestionListRecord.class, questionListDao);
        b.put(QuestionStructureItemRecord.class, questionStructureItemDao);
        b.put(KeyValuePair.class, questionTopicDao);
        b.put(QuestionTopicPivotRecord.class, questionTopicPivotDao);
        b.put(RevisionRecord.class, revisionDao);
        b.put(RevisionQuestionDetailRecord.class, revisionQuestionDetailDao);
        b.put(RevisionQuestionRecord.class, revisionQuestionDao);
        b.put(SolutionStructureItemRecord.class, solutionStructureItemDao);
        b.put(ChapterRecord.class, studyPlanDao);
        b.put(ItemRecord.class, studyPlanTopicDao);
        b.put(StudyPlanWeekRecord.class, studyPlanWeekDao);
        b.put(StudyPlanWorksheetRecord.class, studyPlanWorksheetDao);
        b.put(StudyTipsRecord.class, studyTipsDao);
        b.put(SubjectRecord.class, subjectDao);
        b.put(SubscriptionRecord.class, subscriptionDao);
        b.put(TeacherCommentRecord.class, teacherCommentDao);
        b.put(WorksheetRecord.class, worksheetDao);
        b.put(WorksheetResultRecord.class, worksheetResultDao);
    }

    /**
     * Calls a() on all 27 configs held by this session, in the same order the constructor creates
     * them. A config added to the constructor must also be added here, or its DAO is skipped by
     * this method.
     */
    public void clearCaches() {
        answerConfig.a();
        answerStatisticConfig.a();
        attemptConfig.a();
        correctnessStatisticConfig.a();
        examScoreConfig.a();
        examScoreResultPaperConfig.a();
        examScoreTopicConfig.a();
        fullQuestionConfig.a();
        questionConfig.a();
        questionListConfig.a();
        questionStructureItemConfig.a();
        questionTopicConfig.a();
        questionTopicPivotConfig.a();
        revisionConfig.a();
        revisionQuestionDetailConfig.a();
        revisionQuestionConfig.a();
        solutionStructureItemConfig.a();
        studyPlanConfig.a();
        studyPlanTopicConfig.a();
        studyPlanWeekConfig.a();
        studyPlanWorksheetConfig.a();
        studyTipsConfig.a();
        subjectConfig.a();
        subscriptionConfig.a();
        teacherCommentConfig.a();
        worksheetConfig.a();
        worksheetResultConfig.a();
    }

    /**
     * Returns the same object held in the public questionListDao field. Nothing is created lazily
     * or copied, and the other two getters behave the same way.
     */
    public QuestionListEntityDao getQuestionListDao() {
        return questionListDao;
    }

    public SubscriptionEntityDao getSubscriptionDao() {
        return subscriptionDao;
    }

    public WorksheetEntityDao getWorksheetDao() {
        return worksheetDao;
    }
}
