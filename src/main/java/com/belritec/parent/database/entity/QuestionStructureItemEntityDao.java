/*
 * Maps QuestionStructureItem objects to QUESTION_STRUCTURE_ITEM_ENTITY rows through greenDAO,
 * keyed by a Long id in _id. Writing goes through bindValues, and reading goes through readKey and
 * the two readEntity methods, all tied to the ordinals in Properties. Every column, including the
 * Integer sequence, is nullable: a null field is left unbound, and a NULL column reads back as
 * null. When an item is inserted without an id, updateKeyAfterInsert copies the row id from the
 * insert onto it.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.QuestionStructureItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "QUESTION_STRUCTURE_ITEM_ENTITY".
 */
public class QuestionStructureItemEntityDao extends AbstractDao<QuestionStructureItem, Long> {

    public static final String TABLENAME = "QUESTION_STRUCTURE_ITEM_ENTITY";

    /**
     * Properties of entity QuestionStructureItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals set both the bind index and the cursor position; for example, Type (ordinal 7)
         * binds at index 8 and reads from offset+7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Sequence is an Integer rather than an int, so it can hold null and is null-checked on
         * both write and read.
         */
        public final static Property Sequence = new Property(1, Integer.class, "sequence", false, "SEQUENCE");
        public final static Property PartId = new Property(2, String.class, "partId", false, "PART_ID");
        public final static Property RefId = new Property(3, String.class, "refId", false, "REF_ID");
        public final static Property Order = new Property(4, String.class, "order", false, "ORDER");
        public final static Property Value = new Property(5, String.class, "value", false, "VALUE");
        public final static Property Part = new Property(6, String.class, "part", false, "PART");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property LogUpdateTime = new Property(8, String.class, "logUpdateTime", false, "LOG_UPDATE_TIME");
    }
 

    public QuestionStructureItemEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, QuestionStructureItem o) {
        QuestionStructureItem entity = (QuestionStructureItem) o;
        // Resets all nine parameters to NULL, so each field skipped below is stored as NULL rather
        // than a leftover value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer sequence = entity.getSequence();
        if (sequence != null) {
            // intValue unboxes the Integer only after the null check, and the int then widens to
            // the long that bindLong takes.
            stmt.bindLong(2, sequence.intValue());
        }
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(3, partId);
        }
 
        String refId = entity.getRefId();
        if (refId != null) {
            stmt.bindString(4, refId);
        }
 
        String order = entity.order;
        if (order != null) {
            stmt.bindString(5, order);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.bindString(6, value);
        }
 
        String part = entity.part;
        if (part != null) {
            stmt.bindString(7, part);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(9, logUpdateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public QuestionStructureItem readEntity(Cursor cursor, int offset) {
        // Builds a new item from nine columns in Properties order. sequence is boxed with
        // Integer.valueOf only when the column is not NULL, so a NULL column gives null instead of
        // a number.
        QuestionStructureItem entity = new QuestionStructureItem(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1)), // sequence
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // partId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // refId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // order
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // value
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // part
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // logUpdateTime
        );
        return entity;
    }
     

    @Override
    public Long getKey(QuestionStructureItem o) {
        QuestionStructureItem entity = (QuestionStructureItem) o;
        // Returns null for a null item and for an item without an id.
        return entity != null ? entity.id : null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after each insert.
        return true;
    }

    @Override
    public Long updateKeyAfterInsert(QuestionStructureItem o, long rowId) {
        // Stores the insert's row id on the item and returns it as the key; for example, row id 7
        // leaves id = 7.
        o.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    public void bindValues(DatabaseStatement stmt, QuestionStructureItem o) {
        QuestionStructureItem entity = (QuestionStructureItem) o;
        // Mirrors the SQLiteStatement overload through stmt. Both must bind the same indices.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            long idValue = id;
            stmt.bindLong(1, idValue);
        }
 
        Integer sequence = entity.getSequence();
        if (sequence != null) {
            // Unboxed only after the null check and then widened to long; a null sequence leaves
            // index 2 as NULL.
            long sequenceValue = sequence.intValue();
            stmt.bindLong(2, sequenceValue);
        }
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(3, partId);
        }
 
        String refId = entity.getRefId();
        if (refId != null) {
            stmt.bindString(4, refId);
        }
 
        String order = entity.order;
        if (order != null) {
            stmt.bindString(5, order);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.bindString(6, value);
        }
 
        String part = entity.part;
        if (part != null) {
            stmt.bindString(7, part);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(9, logUpdateTime);
        }
    }

    /**
     * Overwrites all fields of an existing item in place; sequence is auto-boxed from getInt only
     * when the column is not NULL.
     */
    @Override
    public void readEntity(Cursor cursor, QuestionStructureItem entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sequence = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.partId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.refId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.order = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.value = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.part = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.type = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.logUpdateTime = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    /**
     * Returns true once the item has a non-null id, whether assigned by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(QuestionStructureItem entity) {
        return getKey(entity) != null;
    }
}
