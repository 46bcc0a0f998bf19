/*
 * Maps ScoreSummary objects to rows of the ATTEMPT_ENTITY table for greenDAO, with a Long key held
 * in rowId and seven nullable Integer columns. The base class calls bindValues to fill prepared
 * insert and update statements. It calls readEntity and readKey to turn cursor rows back into
 * objects, and updateKeyAfterInsert to copy the SQLite row id into rowId after an insert. Every
 * method relies on one fixed column order: Property ordinal n is bind index n+1 and cursor column
 * offset+n. A column moved in Properties must therefore move in both bindValues methods, both
 * readEntity methods and the ScoreSummary constructor call.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ScoreSummary;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table ATTEMPT_ENTITY.
 */
public class AttemptEntityDao extends AbstractDao<ScoreSummary, Long> {

    public static final String TABLENAME = "ATTEMPT_ENTITY";

    /**
     * Properties of entity ScoreSummary.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true) and is stored in column _id. The
         * other seven are plain Integer columns, ordinals 1 to 7, each matching bind index
         * ordinal+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property SubjectId = new Property(2, Integer.class, "subjectId", false, "SUBJECT_ID");
        public final static Property QuestionNumber = new Property(3, Integer.class, "questionNumber", false, "QUESTION_NUMBER");
        public final static Property AttemptDate = new Property(4, Integer.class, "attemptDate", false, "ATTEMPT_DATE");
        public final static Property TotalMark = new Property(5, Integer.class, "totalMark", false, "TOTAL_MARK");
        public final static Property AwardedMark = new Property(6, Integer.class, "awardedMark", false, "AWARDED_MARK");
        public final static Property Score = new Property(7, Integer.class, "score", false, "SCORE");
    }


    /**
     * Passes the configuration and session straight to AbstractDao; this class keeps no state of
     * its own.
     */
    public AttemptEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ScoreSummary entity) {
        // A prepared statement keeps its earlier bindings, so it is cleared first. Without this, a
        // null field would reuse the value bound for the previous row instead of being stored as
        // NULL.
        stmt.clearBindings();

        // A null rowId leaves parameter 1 unbound, which SQLite treats as NULL.
        // updateKeyAfterInsert later stores the row id that the insert produced.
        Long id = entity.rowId;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Columns are filled by position, not by name. USER_ID takes getFirstScore() and
        // SUBJECT_ID takes getSecondScore(), while the remaining columns read the public fields
        // thirdScore to seventhScore directly.
        Integer userId = entity.getFirstScore();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Integer subjectId = entity.getSecondScore();
        if (subjectId != null) {
            stmt.bindLong(3, subjectId);
        }

        // Each Integer widens to long for bindLong, so any int value fits. Reading it back with
        // getInt returns the same number.
        Integer questionNumber = entity.thirdScore;
        if (questionNumber != null) {
            stmt.bindLong(4, questionNumber);
        }

        Integer attemptDate = entity.fourthScore;
        if (attemptDate != null) {
            stmt.bindLong(5, attemptDate);
        }

        Integer totalMark = entity.fifthScore;
        if (totalMark != null) {
            stmt.bindLong(6, totalMark);
        }

        Integer awardedMark = entity.sixthScore;
        if (awardedMark != null) {
            stmt.bindLong(7, awardedMark);
        }

        Integer score = entity.seventhScore;
        if (score != null) {
            stmt.bindLong(8, score);
        }
    }

    /**
     * Reads the key column at the given offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always column offset+0. For a row read at offset 0 this is the _id column,
        // and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates an entity from the cursor row, starting at the given offset.
     */
    @Override
    public ScoreSummary readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. With offset 2, for example, rowId comes from column 2 and
        // seventhScore from column 9. A NULL column becomes a null Integer rather than the value
        // getInt would return for it.
        ScoreSummary entity = new ScoreSummary(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // subjectId
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // questionNumber
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // attemptDate
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // totalMark
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // awardedMark
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // score
        );
        return entity;
    }

    /**
     * Binds the entity's column values to the wrapped statement.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ScoreSummary entity) {
        // Makes the same bindings as the SQLiteStatement version, through greenDAO's database
        // abstraction. The two methods must stay in step, or rows would be written differently
        // depending on which statement type is used.
        stmt.clearBindings();

        Long id = entity.rowId;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer userId = entity.getFirstScore();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Integer subjectId = entity.getSecondScore();
        if (subjectId != null) {
            stmt.bindLong(3, subjectId);
        }

        Integer questionNumber = entity.thirdScore;
        if (questionNumber != null) {
            stmt.bindLong(4, questionNumber);
        }

        Integer attemptDate = entity.fourthScore;
        if (attemptDate != null) {
            stmt.bindLong(5, attemptDate);
        }

        Integer totalMark = entity.fifthScore;
        if (totalMark != null) {
            stmt.bindLong(6, totalMark);
        }

        Integer awardedMark = entity.sixthScore;
        if (awardedMark != null) {
            stmt.bindLong(7, awardedMark);
        }

        Integer score = entity.seventhScore;
        if (score != null) {
            stmt.bindLong(8, score);
        }
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(ScoreSummary entity) {
        if (entity != null) {
            return entity.rowId;
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Stores the row id as the entity's key and returns it.
     */
    @Override
    public Long updateKeyAfterInsert(ScoreSummary entity, long rowId) {
        // Writes the SQLite row id back so the inserted object now carries its key, and returns it
        // as the key for the base class.
        entity.rowId = rowId;
        return rowId;
    }

    @Override
    public void readEntity(Cursor cursor, ScoreSummary entity, int offset) {
        // Refills an existing object in place, using the same column order as the readEntity that
        // creates objects. firstScore and secondScore are set as fields here, not through the
        // getters used in bindValues.
        entity.rowId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.firstScore = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.secondScore = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.thirdScore = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.fourthScore = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.fifthScore = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.sixthScore = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
        entity.seventhScore = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
    }

    @Override
    public boolean hasKey(ScoreSummary entity) {
        // An entity counts as keyed only when rowId is non-null. A null entity also gives false,
        // through getKey.
        return getKey(entity) != null;
    }
}
