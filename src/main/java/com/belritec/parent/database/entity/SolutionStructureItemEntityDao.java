/*
 * Maps SolutionItem objects to the SOLUTION_STRUCTURE_ITEM_ENTITY table for greenDAO, using a Long
 * id in the _id column as the key and six text columns for the rest. The AbstractDao base calls
 * bindValues to fill its insert and update statements, readEntity to build or refill objects from
 * cursor rows, and updateKeyAfterInsert to copy a new row id back onto the entity. Column
 * positions come from the Properties ordinals: the bind slot is the ordinal plus one and the
 * cursor column is offset plus the ordinal. A column that is added or moved must change in
 * Properties, both bindValues overloads and both readEntity methods together.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.SolutionItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "SOLUTION_STRUCTURE_ITEM_ENTITY".
*/
public class SolutionStructureItemEntityDao extends AbstractDao<SolutionItem, Long> {

    public static final String TABLENAME = "SOLUTION_STRUCTURE_ITEM_ENTITY";

    /**
     * Properties of entity SolutionItem.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the primary key and maps to _id; it is a Long so that a new item can carry null
         * until updateKeyAfterInsert stores the row id from its insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PartId = new Property(1, String.class, "partId", false, "PART_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Order = new Property(4, String.class, "order", false, "ORDER");
        public final static Property ExplanationValue = new Property(5, String.class, "explanationValue", false, "EXPLANATION_VALUE");
        /**
         * LogUpdateTime is read through getLogUpdateTime() by both bind methods, while readEntity
         * writes the logUpdateTime field directly.
         */
        public final static Property LogUpdateTime = new Property(6, String.class, "logUpdateTime", false, "LOG_UPDATE_TIME");
    };


    public SolutionStructureItemEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, SolutionItem o) {
        SolutionItem entity = (SolutionItem) o;
        // Cached statements keep their old bindings, so clearing first is what turns a null field
        // below into NULL rather than the value from the entity bound before.
        stmt.clearBindings();
 
        Long id = entity.id;
        // When id is null, slot 1 stays unbound and the insert writes NULL there; the row id the
        // insert reports is then stored on the entity by updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String partId = entity.partId;
        // Each text field follows the same rule: null leaves its slot unbound and so NULL, and
        // readEntity turns NULL back into null; an empty string is bound as-is and comes back as
        // an empty string.
        if (partId != null) {
            stmt.bindString(2, partId);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String order = entity.order;
        if (order != null) {
            stmt.bindString(5, order);
        }
 
        String explanationValue = entity.explanationValue;
        if (explanationValue != null) {
            stmt.bindString(6, explanationValue);
        }
 
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(7, logUpdateTime);
        }
    }

    /** Reads the key column at the given offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public SolutionItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties order, so with offset 2 the id is read from cursor
        // column 2 and logUpdateTime from column 8. Every column here is nullable in the object,
        // so each one is null-checked before it is read.
        SolutionItem entity = new SolutionItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // partId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // order
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // explanationValue
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // logUpdateTime
        );
        return entity;
    }
    
    /** Stores the inserted row id as the entity's id and returns it. */
    @Override
    public Long updateKeyAfterInsert(SolutionItem o, long rowId) {
        // Runs after an insert so that the object in memory carries the id of its new row; later
        // getKey and hasKey calls then treat it as stored.
        o.setId(Long.valueOf(rowId));
        // setId boxes the row id, so row id 42 becomes Long 42. getId() then returns that value for
        // this entity.
        return rowId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Long getKey(SolutionItem o) {
        SolutionItem entity = (SolutionItem) o;
        // A null entity gives a null key instead of an exception, and hasKey relies on this.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void bindValues(DatabaseStatement stmt, SolutionItem o) {
        SolutionItem entity = (SolutionItem) o;
        // This DatabaseStatement overload must bind the same values to the same slots as the
        // SQLiteStatement overload above, because either one may be used to write this table.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(2, partId);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String order = entity.order;
        if (order != null) {
            stmt.bindString(5, order);
        }
 
        String explanationValue = entity.explanationValue;
        if (explanationValue != null) {
            stmt.bindString(6, explanationValue);
        }
 
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(7, logUpdateTime);
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, SolutionItem entity, int offset) {
        // Refills an existing object from the row at the same offsets as the constructor call,
        // replacing every field, the id included.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.partId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.value = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.order = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.explanationValue = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.logUpdateTime = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    public boolean hasKey(SolutionItem entity) {
        // An item is keyed only once id is non-null, which for a new item happens when
        // updateKeyAfterInsert runs after its insert.
        return getKey(entity) != null;
    }
}
