/*
 * Describes the app's local SQLite schema at version 22 for the greenDAO library and gives the two
 * ways into it. DatabaseSchema wraps an already open Database, registers a configuration for each
 * of the 27 entity DAO classes, and hands out AppDaoSession objects that share that configuration
 * map. SchemaOpenHelper opens the named database file and, when the file is new, runs the CREATE
 * statements for those same 27 tables plus two unique indexes. DropTablesOpenHelper adds the
 * upgrade path: it discards every table and rebuilds the schema from scratch.
 */
package app.database.model;

import android.content.Context;
import android.util.Log;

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

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds the open Database, the schema version and the map of DAO configurations inherited from
 * AbstractDaoMaster; newSession reads those fields, so a DatabaseSchema is built once per open
 * database and reused to create sessions.
 */
public class DatabaseSchema extends AbstractDaoMaster {

    /**
     * The db passed in should already contain the tables listed in SchemaOpenHelper.onCreate,
     * usually because it was obtained from one of the helpers below; registration only builds
     * in-memory configuration and touches no rows.
     */
    public DatabaseSchema(Database db) {
        // The version handed to the base class must match the 22 passed by SchemaOpenHelper and
        // logged in onCreate; raising one without the others leaves the schema version recorded
        // here out of step with the version the database file is opened at.
        super(db, 22);
        // Each registerDaoClass call builds a configuration for one DAO class and stores it in
        // daoConfigMap, keyed by that class. Any DAO left out of this list is absent from the map,
        // so sessions cannot supply it even though its table exists.
        registerDaoClass(AnswerEntityDao.class);
        registerDaoClass(AnswerStatisticEntityDao.class);
        registerDaoClass(AttemptEntityDao.class);
        registerDaoClass(CorrectnessStatisticEntityDao.class);
        registerDaoClass(ExamScoreEntityDao.class);
        registerDaoClass(ExamScoreResultPaperEntityDao.class);
        registerDaoClass(ExamScoreTopicEntityDao.class);
        registerDaoClass(FullQuestionEntityDao.class);
        registerDaoClass(QuestionEntityDao.class);
        registerDaoClass(QuestionListEntityDao.class);
        registerDaoClass(QuestionStructureItemEntityDao.class);
        registerDaoClass(QuestionTopicEntityDao.class);
        registerDaoClass(QuestionTopicPivotEntityDao.class);
        registerDaoClass(RevisionEntityDao.class);
        registerDaoClass(RevisionQuestionDetailEntityDao.class);
        registerDaoClass(RevisionQuestionEntityDao.class);
        registerDaoClass(SolutionStructureItemEntityDao.class);
        registerDaoClass(StudyPlanEntityDao.class);
        registerDaoClass(StudyPlanTopicEntityDao.class);
        registerDaoClass(StudyPlanWeekEntityDao.class);
        registerDaoClass(StudyPlanWorksheetEntityDao.class);
        registerDaoClass(StudyTipsEntityDao.class);
        registerDaoClass(SubjectEntityDao.class);
        registerDaoClass(SubscriptionEntityDao.class);
        registerDaoClass(TeacherCommentEntityDao.class);
        registerDaoClass(WorksheetEntityDao.class);
        registerDaoClass(WorksheetResultEntityDao.class);
    }

    /**
     * Uses the Session identity scope: within one returned session, loading the same row twice
     * yields the same cached entity object, so changes made through one reference are visible
     * through the other.
     */
    public AppDaoSession newSession() {
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose the caching policy. For example, IdentityScopeType.None makes each
     * load return a fresh entity object. Every session still shares the one db and config map held
     * by this object.
     */
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }

