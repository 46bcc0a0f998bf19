/*
 * Builds the greenDAO session for the app's database. For every entity table it copies the
 * DaoConfig from the map passed in and gives the copy an identity scope of the requested type. It
 * then builds the matching DAO on that copy, with this session as owner, and registers the DAO
 * under its entity class. The registrations let the inherited generic session methods route an
 * entity object to its DAO by class. The configs own the identity scopes, so clearCaches works
 * through them, while callers reach the DAOs through the fields or getters.
 */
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

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one config and one DAO per entity table. All of these fields are public and final, so each
 * is assigned exactly once, in the constructor. Callers can read them directly or through the
 * getters at the bottom.
 */
public class AppDaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's private clone of the map entry for one DAO class, and the DAO
     * built from it reads its identity scope from it. Clearing a scope here therefore clears what
     * that DAO serves. The field order matches the constructor and clearCaches, which makes it
     * easy to line up a new entry in all three places.
     */
    public final DaoConfig answerConfig;
    public final DaoConfig answerStatisticConfig;
    public final DaoConfig attemptConfig;
    public final DaoConfig correctnessStatisticConfig;
    public final DaoConfig examScoreConfig;
    public final DaoConfig examScoreResultPaperConfig;
    public final DaoConfig examScoreTopicConfig;
    public final DaoConfig fullQuestionConfig;
    public final DaoConfig questionConfig;
    public final DaoConfig questionListConfig;
    public final DaoConfig questionStructureItemConfig;
    public final DaoConfig questionTopicConfig;
    public final DaoConfig questionTopicPivotConfig;
    public final DaoConfig revisionConfig;
    public final DaoConfig revisionQuestionDetailConfig;
    public final DaoConfig revisionQuestionConfig;
    public final DaoConfig solutionStructureItemConfig;
    public final DaoConfig studyPlanConfig;
    public final DaoConfig studyPlanTopicConfig;
    public final DaoConfig studyPlanWeekConfig;
    public final DaoConfig studyPlanWorksheetConfig;
    public final DaoConfig studyTipsConfig;
    public final DaoConfig subjectConfig;
    public final DaoConfig subscriptionConfig;
    public final DaoConfig teacherCommentConfig;
    public final DaoConfig worksheetConfig;
    public final DaoConfig worksheetResultConfig;

    /**
     * There is one DAO per config above, all bound to this session. The entity class each one
     * serves is set by its registerDao call in the constructor, not by the field name. For
     * example, answerStatisticDao is registered for TopicRecord and questionDao for BookRecord.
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
     * type decides caching for every DAO in the session. With IdentityScopeType.None,
     * initIdentityScope leaves the configs without a scope, so each load builds a new entity
     * object. With Session, repeated loads of one key return the same object until the scope is
     * cleared. daoConfigMap must hold an entry for each of the 27 DAO classes below. A missing
     * entry makes get return null, the clone call then throws NullPointerException, and no session
     * is created.
     */
    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps db for the session's own work, such as transactions, and starts the
        // empty entity-to-DAO registry that the registerDao calls below fill.
        super(db);

        // Each DAO gets its own copy of the shared config, set up with this session's identity scope
        answerConfig = daoConfigMap.get(com.belritec.parent.database.entity.AnswerEntityDao.class).clone();
        // Scopes are set up before any DAO is built further down, so each DAO constructor already
        // sees its config with its final scope. Moving a DAO creation above its initIdentityScope
        // call would leave that DAO holding no scope.
        answerConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for all 27 configs. Because of the clone, the
        // scope created here is attached only to this session's copy, never to the map entry that
        // another session built from the same map would also clone.
        answerStatisticConfig = daoConfigMap.get(com.belritec.parent.database.entity.AnswerStatisticEntityDao.class).clone();
        answerStatisticConfig.initIdentityScope(type);

        attemptConfig = daoConfigMap.get(com.belritec.parent.database.entity.AttemptEntityDao.class).clone();
        attemptConfig.initIdentityScope(type);

        correctnessStatisticConfig = daoConfigMap.get(com.belritec.parent.database.entity.CorrectnessStatisticEntityDao.class).clone();
        correctnessStatisticConfig.initIdentityScope(type);

        examScoreConfig = daoConfigMap.get(com.belritec.parent.database.entity.ExamScoreEntityDao.class).clone();
        examScoreConfig.initIdentityScope(type);

        examScoreResultPaperConfig = daoConfigMap.get(com.belritec.parent.database.entity.ExamScoreResultPaperEntityDao.class).clone();
        examScoreResultPaperConfig.initIdentityScope(type);

        examScoreTopicConfig = daoConfigMap.get(com.belritec.parent.database.entity.ExamScoreTopicEntityDao.class).clone();
        examScoreTopicConfig.initIdentityScope(type);

        fullQuestionConfig = daoConfigMap.get(com.belritec.parent.database.entity.FullQuestionEntityDao.class).clone();
        fullQuestionConfig.initIdentityScope(type);

        questionConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionEntityDao.class).clone();
        questionConfig.initIdentityScope(type);

        questionListConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionListEntityDao.class).clone();
        questionListConfig.initIdentityScope(type);

        questionStructureItemConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionStructureItemEntityDao.class).clone();
        questionStructureItemConfig.initIdentityScope(type);

        questionTopicConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionTopicEntityDao.class).clone();
        questionTopicConfig.initIdentityScope(type);

        questionTopicPivotConfig = daoConfigMap.get(com.belritec.parent.database.entity.QuestionTopicPivotEntityDao.class).clone();
        questionTopicPivotConfig.initIdentityScope(type);

        revisionConfig = daoConfigMap.get(com.belritec.parent.database.entity.RevisionEntityDao.class).clone();
        revisionConfig.initIdentityScope(type);

        revisionQuestionDetailConfig = daoConfigMap.get(com.belritec.parent.database.entity.RevisionQuestionDetailEntityDao.class).clone();
        revisionQuestionDetailConfig.initIdentityScope(type);

        revisionQuestionConfig = daoConfigMap.get(com.belritec.parent.database.entity.RevisionQuestionEntityDao.class).clone();
        revisionQuestionConfig.initIdentityScope(type);

        solutionStructureItemConfig = daoConfigMap.get(com.belritec.parent.database.entity.SolutionStructureItemEntityDao.class).clone();
        solutionStructureItemConfig.initIdentityScope(type);

        studyPlanConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyPlanEntityDao.class).clone();
        studyPlanConfig.initIdentityScope(type);

        studyPlanTopicConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyPlanTopicEntityDao.class).clone();
        studyPlanTopicConfig.initIdentityScope(type);

        studyPlanWeekConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyPlanWeekEntityDao.class).clone();
        studyPlanWeekConfig.initIdentityScope(type);

        studyPlanWorksheetConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyPlanWorksheetEntityDao.class).clone();
        studyPlanWorksheetConfig.initIdentityScope(type);

        studyTipsConfig = daoConfigMap.get(com.belritec.parent.database.entity.StudyTipsEntityDao.class).clone();
        studyTipsConfig.initIdentityScope(type);

        subjectConfig = daoConfigMap.get(com.belritec.parent.database.entity.SubjectEntityDao.class).clone();
        subjectConfig.initIdentityScope(type);

        subscriptionConfig = daoConfigMap.get(com.belritec.parent.database.entity.SubscriptionEntityDao.class).clone();
        subscriptionConfig.initIdentityScope(type);

        teacherCommentConfig = daoConfigMap.get(com.belritec.parent.database.entity.TeacherCommentEntityDao.class).clone();
        teacherCommentConfig.initIdentityScope(type);

        worksheetConfig = daoConfigMap.get(com.belritec.parent.database.entity.WorksheetEntityDao.class).clone();
        worksheetConfig.initIdentityScope(type);

        worksheetResultConfig = daoConfigMap.get(com.belritec.parent.database.entity.WorksheetResultEntityDao.class).clone();
        worksheetResultConfig.initIdentityScope(type);

        // Every DAO is built once per session, so two sessions made from one map hold separate DAO
        // objects and, because their configs were cloned, separate caches.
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
        // All 27 DAOs now exist, each reading its table description and identity scope from the
        // config passed in. The session holds no other per-table state beyond these fields and the
        // registry filled next.
        worksheetResultDao = new com.belritec.parent.database.entity.WorksheetResultEntityDao(worksheetResultConfig, this);

        // Register each entity class with its DAO
        registerDao(Answer.class, answerDao);
        // registerDao puts the pair into the inherited registry. Generic session methods such as
        // insert(entity) or load(Class, key) use that registry to find a DAO by the entity's
        // class, and a class with no entry makes those calls fail with a DaoException. Each of the
        // 27 entity classes appears once, so no registration overwrites another.
        registerDao(TopicRecord.class, answerStatisticDao);
        registerDao(ScoreSummary.class, attemptDao);
        registerDao(ResourceRecord.class, correctnessStatisticDao);
        registerDao(ExamScoreRecord.class, examScoreDao);
        registerDao(ExamScoreResultPaper.class, examScoreResultPaperDao);
        registerDao(ExamScoreTopic.class, examScoreTopicDao);
        registerDao(FullQuestion.class, fullQuestionDao);
        // The lookup uses the exact class object, so BookRecord rows go to questionDao. An
        // instance of a subclass of a registered class would not match this entry.
        registerDao(BookRecord.class, questionDao);
        registerDao(QuestionList.class, questionListDao);
        registerDao(QuestionStructureItem.class, questionStructureItemDao);
        registerDao(KeyValuePair.class, questionTopicDao);
        registerDao(PartTopic.class, questionTopicPivotDao);
        registerDao(Revision.class, revisionDao);
        registerDao(RevisionQuestionDetailEntity.class, revisionQuestionDetailDao);
        registerDao(RevisionQuestionEntity.class, revisionQuestionDao);
        registerDao(SolutionItem.class, solutionStructureItemDao);
        // ChapterRecord maps to studyPlanDao, and ItemRecord on the next line maps to
        // studyPlanTopicDao. Changing which DAO a class is registered with changes where
        // session-level calls for that class read and write.
        registerDao(ChapterRecord.class, studyPlanDao);
        registerDao(ItemRecord.class, studyPlanTopicDao);
        registerDao(StudyPlanWeek.class, studyPlanWeekDao);
        registerDao(StudyPlanWorksheet.class, studyPlanWorksheetDao);
        registerDao(StudyTipEntity.class, studyTipsDao);
        registerDao(Subject.class, subjectDao);
        registerDao(Subscription.class, subscriptionDao);
        registerDao(TeacherComment.class, teacherCommentDao);
        registerDao(WorksheetEntity.class, worksheetDao);
        // Registration order does not matter to lookups, since the registry is a map keyed by
        // class. What matters is that every DAO field is assigned first, and Java enforces that
        // here because a final field cannot be read by name before its assignment in the
        // constructor.
        registerDao(WorksheetResultEntity.class, worksheetResultDao);
    }

    /**
     * Calls clearIdentityScope() on all 27 configs held by this session, in the same order the constructor creates
     * them. A config added to the constructor must also be added here, or its DAO is skipped by
     * this method.
     */
    public void clearCaches() {
        // Clearing empties each scope, so later loads read fresh rows from the database instead of
        // returning cached objects. It does not touch the database and leaves the DAOs usable.
        // With IdentityScopeType.None there is no scope to clear, and each call does nothing.
        answerConfig.clearIdentityScope();
        answerStatisticConfig.clearIdentityScope();
        attemptConfig.clearIdentityScope();
        correctnessStatisticConfig.clearIdentityScope();
        examScoreConfig.clearIdentityScope();
        examScoreResultPaperConfig.clearIdentityScope();
        examScoreTopicConfig.clearIdentityScope();
        fullQuestionConfig.clearIdentityScope();
        questionConfig.clearIdentityScope();
        questionListConfig.clearIdentityScope();
        questionStructureItemConfig.clearIdentityScope();
        questionTopicConfig.clearIdentityScope();
        questionTopicPivotConfig.clearIdentityScope();
        revisionConfig.clearIdentityScope();
        revisionQuestionDetailConfig.clearIdentityScope();
        revisionQuestionConfig.clearIdentityScope();
        solutionStructureItemConfig.clearIdentityScope();
        studyPlanConfig.clearIdentityScope();
        studyPlanTopicConfig.clearIdentityScope();
        studyPlanWeekConfig.clearIdentityScope();
        studyPlanWorksheetConfig.clearIdentityScope();
        studyTipsConfig.clearIdentityScope();
        subjectConfig.clearIdentityScope();
        subscriptionConfig.clearIdentityScope();
        teacherCommentConfig.clearIdentityScope();
        worksheetConfig.clearIdentityScope();
        // Objects already handed out stay with their callers after clearing. Only later loads
        // create new instances, so an old reference and a new one to the same row can then differ.
        worksheetResultConfig.clearIdentityScope();
    }

    /**
     * Returns the same object held in the public questionListDao field. Nothing is created lazily
     * or copied, and the other getters behave the same way.
     */
    public QuestionListEntityDao getQuestionListDao() {
        return questionListDao;
    }

    /**
     * getSubscriptionDao and getSubscriptionEntityDao return the same subscriptionDao, just as
     * getWorksheetDao and getWorksheetEntityDao both return worksheetDao, so either name may be
     * used.
     */
    public SubscriptionEntityDao getSubscriptionDao() {
        return subscriptionDao;
    }

    public WorksheetEntityDao getWorksheetDao() {
        return worksheetDao;
    }

    /**
     * Each getter from here on returns a final field assigned in the constructor from a new DAO,
     * so the result is never null once construction has finished.
     */
    public AnswerEntityDao getAnswerEntityDao() {
        return answerDao;
    }

    /**
     * Getter names follow the DAO types, not the entity classes registered above.
     * getAnswerStatisticEntityDao serves TopicRecord, getAttemptEntityDao serves ScoreSummary and
     * getCorrectnessStatisticEntityDao serves ResourceRecord. Likewise getQuestionEntityDao serves
     * BookRecord, getQuestionTopicEntityDao serves KeyValuePair, getStudyPlanEntityDao serves
     * ChapterRecord and getStudyPlanTopicEntityDao serves ItemRecord.
     */
    public AnswerStatisticEntityDao getAnswerStatisticEntityDao() {
        return answerStatisticDao;
    }

    public AttemptEntityDao getAttemptEntityDao() {
        return attemptDao;
    }

    public CorrectnessStatisticEntityDao getCorrectnessStatisticEntityDao() {
        return correctnessStatisticDao;
    }

    public ExamScoreEntityDao getExamScoreEntityDao() {
        return examScoreDao;
    }

    public ExamScoreResultPaperEntityDao getExamScoreResultPaperEntityDao() {
        return examScoreResultPaperDao;
    }

    public ExamScoreTopicEntityDao getExamScoreTopicEntityDao() {
        return examScoreTopicDao;
    }

    public FullQuestionEntityDao getFullQuestionEntityDao() {
        return fullQuestionDao;
    }

    public QuestionEntityDao getQuestionEntityDao() {
        return questionDao;
    }

    /**
     * This is the second getter for questionListDao, alongside getQuestionListDao above; both
     * return the same object.
     */
    public QuestionListEntityDao getQuestionListEntityDao() {
        return questionListDao;
    }

    public QuestionStructureItemEntityDao getQuestionStructureItemEntityDao() {
        return questionStructureItemDao;
    }

    public QuestionTopicEntityDao getQuestionTopicEntityDao() {
        return questionTopicDao;
    }

    public QuestionTopicPivotEntityDao getQuestionTopicPivotEntityDao() {
        return questionTopicPivotDao;
    }

    public RevisionEntityDao getRevisionEntityDao() {
        return revisionDao;
    }

    public RevisionQuestionEntityDao getRevisionQuestionEntityDao() {
        return revisionQuestionDao;
    }

    public RevisionQuestionDetailEntityDao getRevisionQuestionDetailEntityDao() {
        return revisionQuestionDetailDao;
    }

    public SolutionStructureItemEntityDao getSolutionStructureItemEntityDao() {
        return solutionStructureItemDao;
    }

    public StudyPlanEntityDao getStudyPlanEntityDao() {
        return studyPlanDao;
    }

    public StudyPlanTopicEntityDao getStudyPlanTopicEntityDao() {
        return studyPlanTopicDao;
    }

    public StudyPlanWeekEntityDao getStudyPlanWeekEntityDao() {
        return studyPlanWeekDao;
    }

    public StudyPlanWorksheetEntityDao getStudyPlanWorksheetEntityDao() {
        return studyPlanWorksheetDao;
    }

    public StudyTipsEntityDao getStudyTipsEntityDao() {
        return studyTipsDao;
    }

    public SubjectEntityDao getSubjectEntityDao() {
        return subjectDao;
    }

    public SubscriptionEntityDao getSubscriptionEntityDao() {
        return subscriptionDao;
    }

    public TeacherCommentEntityDao getTeacherCommentEntityDao() {
        return teacherCommentDao;
    }

    public WorksheetEntityDao getWorksheetEntityDao() {
        return worksheetDao;
    }

    /**
     * To add a table, a new DAO needs its config and DAO fields, its clone and scope lines, its
     * construction, its registerDao call and its clearCaches line, plus a getter here if callers
     * use getters.
     */
    public WorksheetResultEntityDao getWorksheetResultEntityDao() {
        return worksheetResultDao;
    }
}
