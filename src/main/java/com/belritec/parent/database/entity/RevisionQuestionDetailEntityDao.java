package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.RevisionQuestionDetailEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "REVISION_QUESTION_DETAIL_ENTITY".
*/
public class RevisionQuestionDetailEntityDao extends AbstractDao<RevisionQuestionDetailEntity, Long> {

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
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AttemptDate = new Property(1, int.class, "attemptDate", false, "ATTEMPT_DATE");
        public final static Property RevisionId = new Property(2, String.class, "revisionId", false, "REVISION_ID");
        public final static Property PartId = new Property(3, String.class, "partId", false, "PART_ID");
    };


    public RevisionQuestionDetailEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, RevisionQuestionDetailEntity o) {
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
    public Long readKey(Cursor cursor, int offset) {
        // For example, with offset 4 the id comes from column 4 and attemptDate from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public RevisionQuestionDetailEntity readEntity(Cursor cursor, int offset) {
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
    public Long updateKeyAfterInsert(RevisionQuestionDetailEntity o, long rowId) {
        o.id = rowId;
        // The id field was just set to this row id, so getId() now returns the same value.
        return rowId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Long getKey(RevisionQuestionDetailEntity o) {
        RevisionQuestionDetailEntity entity = (RevisionQuestionDetailEntity) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void bindValues(DatabaseStatement stmt, RevisionQuestionDetailEntity o) {
        RevisionQuestionDetailEntity entity = (RevisionQuestionDetailEntity) o;
        // This must bind the same parameters as the SQLiteStatement variant above, so change both
        // together.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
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

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, RevisionQuestionDetailEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.attemptDate = cursor.getInt(offset + 1);
        entity.revisionId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.partId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    public boolean hasKey(RevisionQuestionDetailEntity entity) {
        return getKey(entity) != null;
    }
}
