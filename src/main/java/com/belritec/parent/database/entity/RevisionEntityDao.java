package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.Revision;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/**
 * DAO for table "REVISION_ENTITY".
 */
public class RevisionEntityDao extends a {

    /**
     * Table name for Revision rows, keyed by the REVISION_ID text column at ordinal 0.
     */
    public static final String TABLENAME = "REVISION_ENTITY";

    /**
     * Properties of entity Revision.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The bind index is ordinal + 1 and the cursor column is offset + ordinal. GroupDate is
         * ordinal 4, bound at 5, read at offset + 4; WorksheetId is ordinal 11, bound at 12.
         */
        public final static e RevisionId = new e(0, String.class, "revisionId", true, "REVISION_ID");
        public final static e UserId = new e(1, String.class, "userId", false, "USER_ID");
        public final static e SubjectId = new e(2, String.class, "subjectId", false, "SUBJECT_ID");
        public final static e Bubbles = new e(3, String.class, "bubbles", false, "BUBBLES");
        public final static e GroupDate = new e(4, int.class, "groupDate", false, "GROUP_DATE");
        public final static e BubblesExpiryDate = new e(5, int.class, "bubblesExpiryDate", false, "BUBBLES_EXPIRY_DATE");
        public final static e TimeLimit = new e(6, int.class, "timeLimit", false, "TIME_LIMIT");
        public final static e TotalMarks = new e(7, int.class, "totalMarks", false, "TOTAL_MARKS");
        public final static e TotalTopics = new e(8, int.class, "totalTopics", false, "TOTAL_TOPICS");
        public final static e TopTopics = new e(9, String.class, "topTopics", false, "TOP_TOPICS");
        public final static e OW = new e(10, String.class, "oW", false, "O_W");
        public final static e WorksheetId = new e(11, String.class, "worksheetId", false, "WORKSHEET_ID");
    }
 

    public RevisionEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void a(SQLiteStatement stmt, Object o) {
        Revision entity = (Revision) o;
        // Clearing makes every skipped null string bind as NULL instead of a value from an earlier
        // entity.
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
 
        // The five int fields fill indices 5 through 9 unconditionally, so those columns are never
        // written as NULL.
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
    public Object b(Cursor cursor, int offset) {
        // Reads only the text key at ordinal 0, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Object a(Cursor cursor, int offset) {
        // Constructor arguments must follow the Properties ordinals; the int columns sit at
        // offsets 4 through 8.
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
    public Object c(Object o) {
        Revision entity = (Revision) o;
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.revisionId : null;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public Object a(Object o, long rowId) {
        // The row id is ignored; the entity's revisionId is returned as the key.
        return ((Revision) o).revisionId;
    }

    @Override
    public void a(d stmt, Object o) {
        Revision entity = (Revision) o;
        // Mirrors the SQLiteStatement overload through stmt.a. All twelve indices must stay
        // identical in both.
        stmt.a.clearBindings();
 
        String revisionId = entity.revisionId;
        if (revisionId != null) {
            stmt.a.bindString(1, revisionId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a.bindString(2, userId);
        }
 
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.a.bindString(3, subjectId);
        }
 
        String bubbles = entity.bubbles;
        if (bubbles != null) {
            stmt.a.bindString(4, bubbles);
        }
            
        long groupDate = entity.groupDate;
        stmt.a.bindLong(5, groupDate);
 
        long bubblesExpiryDate = entity.bubblesExpiryDate;
        stmt.a.bindLong(6, bubblesExpiryDate);
 
        long timeLimit = entity.getTimeLimit();
        stmt.a.bindLong(7, timeLimit);
 
        long totalMarks = entity.totalMarks;
        stmt.a.bindLong(8, totalMarks);
 
        long totalTopics = entity.getTotalTopics();
        stmt.a.bindLong(9, totalTopics);
 
        String topTopics = entity.topTopics;
        if (topTopics != null) {
            stmt.a.bindString(10, topTopics);
        }
 
        String oW = entity.getOW();
        if (oW != null) {
            stmt.a.bindString(11, oW);
        }
 
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.a.bindString(12, worksheetId);
        }
    }
}
