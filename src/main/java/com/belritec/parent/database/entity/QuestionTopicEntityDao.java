/*
 * Stores KeyValuePair objects as two-column rows of QUESTION_TOPIC_ENTITY through greenDAO. The
 * pair's key goes to the ID column, which is the primary key, and its value goes to TOPIC.
 * bindValues writes both, while readKey and readEntity read them back at offset and offset+1. The
 * key always comes from the pair itself and never from a generated row id.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.KeyValuePair;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "QUESTION_TOPIC_ENTITY".
 */
public class QuestionTopicEntityDao extends AbstractDao<KeyValuePair, String> {

    public static final String TABLENAME = "QUESTION_TOPIC_ENTITY";

    /**
     * Properties of entity KeyValuePair.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is ID rather than _id and holds Strings, so the row id returned by an
         * insert never becomes the key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Topic = new Property(1, String.class, "topic", false, "TOPIC");
    }
 

    public QuestionTopicEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, KeyValuePair o) {
        KeyValuePair entity = (KeyValuePair) o;
        // Clears earlier bindings so that a null key or value is written as NULL instead of a
        // previous row's value.
        stmt.clearBindings();
 
        String id = entity.key;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String topic = entity.value;
        if (topic != null) {
            stmt.bindString(2, topic);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KeyValuePair readEntity(Cursor cursor, int offset) {
        // The constructor takes key then value, matching column positions 0 and 1.
        KeyValuePair entity = new KeyValuePair(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // topic
        );
        return entity;
    }
     

    @Override
    public String getKey(KeyValuePair o) {
        KeyValuePair entity = (KeyValuePair) o;
        // Returns null for a null pair or a pair without a key.
        return entity != null ? entity.key : null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after each insert.
        return true;
    }

    @Override
    public String updateKeyAfterInsert(KeyValuePair o, long rowId) {
        // Returns the pair's existing key unchanged; rowId is not used.
        return o.key;
    }

    @Override
    public void bindValues(DatabaseStatement stmt, KeyValuePair o) {
        KeyValuePair entity = (KeyValuePair) o;
        stmt.clearBindings();
 
        String id = entity.key;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String topic = entity.value;
        if (topic != null) {
            stmt.bindString(2, topic);
        }
    }

    /**
     * Overwrites key and value of an existing pair from the same two positions.
     */
    @Override
    public void readEntity(Cursor cursor, KeyValuePair entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.value = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /**
     * A pair counts as keyed whenever key is non-null.
     */
    @Override
    public boolean hasKey(KeyValuePair entity) {
        return getKey(entity) != null;
    }
}
