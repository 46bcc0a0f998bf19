package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ResourceRecord;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/**
 * DAO for table CORRECTNESS_STATISTIC_ENTITY.
 */
public class CorrectnessStatisticEntityDao extends a<ResourceRecord, String> {

    /**
     * Rows map to ResourceRecord with a String key in PART_ID, filled from the entity's code
     * field.
     */
    public static final String TABLENAME = "CORRECTNESS_STATISTIC_ENTITY";

    /**
     * Properties of entity ResourceRecord.
     */
    public static class Properties {
        /**
         * Positions 0 to 4 are the cursor offsets, and position plus one is the bind index used
         * below.
         */
        public final static e PartId = new e(0, String.class, "partId", true, "PART_ID");
        public final static e Correct = new e(1, String.class, "correct", false, "CORRECT");
        public final static e Total = new e(2, String.class, "total", false, "TOTAL");
        public final static e UserShow = new e(3, String.class, "userShow", false, "USER_SHOW");
        public final static e PercentageShow = new e(4, String.class, "percentageShow", false, "PERCENTAGE_SHOW");
    }


    public CorrectnessStatisticEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    @Override
    public void a(SQLiteStatement stmt, ResourceRecord entity) {
        // Clearing first keeps a reused statement from carrying a previous entity's string into a
        // null field.
        stmt.clearBindings();

        String partId = entity.code;
        if (partId != null) {
            stmt.bindString(1, partId);
        }

        // Columns pair with fields by position: CORRECT from name, TOTAL from type, USER_SHOW from
        // path and PERCENTAGE_SHOW from label. All are stored as text.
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
    public String b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Creates an entity from the cursor row, starting at the given offset.
     */
    @Override
    public ResourceRecord a(Cursor cursor, int offset) {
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
    public void a(d stmt, ResourceRecord entity) {
        // Must bind exactly as the SQLiteStatement version above does.
        stmt.a.clearBindings();

        String partId = entity.code;
        if (partId != null) {
            stmt.a.bindString(1, partId);
        }

        String correct = entity.name;
        if (correct != null) {
            stmt.a.bindString(2, correct);
        }

        String total = entity.type;
        if (total != null) {
            stmt.a.bindString(3, total);
        }

        String userShow = entity.path;
        if (userShow != null) {
            stmt.a.bindString(4, userShow);
        }

        String percentageShow = entity.label;
        if (percentageShow != null) {
            stmt.a.bindString(5, percentageShow);
        }
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public String c(ResourceRecord entity) {
        if (entity != null) {
            return entity.code;
        } else {
            return null;
        }
    }

    @Override
    public final boolean d() {
        return true;
    }

    /**
     * Returns the entity's own key; the row id is not used.
     */
    @Override
    public String a(ResourceRecord entity, long rowId) {
        // The key is never assigned from rowId, so an entity with a null code still has no key
        // after insert.
        return entity.code;
    }
}
