/*
 * Maps WorksheetResultEntity objects to and from the 13 columns of the WORKSHEET_RESULT_ENTITY
 * table for greenDAO's AbstractDao. bindValues writes statement parameters 1 to 13, and the
 * readEntity methods read cursor columns offset+0 to offset+12 in the same order. Only the id and
 * three String columns may be NULL. The nine int columns are always written, and the boolean
 * finalScore is stored as the integer 1 or 0. After an insert, updateKeyAfterInsert puts the new
 * row id into the entity, which getKey and hasKey then report.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.WorksheetResultEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "WORKSHEET_RESULT_ENTITY".
*/
public class WorksheetResultEntityDao extends AbstractDao<WorksheetResultEntity, Long> {

    public static final String TABLENAME = "WORKSHEET_RESULT_ENTITY";

    /**
     * Properties of entity WorksheetResultEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each first argument is the shared column position: parameter index minus one, and cursor
         * column minus offset. Here userId, subjectId and worksheetId are int columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property SubjectId = new Property(2, int.class, "subjectId", false, "SUBJECT_ID");
        public final static Property StartDate = new Property(3, int.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(4, int.class, "endDate", false, "END_DATE");
        public final static Property WorksheetId = new Property(5, int.class, "worksheetId", false, "WORKSHEET_ID");
        public final static Property Score = new Property(6, int.class, "score", false, "SCORE");
        public final static Property Average = new Property(7, int.class, "average", false, "AVERAGE");
        public final static Property MaxScore = new Property(8, int.class, "maxScore", false, "MAX_SCORE");
        public final static Property Questions = new Property(9, String.class, "questions", false, "QUESTIONS");
        public final static Property Worksheets = new Property(10, String.class, "worksheets", false, "WORKSHEETS");
        public final static Property Topics = new Property(11, String.class, "topics", false, "TOPICS");
        /**
         * A boolean column, kept in the table as an integer. bindValues converts it to 1 or 0, and
         * the readers turn it back by comparing with zero.
         */
        public final static Property FinalScore = new Property(12, boolean.class, "finalScore", false, "FINAL_SCORE");
    }


    public WorksheetResultEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, WorksheetResultEntity o) {
        WorksheetResultEntity entity = (WorksheetResultEntity) o;
        // Cleared first so that a null String skipped below stays NULL instead of keeping a value
        // from a previously bound row.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves parameter 1 NULL, so the database chooses the row id on insert and
        // updateKeyAfterInsert stores it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The five int columns from userId to worksheetId are bound through getters, while
        // readEntity assigns the fields directly. What is stored is the getter's result.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getSubjectId());
        stmt.bindLong(4, entity.getStartDate());
        stmt.bindLong(5, entity.getEndDate());
        stmt.bindLong(6, entity.getWorksheetId());
        stmt.bindLong(7, entity.score);
        stmt.bindLong(8, entity.average);
        stmt.bindLong(9, entity.maxScore);
 
        String questions = entity.questions;
        if (questions != null) {
            stmt.bindString(10, questions);
        }
 
        String worksheets = entity.worksheets;
        if (worksheets != null) {
            stmt.bindString(11, worksheets);
        }
 
        String topics = entity.topics;
        if (topics != null) {
            stmt.bindString(12, topics);
        }
        // true binds 1L and false binds 0L. On reading, getShort(offset + 12) != 0 turns 1 back
        // into true, and it would treat any non-zero value as true.
        stmt.bindLong(13, entity.isFinalScore() ? 1L: 0L);
    }

    /**
     * Must bind the same values at the same indexes as the SQLiteStatement overload, since the
     * base DAO may call either one for this table.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, WorksheetResultEntity o) {
        WorksheetResultEntity entity = (WorksheetResultEntity) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getSubjectId());
        stmt.bindLong(4, entity.getStartDate());
        stmt.bindLong(5, entity.getEndDate());
        stmt.bindLong(6, entity.getWorksheetId());
        stmt.bindLong(7, entity.score);
        stmt.bindLong(8, entity.average);
        stmt.bindLong(9, entity.maxScore);
 
        String questions = entity.questions;
        if (questions != null) {
            stmt.bindString(10, questions);
        }
 
        String worksheets = entity.worksheets;
        if (worksheets != null) {
            stmt.bindString(11, worksheets);
        }
 
        String topics = entity.topics;
        if (topics != null) {
            stmt.bindString(12, topics);
        }
        stmt.bindLong(13, entity.isFinalScore() ? 1L: 0L);
    }

    /**
     * Reads only the primary key from the entity's first column, returning null for NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from columns offset to offset+12. With offset 0, for example, maxScore
     * comes from column 8 and finalScore from column 12. The int columns are read without a NULL
     * check because this DAO always binds them.
     */
    @Override
    public WorksheetResultEntity readEntity(Cursor cursor, int offset) {
        WorksheetResultEntity entity = new WorksheetResultEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.getInt(offset + 2), // subjectId
            cursor.getInt(offset + 3), // startDate
            cursor.getInt(offset + 4), // endDate
            cursor.getInt(offset + 5), // worksheetId
            cursor.getInt(offset + 6), // score
            cursor.getInt(offset + 7), // average
            cursor.getInt(offset + 8), // maxScore
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // questions
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // worksheets
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // topics
            cursor.getShort(offset + 12) != 0 // finalScore
        );
        return entity;
    }
    
    /**
     * Called after an insert with the database's row id, which is stored in the id field and
     * returned as the key.
     */
    @Override
    public Long updateKeyAfterInsert(WorksheetResultEntity o, long rowId) {
        WorksheetResultEntity entity = (WorksheetResultEntity) o;
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns null for a null entity and for one without an id, so hasKey is false for both.
     */
    @Override
    public Long getKey(WorksheetResultEntity o) {
        WorksheetResultEntity entity = (WorksheetResultEntity) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Returning true allows the base DAO to update and refresh existing rows, located by getKey.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refreshes an existing instance in place, with the same offsets and conversions as the
     * constructor-based readEntity. Keep the two in step.
     */
    @Override
    public void readEntity(Cursor cursor, WorksheetResultEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.getInt(offset + 1);
        entity.subjectId = cursor.getInt(offset + 2);
        entity.startDate = cursor.getInt(offset + 3);
        entity.endDate = cursor.getInt(offset + 4);
        entity.worksheetId = cursor.getInt(offset + 5);
        entity.score = cursor.getInt(offset + 6);
        entity.average = cursor.getInt(offset + 7);
        entity.maxScore = cursor.getInt(offset + 8);
        entity.questions = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.worksheets = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.topics = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.finalScore = cursor.getShort(offset + 12) != 0;
    }

    /**
     * True only when the entity is non-null and its id has been set, either by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(WorksheetResultEntity entity) {
        return getKey(entity) != null;
    }
}
