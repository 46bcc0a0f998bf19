/*
 * Maps QuestionList objects to QUESTION_LIST_ENTITY rows through greenDAO, keyed by a Long id in
 * the _id column. bindValues fills insert and update statements column by column, and the two
 * readEntity methods rebuild or refresh objects from a cursor, all in the ordinal order of
 * Properties. A null id is left unbound, so the insert proceeds without a key. After the insert,
 * updateKeyAfterInsert stores the returned row id on the entity so that later updates and deletes
 * can find it. numSequence is the only primitive column and is written for every row.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.QuestionList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "QUESTION_LIST_ENTITY".
 */
public class QuestionListEntityDao extends AbstractDao<QuestionList, Long> {

    public static final String TABLENAME = "QUESTION_LIST_ENTITY";

    /**
     * Properties of entity QuestionList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. Each later ordinal n binds at index n+1 and reads from
         * offset+n; for example, Numbering (ordinal 4) binds at 5 and reads at offset+4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PartId = new Property(1, String.class, "partId", false, "PART_ID");
        public final static Property WorksheetId = new Property(2, String.class, "worksheetId", false, "WORKSHEET_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Numbering = new Property(4, String.class, "numbering", false, "NUMBERING");
        public final static Property NumSequence = new Property(5, int.class, "numSequence", false, "NUM_SEQUENCE");
        public final static Property LogUpdateTime = new Property(6, String.class, "logUpdateTime", false, "LOG_UPDATE_TIME");
    }
 

    public QuestionListEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, QuestionList o) {
        QuestionList entity = (QuestionList) o;
        // After this call every parameter is NULL, so a null id or String is simply skipped. An
        // insert with a null id binds nothing at index 1.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(2, partId);
        }
 
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.bindString(3, worksheetId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String numbering = entity.getNumbering();
        if (numbering != null) {
            stmt.bindString(5, numbering);
        }
 
        // numSequence is an int with no null state, so it is bound for every row, unlike the
        // neighbouring String columns.
        stmt.bindLong(6, entity.getNumSequence());
 
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(7, logUpdateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only offset+0, returning a boxed Long, or null when the key column is NULL.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public QuestionList readEntity(Cursor cursor, int offset) {
        // Creates a QuestionList from seven columns. The Long and String columns go through isNull
        // so that NULL stays null, and numSequence is read directly as an int.
        QuestionList entity = new QuestionList(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // partId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // worksheetId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // numbering
            cursor.getInt(offset + 5), // numSequence
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // logUpdateTime
        );
        return entity;
    }
     

    @Override
    public Long getKey(QuestionList o) {
        QuestionList entity = (QuestionList) o;
        // Returns null for a null entity and for an entity that has not been inserted or given an
        // id.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after each insert.
        return true;
    }

    @Override
    public Long updateKeyAfterInsert(QuestionList o, long rowId) {
        // Writes the row id from the insert into the entity. For example, an insert that returns
        // 42 leaves id = 42 on the object and returns 42 as its key.
        o.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    public void bindValues(DatabaseStatement stmt, QuestionList o) {
        QuestionList entity = (QuestionList) o;
        // Same bindings as the SQLiteStatement overload, applied through stmt. Indices must stay
        // identical in both.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Unboxed only inside the null check, since unboxing a null Long would throw a
            // NullPointerException.
            long idValue = id;
            stmt.bindLong(1, idValue);
        }
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(2, partId);
        }
 
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.bindString(3, worksheetId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String numbering = entity.getNumbering();
        if (numbering != null) {
            stmt.bindString(5, numbering);
        }
 
        long numSequence = entity.getNumSequence();
        stmt.bindLong(6, numSequence);

        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(7, logUpdateTime);
        }
    }

    /**
     * Refreshes an existing QuestionList in place, using the same offsets as the constructor path;
     * getLong's result is auto-boxed into the Long id.
     */
    @Override
    public void readEntity(Cursor cursor, QuestionList entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.partId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.worksheetId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.userId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.numbering = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.numSequence = cursor.getInt(offset + 5);
        entity.logUpdateTime = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    /**
     * Returns false for a QuestionList that has not yet been inserted or assigned an id.
     */
    @Override
    public boolean hasKey(QuestionList entity) {
        return getKey(entity) != null;
    }
}
