/*
 * Maps FullQuestion objects to the FULL_QUESTION_ENTITY table, which has a Long key in column _id
 * plus two text columns, PARENT_PART_ID and CHILD_PART_ID. greenDAO binds objects into statements
 * with bindValues and builds or refreshes them from cursor rows with readEntity. After an insert
 * it calls updateKeyAfterInsert, which copies the SQLite row id into fullQuestionId. The column
 * order, _id at 0 then the parent and child part ids, is shared by Properties, both bindValues
 * methods, both readEntity methods and the constructor.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.FullQuestion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table FULL_QUESTION_ENTITY.
 */
public class FullQuestionEntityDao extends AbstractDao<FullQuestion, Long> {

    public static final String TABLENAME = "FULL_QUESTION_ENTITY";

    /**
     * Properties of entity FullQuestion.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in _id, and the two part ids are ordinals 1 and 2.
         */
        public final static Property FullQuestionId = new Property(0, Long.class, "fullQuestionId", true, "_id");
        public final static Property ParentPartId = new Property(1, String.class, "parentPartId", false, "PARENT_PART_ID");
        public final static Property ChildPartId = new Property(2, String.class, "childPartId", false, "CHILD_PART_ID");
    }


    public FullQuestionEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, FullQuestion entity) {
        // Cleared first so that a null field is stored as NULL instead of reusing a binding from
        // an earlier execution.
        stmt.clearBindings();

        // A null fullQuestionId leaves parameter 1 unbound, so SQLite receives NULL for the key
        // column. updateKeyAfterInsert then records the row id.
        Long fullQuestionId = entity.fullQuestionId;
        if (fullQuestionId != null) {
            stmt.bindLong(1, fullQuestionId);
        }

        // parentPartId is read through its getter, while readEntity below sets the field directly.
        String parentPartId = entity.getParentPartId();
        if (parentPartId != null) {
            stmt.bindString(2, parentPartId);
        }

        String childPartId = entity.childPartId;
        if (childPartId != null) {
            stmt.bindString(3, childPartId);
        }
    }

    /**
     * Reads the key column at the given offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the Long key from column offset+0, giving null rather than 0 when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates an entity from the cursor row, starting at the given offset.
     */
    @Override
    public FullQuestion readEntity(Cursor cursor, int offset) {
        // With offset 4, the key comes from column 4, parentPartId from column 5 and childPartId
        // from column 6.
        FullQuestion entity = new FullQuestion(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // fullQuestionId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentPartId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // childPartId
        );
        return entity;
    }

    /**
     * Binds the entity's column values to the wrapped statement.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, FullQuestion entity) {
        // Same bindings as the SQLiteStatement version. Keep both in step when a column changes.
        stmt.clearBindings();

        Long fullQuestionId = entity.fullQuestionId;
        if (fullQuestionId != null) {
            stmt.bindLong(1, fullQuestionId);
        }

        String parentPartId = entity.getParentPartId();
        if (parentPartId != null) {
            stmt.bindString(2, parentPartId);
        }

        String childPartId = entity.childPartId;
        if (childPartId != null) {
            stmt.bindString(3, childPartId);
        }
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long getKey(FullQuestion entity) {
        if (entity != null) {
            return entity.fullQuestionId;
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Stores the row id as the entity's key and returns it.
     */
    @Override
    public Long updateKeyAfterInsert(FullQuestion entity, long rowId) {
        // After the insert the object carries its row id, so hasKey returns true and later updates
        // can address the row by this key.
        entity.fullQuestionId = rowId;
        return rowId;
    }

    @Override
    public void readEntity(Cursor cursor, FullQuestion entity, int offset) {
        // Overwrites all three fields of an existing object, using the same positions as the
        // constructor call above.
        entity.fullQuestionId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.parentPartId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.childPartId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public boolean hasKey(FullQuestion entity) {
        // True only when fullQuestionId is non-null. A null entity gives false, through getKey.
        return getKey(entity) != null;
    }
}
