package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.PartTopic;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/**
 * DAO for table "QUESTION_TOPIC_PIVOT_ENTITY".
 */
public class QuestionTopicPivotEntityDao extends a {

    /**
     * Table name for PartTopic rows, pairing a question string with a topic string under a Long
     * "_id" key.
     */
    public static final String TABLENAME = "QUESTION_TOPIC_PIVOT_ENTITY";

    /**
     * Properties of entity PartTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The bind index is ordinal + 1 and the cursor column is offset + ordinal: Question binds
         * at 2, Topic at 3.
         */
        public final static e Id = new e(0, Long.class, "id", true, "_id");
        public final static e Question = new e(1, String.class, "question", false, "QUESTION");
        public final static e Topic = new e(2, String.class, "topic", false, "TOPIC");
    }
 

    public QuestionTopicPivotEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void a(SQLiteStatement stmt, Object o) {
        PartTopic entity = (PartTopic) o;
        // Clearing makes any skipped null field bind as NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(3, topic);
        }
    }

    /** @inheritdoc */
    @Override
    public Object b(Cursor cursor, int offset) {
        // The key is boxed as Long, so a NULL column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public Object a(Cursor cursor, int offset) {
        PartTopic entity = new PartTopic(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // question
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // topic
        );
        return entity;
    }
     

    @Override
    public Object c(Object o) {
        PartTopic entity = (PartTopic) o;
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean d() {
        return true;
    }

    /**
     * Copies rowId into the entity's id and returns it. A rowId of 3 sets id to 3.
     */
    @Override
    public Object a(Object o, long rowId) {
        ((PartTopic) o).setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    public void a(d stmt, Object o) {
        PartTopic entity = (PartTopic) o;
        // Mirrors the SQLiteStatement overload through stmt.a. Indices must match in both.
        stmt.a.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            long idValue = id;
            stmt.a.bindLong(1, idValue);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.a.bindString(2, question);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.a.bindString(3, topic);
        }
    }
 
}
