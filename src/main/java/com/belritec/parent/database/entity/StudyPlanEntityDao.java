/*
 * Maps ChapterRecord objects to the STUDY_PLAN_ENTITY table for greenDAO, keyed by the string in
 * column STUDY_PLAN_ID. Column names and ChapterRecord fields do not match by name: title goes to
 * STUDY_PLAN_ID, author to START_DATE and category to END_DATE. Chapter, page and sequence fill
 * the three int columns, and getImageUrl() and getDescription() fill STUDENT_ID and SUBJECT_ID.
 * Both bind methods, the constructor call and the field-by-field readEntity use this same mapping,
 * so a column change must be made in all of them and in Properties.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ChapterRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "STUDY_PLAN_ENTITY".
*/
public class StudyPlanEntityDao extends AbstractDao<ChapterRecord, String> {

    public static final String TABLENAME = "STUDY_PLAN_ENTITY";

    /**
     * Properties of entity ChapterRecord.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * StudyPlanId is the text primary key and takes its value from the title field; an entity
         * whose title is null has no key.
         */
        public final static Property StudyPlanId = new Property(0, String.class, "studyPlanId", true, "STUDY_PLAN_ID");
        public final static Property StartDate = new Property(1, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(2, String.class, "endDate", false, "END_DATE");
        /**
         * GoalScore, MaxGoalScore and Quarter are int columns filled from chapter, page and
         * sequence, in that order.
         */
        public final static Property GoalScore = new Property(3, int.class, "goalScore", false, "GOAL_SCORE");
        public final static Property MaxGoalScore = new Property(4, int.class, "maxGoalScore", false, "MAX_GOAL_SCORE");
        public final static Property Quarter = new Property(5, int.class, "quarter", false, "QUARTER");
        public final static Property StudentId = new Property(6, String.class, "studentId", false, "STUDENT_ID");
        public final static Property SubjectId = new Property(7, String.class, "subjectId", false, "SUBJECT_ID");
    };


    public StudyPlanEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, ChapterRecord o) {
        ChapterRecord entity = (ChapterRecord) o;
        // Statements are reused across entities and SQLite keeps a binding until it is cleared, so
        // this keeps a null field from inheriting the previous entity's value.
        stmt.clearBindings();
 
        // Local variable names follow the column and not the field: studyPlanId holds title,
        // startDate holds author and endDate holds category. A null value leaves its slot unbound,
        // so the column gets NULL.
        String studyPlanId = entity.title;
        if (studyPlanId != null) {
            stmt.bindString(1, studyPlanId);
        }
 
        String startDate = entity.author;
        if (startDate != null) {
            stmt.bindString(2, startDate);
        }
 
        String endDate = entity.category;
        if (endDate != null) {
            stmt.bindString(3, endDate);
        }
        // The three int fields are always bound and never NULL; bindLong widens them, so a chapter
        // of 5 is stored as 5 in GOAL_SCORE.
        stmt.bindLong(4, entity.chapter);
        stmt.bindLong(5, entity.page);
        stmt.bindLong(6, entity.sequence);
 
        // STUDENT_ID comes from getImageUrl() and SUBJECT_ID from getDescription(), while
        // readEntity writes the imageUrl and description fields directly.
        String studentId = entity.getImageUrl();
        if (studentId != null) {
            stmt.bindString(7, studentId);
        }
 
        String subjectId = entity.getDescription();
        if (subjectId != null) {
            stmt.bindString(8, subjectId);
        }
    }

    /** Reads the key column at the given offset. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text column at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given offset. */
    @Override
    public ChapterRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional: three strings, three ints, then two strings,
        // matching columns offset + 0 to offset + 7. The int columns are read with getInt and are
        // not null-checked.
        ChapterRecord entity = new ChapterRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // studyPlanId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // startDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // endDate
            cursor.getInt(offset + 3), // goalScore
            cursor.getInt(offset + 4), // maxGoalScore
            cursor.getInt(offset + 5), // quarter
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // studentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // subjectId
        );
        return entity;
    }
    
    /** Returns the entity's own key; the row id is not used. */
    @Override
    public String updateKeyAfterInsert(ChapterRecord o, long rowId) {
        // The key is the entity's own title, so the SQLite row id is ignored and the entity is
        // left unchanged.
        return o.title;
    }
    
    /** Returns the entity's key, or null when there is no entity. */
    @Override
    public String getKey(ChapterRecord o) {
        ChapterRecord entity = (ChapterRecord) o;
        // A null entity gives a null key instead of an exception, and hasKey relies on this.
        if(entity != null) {
            return entity.title;
        } else {
            return null;
        }
    }

    /** Binds the entity's columns to the wrapped statement. */
    @Override    
    public void bindValues(DatabaseStatement stmt, ChapterRecord o) {
        ChapterRecord entity = (ChapterRecord) o;
        // This DatabaseStatement overload must keep the same field-to-slot mapping as the
        // SQLiteStatement overload above, since either may write this table.
        stmt.clearBindings();
 
        String studyPlanId = entity.title;
        if (studyPlanId != null) {
            stmt.bindString(1, studyPlanId);
        }
 
        String startDate = entity.author;
        if (startDate != null) {
            stmt.bindString(2, startDate);
        }
 
        String endDate = entity.category;
        if (endDate != null) {
            stmt.bindString(3, endDate);
        }
        stmt.bindLong(4, entity.chapter);
        stmt.bindLong(5, entity.page);
        stmt.bindLong(6, entity.sequence);
 
        String studentId = entity.getImageUrl();
        if (studentId != null) {
            stmt.bindString(7, studentId);
        }
 
        String subjectId = entity.getDescription();
        if (subjectId != null) {
            stmt.bindString(8, subjectId);
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterRecord entity, int offset) {
        // Refills an existing object with the same mapping used for binding: title from
        // STUDY_PLAN_ID through to description from SUBJECT_ID, so every field is replaced.
        entity.title = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.author = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.category = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.chapter = cursor.getInt(offset + 3);
        entity.page = cursor.getInt(offset + 4);
        entity.sequence = cursor.getInt(offset + 5);
        entity.imageUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.description = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    @Override
    public boolean hasKey(ChapterRecord entity) {
        // A record counts as keyed only when title is non-null.
        return getKey(entity) != null;
    }
}
