/*
 * Maps ItemRecord objects to the STUDY_PLAN_TOPIC_ENTITY table for greenDAO, keyed by a Long in
 * _id that is held in the rowId field. The other fields map by position and not by name: typeId to
 * STUDY_PLAN_TOPIC_ID, getName() to STUDY_PLAN_WEEK_ID, code to TOPIC_ID, slug to TOPIC_NAME,
 * summary to TOPIC_LEVEL and order to SEQUENCE. bindValues fills insert and update statements,
 * readEntity rebuilds or refills objects from rows, and updateKeyAfterInsert writes the new row id
 * back into rowId. All of these and Properties must keep the same column order.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ItemRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "STUDY_PLAN_TOPIC_ENTITY".
*/
public class StudyPlanTopicEntityDao extends AbstractDao<ItemRecord, Long> {

    public static final String TABLENAME = "STUDY_PLAN_TOPIC_ENTITY";

    /**
     * Properties of entity ItemRecord.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the primary key in _id and is held in the rowId field; it is a Long so that a new
         * record can carry null until its insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * StudyPlanTopicId is an int column and is not the key; it is filled from typeId.
         */
        public final static Property StudyPlanTopicId = new Property(1, int.class, "studyPlanTopicId", false, "STUDY_PLAN_TOPIC_ID");
        public final static Property StudyPlanWeekId = new Property(2, String.class, "studyPlanWeekId", false, "STUDY_PLAN_WEEK_ID");
        public final static Property TopicId = new Property(3, String.class, "topicId", false, "TOPIC_ID");
        public final static Property TopicName = new Property(4, String.class, "topicName", false, "TOPIC_NAME");
        public final static Property TopicLevel = new Property(5, String.class, "topicLevel", false, "TOPIC_LEVEL");
        public final static Property Sequence = new Property(6, int.class, "sequence", false, "SEQUENCE");
    };


    public StudyPlanTopicEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, ItemRecord o) {
        ItemRecord entity = (ItemRecord) o;
        // Statements are reused across entities and SQLite keeps a binding until it is cleared, so
        // this keeps a null field from inheriting the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.rowId;
        // A null rowId leaves slot 1 unbound, so the insert writes NULL there; the row id the
        // insert reports is then stored by updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // typeId and order are ints, always bound with bindLong and never NULL; a typeId of 4 is
        // stored as 4 in STUDY_PLAN_TOPIC_ID.
        stmt.bindLong(2, entity.typeId);
 
        // getName() supplies column 3, while readEntity writes the name field directly; the three
        // strings below come straight from the code, slug and summary fields, and each is left
        // NULL when null.
        String studyPlanWeekId = entity.getName();
        if (studyPlanWeekId != null) {
            stmt.bindString(3, studyPlanWeekId);
        }
 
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
        stmt.bindLong(7, entity.order);
    }

    /** Reads the key column at the given offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public ItemRecord readEntity(Cursor cursor, int offset) {
        // Arguments are positional: a Long, an int, four strings and an int, read from offset + 0
        // to offset + 6; with offset 0 the row's own columns are read, and a wider query passes
        // the index where these columns begin.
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
    public Long updateKeyAfterInsert(ItemRecord o, long rowId) {
        // Runs after an insert so that the object in memory carries the id of its new row; the
        // long is autoboxed, so row id 15 becomes Long 15.
        o.rowId = (rowId);
        // The row id was just stored in rowId, and getId() returns that field.
        return rowId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Long getKey(ItemRecord o) {
        ItemRecord entity = (ItemRecord) o;
        // A null entity gives a null key instead of an exception, and hasKey relies on this.
        if(entity != null) {
            return entity.rowId;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void bindValues(DatabaseStatement stmt, ItemRecord o) {
        ItemRecord entity = (ItemRecord) o;
        // This DatabaseStatement overload must bind the same fields to the same slots as the
        // SQLiteStatement overload above, since either may write this table.
        stmt.clearBindings();
 
        Long id = entity.rowId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.typeId);
 
        String studyPlanWeekId = entity.getName();
        if (studyPlanWeekId != null) {
            stmt.bindString(3, studyPlanWeekId);
        }
 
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
        stmt.bindLong(7, entity.order);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, ItemRecord entity, int offset) {
        // Refills an existing object at the same offsets as the constructor call, replacing every
        // field including rowId.
        entity.rowId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.typeId = cursor.getInt(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.code = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.slug = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.summary = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.order = cursor.getInt(offset + 6);
    }

    @Override
    public boolean hasKey(ItemRecord entity) {
        // A record is keyed only once rowId is non-null, which for a new record happens when
        // updateKeyAfterInsert runs after its insert.
        return getKey(entity) != null;
    }
}
