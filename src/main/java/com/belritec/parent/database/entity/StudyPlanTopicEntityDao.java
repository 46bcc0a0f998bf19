package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ItemRecord;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/** 
 * DAO for table "STUDY_PLAN_TOPIC_ENTITY".
*/
public class StudyPlanTopicEntityDao extends a {

    public static final String TABLENAME = "STUDY_PLAN_TOPIC_ENTITY";

    /**
     * Properties of entity ItemRecord.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The rows are ItemRecord objects, whose fields are matched to these columns by position.
         * Ordinal n is bind parameter n+1 and cursor column offset+n.
         */
        public final static e Id = new e(0, Long.class, "id", true, "_id");
        public final static e StudyPlanTopicId = new e(1, int.class, "studyPlanTopicId", false, "STUDY_PLAN_TOPIC_ID");
        public final static e StudyPlanWeekId = new e(2, String.class, "studyPlanWeekId", false, "STUDY_PLAN_WEEK_ID");
        public final static e TopicId = new e(3, String.class, "topicId", false, "TOPIC_ID");
        public final static e TopicName = new e(4, String.class, "topicName", false, "TOPIC_NAME");
        public final static e TopicLevel = new e(5, String.class, "topicLevel", false, "TOPIC_LEVEL");
        public final static e Sequence = new e(6, int.class, "sequence", false, "SEQUENCE");
    };


    public StudyPlanTopicEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void a(SQLiteStatement stmt, Object o) {
        ItemRecord entity = (ItemRecord) o;
        stmt.clearBindings();
 
        // rowId fills _id, and when it is null parameter 1 is left unbound as NULL. typeId fills
        // STUDY_PLAN_TOPIC_ID.
        Long id = entity.rowId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.typeId);
 
        // getName fills STUDY_PLAN_WEEK_ID.
        String studyPlanWeekId = entity.getName();
        if (studyPlanWeekId != null) {
            stmt.bindString(3, studyPlanWeekId);
        }
 
        // code fills TOPIC_ID, slug fills TOPIC_NAME and summary fills TOPIC_LEVEL.
        String topicId = entity.code;
        if (topicId != null) {
            stmt.bindString(4, topicId);
        }
 
        String topicName = entity.slug;
        if (topicName != null) {
            stmt.bindString(5, topicName);
        }
 
        String topicLevel = entity.summary;
        if (topicLevel != null) {
            stmt.bindString(6, topicLevel);
        }
        // order fills SEQUENCE. It is an int, so it is always bound.
        stmt.bindLong(7, entity.order);
    }

    /** Reads the key column at the given offset. */
    @Override
    public Object b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public Object a(Cursor cursor, int offset) {
        // The arguments follow ordinal order. The two int columns are read without a null check,
        // unlike the Long and String columns.
        ItemRecord entity = new ItemRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // studyPlanTopicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studyPlanWeekId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // topicId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // topicName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // topicLevel
            cursor.getInt(offset + 6) // sequence
        );
        return entity;
    }
    
    /** Stores the inserted row id as the entity's id and returns it. */
    @Override
    public Object a(Object o, long rowId) {
        ((ItemRecord) o).rowId = (rowId);
        // The row id was just stored in rowId, and c() returns that field.
        return rowId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Object c(Object o) {
        ItemRecord entity = (ItemRecord) o;
        if(entity != null) {
            return entity.rowId;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void a(d stmt, Object o) {
        ItemRecord entity = (ItemRecord) o;
        // Keep this binder in step with the SQLiteStatement variant, using the same
        // field-to-column mapping.
        stmt.a.clearBindings();
 
        Long id = entity.rowId;
        if (id != null) {
            stmt.a.bindLong(1, id);
        }
        stmt.a.bindLong(2, entity.typeId);
 
        String studyPlanWeekId = entity.getName();
        if (studyPlanWeekId != null) {
            stmt.a.bindString(3, studyPlanWeekId);
        }
 
        String topicId = entity.code;
        if (topicId != null) {
            stmt.a.bindString(4, topicId);
        }
 
        String topicName = entity.slug;
        if (topicName != null) {
            stmt.a.bindString(5, topicName);
        }
 
        String topicLevel = entity.summary;
        if (topicLevel != null) {
            stmt.a.bindString(6, topicLevel);
        }
        stmt.a.bindLong(7, entity.order);
    }

    @Override
    public final boolean d() {
        return true;
    }
    
}
