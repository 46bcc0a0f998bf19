/*
 * Maps ExamScoreTopic objects, pairs of idExamScore and idTopic strings, to the
 * EXAM_SCORE_TOPIC_ENTITY table. The entity has no primary key: the key type is Void, and readKey,
 * getKey and updateKeyAfterInsert all return null, so hasKey is false for every object. bindValues
 * and readEntity share the column order ID_EXAM_SCORE at 0, then ID_TOPIC at 1.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ExamScoreTopic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table EXAM_SCORE_TOPIC_ENTITY.
 */
public class ExamScoreTopicEntityDao extends AbstractDao<ExamScoreTopic, Void> {

    public static final String TABLENAME = "EXAM_SCORE_TOPIC_ENTITY";

    /**
     * Properties of entity ExamScoreTopic.
     */
    public static class Properties {
        /**
         * Neither property is marked as primary key, since the fourth argument is false for both.
         */
        public final static Property IdExamScore = new Property(0, String.class, "idExamScore", false, "ID_EXAM_SCORE");
        public final static Property IdTopic = new Property(1, String.class, "idTopic", false, "ID_TOPIC");
    }


    public ExamScoreTopicEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ExamScoreTopic entity) {
        // Cleared first so that a null id is written as NULL rather than a value bound earlier.
        stmt.clearBindings();

        String idExamScore = entity.getIdExamScore();
        if (idExamScore != null) {
            stmt.bindString(1, idExamScore);
        }

        String idTopic = entity.idTopic;
        if (idTopic != null) {
            stmt.bindString(2, idTopic);
        }
    }

    /**
     * This entity has no key.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null without reading the cursor, since Void has no other value.
        return null;
    }

    /**
     * Creates an entity from the cursor row, starting at the given offset.
     */
    @Override
    public ExamScoreTopic readEntity(Cursor cursor, int offset) {
        // With offset 0, idExamScore comes from column 0 and idTopic from column 1. A NULL column
        // becomes null.
        ExamScoreTopic entity = new ExamScoreTopic(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // idExamScore
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // idTopic
        );
        return entity;
    }

    /**
     * Binds the entity's column values to the wrapped statement.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ExamScoreTopic entity) {
        stmt.clearBindings();

        String idExamScore = entity.getIdExamScore();
        if (idExamScore != null) {
            stmt.bindString(1, idExamScore);
        }

        String idTopic = entity.idTopic;
        if (idTopic != null) {
            stmt.bindString(2, idTopic);
        }
    }

    /**
     * This entity has no key.
     */
    @Override
    public Void getKey(ExamScoreTopic entity) {
        // Returns null even for a non-null entity, which is why hasKey is always false.
        return null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * This entity has no key.
     */
    @Override
    public Void updateKeyAfterInsert(ExamScoreTopic entity, long rowId) {
        // The SQLite row id is dropped, and nothing on the object records which row was inserted.
        return null;
    }

    @Override
    public void readEntity(Cursor cursor, ExamScoreTopic entity, int offset) {
        // Overwrites both fields of an existing object, using the same positions as the
        // constructor call above.
        entity.idExamScore = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.idTopic = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public boolean hasKey(ExamScoreTopic entity) {
        // Always false, because getKey above returns null for every entity.
        return getKey(entity) != null;
    }
}
