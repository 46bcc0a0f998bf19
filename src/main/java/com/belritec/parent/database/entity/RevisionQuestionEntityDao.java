/*
 * Maps RevisionQuestionEntity objects to rows of the REVISION_QUESTION_ENTITY table for greenDAO,
 * keyed by the string partId rather than by a database row id. The AbstractDao base class calls
 * bindValues to fill its insert and update statements, readEntity to turn cursor rows into
 * objects, and getKey, hasKey and updateKeyAfterInsert to track identity. Column positions are
 * fixed by the Properties ordinals: a bind slot is the ordinal plus one and a cursor column is
 * offset plus the ordinal. Properties, both bindValues overloads and both readEntity methods must
 * therefore change together.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.RevisionQuestionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "REVISION_QUESTION_ENTITY".
*/
public class RevisionQuestionEntityDao extends AbstractDao<RevisionQuestionEntity, String> {

    public static final String TABLENAME = "REVISION_QUESTION_ENTITY";

    /**
     * Properties of entity RevisionQuestionEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * PartId is the primary key (the true flag) and is stored as text; both bind methods put
         * it in slot 1, and both readEntity methods read it at offset + 0.
         */
        public final static Property PartId = new Property(0, String.class, "partId", true, "PART_ID");
        public final static Property TopicNames = new Property(1, String.class, "topicNames", false, "TOPIC_NAMES");
        /**
         * Int columns such as PSLE and TOTAL_ANSWER are bound with bindLong, which widens the
         * value, so a PSLE of 3 is stored as the integer 3; they are always bound and never left
         * NULL.
         */
        public final static Property PSLE = new Property(2, int.class, "PSLE", false, "PSLE");
        public final static Property Correctness = new Property(3, String.class, "correctness", false, "CORRECTNESS");
        public final static Property TotalAnswer = new Property(4, int.class, "totalAnswer", false, "TOTAL_ANSWER");
    };


    public RevisionQuestionEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, RevisionQuestionEntity o) {
        RevisionQuestionEntity entity = (RevisionQuestionEntity) o;
        // The statement is reused from one entity to the next, and SQLite keeps each binding until
        // it is cleared, so without this a null field would take the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        String partId = entity.partId;
        // A null string is left unbound, which after clearBindings writes NULL to that column;
        // readEntity maps NULL back to null, so null round-trips while an empty string is stored
        // as an empty string.
        if (partId != null) {
            stmt.bindString(1, partId);
        }
 
        String topicNames = entity.getTopicNames();
        if (topicNames != null) {
            stmt.bindString(2, topicNames);
        }
        stmt.bindLong(3, entity.getPSLE());
 
        String correctness = entity.getCorrectness();
        if (correctness != null) {
            stmt.bindString(4, correctness);
        }
        stmt.bindLong(5, entity.getTotalAnswer());
    }

    /** Reads the key column at the given offset. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text PART_ID column, so a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public RevisionQuestionEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow column order from offset + 0 to offset + 4; offset is nonzero when
        // these columns follow others in a wider query, e.g. with offset 3, PART_ID is read from
        // column 3 and TOTAL_ANSWER from column 7. Int columns are read with getInt and no null
        // check.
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
    public String updateKeyAfterInsert(RevisionQuestionEntity o, long rowId) {
        // The key comes from the entity itself, so the SQLite row id is ignored and the entity is
        // left unchanged; an entity inserted with a null partId stays keyless.
        return o.partId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public String getKey(RevisionQuestionEntity o) {
        RevisionQuestionEntity entity = (RevisionQuestionEntity) o;
        // A null entity gives a null key instead of an exception, and hasKey relies on this.
        if(entity != null) {
            return entity.partId;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void bindValues(DatabaseStatement stmt, RevisionQuestionEntity o) {
        RevisionQuestionEntity entity = (RevisionQuestionEntity) o;
        stmt.clearBindings();
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(1, partId);
        }
 
        String topicNames = entity.getTopicNames();
        if (topicNames != null) {
            stmt.bindString(2, topicNames);
        }
        stmt.bindLong(3, entity.getPSLE());
 
        String correctness = entity.getCorrectness();
        if (correctness != null) {
            stmt.bindString(4, correctness);
        }
        stmt.bindLong(5, entity.getTotalAnswer());
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, RevisionQuestionEntity entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructor call above, so a reused object keeps no values from its previous row.
        entity.partId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.topicNames = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.PSLE = cursor.getInt(offset + 2);
        entity.correctness = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.totalAnswer = cursor.getInt(offset + 4);
    }

    @Override
    public boolean hasKey(RevisionQuestionEntity entity) {
        // An entity counts as keyed only when partId is non-null; an empty string still counts as
        // a key.
        return getKey(entity) != null;
    }
}
