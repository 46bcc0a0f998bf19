/*
 * Maps WorksheetEntity objects to and from the 32 columns of the WORKSHEET_ENTITY table for
 * greenDAO's AbstractDao. bindValues writes the fields into statement parameters 1 to 32, and the
 * readEntity methods read them back from cursor columns offset+0 to offset+31. The id and seven
 * String fields may be null and are checked on both paths. Every int field is always written and
 * is read without a NULL check. After an insert, updateKeyAfterInsert stores the database's row id
 * in the entity, and getKey and hasKey report it from then on.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.WorksheetEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "WORKSHEET_ENTITY".
*/
public class WorksheetEntityDao extends AbstractDao<WorksheetEntity, Long> {

    public static final String TABLENAME = "WORKSHEET_ENTITY";

    /**
     * Properties of entity WorksheetEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position shared by the binders and readers: parameter
         * index minus one, and cursor column minus offset. For example, TotalMaxMark at 24 is
         * bound as parameter 25 and read from offset+24. Only Id is flagged as the primary key, in
         * column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorksheetId = new Property(1, String.class, "worksheetId", false, "WORKSHEET_ID");
        /**
         * Declared as int, unlike the String columns around it. It is bound unconditionally and
         * read back with getInt, with no NULL check.
         */
        public final static Property WorksheetIdList = new Property(2, int.class, "worksheetIdList", false, "WORKSHEET_ID_LIST");
        public final static Property SubjectId = new Property(3, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property BubblyReward = new Property(6, String.class, "bubblyReward", false, "BUBBLY_REWARD");
        public final static Property MarkAwarded = new Property(7, String.class, "markAwarded", false, "MARK_AWARDED");
        /**
         * State and every int column after it can hold only whole numbers that fit in an int. They
         * are written with bindLong, which widens the int, and read back with getInt.
         */
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property MarkTotalCount = new Property(9, String.class, "markTotalCount", false, "MARK_TOTAL_COUNT");
        public final static Property HideSolution = new Property(10, int.class, "hideSolution", false, "HIDE_SOLUTION");
        public final static Property HideExplanation = new Property(11, int.class, "hideExplanation", false, "HIDE_EXPLANATION");
        public final static Property Downloaded = new Property(12, int.class, "downloaded", false, "DOWNLOADED");
        /**
         * The issue, due, completed, update and access dates are int columns too. Any value stored
         * in them must fit in an int, since it travels as an int both ways.
         */
        public final static Property IssueDate = new Property(13, int.class, "issueDate", false, "ISSUE_DATE");
        public final static Property DueDate = new Property(14, int.class, "dueDate", false, "DUE_DATE");
        public final static Property CompletedDate = new Property(15, int.class, "completedDate", false, "COMPLETED_DATE");
        public final static Property DateUpdate = new Property(16, int.class, "dateUpdate", false, "DATE_UPDATE");
        public final static Property Status = new Property(17, int.class, "status", false, "STATUS");
        public final static Property TotalQuestionNumber = new Property(18, int.class, "totalQuestionNumber", false, "TOTAL_QUESTION_NUMBER");
        public final static Property AnswerQuestionNumber = new Property(19, int.class, "answerQuestionNumber", false, "ANSWER_QUESTION_NUMBER");
        public final static Property CorrectAnswerNumber = new Property(20, int.class, "correctAnswerNumber", false, "CORRECT_ANSWER_NUMBER");
        public final static Property WrongAnswerNumber = new Property(21, int.class, "wrongAnswerNumber", false, "WRONG_ANSWER_NUMBER");
        public final static Property UnattemptedQuesNumber = new Property(22, int.class, "unattemptedQuesNumber", false, "UNATTEMPTED_QUES_NUMBER");
        public final static Property Synced = new Property(23, int.class, "synced", false, "SYNCED");
        public final static Property TotalMaxMark = new Property(24, int.class, "totalMaxMark", false, "TOTAL_MAX_MARK");
        public final static Property Type = new Property(25, int.class, "type", false, "TYPE");
        public final static Property Parent = new Property(26, int.class, "parent", false, "PARENT");
        public final static Property CompletedStatus = new Property(27, int.class, "completedStatus", false, "COMPLETED_STATUS");
        public final static Property AccessStartDate = new Property(28, int.class, "accessStartDate", false, "ACCESS_START_DATE");
        public final static Property AccessEndDate = new Property(29, int.class, "accessEndDate", false, "ACCESS_END_DATE");
        public final static Property Abused = new Property(30, int.class, "abused", false, "ABUSED");
        public final static Property IsPresetWorksheet = new Property(31, int.class, "isPresetWorksheet", false, "IS_PRESET_WORKSHEET");
    }


