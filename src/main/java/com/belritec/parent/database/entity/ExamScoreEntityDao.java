/*
 * Maps ExamScoreRecord objects to the EXAM_SCORE_ENTITY table, which has fifteen text columns with
 * the String field id as primary key in column ID. greenDAO fills insert and update statements
 * through bindValues, builds or refreshes objects from cursor rows through the two readEntity
 * methods, and reads only the key through readKey. Each of these walks the same fixed order, with
 * ordinal n as bind index n+1 and cursor column offset+n. Adding, removing or reordering a column
 * therefore means changing Properties, both bindValues methods, both readEntity methods and the
 * constructor argument list together. Keys come from the object itself, and the SQLite row id is
 * ignored after an insert.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ExamScoreRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table EXAM_SCORE_ENTITY.
 */
public class ExamScoreEntityDao extends AbstractDao<ExamScoreRecord, String> {

    public static final String TABLENAME = "EXAM_SCORE_ENTITY";

    /**
     * Properties of entity ExamScoreRecord.
     */
    public static class Properties {
        /**
         * Ordinal 0, ID, is the key, and STUDENT_ID through CREATE_DATE are ordinals 1 to 14. All
         * are text, including MARKS, MAX_MARKS, EXAM_DATE and APPROVED, so this class does no
         * numeric or date conversion.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property StudentId = new Property(1, String.class, "studentId", false, "STUDENT_ID");
        public final static Property SubjectId = new Property(2, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property Subject = new Property(5, String.class, "subject", false, "SUBJECT");
        public final static Property Level = new Property(6, String.class, "level", false, "LEVEL");
        public final static Property ExamName = new Property(7, String.class, "examName", false, "EXAM_NAME");
        public final static Property ExamDate = new Property(8, String.class, "examDate", false, "EXAM_DATE");
        public final static Property Marks = new Property(9, String.class, "marks", false, "MARKS");
        public final static Property MaxMarks = new Property(10, String.class, "maxMarks", false, "MAX_MARKS");
        public final static Property Remarks = new Property(11, String.class, "remarks", false, "REMARKS");
        public final static Property Approved = new Property(12, String.class, "approved", false, "APPROVED");
        public final static Property Status = new Property(13, String.class, "status", false, "STATUS");
        public final static Property CreateDate = new Property(14, String.class, "createDate", false, "CREATE_DATE");
    }


    /**
     * Hands the configuration and session to AbstractDao; nothing else is set up here.
     */
    public ExamScoreEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ExamScoreRecord entity) {
        // Cleared first so that every null field below ends up as NULL rather than a value left
        // over from a previous execution of this statement.
        stmt.clearBindings();

        // Every column is optional here, the key included. Each null field is left unbound and so
        // written as NULL.
        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String studentId = entity.studentId;
        if (studentId != null) {
            stmt.bindString(2, studentId);
        }

        // subjectId is read through getSubjectId() while the other fields are read directly. On
        // the cursor side, readEntity assigns the subjectId field without a setter.
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }

        String firstName = entity.firstName;
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.lastName;
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String subject = entity.subject;
        if (subject != null) {
            stmt.bindString(6, subject);
        }

        String level = entity.level;
        if (level != null) {
            stmt.bindString(7, level);
        }

        String examName = entity.examName;
        if (examName != null) {
            stmt.bindString(8, examName);
        }

        String examDate = entity.examDate;
        if (examDate != null) {
            stmt.bindString(9, examDate);
        }

        // marks and maxMarks are held and bound as strings. This class passes through whatever
        // text the object holds, with no parsing or range check.
        String marks = entity.marks;
        if (marks != null) {
            stmt.bindString(10, marks);
        }

        String maxMarks = entity.maxMarks;
        if (maxMarks != null) {
            stmt.bindString(11, maxMarks);
        }

        String remarks = entity.remarks;
        if (remarks != null) {
            stmt.bindString(12, remarks);
        }

        String approved = entity.approved;
        if (approved != null) {
            stmt.bindString(13, approved);
        }

        String status = entity.status;
        if (status != null) {
            stmt.bindString(14, status);
        }

        // Index 15 is the last parameter, so the statement used with this method must have fifteen
        // placeholders in this column order.
        String createDate = entity.createDate;
        if (createDate != null) {
            stmt.bindString(15, createDate);
        }
    }

    /**
     * Reads the key column at the given offset.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key as text from column offset+0, giving null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Creates an entity from the cursor row, starting at the given offset.
     */
    @Override
    public ExamScoreRecord readEntity(Cursor cursor, int offset) {
        // With offset 0, id comes from column 0 and createDate from column 14. A non-zero offset
        // shifts every index by the same amount, so the fifteen columns must sit next to each
        // other in the row.
        ExamScoreRecord entity = new ExamScoreRecord(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studentId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subjectId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subject
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // level
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // examName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // examDate
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // marks
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // maxMarks
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // remarks
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // approved
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // status
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // createDate
        );
        return entity;
    }

    /**
     * Binds the entity's column values to the wrapped statement.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ExamScoreRecord entity) {
        // Same fifteen bindings as the SQLiteStatement version. Keep both in step when a column
        // changes.
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String studentId = entity.studentId;
        if (studentId != null) {
            stmt.bindString(2, studentId);
        }

        // Uses the getter for subjectId here too, matching the SQLiteStatement version.
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }

        String firstName = entity.firstName;
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.lastName;
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String subject = entity.subject;
        if (subject != null) {
            stmt.bindString(6, subject);
        }

        String level = entity.level;
        if (level != null) {
            stmt.bindString(7, level);
        }

        String examName = entity.examName;
        if (examName != null) {
            stmt.bindString(8, examName);
        }

        String examDate = entity.examDate;
        if (examDate != null) {
            stmt.bindString(9, examDate);
        }

        String marks = entity.marks;
        if (marks != null) {
            stmt.bindString(10, marks);
        }

        String maxMarks = entity.maxMarks;
        if (maxMarks != null) {
            stmt.bindString(11, maxMarks);
        }

        String remarks = entity.remarks;
        if (remarks != null) {
            stmt.bindString(12, remarks);
        }

        String approved = entity.approved;
        if (approved != null) {
            stmt.bindString(13, approved);
        }

        String status = entity.status;
        if (status != null) {
            stmt.bindString(14, status);
        }

        String createDate = entity.createDate;
        if (createDate != null) {
            stmt.bindString(15, createDate);
        }
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public String getKey(ExamScoreRecord entity) {
        if (entity != null) {
            // The key is the id field as the object holds it, which may be null.
            return entity.id;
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
    public String updateKeyAfterInsert(ExamScoreRecord entity, long rowId) {
        // Returns id unchanged and ignores rowId. An id must be assigned before the insert, or the
        // stored object has no key and hasKey returns false.
        return entity.id;
    }

    @Override
    public void readEntity(Cursor cursor, ExamScoreRecord entity, int offset) {
        // Overwrites all fifteen fields of an existing object, using the same offsets as the
        // constructor call above. A NULL column clears the matching field to null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.studentId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.subjectId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.firstName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.lastName = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.subject = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.level = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.examName = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.examDate = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.marks = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.maxMarks = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.remarks = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.approved = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.status = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.createDate = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
    }

    @Override
    public boolean hasKey(ExamScoreRecord entity) {
        // True only when id is non-null. A null entity gives false, through getKey.
        return getKey(entity) != null;
    }
}
