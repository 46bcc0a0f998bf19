package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.RevisionQuestionDetailEntity;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/** 
 * DAO for table "REVISION_QUESTION_DETAIL_ENTITY".
*/
public class RevisionQuestionDetailEntityDao extends a {

    public static final String TABLENAME = "REVISION_QUESTION_DETAIL_ENTITY";

    /**
     * Properties of entity RevisionQuestionDetailEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal fixes two positions: ordinal n is bind parameter n+1 and cursor column
         * offset+n. Reordering these entries means changing both binders and the reader as well.
         */
        public final static e Id = new e(0, Long.class, "id", true, "_id");
        public final static e AttemptDate = new e(1, int.class, "attemptDate", false, "ATTEMPT_DATE");
        public final static e RevisionId = new e(2, String.class, "revisionId", false, "REVISION_ID");
        public final static e PartId = new e(3, String.class, "partId", false, "PART_ID");
    };


    public RevisionQuestionDetailEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void a(SQLiteStatement stmt, Object o) {
        RevisionQuestionDetailEntity entity = (RevisionQuestionDetailEntity) o;
        // The statement is reused from one entity to the next. Clearing it makes every skipped
        // null field below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // A null id leaves parameter 1 unbound, so it goes in as NULL.
            stmt.bindLong(1, id);
        }
        // attemptDate is a primitive int, so it is always bound and never NULL.
        stmt.bindLong(2, entity.getAttemptDate());
 
        String revisionId = entity.getRevisionId();
        if (revisionId != null) {
            stmt.bindString(3, revisionId);
        }
 
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(4, partId);
        }
    }

    /** Reads the key column at the given offset. */
    @Override
    public Object b(Cursor cursor, int offset) {
        // For example, with offset 4 the id comes from column 4 and attemptDate from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public Object a(Cursor cursor, int offset) {
        RevisionQuestionDetailEntity entity = new RevisionQuestionDetailEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // attemptDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // revisionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // partId
        );
        return entity;
    }
    
    /** Stores the inserted row id as the entity's id and returns it. */
    @Override
    public Object a(Object o, long rowId) {
        ((RevisionQuestionDetailEntity) o).id = rowId;
        // The id field was just set to this row id, so c() now returns the same value.
        return rowId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Object c(Object o) {
        RevisionQuestionDetailEntity entity = (RevisionQuestionDetailEntity) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void a(d stmt, Object o) {
        RevisionQuestionDetailEntity entity = (RevisionQuestionDetailEntity) o;
        // This must bind the same parameters as the SQLiteStatement variant above, so change both
        // together.
        stmt.a.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.a.bindLong(1, id);
        }
        stmt.a.bindLong(2, entity.getAttemptDate());
 
        String revisionId = entity.getRevisionId();
        if (revisionId != null) {
            stmt.a.bindString(3, revisionId);
        }
 
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.a.bindString(4, partId);
        }
    }

    @Override
    public final boolean d() {
        return true;
    }
    
}