    /**
     * Supplies table creation only and is abstract, so a concrete subclass decides how existing
     * data is handled when an older database file is opened. DropTablesOpenHelper is the subclass
     * in this file.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            // The fixed version 22 is compared with the version stored in the database file. A
            // brand-new file triggers onCreate, and a file at a lower version triggers onUpgrade.
            super(context, name, 22);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file has just been created. The statements assume none
            // of these tables exist yet, because plain CREATE TABLE without IF NOT EXISTS fails on
            // a table that is already there.
            Log.i("greenDAO", "Creating tables for schema version 22");
            // Every table and column name is double-quoted, which lets names that are SQL
            // keywords, such as ORDER in the structure-item tables, be used as column names.
            // Columns marked INTEGER NOT NULL reject nulls on insert, while those without it may
            // come back null.
            db.execSQL("CREATE TABLE \"ANSWER_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PART_ID\" TEXT,\"USER_ID\" TEXT,\"WORKSHEET_ID\" TEXT,\"ANSWER\" TEXT,\"ANSWER_TYPE\" INTEGER NOT NULL ,\"IMAGE_ORDER_NO\" INTEGER NOT NULL ,\"QUESTION_TYPE\" INTEGER NOT NULL ,\"SUBMITTED\" INTEGER NOT NULL ,\"MARKED\" TEXT,\"CORRECT\" INTEGER NOT NULL ,\"SYNCED\" INTEGER NOT NULL ,\"ANSWER_ID_SERVER\" INTEGER NOT NULL ,\"DATE_UPDATE\" INTEGER NOT NULL ,\"DELETE_LOCAL\" INTEGER NOT NULL ,\"ANSWER_TIME_SERVER\" INTEGER NOT NULL ,\"ANSWER_TIME_LOCAL\" INTEGER NOT NULL );");
            db.execSQL("CREATE TABLE \"ANSWER_STATISTIC_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PART_ID\" TEXT,\"ANSWER\" TEXT,\"ANSWER_COUNT\" INTEGER NOT NULL ,\"PERCENTAGE\" INTEGER NOT NULL ,\"BAR_PERCENTAGE\" INTEGER NOT NULL );");
            db.execSQL("CREATE TABLE \"ATTEMPT_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" INTEGER,\"SUBJECT_ID\" INTEGER,\"QUESTION_NUMBER\" INTEGER,\"ATTEMPT_DATE\" INTEGER,\"TOTAL_MARK\" INTEGER,\"AWARDED_MARK\" INTEGER,\"SCORE\" INTEGER);");
            // Unlike the _id AUTOINCREMENT tables, this table is keyed directly by the text
            // PART_ID. A second insert with the same PART_ID violates the primary key instead of
            // adding a row.
            db.execSQL("CREATE TABLE \"CORRECTNESS_STATISTIC_ENTITY\" (\"PART_ID\" TEXT PRIMARY KEY NOT NULL ,\"CORRECT\" TEXT,\"TOTAL\" TEXT,\"USER_SHOW\" TEXT,\"PERCENTAGE_SHOW\" TEXT);");
            db.execSQL("CREATE TABLE \"EXAM_SCORE_ENTITY\" (\"ID\" TEXT PRIMARY KEY NOT NULL ,\"STUDENT_ID\" TEXT,\"SUBJECT_ID\" TEXT,\"FIRST_NAME\" TEXT,\"LAST_NAME\" TEXT,\"SUBJECT\" TEXT,\"LEVEL\" TEXT,\"EXAM_NAME\" TEXT,\"EXAM_DATE\" TEXT,\"MARKS\" TEXT,\"MAX_MARKS\" TEXT,\"REMARKS\" TEXT,\"APPROVED\" TEXT,\"STATUS\" TEXT,\"CREATE_DATE\" TEXT);");
            db.execSQL("CREATE TABLE \"EXAM_SCORE_RESULT_PAPER_ENTITY\" (\"ID\" TEXT PRIMARY KEY NOT NULL ,\"URL\" TEXT,\"ID_EXAM_SCORE\" TEXT);");
            // This table has no primary key of its own. Its only constraint is the unique index
            // created in the next statement.
            db.execSQL("CREATE TABLE \"EXAM_SCORE_TOPIC_ENTITY\" (\"ID_EXAM_SCORE\" TEXT,\"ID_TOPIC\" TEXT);");
            // Makes each (ID_EXAM_SCORE, ID_TOPIC) pair appear at most once. For example,
            // inserting ("e1","t1") twice fails on the second insert, while ("e1","t2") is
            // accepted.
            db.execSQL("CREATE UNIQUE INDEX IDX_EXAM_SCORE_TOPIC_ENTITY_ID_EXAM_SCORE_ID_TOPIC ON \"EXAM_SCORE_TOPIC_ENTITY\" (\"ID_EXAM_SCORE\" ASC,\"ID_TOPIC\" ASC);");
            db.execSQL("CREATE TABLE \"FULL_QUESTION_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PARENT_PART_ID\" TEXT,\"CHILD_PART_ID\" TEXT);");
            db.execSQL("CREATE TABLE \"QUESTION_ENTITY\" (\"PART_ID\" TEXT PRIMARY KEY NOT NULL ,\"UPDATE_TIME\" TEXT,\"DOWNLOADED\" INTEGER NOT NULL ,\"CORRECTNESS\" TEXT,\"TOTAL_ANSWER\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"MARKS\" TEXT,\"SHARING_CODE\" TEXT,\"CORRECT_ANSWER\" TEXT,\"PSLE\" TEXT,\"LOG_UPDATE_TIME\" TEXT);");
            db.execSQL("CREATE TABLE \"QUESTION_LIST_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PART_ID\" TEXT,\"WORKSHEET_ID\" TEXT,\"USER_ID\" TEXT,\"NUMBERING\" TEXT,\"NUM_SEQUENCE\" INTEGER NOT NULL ,\"LOG_UPDATE_TIME\" TEXT);");
            db.execSQL("CREATE TABLE \"QUESTION_STRUCTURE_ITEM_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SEQUENCE\" INTEGER,\"PART_ID\" TEXT,\"REF_ID\" TEXT,\"ORDER\" TEXT,\"VALUE\" TEXT,\"PART\" TEXT,\"TYPE\" TEXT,\"LOG_UPDATE_TIME\" TEXT);");
            db.execSQL("CREATE TABLE \"QUESTION_TOPIC_ENTITY\" (\"ID\" TEXT PRIMARY KEY NOT NULL ,\"TOPIC\" TEXT);");
            db.execSQL("CREATE TABLE \"QUESTION_TOPIC_PIVOT_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"QUESTION\" TEXT,\"TOPIC\" TEXT);");
            db.execSQL("CREATE TABLE \"REVISION_ENTITY\" (\"REVISION_ID\" TEXT PRIMARY KEY NOT NULL ,\"USER_ID\" TEXT,\"SUBJECT_ID\" TEXT,\"BUBBLES\" TEXT,\"GROUP_DATE\" INTEGER NOT NULL ,\"BUBBLES_EXPIRY_DATE\" INTEGER NOT NULL ,\"TIME_LIMIT\" INTEGER NOT NULL ,\"TOTAL_MARKS\" INTEGER NOT NULL ,\"TOTAL_TOPICS\" INTEGER NOT NULL ,\"TOP_TOPICS\" TEXT,\"O_W\" TEXT,\"WORKSHEET_ID\" TEXT);");
            db.execSQL("CREATE TABLE \"REVISION_QUESTION_DETAIL_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ATTEMPT_DATE\" INTEGER NOT NULL ,\"REVISION_ID\" TEXT,\"PART_ID\" TEXT);");
            db.execSQL("CREATE TABLE \"REVISION_QUESTION_ENTITY\" (\"PART_ID\" TEXT PRIMARY KEY NOT NULL ,\"TOPIC_NAMES\" TEXT,\"PSLE\" INTEGER NOT NULL ,\"CORRECTNESS\" TEXT,\"TOTAL_ANSWER\" INTEGER NOT NULL );");
            db.execSQL("CREATE TABLE \"SOLUTION_STRUCTURE_ITEM_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PART_ID\" TEXT,\"TYPE\" TEXT,\"VALUE\" TEXT,\"ORDER\" TEXT,\"EXPLANATION_VALUE\" TEXT,\"LOG_UPDATE_TIME\" TEXT);");
            db.execSQL("CREATE TABLE \"STUDY_PLAN_ENTITY\" (\"STUDY_PLAN_ID\" TEXT PRIMARY KEY NOT NULL ,\"START_DATE\" TEXT,\"END_DATE\" TEXT,\"GOAL_SCORE\" INTEGER NOT NULL ,\"MAX_GOAL_SCORE\" INTEGER NOT NULL ,\"QUARTER\" INTEGER NOT NULL ,\"STUDENT_ID\" TEXT,\"SUBJECT_ID\" TEXT);");
            db.execSQL("CREATE TABLE \"STUDY_PLAN_TOPIC_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"STUDY_PLAN_TOPIC_ID\" INTEGER NOT NULL ,\"STUDY_PLAN_WEEK_ID\" TEXT,\"TOPIC_ID\" TEXT,\"TOPIC_NAME\" TEXT,\"TOPIC_LEVEL\" TEXT,\"SEQUENCE\" INTEGER NOT NULL );");
            db.execSQL("CREATE TABLE \"STUDY_PLAN_WEEK_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"STUDY_PLAN_WEEK_ID\" TEXT,\"STUDY_PLAN_ID\" TEXT,\"O_W\" TEXT);");
            db.execSQL("CREATE TABLE \"STUDY_PLAN_WORKSHEET_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"STUDY_PLAN_WORKSHEET_ID\" TEXT,\"STUDY_PLAN_WEEK_ID\" TEXT,\"WORKSHEET_NAME\" TEXT,\"BUBBLY_REWARD\" TEXT,\"COMPLETE_STATUS\" INTEGER NOT NULL ,\"MARK_AWARDED\" TEXT,\"TOTAL_MARK\" TEXT,\"TOTAL_QUESTION\" TEXT,\"TOTAL_ANSWER\" TEXT,\"ANSWER_UNMARKED\" INTEGER NOT NULL ,\"DUE_DATE\" TEXT,\"STATE\" INTEGER NOT NULL ,\"IS_STUDY_TOPIC_WORKSHEET\" INTEGER NOT NULL ,\"IS_MY_WORKSHEET\" INTEGER NOT NULL ,\"TOPIC_IDS\" TEXT,\"ABUSED\" INTEGER NOT NULL );");
            db.execSQL("CREATE TABLE \"STUDY_TIPS_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SEQUENCE_ID\" INTEGER,\"SUBJECT_ID\" TEXT,\"TIP_TITLE\" TEXT,\"TIP_DESCRIPTION\" TEXT);");
            db.execSQL("CREATE TABLE \"SUBJECT_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PARENT_ID\" TEXT,\"STUDENT_ID\" TEXT,\"STUDENT_NAME\" TEXT,\"SUBJECT_ID\" TEXT,\"LEVEL_ID\" TEXT,\"DATE_CREATED\" TEXT,\"SUBJECT_CODE\" TEXT,\"SUBJECT_NAME\" TEXT,\"COLOR\" TEXT,\"SOURCE\" TEXT,\"GENDER\" TEXT,\"BUBBLE_VALUE\" INTEGER,\"SCHOOL_ID\" TEXT,\"SCHOOL_NAME\" TEXT);");
            db.execSQL("CREATE TABLE \"SUBSCRIPTION_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SUBJECT_ID\" TEXT,\"USER_ID\" TEXT,\"SUBJECT_NAME\" TEXT,\"EXPIRY_DATE\" TEXT,\"PLAN_DESCRIPTION\" TEXT,\"PREMIUM_PLAN\" INTEGER NOT NULL ,\"SOLUTION_EXPLANATION\" INTEGER NOT NULL ,\"GENIE_CREDIT\" TEXT);");
            db.execSQL("CREATE TABLE \"TEACHER_COMMENT_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PART_ID\" TEXT,\"WORKSHEET_ID\" TEXT,\"USER_ID\" TEXT,\"CONTENT\" TEXT,\"DATE_UPDATE\" TEXT,\"TEACHER_FIRST_NAME\" TEXT,\"TEACHER_LAST_NAME\" TEXT);");
            // Rows are identified locally by _id, but the unique index that follows also stops two
            // rows from sharing all four values WORKSHEET_ID, WORKSHEET_ID_LIST, SUBJECT_ID and
            // USER_ID.
            db.execSQL("CREATE TABLE \"WORKSHEET_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"WORKSHEET_ID\" TEXT,\"WORKSHEET_ID_LIST\" INTEGER NOT NULL ,\"SUBJECT_ID\" TEXT,\"USER_ID\" TEXT,\"NAME\" TEXT,\"BUBBLY_REWARD\" TEXT,\"MARK_AWARDED\" TEXT,\"STATE\" INTEGER NOT NULL ,\"MARK_TOTAL_COUNT\" TEXT,\"HIDE_SOLUTION\" INTEGER NOT NULL ,\"HIDE_EXPLANATION\" INTEGER NOT NULL ,\"DOWNLOADED\" INTEGER NOT NULL ,\"ISSUE_DATE\" INTEGER NOT NULL ,\"DUE_DATE\" INTEGER NOT NULL ,\"COMPLETED_DATE\" INTEGER NOT NULL ,\"DATE_UPDATE\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ,\"TOTAL_QUESTION_NUMBER\" INTEGER NOT NULL ,\"ANSWER_QUESTION_NUMBER\" INTEGER NOT NULL ,\"CORRECT_ANSWER_NUMBER\" INTEGER NOT NULL ,\"WRONG_ANSWER_NUMBER\" INTEGER NOT NULL ,\"UNATTEMPTED_QUES_NUMBER\" INTEGER NOT NULL ,\"SYNCED\" INTEGER NOT NULL ,\"TOTAL_MAX_MARK\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"PARENT\" INTEGER NOT NULL ,\"COMPLETED_STATUS\" INTEGER NOT NULL ,\"ACCESS_START_DATE\" INTEGER NOT NULL ,\"ACCESS_END_DATE\" INTEGER NOT NULL ,\"ABUSED\" INTEGER NOT NULL ,\"IS_PRESET_WORKSHEET\" INTEGER NOT NULL );");
            // Because uniqueness covers the four columns together, the same WORKSHEET_ID can
            // appear once per user and subject. For example, ("w1",0,"s1","u1") and
            // ("w1",0,"s1","u2") can both be stored, but repeating the first tuple fails.
            db.execSQL("CREATE UNIQUE INDEX IDX_WORKSHEET_ENTITY_WORKSHEET_ID_WORKSHEET_ID_LIST_SUBJECT_ID_USER_ID ON \"WORKSHEET_ENTITY\" (\"WORKSHEET_ID\" ASC,\"WORKSHEET_ID_LIST\" ASC,\"SUBJECT_ID\" ASC,\"USER_ID\" ASC);");
            // Here USER_ID, SUBJECT_ID and WORKSHEET_ID are stored as non-null integers, while the
            // other tables store their user, subject and worksheet ids as TEXT. Code that joins or
            // copies ids across tables has to convert between the two types.
            db.execSQL("CREATE TABLE \"WORKSHEET_RESULT_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" INTEGER NOT NULL ,\"SUBJECT_ID\" INTEGER NOT NULL ,\"START_DATE\" INTEGER NOT NULL ,\"END_DATE\" INTEGER NOT NULL ,\"WORKSHEET_ID\" INTEGER NOT NULL ,\"SCORE\" INTEGER NOT NULL ,\"AVERAGE\" INTEGER NOT NULL ,\"MAX_SCORE\" INTEGER NOT NULL ,\"QUESTIONS\" TEXT,\"WORKSHEETS\" TEXT,\"TOPICS\" TEXT,\"FINAL_SCORE\" INTEGER NOT NULL );");
        }
    }

    /**
     * A concrete helper whose upgrade step discards all local data. Anything stored only on the
     * device, and not available to be fetched again, is lost when the app opens a database file
     * written at an older version.
     */
    public static class DropTablesOpenHelper extends SchemaOpenHelper {
        public DropTablesOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Called when the file's stored version is lower than 22, whatever the old version was. No
         * per-version migration is attempted, so going from 21 and going from 1 follow the same
         * drop-and-recreate path.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even when an older schema never had this table, so
            // the sequence does not stop partway. Dropping a table in SQLite also removes its
            // indexes, which is why the two unique indexes need no separate DROP INDEX.
            db.execSQL("DROP TABLE IF EXISTS \"ANSWER_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"ANSWER_STATISTIC_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"ATTEMPT_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"CORRECTNESS_STATISTIC_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"EXAM_SCORE_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"EXAM_SCORE_RESULT_PAPER_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"EXAM_SCORE_TOPIC_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"FULL_QUESTION_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"QUESTION_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"QUESTION_LIST_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"QUESTION_STRUCTURE_ITEM_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"QUESTION_TOPIC_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"QUESTION_TOPIC_PIVOT_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"REVISION_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"REVISION_QUESTION_DETAIL_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"REVISION_QUESTION_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"SOLUTION_STRUCTURE_ITEM_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"STUDY_PLAN_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"STUDY_PLAN_TOPIC_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"STUDY_PLAN_WEEK_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"STUDY_PLAN_WORKSHEET_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"STUDY_TIPS_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"SUBJECT_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"SUBSCRIPTION_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"TEACHER_COMMENT_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"WORKSHEET_ENTITY\"");
            db.execSQL("DROP TABLE IF EXISTS \"WORKSHEET_RESULT_ENTITY\"");
            // Must come after every drop, because onCreate issues plain CREATE TABLE statements
            // that would fail on any table still present. Afterwards the file holds the version-22
            // tables with no rows.
            onCreate(db);
        }
    }
}
