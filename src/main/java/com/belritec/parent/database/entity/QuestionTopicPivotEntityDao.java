/*
 * Maps PartTopic objects, each holding a question string and a topic string, to
 * QUESTION_TOPIC_PIVOT_ENTITY rows through greenDAO, keyed by a Long id in _id. bindValues writes
 * the three columns, and readKey and the two readEntity methods read them back from offset,
 * offset+1 and offset+2. Either string may be null and is then stored as NULL. An entity inserted
 * with a null id receives the insert's row id through updateKeyAfterInsert, which runs because
 * isEntityUpdateable returns true.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.PartTopic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "QUESTION_TOPIC_PIVOT_ENTITY".
 */
public class QuestionTopicPivotEntityDao extends AbstractDao<PartTopic, Long> {

    public static final String TABLENAME = "QUESTION_TOPIC_PIVOT_ENTITY";

    /**
     * Properties of entity PartTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 fix bind indices 1 to 3 and cursor columns offset+0 to offset+2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Question = new Property(1, String.class, "question", false, "QUESTION");
        public final static Property Topic = new Property(2, String.class, "topic", false, "TOPIC");
    }
 

    public QuestionTopicPivotEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, PartTopic o) {
        PartTopic entity = (PartTopic) o;
        // Resets all three parameters to NULL so that a null id, question or topic is stored as
        // NULL.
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
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public PartTopic readEntity(Cursor cursor, int offset) {
        // Rebuilds a PartTopic from id, question and topic, in that order, to match the
        // constructor.
        PartTopic entity = new PartTopic(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // question
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // topic
        );
        return entity;
    }
     

    @Override
    public Long getKey(PartTopic o) {
        PartTopic entity = (PartTopic) o;
        // Returns null for a null entity or one that has not yet received an id.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long updateKeyAfterInsert(PartTopic o, long rowId) {
        // Copies the insert's row id onto the entity and returns it; for example, row id 15 leaves
        // id = 15.
        o.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    public void bindValues(DatabaseStatement stmt, PartTopic o) {
        PartTopic entity = (PartTopic) o;
        // Mirrors the SQLiteStatement overload through stmt. Indices must match in both.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Unboxed only inside the null check, since unboxing a null Long would throw a
            // NullPointerException.
            long idValue = id;
            stmt.bindLong(1, idValue);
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

    /**
     * Overwrites the three fields of an existing PartTopic in place, using the same positions as
     * the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, PartTopic entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.question = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.topic = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    /**
     * Returns true once id is set, either by the caller or after an insert.
     */
    @Override
    public boolean hasKey(PartTopic entity) {
        return getKey(entity) != null;
    }
}