    /**
     * Hands the table configuration and the owning session straight to AbstractDao, which drives
     * the statement and cursor methods below.
     */
    public WorksheetEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, WorksheetEntity o) {
        WorksheetEntity entity = (WorksheetEntity) o;
        // Parameters are cleared first so that a skipped null String leaves its parameter NULL.
        // Otherwise a reused statement could keep a value bound for an earlier row.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves parameter 1 NULL, so the database assigns the row id on insert.
        // updateKeyAfterInsert then copies that id into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String worksheetId = entity.worksheetId;
        if (worksheetId != null) {
            stmt.bindString(2, worksheetId);
        }
        // Primitive fields have no null state, so they are bound every time. bindLong widens the
        // int, for example 5 to 5L. Parameter 3 matches Property position 2.
        stmt.bindLong(3, entity.worksheetIdList);
 
        // subjectId and userId are read through getters, while the neighbouring Strings are read
        // from fields. The value stored is whatever the getter returns.
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(4, subjectId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String bubblyReward = entity.bubblyReward;
        if (bubblyReward != null) {
            stmt.bindString(7, bubblyReward);
        }
 
        String markAwarded = entity.markAwarded;
        if (markAwarded != null) {
            stmt.bindString(8, markAwarded);
        }
        // Parameter 9 holds Property position 8 (state). It is an int, so it is bound even when
        // the surrounding Strings are null.
        stmt.bindLong(9, entity.state);
 
        String markTotalCount = entity.markTotalCount;
        if (markTotalCount != null) {
            stmt.bindString(10, markTotalCount);
        }
        // hideSolution, hideExplanation, dateUpdate and synced are bound from their getters, while
        // both readEntity methods assign the matching fields directly. What is written is the
        // getter's result, and what is read goes straight into the field.
        stmt.bindLong(11, entity.getHideSolution());
        stmt.bindLong(12, entity.getHideExplanation());
        stmt.bindLong(13, entity.downloaded);
        // Parameters 11 to 32 follow Property positions 10 to 31 one by one. An added or moved
        // column must shift every index after it, here, in the other bindValues and in both
        // readers.
        stmt.bindLong(14, entity.issueDate);
        stmt.bindLong(15, entity.dueDate);
        stmt.bindLong(16, entity.completedDate);
        stmt.bindLong(17, entity.getDateUpdate());
        stmt.bindLong(18, entity.status);
        stmt.bindLong(19, entity.totalQuestionNumber);
        stmt.bindLong(20, entity.answerQuestionNumber);
        stmt.bindLong(21, entity.correctAnswerNumber);
        stmt.bindLong(22, entity.wrongAnswerNumber);
        stmt.bindLong(23, entity.unattemptedQuesNumber);
        stmt.bindLong(24, entity.getSynced());
        stmt.bindLong(25, entity.totalMaxMark);
        stmt.bindLong(26, entity.type);
        stmt.bindLong(27, entity.parent);
        stmt.bindLong(28, entity.completedStatus);
        stmt.bindLong(29, entity.accessStartDate);
        stmt.bindLong(30, entity.accessEndDate);
        stmt.bindLong(31, entity.abused);
        stmt.bindLong(32, entity.isPresetWorksheet);
    }

    /**
     * Binds exactly the same values and indexes as the SQLiteStatement overload, through
     * greenDAO's DatabaseStatement wrapper. Whichever overload the base DAO calls, the row written
     * must be the same, so keep both bodies identical.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, WorksheetEntity o) {
        WorksheetEntity entity = (WorksheetEntity) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String worksheetId = entity.worksheetId;
        if (worksheetId != null) {
            stmt.bindString(2, worksheetId);
        }
        stmt.bindLong(3, entity.worksheetIdList);
 
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(4, subjectId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String bubblyReward = entity.bubblyReward;
        if (bubblyReward != null) {
            stmt.bindString(7, bubblyReward);
        }
 
        String markAwarded = entity.markAwarded;
        if (markAwarded != null) {
            stmt.bindString(8, markAwarded);
        }
        stmt.bindLong(9, entity.state);
 
        String markTotalCount = entity.markTotalCount;
        if (markTotalCount != null) {
            stmt.bindString(10, markTotalCount);
        }
        stmt.bindLong(11, entity.getHideSolution());
        stmt.bindLong(12, entity.getHideExplanation());
        stmt.bindLong(13, entity.downloaded);
        stmt.bindLong(14, entity.issueDate);
        stmt.bindLong(15, entity.dueDate);
        stmt.bindLong(16, entity.completedDate);
        stmt.bindLong(17, entity.getDateUpdate());
        stmt.bindLong(18, entity.status);
        stmt.bindLong(19, entity.totalQuestionNumber);
        stmt.bindLong(20, entity.answerQuestionNumber);
        stmt.bindLong(21, entity.correctAnswerNumber);
        stmt.bindLong(22, entity.wrongAnswerNumber);
        stmt.bindLong(23, entity.unattemptedQuesNumber);
        stmt.bindLong(24, entity.getSynced());
        stmt.bindLong(25, entity.totalMaxMark);
        stmt.bindLong(26, entity.type);
        stmt.bindLong(27, entity.parent);
        stmt.bindLong(28, entity.completedStatus);
        stmt.bindLong(29, entity.accessStartDate);
        stmt.bindLong(30, entity.accessEndDate);
        stmt.bindLong(31, entity.abused);
        stmt.bindLong(32, entity.isPresetWorksheet);
    }

    /**
     * Reads just the primary key from the first of this entity's columns. A NULL there yields
     * null, not a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from columns offset to offset+31. Offset is where this entity's columns
     * begin in the row; with offset 2, for example, status comes from column 19. Only the id and
     * the seven String columns are checked for NULL. The int columns are always bound by this DAO,
     * so rows written here never leave them NULL. Arguments must stay in Properties order because
     * the constructor takes them positionally.
     */
    @Override
    public WorksheetEntity readEntity(Cursor cursor, int offset) {
        WorksheetEntity entity = new WorksheetEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // worksheetId
            cursor.getInt(offset + 2), // worksheetIdList
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subjectId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bubblyReward
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // markAwarded
            cursor.getInt(offset + 8), // state
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // markTotalCount
            cursor.getInt(offset + 10), // hideSolution
            cursor.getInt(offset + 11), // hideExplanation
            cursor.getInt(offset + 12), // downloaded
            cursor.getInt(offset + 13), // issueDate
            cursor.getInt(offset + 14), // dueDate
            cursor.getInt(offset + 15), // completedDate
            cursor.getInt(offset + 16), // dateUpdate
            cursor.getInt(offset + 17), // status
            cursor.getInt(offset + 18), // totalQuestionNumber
            cursor.getInt(offset + 19), // answerQuestionNumber
            cursor.getInt(offset + 20), // correctAnswerNumber
            cursor.getInt(offset + 21), // wrongAnswerNumber
            cursor.getInt(offset + 22), // unattemptedQuesNumber
            cursor.getInt(offset + 23), // synced
            cursor.getInt(offset + 24), // totalMaxMark
            cursor.getInt(offset + 25), // type
            cursor.getInt(offset + 26), // parent
            cursor.getInt(offset + 27), // completedStatus
            cursor.getInt(offset + 28), // accessStartDate
            cursor.getInt(offset + 29), // accessEndDate
            cursor.getInt(offset + 30), // abused
            cursor.getInt(offset + 31) // isPresetWorksheet
        );
        return entity;
    }
    
    /**
     * Runs after an insert with the row id the database returned. It assigns the id field directly
     * and returns the same value as the key.
     */
    @Override
    public Long updateKeyAfterInsert(WorksheetEntity o, long rowId) {
        WorksheetEntity entity = (WorksheetEntity) o;
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one without an id, which hasKey relies on to
     * tell new entities from stored ones.
     */
    @Override
    public Long getKey(WorksheetEntity o) {
        WorksheetEntity entity = (WorksheetEntity) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Returning true lets the base DAO update and refresh WorksheetEntity rows by the key getKey
     * returns.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refreshes an existing instance in place by assigning every field directly, including those
     * written through getters in bindValues. Its column offsets must match the constructor-based
     * readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, WorksheetEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.worksheetId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.worksheetIdList = cursor.getInt(offset + 2);
        entity.subjectId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.userId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.name = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.bubblyReward = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.markAwarded = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.state = cursor.getInt(offset + 8);
        entity.markTotalCount = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.hideSolution = cursor.getInt(offset + 10);
        entity.hideExplanation = cursor.getInt(offset + 11);
        entity.downloaded = cursor.getInt(offset + 12);
        entity.issueDate = cursor.getInt(offset + 13);
        entity.dueDate = cursor.getInt(offset + 14);
        entity.completedDate = cursor.getInt(offset + 15);
        entity.dateUpdate = cursor.getInt(offset + 16);
        entity.status = cursor.getInt(offset + 17);
        entity.totalQuestionNumber = cursor.getInt(offset + 18);
        entity.answerQuestionNumber = cursor.getInt(offset + 19);
        entity.correctAnswerNumber = cursor.getInt(offset + 20);
        entity.wrongAnswerNumber = cursor.getInt(offset + 21);
        entity.unattemptedQuesNumber = cursor.getInt(offset + 22);
        entity.synced = cursor.getInt(offset + 23);
        entity.totalMaxMark = cursor.getInt(offset + 24);
        entity.type = cursor.getInt(offset + 25);
        entity.parent = cursor.getInt(offset + 26);
        entity.completedStatus = cursor.getInt(offset + 27);
        entity.accessStartDate = cursor.getInt(offset + 28);
        entity.accessEndDate = cursor.getInt(offset + 29);
        entity.abused = cursor.getInt(offset + 30);
        entity.isPresetWorksheet = cursor.getInt(offset + 31);
    }

    /**
     * True only for a non-null entity whose id is set, since getKey returns null in every other
     * case.
     */
    @Override
    public boolean hasKey(WorksheetEntity entity) {
        return getKey(entity) != null;
    }
}
