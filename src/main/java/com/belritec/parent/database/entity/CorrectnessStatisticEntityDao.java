/*
 * Maps ResourceRecord objects to the CORRECTNESS_STATISTIC_ENTITY table, where all five columns
 * are strings and the field code is the primary key in column PART_ID. greenDAO calls bindValues
 * to fill insert and update statements, readEntity and readKey to build objects from cursor rows,
 * and updateKeyAfterInsert after an insert. Because the key is a String, the SQLite row id is
 * never copied back, so code must be set before insert for the entity to have a key. Properties,
 * both bindValues methods, both readEntity methods and the ResourceRecord constructor share one
 * column order.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ResourceRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table CORRECTNESS_STATISTIC_ENTITY.
 */
public class CorrectnessStatisticEntityDao extends AbstractDao<ResourceRecord, String> {

    public static final String TABLENAME = "CORRECTNESS_STATISTIC_ENTITY";

    /**
     * Properties of entity ResourceRecord.
     */
    public static class Properties {
        /**
         * PART_ID is column 0 and the key. CORRECT, TOTAL, USER_SHOW and PERCENTAGE_SHOW follow as
         * ordinals 1 to 4, all stored as text.
         */
        public final static Property PartId = new Property(0, String.class, "partId", true, "PART_ID");
        public final static Property Correct = new Property(1, String.class, "correct", false, "CORRECT");
        public final static Property Total = new Property(2, String.class, "total", false, "TOTAL");
        public final static Property UserShow = new Property(3, String.class, "userShow", false, "USER_SHOW");
        public final static Property PercentageShow = new Property(4, String.class, "percentageShow", false, "PERCENTAGE_SHOW");
    }


    public CorrectnessStatisticEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ResourceRecord entity) {
        // Cleared first so that a null field is stored as NULL instead of keeping a value bound by
        // an earlier use of the same statement.
        stmt.clearBindings();

        // Fields map by position, not by name: code goes to PART_ID, name to CORRECT, type to
        // TOTAL, path to USER_SHOW and label to PERCENTAGE_SHOW. Each null field stays unbound and
        // is written as NULL.
        String partId = entity.code;
        if (partId != null) {
            stmt.bindString(1, partId);
        }

        String correct = entity.name;
        if (correct != null) {
            stmt.bindString(2, correct);
        }

        String total = entity.type;
        if (total != null) {
            stmt.bindString(3, total);
        }

        String userShow = entity.path;
        if (userShow != null) {
            stmt.bindString(4, userShow);
        }

        String percentageShow = entity.label;
        if (percentageShow != null) {
            stmt.bindString(5, percentageShow);
        }
    }

    /**
     * Reads the key column at the given offset.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text from column offset+0, and a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Creates an entity from the cursor row, starting at the given offset.
     */
    @Override
    public ResourceRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. With offset 0, code comes from column 0 and
        // label from column 4, and each NULL becomes a null String.
        ResourceRecord entity = new ResourceRecord(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // partId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // correct
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // total
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userShow
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // percentageShow
        );
        return entity;
    }

    /**
     * Binds the entity's column values to the wrapped statement.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ResourceRecord entity) {
        // Mirrors the SQLiteStatement version exactly. Any change to the field-to-column mapping
        // must be made in both methods.
        stmt.clearBindings();

        String partId = entity.code;
        if (partId != null) {
            stmt.bindString(1, partId);
        }

        String correct = entity.name;
        if (correct != null) {
            stmt.bindString(2, correct);
        }

        String total = entity.type;
        if (total != null) {
            stmt.bindString(3, total);
        }

        String userShow = entity.path;
        if (userShow != null) {
            stmt.bindString(4, userShow);
        }

        String percentageShow = entity.label;
        if (percentageShow != null) {
            stmt.bindString(5, percentageShow);
        }
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public String getKey(ResourceRecord entity) {
        if (entity != null) {
            return entity.code;
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Returns the entity's own key; the row id is not used.
     */
    @Override
    public String updateKeyAfterInsert(ResourceRecord entity, long rowId) {
        // Returns code unchanged and ignores rowId. If code was null before the insert it stays
        // null, and hasKey stays false for that object.
        return entity.code;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceRecord entity, int offset) {
        // Refreshes an existing object in place, using the same positions as the constructor call
        // above.
        entity.code = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.path = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.label = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    public boolean hasKey(ResourceRecord entity) {
        // True only when code is non-null. A null entity gives false, through getKey.
        return getKey(entity) != null;
    }
}
