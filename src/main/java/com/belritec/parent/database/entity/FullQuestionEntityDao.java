package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.FullQuestion;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/**
 * DAO for table FULL_QUESTION_ENTITY.
 */
public class FullQuestionEntityDao extends a<FullQuestion, Long> {

    /**
     * Rows map to FullQuestion with a Long key in the _id column, taken from the insert row id.
     */
    public static final String TABLENAME = "FULL_QUESTION_ENTITY";

    /**
     * Properties of entity FullQuestion.
     */
    public static class Properties {
        /**
         * Positions 0 to 2 are read at offset + position and bound at index position + 1.
         */
        public final static e FullQuestionId = new e(0, Long.class, "fullQuestionId", true, "_id");
        public final static e ParentPartId = new e(1, String.class, "parentPartId", false, "PARENT_PART_ID");
        public final static e ChildPartId = new e(2, String.class, "childPartId", false, "CHILD_PART_ID");
    }


    public FullQuestionEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    @Override
    public void a(SQLiteStatement stmt, FullQuestion entity) {
        // Cleared first so a reused statement writes NULL, not a previous value, for a null field.
        stmt.clearBindings();

        // A null fullQuestionId leaves index 1 unbound, so the key column is written as NULL.
        Long fullQuestionId = entity.fullQuestionId;
        if (fullQuestionId != null) {
            stmt.bindLong(1, fullQuestionId);
        }

        // parentPartId is read through its getter, while childPartId is read directly.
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
    public Long b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates an entity from the cursor row, starting at the given offset.
     */
    @Override
    public FullQuestion a(Cursor cursor, int offset) {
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
    public void a(d stmt, FullQuestion entity) {
        // Must bind the same three indexes, with the same fields, as the SQLiteStatement version.
        stmt.a.clearBindings();

        Long fullQuestionId = entity.fullQuestionId;
        if (fullQuestionId != null) {
            stmt.a.bindLong(1, fullQuestionId);
        }

        String parentPartId = entity.getParentPartId();
        if (parentPartId != null) {
            stmt.a.bindString(2, parentPartId);
        }

        String childPartId = entity.childPartId;
        if (childPartId != null) {
            stmt.a.bindString(3, childPartId);
        }
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public Long c(FullQuestion entity) {
        if (entity != null) {
            return entity.fullQuestionId;
        } else {
            return null;
        }
    }

    @Override
    public final boolean d() {
        return true;
    }

    /**
     * Stores the row id as the entity's key and returns it.
     */
    @Override
    public Long a(FullQuestion entity, long rowId) {
        // Overwrites fullQuestionId, so the entity's key matches the row id it was stored under.
        entity.fullQuestionId = rowId;
        return rowId;
    }
}
