/*
 * Maps Revision objects to REVISION_ENTITY rows through greenDAO, keyed by a String revisionId
 * that the caller supplies. The two bindValues overloads write twelve columns, readKey fetches
 * just the key, and the two readEntity methods either build a new Revision or refresh an existing
 * one, all following the ordinals in Properties. Besides the key, six String columns are nullable
 * and become NULL when unset, while the five int columns from groupDate to totalTopics are written
 * on every call. Because the key is not generated, updateKeyAfterInsert returns revisionId and
 * ignores the row id.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.Revision;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "REVISION_ENTITY".
 */
public class RevisionEntityDao extends AbstractDao<Revision, String> {

    public static final String TABLENAME = "REVISION_ENTITY";

    /**
     * Properties of entity Revision.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * RevisionId is the only primary-key property. Each ordinal n maps to bind index n+1 and
         * cursor column offset+n; for example, WorksheetId (ordinal 11) binds at 12 and reads at
         * offset+11.
         */
        public final static Property RevisionId = new Property(0, String.class, "revisionId", true, "REVISION_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SubjectId = new Property(2, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property Bubbles = new Property(3, String.class, "bubbles", false, "BUBBLES");
        /**
         * GroupDate through TotalTopics are int columns. The entity cannot hold null for them, so
         * they are bound on every write and read with getInt without a null check.
         */
        public final static Property GroupDate = new Property(4, int.class, "groupDate", false, "GROUP_DATE");
        public final static Property BubblesExpiryDate = new Property(5, int.class, "bubblesExpiryDate", false, "BUBBLES_EXPIRY_DATE");
        public final static Property TimeLimit = new Property(6, int.class, "timeLimit", false, "TIME_LIMIT");
        public final static Property TotalMarks = new Property(7, int.class, "totalMarks", false, "TOTAL_MARKS");
        public final static Property TotalTopics = new Property(8, int.class, "totalTopics", false, "TOTAL_TOPICS");
        public final static Property TopTopics = new Property(9, String.class, "topTopics", false, "TOP_TOPICS");
        public final static Property OW = new Property(10, String.class, "oW", false, "O_W");
        public final static Property WorksheetId = new Property(11, String.class, "worksheetId", false, "WORKSHEET_ID");
    }
 

    public RevisionEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, Revision o) {
        Revision entity = (Revision) o;
        // Resets all twelve parameters to NULL, so each null String skipped below is stored as
        // NULL.
        stmt.clearBindings();
 
        String revisionId = entity.revisionId;
        if (revisionId != null) {
            stmt.bindString(1, revisionId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }
 
        String bubbles = entity.bubbles;
        if (bubbles != null) {
            stmt.bindString(4, bubbles);
        }
 
        // The five int fields are written back to back at indices 5 to 9, each widened to long,
        // with no null case to skip.
        stmt.bindLong(5, entity.groupDate);
        stmt.bindLong(6, entity.bubblesExpiryDate);
        stmt.bindLong(7, entity.getTimeLimit());
        stmt.bindLong(8, entity.totalMarks);
        stmt.bindLong(9, entity.getTotalTopics());
 
        String topTopics = entity.topTopics;
        if (topTopics != null) {
            stmt.bindString(10, topTopics);
        }
 
        String oW = entity.getOW();
        if (oW != null) {
            stmt.bindString(11, oW);
        }
 
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.bindString(12, worksheetId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the revisionId column at offset+0, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Revision readEntity(Cursor cursor, int offset) {
        // Creates a Revision from twelve columns in Properties order. The constructor's parameter
        // order must stay in step with these positions, because swapping two String columns would
        // still compile but put data in the wrong field.
        Revision entity = new Revision(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // revisionId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subjectId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bubbles
            cursor.getInt(offset + 4), // groupDate
            cursor.getInt(offset + 5), // bubblesExpiryDate
            cursor.getInt(offset + 6), // timeLimit
            cursor.getInt(offset + 7), // totalMarks
            cursor.getInt(offset + 8), // totalTopics
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // topTopics
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // oW
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // worksheetId
        );
        return entity;
    }
     

    @Override
    public String getKey(Revision o) {
        Revision entity = (Revision) o;
        // Returns null for a null Revision or one without a revisionId.
        return entity != null ? entity.revisionId : null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after each insert.
        return true;
    }

    @Override
    public String updateKeyAfterInsert(Revision o, long rowId) {
        // Returns the caller's revisionId unchanged, because the row id produced by SQLite is not
        // this table's key.
        return o.revisionId;
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Revision o) {
        Revision entity = (Revision) o;
        // Mirrors the SQLiteStatement overload through stmt. All twelve indices must stay
        // identical in both.
        stmt.clearBindings();
 
        String revisionId = entity.revisionId;
        if (revisionId != null) {
            stmt.bindString(1, revisionId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }
 
        String bubbles = entity.bubbles;
        if (bubbles != null) {
            stmt.bindString(4, bubbles);
        }
            
        // Each int field widens without loss to long before binding, the same as in the
        // SQLiteStatement overload.
        long groupDate = entity.groupDate;
        stmt.bindLong(5, groupDate);
 
        long bubblesExpiryDate = entity.bubblesExpiryDate;
        stmt.bindLong(6, bubblesExpiryDate);
 
        long timeLimit = entity.getTimeLimit();
        stmt.bindLong(7, timeLimit);
 
        long totalMarks = entity.totalMarks;
        stmt.bindLong(8, totalMarks);
 
        long totalTopics = entity.getTotalTopics();
        stmt.bindLong(9, totalTopics);
 
        String topTopics = entity.topTopics;
        if (topTopics != null) {
            stmt.bindString(10, topTopics);
        }
 
        String oW = entity.getOW();
        if (oW != null) {
            stmt.bindString(11, oW);
        }
 
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.bindString(12, worksheetId);
        }
    }

    /**
     * Overwrites all twelve fields of an existing Revision in place, using the same offsets as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Revision entity, int offset) {
        entity.revisionId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.subjectId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.bubbles = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.groupDate = cursor.getInt(offset + 4);
        entity.bubblesExpiryDate = cursor.getInt(offset + 5);
        entity.timeLimit = cursor.getInt(offset + 6);
        entity.totalMarks = cursor.getInt(offset + 7);
        entity.totalTopics = cursor.getInt(offset + 8);
        entity.topTopics = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.oW = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.worksheetId = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
    }

    /**
     * A Revision counts as keyed whenever revisionId is non-null.
     */
    @Override
    public boolean hasKey(Revision entity) {
        return getKey(entity) != null;
    }
}
