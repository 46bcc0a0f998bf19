package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.SolutionItem;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/** 
 * DAO for table "SOLUTION_STRUCTURE_ITEM_ENTITY".
*/
public class SolutionStructureItemEntityDao extends a {

    public static final String TABLENAME = "SOLUTION_STRUCTURE_ITEM_ENTITY";

    /**
     * Properties of entity SolutionItem.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Seven columns give bind parameters 1 through 7 and cursor columns offset through
         * offset+6. The ordinals here must match both binders and the constructor's argument
         * order.
         */
        public final static e Id = new e(0, Long.class, "id", true, "_id");
        public final static e PartId = new e(1, String.class, "partId", false, "PART_ID");
        public final static e Type = new e(2, String.class, "type", false, "TYPE");
        public final static e Value = new e(3, String.class, "value", false, "VALUE");
        public final static e Order = new e(4, String.class, "order", false, "ORDER");
        public final static e ExplanationValue = new e(5, String.class, "explanationValue", false, "EXPLANATION_VALUE");
        public final static e LogUpdateTime = new e(6, String.class, "logUpdateTime", false, "LOG_UPDATE_TIME");
    };


    public SolutionStructureItemEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void a(SQLiteStatement stmt, Object o) {
        SolutionItem entity = (SolutionItem) o;
        // Clearing is needed because the statement is reused. Every null field skipped below then
        // binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // A null id leaves parameter 1 unbound, so it goes in as NULL.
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
 
        // logUpdateTime is the only value read through a getter; the others are read straight from
        // the fields.
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(7, logUpdateTime);
        }
    }

    /** Reads the key column at the given offset. */
    @Override
    public Object b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public Object a(Cursor cursor, int offset) {
        // Every column here is a nullable Long or String, so each one is checked for null. The
        // arguments follow ordinal order, id first and logUpdateTime last.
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
    public Object a(Object o, long rowId) {
        ((SolutionItem) o).setId(Long.valueOf(rowId));
        // setId boxes the row id, so row id 42 becomes Long 42. c() then returns that value for
        // this entity.
        return rowId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Object c(Object o) {
        SolutionItem entity = (SolutionItem) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void a(d stmt, Object o) {
        SolutionItem entity = (SolutionItem) o;
        // Keep this binder in step with the SQLiteStatement variant, with the same seven
        // parameters and the same null skips.
        stmt.a.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.a.bindLong(1, id);
        }
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.a.bindString(2, partId);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.a.bindString(3, type);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.a.bindString(4, value);
        }
 
        String order = entity.order;
        if (order != null) {
            stmt.a.bindString(5, order);
        }
 
        String explanationValue = entity.explanationValue;
        if (explanationValue != null) {
            stmt.a.bindString(6, explanationValue);
        }
 
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.a.bindString(7, logUpdateTime);
        }
    }

    @Override
    public final boolean d() {
        return true;
    }
    
}
