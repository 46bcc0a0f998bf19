package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.StudyPlanWeek;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/** 
 * DAO for table "STUDY_PLAN_WEEK_ENTITY".
*/
public class StudyPlanWeekEntityDao extends a {

    public static final String TABLENAME = "STUDY_PLAN_WEEK_ENTITY";

    /**
     * Properties of entity StudyPlanWeek.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is bind parameter n+1 and cursor column offset+n. The property oW is stored in
         * column O_W.
         */
        public final static e Id = new e(0, Long.class, "id", true, "_id");
        public final static e StudyPlanWeekId = new e(1, String.class, "studyPlanWeekId", false, "STUDY_PLAN_WEEK_ID");
        public final static e StudyPlanId = new e(2, String.class, "studyPlanId", false, "STUDY_PLAN_ID");
        public final static e OW = new e(3, String.class, "oW", false, "O_W");
    };


    public StudyPlanWeekEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void a(SQLiteStatement stmt, Object o) {
        StudyPlanWeek entity = (StudyPlanWeek) o;
        // Clearing is needed because the statement is reused. A null field below then binds as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // A null id leaves parameter 1 unbound, so it goes in as NULL.
            stmt.bindLong(1, id);
        }
 
        String studyPlanWeekId = entity.studyPlanWeekId;
        if (studyPlanWeekId != null) {
            stmt.bindString(2, studyPlanWeekId);
        }
 
        // studyPlanId is the only value read through a getter; the other values are read straight
        // from fields.
        String studyPlanId = entity.getStudyPlanId();
        if (studyPlanId != null) {
            stmt.bindString(3, studyPlanId);
        }
 
        String oW = entity.oW;
        if (oW != null) {
            stmt.bindString(4, oW);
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
        // All four columns are nullable, and the arguments follow ordinal order, id first and oW
        // last.
        StudyPlanWeek entity = new StudyPlanWeek(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studyPlanWeekId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studyPlanId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // oW
        );
        return entity;
    }
    
    /** Stores the inserted row id as the entity's id and returns it. */
    @Override
    public Object a(Object o, long rowId) {
        ((StudyPlanWeek) o).setId(Long.valueOf(rowId));
        // setId boxes the row id, so row id 7 becomes Long 7. c() then returns that value.
        return rowId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Object c(Object o) {
        StudyPlanWeek entity = (StudyPlanWeek) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void a(d stmt, Object o) {
        StudyPlanWeek entity = (StudyPlanWeek) o;
        // Keep this binder in step with the SQLiteStatement variant, with the same four parameters
        // and the same null skips.
        stmt.a.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.a.bindLong(1, id);
        }
 
        String studyPlanWeekId = entity.studyPlanWeekId;
        if (studyPlanWeekId != null) {
            stmt.a.bindString(2, studyPlanWeekId);
        }
 
        String studyPlanId = entity.getStudyPlanId();
        if (studyPlanId != null) {
            stmt.a.bindString(3, studyPlanId);
        }
 
        String oW = entity.oW;
        if (oW != null) {
            stmt.a.bindString(4, oW);
        }
    }

    @Override
    public final boolean d() {
        return true;
    }
    
}
