package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.KeyValuePair;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/**
 * DAO for table "QUESTION_TOPIC_ENTITY".
 */
public class QuestionTopicEntityDao extends a {

    /**
     * Table name for KeyValuePair rows. Both columns are text, and the key is ID at ordinal 0.
     */
    public static final String TABLENAME = "QUESTION_TOPIC_ENTITY";

    /**
     * Properties of entity KeyValuePair.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static e Id = new e(0, String.class, "id", true, "ID");
        public final static e Topic = new e(1, String.class, "topic", false, "TOPIC");
    }
 

    public QuestionTopicEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void a(SQLiteStatement stmt, Object o) {
        KeyValuePair entity = (KeyValuePair) o;
        // Clearing makes a null id or topic bind as NULL instead of a value from an earlier
        // entity.
        stmt.clearBindings();
 
        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String topic = entity.topic;
        if (topic != null) {
            stmt.bindString(2, topic);
        }
    }

    /** @inheritdoc */
    @Override
    public Object b(Cursor cursor, int offset) {
        // Reads the text key at ordinal 0, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Object a(Cursor cursor, int offset) {
        KeyValuePair entity = new KeyValuePair(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // topic
        );
        return entity;
    }
     

    @Override
    public Object c(Object o) {
        KeyValuePair entity = (KeyValuePair) o;
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public Object a(Object o, long rowId) {
        // The row id is ignored; the entity's own text id is returned as the key.
        return ((KeyValuePair) o).id;
    }

    @Override
    public void a(d stmt, Object o) {
        KeyValuePair entity = (KeyValuePair) o;
        // Mirrors the SQLiteStatement overload through stmt.a, with the same two indices.
        stmt.a.clearBindings();
 
        String id = entity.id;
        if (id != null) {
            stmt.a.bindString(1, id);
        }
 
        String topic = entity.topic;
        if (topic != null) {
            stmt.a.bindString(2, topic);
        }
    }
 
}
