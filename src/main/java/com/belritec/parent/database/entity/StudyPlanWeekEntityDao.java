package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.StudyPlanWeek;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "STUDY_PLAN_WEEK_ENTITY".
*/
public class StudyPlanWeekEntityDao extends AbstractDao<StudyPlanWeek, Long> {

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
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StudyPlanWeekId = new Property(1, String.class, "studyPlanWeekId", false, "STUDY_PLAN_WEEK_ID");
        public final static Property StudyPlanId = new Property(2, String.class, "studyPlanId", false, "STUDY_PLAN_ID");
        public final static Property OW = new Property(3, String.class, "oW", false, "O_W");
    };


    public StudyPlanWeekEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, StudyPlanWeek o) {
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
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public StudyPlanWeek readEntity(Cursor cursor, int offset) {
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
    public Long updateKeyAfterInsert(StudyPlanWeek o, long rowId) {
        o.setId(Long.valueOf(rowId));
        // setId boxes the row id, so row id 7 becomes Long 7. getId() then returns that value.
        return rowId;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public Long getKey(StudyPlanWeek o) {
        StudyPlanWeek entity = (StudyPlanWeek) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void bindValues(DatabaseStatement stmt, StudyPlanWeek o) {
        StudyPlanWeek entity = (StudyPlanWeek) o;
        // Keep this binder in step with the SQLiteStatement variant, with the same four parameters
        // and the same null skips.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String studyPlanWeekId = entity.studyPlanWeekId;
        if (studyPlanWeekId != null) {
            stmt.bindString(2, studyPlanWeekId);
        }
 
        String studyPlanId = entity.getStudyPlanId();
        if (studyPlanId != null) {
            stmt.bindString(3, studyPlanId);
        }
 
        String oW = entity.oW;
        if (oW != null) {
            stmt.bindString(4, oW);
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, StudyPlanWeek entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.studyPlanWeekId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.studyPlanId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.oW = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    public boolean hasKey(StudyPlanWeek entity) {
        return getKey(entity) != null;
    }
}
