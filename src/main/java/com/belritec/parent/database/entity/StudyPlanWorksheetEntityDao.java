/*
 * Maps StudyPlanWorksheet objects to rows of a greenDAO table with a Long key in the _id column
 * and sixteen further columns. The Properties ordinals fix both the statement slot that each
 * bindValues overload fills and the cursor column that each readEntity reads. So the two
 * bindValues overloads, the two readEntity methods and the entity constructor must all list fields
 * in the same order. After an insert, updateKeyAfterInsert stores the new row id on the entity,
 * and getKey and hasKey read that id back.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.StudyPlanWorksheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "STUDY_PLAN_WORKSHEET_ENTITY".
 */
public class StudyPlanWorksheetEntityDao extends AbstractDao<StudyPlanWorksheet, Long> {

    /**
     * Table name that the DAO reads and writes; the column names are on the Property entries
     * below.
     */
    public static final String TABLENAME = "STUDY_PLAN_WORKSHEET_ENTITY";

    /**
     * Properties of entity StudyPlanWorksheet. Ordinal n is bind index n+1 and cursor column offset+n.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key, in column _id. It may be null before insert,
         * and then slot 1 is left unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The worksheetId field is stored in the STUDY_PLAN_WORKSHEET_ID column, so a column name
         * guessed from the field name would miss it; the Property carries the real name.
         */
        public final static Property WorksheetId = new Property(1, String.class, "worksheetId", false, "STUDY_PLAN_WORKSHEET_ID");
        public final static Property StudyPlanWeekId = new Property(2, String.class, "studyPlanWeekId", false, "STUDY_PLAN_WEEK_ID");
        public final static Property WorksheetName = new Property(3, String.class, "worksheetName", false, "WORKSHEET_NAME");
        public final static Property BubblyReward = new Property(4, String.class, "bubblyReward", false, "BUBBLY_REWARD");
        /**
         * A primitive int stored in COMPLETE_STATUS, so it is always written and never read back
         * as null.
         */
        public final static Property Completed = new Property(5, int.class, "completed", false, "COMPLETE_STATUS");
        public final static Property MarkAwarded = new Property(6, String.class, "markAwarded", false, "MARK_AWARDED");
        public final static Property TotalMark = new Property(7, String.class, "totalMark", false, "TOTAL_MARK");
        public final static Property TotalQuestion = new Property(8, String.class, "totalQuestion", false, "TOTAL_QUESTION");
        public final static Property TotalAnswer = new Property(9, String.class, "totalAnswer", false, "TOTAL_ANSWER");
        /**
         * The column name ANSWER_UNMARKED is singular, while the field is answersUnmarked.
         */
        public final static Property AnswersUnmarked = new Property(10, int.class, "answersUnmarked", false, "ANSWER_UNMARKED");
        public final static Property DueDate = new Property(11, String.class, "dueDate", false, "DUE_DATE");
        public final static Property State = new Property(12, int.class, "state", false, "STATE");
        public final static Property IsStudyTopicWorksheet = new Property(13, int.class, "isStudyTopicWorksheet", false, "IS_STUDY_TOPIC_WORKSHEET");
        public final static Property IsMyWorksheet = new Property(14, int.class, "isMyWorksheet", false, "IS_MY_WORKSHEET");
        public final static Property TopicIds = new Property(15, String.class, "topicIds", false, "TOPIC_IDS");
        /**
         * Last ordinal, 16, so it uses statement slot 17 and cursor column offset + 16. A new
         * column would take ordinal 17.
         */
        public final static Property Abused = new Property(16, int.class, "abused", false, "ABUSED");
    }


    /**
     * Config and session go straight to AbstractDao, which uses them for its statements and
     * session access.
     */
    public StudyPlanWorksheetEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Fills statement slots in ordinal order for the DatabaseStatement wrapper. The
     * SQLiteStatement overload below does the same for the raw Android statement.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, StudyPlanWorksheet entity) {
        // A statement can be reused across entities, so clearing it first makes each null field
        // below leave its slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves slot 1 NULL.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String worksheetId = entity.worksheetId;
        if (worksheetId != null) {
            stmt.bindString(2, worksheetId);
        }

        String studyPlanWeekId = entity.studyPlanWeekId;
        if (studyPlanWeekId != null) {
            stmt.bindString(3, studyPlanWeekId);
        }

        String worksheetName = entity.worksheetName;
        if (worksheetName != null) {
            stmt.bindString(4, worksheetName);
        }

        String bubblyReward = entity.bubblyReward;
        if (bubblyReward != null) {
            stmt.bindString(5, bubblyReward);
        }
        // Primitive int fields are bound without a null check and widened to long, so 0 is stored
        // as 0, not as NULL.
        stmt.bindLong(6, entity.completed);

        String markAwarded = entity.markAwarded;
        if (markAwarded != null) {
            stmt.bindString(7, markAwarded);
        }

        String totalMark = entity.totalMark;
        if (totalMark != null) {
            stmt.bindString(8, totalMark);
        }

        String totalQuestion = entity.totalQuestion;
        if (totalQuestion != null) {
            stmt.bindString(9, totalQuestion);
        }

        String totalAnswer = entity.totalAnswer;
        if (totalAnswer != null) {
            stmt.bindString(10, totalAnswer);
        }
        stmt.bindLong(11, entity.answersUnmarked);

        String dueDate = entity.dueDate;
        if (dueDate != null) {
            stmt.bindString(12, dueDate);
        }
        // state, isStudyTopicWorksheet and isMyWorksheet are primitives and always fill slots 13,
        // 14 and 15.
        stmt.bindLong(13, entity.state);
        stmt.bindLong(14, entity.isStudyTopicWorksheet);
        stmt.bindLong(15, entity.isMyWorksheet);

        String topicIds = entity.topicIds;
        if (topicIds != null) {
            stmt.bindString(16, topicIds);
        }
        // abused fills the last slot, 17.
        stmt.bindLong(17, entity.abused);
    }

    /**
     * Same bindings as the DatabaseStatement overload, slot for slot, so a column change has to be
     * made in both.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, StudyPlanWorksheet entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String worksheetId = entity.worksheetId;
        if (worksheetId != null) {
            stmt.bindString(2, worksheetId);
        }

        String studyPlanWeekId = entity.studyPlanWeekId;
        if (studyPlanWeekId != null) {
            stmt.bindString(3, studyPlanWeekId);
        }

        String worksheetName = entity.worksheetName;
        if (worksheetName != null) {
            stmt.bindString(4, worksheetName);
        }

        String bubblyReward = entity.bubblyReward;
        if (bubblyReward != null) {
            stmt.bindString(5, bubblyReward);
        }
        stmt.bindLong(6, entity.completed);

        String markAwarded = entity.markAwarded;
        if (markAwarded != null) {
            stmt.bindString(7, markAwarded);
        }

        String totalMark = entity.totalMark;
        if (totalMark != null) {
            stmt.bindString(8, totalMark);
        }

        String totalQuestion = entity.totalQuestion;
        if (totalQuestion != null) {
            stmt.bindString(9, totalQuestion);
        }

        String totalAnswer = entity.totalAnswer;
        if (totalAnswer != null) {
            stmt.bindString(10, totalAnswer);
        }
        stmt.bindLong(11, entity.answersUnmarked);

        String dueDate = entity.dueDate;
        if (dueDate != null) {
            stmt.bindString(12, dueDate);
        }
        stmt.bindLong(13, entity.state);
        stmt.bindLong(14, entity.isStudyTopicWorksheet);
        stmt.bindLong(15, entity.isMyWorksheet);

        String topicIds = entity.topicIds;
        if (topicIds != null) {
            stmt.bindString(16, topicIds);
        }
        stmt.bindLong(17, entity.abused);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, and a NULL there reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StudyPlanWorksheet readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the ordinals: column
        // offset + n feeds parameter n.
        StudyPlanWorksheet entity = new StudyPlanWorksheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // worksheetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studyPlanWeekId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // worksheetName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bubblyReward
            cursor.getInt(offset + 5), // completed
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // markAwarded
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // totalMark
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // totalQuestion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // totalAnswer
            cursor.getInt(offset + 10), // answersUnmarked
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dueDate
            cursor.getInt(offset + 12), // state
            cursor.getInt(offset + 13), // isStudyTopicWorksheet
            cursor.getInt(offset + 14), // isMyWorksheet
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // topicIds
            cursor.getInt(offset + 16) // abused
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, id included, from the row at offset, instead
     * of building a new object.
     */
    @Override
    public void readEntity(Cursor cursor, StudyPlanWorksheet entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.worksheetId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.studyPlanWeekId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.worksheetName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.bubblyReward = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // Integer columns are read without an isNull check, so NULL is not mapped to null here.
        // The same holds for answersUnmarked, state, both worksheet flags and abused.
        entity.completed = cursor.getInt(offset + 5);
        entity.markAwarded = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.totalMark = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.totalQuestion = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.totalAnswer = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.answersUnmarked = cursor.getInt(offset + 10);
        entity.dueDate = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.state = cursor.getInt(offset + 12);
        entity.isStudyTopicWorksheet = cursor.getInt(offset + 13);
        entity.isMyWorksheet = cursor.getInt(offset + 14);
        entity.topicIds = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.abused = cursor.getInt(offset + 16);
    }

    @Override
    public Long updateKeyAfterInsert(StudyPlanWorksheet entity, long rowId) {
        // Writes the insert's row id back to the entity, so later key lookups and updates find the
        // same row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(StudyPlanWorksheet entity) {
        // Null both for a null entity and for an entity with no id yet.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(StudyPlanWorksheet entity) {
        // Expects a non-null entity. Returns true once an id is set, whether by insert or by the
        // caller.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // The same answer for every StudyPlanWorksheet.
        return true;
    }
}
