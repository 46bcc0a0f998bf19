package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.RevisionQuestionEntity;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/** 
 * DAO for table "REVISION_QUESTION_ENTITY".
*/
public class RevisionQuestionEntityDao extends a {

    public static final String TABLENAME = "REVISION_QUESTION_ENTITY";

    /**
     * Properties of entity RevisionQuestionEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Only PartId passes true as the fourth argument, and partId is the value the key methods
         * return. Ordinal n maps to bind parameter n+1 and to cursor column offset+n.
         */
        public final static e PartId = new e(0, String.class, "partId", true, "PART_ID");
        public final static e TopicNames = new e(1, String.class, "topicNames", false, "TOPIC_NAMES");
        public final static e PSLE = new e(2, int.class, "PSLE", false, "PSLE");
        public final static e Correctness = new e(3, String.class, "correctness", false, "CORRECTNESS");
        public final static e TotalAnswer = new e(4, int.class, "totalAnswer", false, "TOTAL_ANSWER");
    };


    public RevisionQuestionEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void a(SQLiteStatement stmt, Object o) {
        RevisionQuestionEntity entity = (RevisionQuestionEntity) o;
        // Clearing is needed because the statement is reused. A null String field below then binds
        // as NULL rather than keeping an earlier entity's value.
        stmt.clearBindings();
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(1, partId);
        }
 
        String topicNames = entity.getTopicNames();
        if (topicNames != null) {
            stmt.bindString(2, topicNames);
        }
        // PSLE and totalAnswer are ints, so they are always bound and never NULL.
        stmt.bindLong(3, entity.getPSLE());
 
        String correctness = entity.getCorrectness();
        if (correctness != null) {
            stmt.bindString(4, correctness);
        }
        stmt.bindLong(5, entity.getTotalAnswer());
    }

    /** Reads the key column at the given offset. */
    @Override
    public Object b(Cursor cursor, int offset) {
        // The key is a String, so a NULL first column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public Object a(Cursor cursor, int offset) {
        RevisionQuestionEntity entity = new RevisionQuestionEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // partId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // topicNames
            cursor.getInt(offset + 2), // PSLE
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // correctness
            cursor.getInt(offset + 4) // totalAnswer
        );
        return entity;
    }
    
    /** Returns the entity's own key; the row id is not used. */
    @Override
    public Object a(Object o, long rowId) {
        // The entity keeps its own partId as the key. The insert row id is dropped and the entity
        // is left unchanged, and a null partId gives a null key.
        return ((RevisionQuestionEntity) o).partId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Object c(Object o) {
        RevisionQuestionEntity entity = (RevisionQuestionEntity) o;
        if(entity != null) {
            return entity.partId;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void a(d stmt, Object o) {
        RevisionQuestionEntity entity = (RevisionQuestionEntity) o;
        // Keep this binder in step with the SQLiteStatement variant, with the same fields, indexes
        // and null handling.
        stmt.a.clearBindings();
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.a.bindString(1, partId);
        }
 
        String topicNames = entity.getTopicNames();
        if (topicNames != null) {
            stmt.a.bindString(2, topicNames);
        }
        stmt.a.bindLong(3, entity.getPSLE());
 
        String correctness = entity.getCorrectness();
        if (correctness != null) {
            stmt.a.bindString(4, correctness);
        }
        stmt.a.bindLong(5, entity.getTotalAnswer());
    }

    @Override
    public final boolean d() {
        return true;
    }
    
}
