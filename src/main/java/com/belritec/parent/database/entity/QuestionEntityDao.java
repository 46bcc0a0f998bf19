/*
 * Maps BookRecord objects to rows of the QUESTION_ENTITY table for greenDAO, keyed by the String
 * partId. The base class calls bindValues to fill insert and update statements, and readKey or
 * readEntity to turn cursor rows back into objects. Both directions follow the ordinals in
 * Properties: the column with ordinal n is bound at index n+1 and read at offset+n. Each String
 * field becomes SQL NULL when it is null, while the three int fields are always written. The
 * caller supplies the key rather than the database generating it, so the row id returned by an
 * insert is not used.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.BookRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "QUESTION_ENTITY".
 */
public class QuestionEntityDao extends AbstractDao<BookRecord, String> {

    /**
     * Table name used by the base class and by queries; the columns themselves are listed in
     * Properties.
     */
    public static final String TABLENAME = "QUESTION_ENTITY";

    /**
     * Properties of entity BookRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position that every bind index and cursor
         * offset in this class depends on, so adding a column anywhere but the end would shift all
         * of them. PartId is the only property flagged as primary key.
         */
        public final static Property PartId = new Property(0, String.class, "partId", true, "PART_ID");
        public final static Property UpdateTime = new Property(1, String.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Downloaded, TotalAnswer and Type are primitive int columns. They have no null state on
         * the entity and are bound on every write.
         */
        public final static Property Downloaded = new Property(2, int.class, "downloaded", false, "DOWNLOADED");
        public final static Property Correctness = new Property(3, String.class, "correctness", false, "CORRECTNESS");
        public final static Property TotalAnswer = new Property(4, int.class, "totalAnswer", false, "TOTAL_ANSWER");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Marks = new Property(6, String.class, "marks", false, "MARKS");
        public final static Property SharingCode = new Property(7, String.class, "sharingCode", false, "SHARING_CODE");
        public final static Property CorrectAnswer = new Property(8, String.class, "correctAnswer", false, "CORRECT_ANSWER");
        public final static Property Psle = new Property(9, String.class, "psle", false, "PSLE");
        public final static Property LogUpdateTime = new Property(10, String.class, "logUpdateTime", false, "LOG_UPDATE_TIME");
    }
 

    public QuestionEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, BookRecord o) {
        BookRecord entity = (BookRecord) o;
        // clearBindings resets every parameter to NULL, so a String left unbound below is stored
        // as NULL. Without this, a reused statement would keep the previous row's value in that
        // slot.
        stmt.clearBindings();
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(1, partId);
        }
 
        String updateTime = entity.updateTime;
        if (updateTime != null) {
            stmt.bindString(2, updateTime);
        }
 
        // Bound with no null check because getDownloaded yields a primitive, and the int widens
        // without loss to the long that bindLong takes.
        stmt.bindLong(3, entity.getDownloaded());
 
        String correctness = entity.getCorrectness();
        if (correctness != null) {
            stmt.bindString(4, correctness);
        }
 
        stmt.bindLong(5, entity.getTotalAnswer());
        stmt.bindLong(6, entity.type);
 
        String marks = entity.getMarks();
        if (marks != null) {
            stmt.bindString(7, marks);
        }

        String sharingCode = entity.getSharingCode();
        if (sharingCode != null) {
            stmt.bindString(8, sharingCode);
        }

        String correctAnswer = entity.getCorrectAnswer();
        if (correctAnswer != null) {
            stmt.bindString(9, correctAnswer);
        }
 
        String psle = entity.psle;
        if (psle != null) {
            stmt.bindString(10, psle);
        }
 
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(11, logUpdateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the partId column so the base class can get the key without building a whole
        // BookRecord. The offset is non-zero when these columns follow others in a result; for
        // example, offset 5 reads the key from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookRecord readEntity(Cursor cursor, int offset) {
        // Builds a new BookRecord from the eleven columns in Properties order. String columns go
        // through isNull so that a NULL column becomes a null field, while the int columns are
        // read directly with getInt. The constructor's parameter order must match these positions.
        BookRecord entity = new BookRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // partId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // updateTime
            cursor.getInt(offset + 2), // downloaded
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // correctness
            cursor.getInt(offset + 4), // totalAnswer
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // marks
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sharingCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // correctAnswer
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // psle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // logUpdateTime
        );
        return entity;
    }
     

    @Override
    public String getKey(BookRecord o) {
        // Returns null both for a null entity and for a BookRecord without a partId; hasKey relies
        // on this.
        BookRecord entity = (BookRecord) o;
        return entity != null ? entity.partId : null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after each insert.
        return true;
    }

    @Override
    public String updateKeyAfterInsert(BookRecord o, long rowId) {
        // rowId is ignored because the key is partId, which is set before the insert, so the
        // entity is kept under the value it already holds. A BookRecord inserted with a null
        // partId yields null here.
        return o.partId;
    }

    @Override
    public void bindValues(DatabaseStatement stmt, BookRecord o) {
        BookRecord entity = (BookRecord) o;
        // Uses the same column order as the SQLiteStatement overload. If the two bound different
        // indices, one of the write paths would put values into the wrong columns.
        stmt.clearBindings();
 
        String partId = entity.partId;
        if (partId != null) {
            stmt.bindString(1, partId);
        }
 
        String updateTime = entity.updateTime;
        if (updateTime != null) {
            stmt.bindString(2, updateTime);
        }
 
        // The int result widens without loss to long; the same applies to totalAnswer and type
        // below.
        long downloaded = entity.getDownloaded();
        stmt.bindLong(3, downloaded);
 
        String correctness = entity.getCorrectness();
        if (correctness != null) {
            stmt.bindString(4, correctness);
        }
            
        long totalAnswer = entity.getTotalAnswer();
        stmt.bindLong(5, totalAnswer);
 
        long type = entity.type;
        stmt.bindLong(6, type);
 
        String marks = entity.getMarks();
        if (marks != null) {
            stmt.bindString(7, marks);
        }

        String shringCode = entity.getSharingCode();
        if (shringCode != null) {
            stmt.bindString(8, shringCode);
        }

        String correctAnswer = entity.getCorrectAnswer();
        if (correctAnswer != null) {
            stmt.bindString(9, correctAnswer);
        }
 
        String psle = entity.psle;
        if (psle != null) {
            stmt.bindString(10, psle);
        }
 
        String logUpdateTime = entity.getLogUpdateTime();
        if (logUpdateTime != null) {
            stmt.bindString(11, logUpdateTime);
        }
    }

    /**
     * Overwrites every field of an existing BookRecord from the row at offset, using the same
     * positions as the constructor-based readEntity. It reloads an instance in place instead of
     * creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, BookRecord entity, int offset) {
        entity.partId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.updateTime = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.downloaded = cursor.getInt(offset + 2);
        entity.correctness = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.totalAnswer = cursor.getInt(offset + 4);
        entity.type = cursor.getInt(offset + 5);
        entity.marks = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.sharingCode = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.correctAnswer = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.psle = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.logUpdateTime = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
    }

    /**
     * A BookRecord counts as keyed whenever partId is non-null.
     */
    @Override
    public boolean hasKey(BookRecord entity) {
        return getKey(entity) != null;
    }
}
