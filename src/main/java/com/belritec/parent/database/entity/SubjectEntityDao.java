/*
 * Maps Subject objects to rows of a greenDAO table with a Long key in _id and fourteen nullable
 * columns. Each Property ordinal fixes the slot that both bindValues overloads fill and the cursor
 * column that both readEntity methods read. So a change to one column has to land in all four
 * methods and in the entity constructor's parameter order. After an insert, updateKeyAfterInsert
 * stores the row id on the entity, and getKey and hasKey read it back.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.Subject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "SUBJECT_ENTITY".
 */
public class SubjectEntityDao extends AbstractDao<Subject, Long> {

    /**
     * Table name; the column names are on the Property entries below.
     */
    public static final String TABLENAME = "SUBJECT_ENTITY";

    /**
     * Properties of entity Subject. Ordinal n is bind index n+1 and cursor column offset+n.
     */
    public static class Properties {
        /**
         * The only primary-key property, in column _id. When it is null, slot 1 is left unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, String.class, "parentId", false, "PARENT_ID");
        public final static Property StudentId = new Property(2, String.class, "studentId", false, "STUDENT_ID");
        public final static Property StudentName = new Property(3, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property SubjectId = new Property(4, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property LevelId = new Property(5, String.class, "levelId", false, "LEVEL_ID");
        /**
         * Held as text; the DAO stores and returns it without parsing.
         */
        public final static Property DateCreated = new Property(6, String.class, "dateCreated", false, "DATE_CREATED");
        public final static Property SubjectCode = new Property(7, String.class, "subjectCode", false, "SUBJECT_CODE");
        public final static Property SubjectName = new Property(8, String.class, "subjectName", false, "SUBJECT_NAME");
        public final static Property Color = new Property(9, String.class, "color", false, "COLOR");
        public final static Property Source = new Property(10, String.class, "source", false, "SOURCE");
        public final static Property Gender = new Property(11, String.class, "gender", false, "GENDER");
        /**
         * An Integer, the only numeric column besides the key, so unlike a primitive it can be
         * NULL.
         */
        public final static Property BubbleValue = new Property(12, Integer.class, "bubbleValue", false, "BUBBLE_VALUE");
        public final static Property SchoolId = new Property(13, String.class, "schoolId", false, "SCHOOL_ID");
        /**
         * Last ordinal, 14, so it uses slot 15 and cursor column offset + 14.
         */
        public final static Property SchoolName = new Property(14, String.class, "schoolName", false, "SCHOOL_NAME");
    }


    /**
     * Hands config and session to AbstractDao.
     */
    public SubjectEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds fields in ordinal order. Every field is an object, so any of the fifteen slots may be
     * left NULL.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, Subject entity) {
        // Needed because statements can be reused: without it, a null field would keep the
        // previous subject's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String parentId = entity.parentId;
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }

        String studentId = entity.studentId;
        if (studentId != null) {
            stmt.bindString(3, studentId);
        }

        String studentName = entity.studentName;
        if (studentName != null) {
            stmt.bindString(4, studentName);
        }

        // subjectId has ordinal 4, so it goes to slot 5.
        String subjectId = entity.subjectId;
        if (subjectId != null) {
            stmt.bindString(5, subjectId);
        }

        String levelId = entity.levelId;
        if (levelId != null) {
            stmt.bindString(6, levelId);
        }

        String dateCreated = entity.dateCreated;
        if (dateCreated != null) {
            stmt.bindString(7, dateCreated);
        }

        String subjectCode = entity.subjectCode;
        if (subjectCode != null) {
            stmt.bindString(8, subjectCode);
        }

        String subjectName = entity.subjectName;
        if (subjectName != null) {
            stmt.bindString(9, subjectName);
        }

        String color = entity.color;
        if (color != null) {
            stmt.bindString(10, color);
        }

        String source = entity.source;
        if (source != null) {
            stmt.bindString(11, source);
        }

        String gender = entity.gender;
        if (gender != null) {
            stmt.bindString(12, gender);
        }

        // Unboxed and widened for bindLong. A null bubbleValue is skipped, so the column stays
        // NULL rather than 0.
        Integer bubbleValue = entity.bubbleValue;
        if (bubbleValue != null) {
            stmt.bindLong(13, bubbleValue);
        }

        String schoolId = entity.schoolId;
        if (schoolId != null) {
            stmt.bindString(14, schoolId);
        }

        String schoolName = entity.schoolName;
        if (schoolName != null) {
            stmt.bindString(15, schoolName);
        }
    }

    /**
     * Same fifteen slots as the DatabaseStatement overload, for the raw SQLite statement; the two
     * must stay in step.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, Subject entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String parentId = entity.parentId;
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }

        String studentId = entity.studentId;
        if (studentId != null) {
            stmt.bindString(3, studentId);
        }

        String studentName = entity.studentName;
        if (studentName != null) {
            stmt.bindString(4, studentName);
        }

        String subjectId = entity.subjectId;
        if (subjectId != null) {
            stmt.bindString(5, subjectId);
        }

        String levelId = entity.levelId;
        if (levelId != null) {
            stmt.bindString(6, levelId);
        }

        String dateCreated = entity.dateCreated;
        if (dateCreated != null) {
            stmt.bindString(7, dateCreated);
        }

        String subjectCode = entity.subjectCode;
        if (subjectCode != null) {
            stmt.bindString(8, subjectCode);
        }

        String subjectName = entity.subjectName;
        if (subjectName != null) {
            stmt.bindString(9, subjectName);
        }

        String color = entity.color;
        if (color != null) {
            stmt.bindString(10, color);
        }

        String source = entity.source;
        if (source != null) {
            stmt.bindString(11, source);
        }

        String gender = entity.gender;
        if (gender != null) {
            stmt.bindString(12, gender);
        }

        Integer bubbleValue = entity.bubbleValue;
        if (bubbleValue != null) {
            stmt.bindLong(13, bubbleValue);
        }

        String schoolId = entity.schoolId;
        if (schoolId != null) {
            stmt.bindString(14, schoolId);
        }

        String schoolName = entity.schoolName;
        if (schoolName != null) {
            stmt.bindString(15, schoolName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from column offset + 0, and NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Subject readEntity(Cursor cursor, int offset) {
        // Arguments go in constructor order, matching ordinals 0 to 14. bubbleValue is the only
        // field read with getInt, after a NULL check, so NULL stays null.
        Subject entity = new Subject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // studentName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subjectId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // levelId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dateCreated
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subjectCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // subjectName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // color
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // source
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // gender
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // bubbleValue
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // schoolId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // schoolName
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place: every field, id included, is overwritten from the row
     * at offset.
     */
    @Override
    public void readEntity(Cursor cursor, Subject entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.parentId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.studentId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.studentName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.subjectId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.levelId = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.dateCreated = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.subjectCode = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.subjectName = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.color = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.source = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.gender = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        // Same NULL check as the constructor path, so a NULL bubbleValue becomes null instead of
        // being read as a number.
        entity.bubbleValue = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        entity.schoolId = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.schoolName = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
    }

    @Override
    public Long updateKeyAfterInsert(Subject entity, long rowId) {
        // Stores the insert's row id on the subject, so getKey and later updates use it.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Subject entity) {
        // Null for a null subject and for one without an id.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(Subject entity) {
        // Expects a non-null subject and returns true once id is set.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // The same answer for every Subject.
        return true;
    }
}
