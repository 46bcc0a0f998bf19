/*
 * Maps Answer objects to rows of the ANSWER_ENTITY table through greenDAO's AbstractDao. Seventeen
 * fields share one column order. bindValues binds them at statement positions 1 to 17, both
 * readEntity methods read them at cursor columns offset+0 to offset+16, and each Properties entry
 * carries the matching zero-based ordinal. The key is answerId in the _id column; when it is null
 * at insert, the database assigns it and updateKeyAfterInsert writes it back into the object.
 * Adding or reordering a field means changing all of these places together.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.Answer;
import app.database.model.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class AnswerEntityDao extends AbstractDao<Answer, Long> {
    public static final String TABLENAME = "ANSWER_ENTITY";

    public AnswerEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returning true lets greenDAO copy fresh column values into an existing Answer object,
     * instead of only creating new ones.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Answer object) {
        Answer entity = (Answer) object;
        // Clearing first matters because the statement is reused. A null field skips its bind, and
        // without the clear that column would keep the previous row's value instead of NULL.
        stmt.clearBindings();
        Long answerId = entity.answerId;
        // A null key leaves column 1 unbound, so on insert the database assigns the row id.
        if (answerId != null) {
            stmt.bindLong(1, (long) answerId);
        }
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(2, partId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.bindString(4, worksheetId);
        }
        String answer = entity.answer;
        if (answer != null) {
            stmt.bindString(5, answer);
        }
        // Integer fields are primitives, so they are bound every time, widened to long, and never
        // stored as NULL.
        stmt.bindLong(6, (long) entity.getAnswerType());
        // The statement position is the property ordinal plus one. For example, imageOrderNo has
        // ordinal 6, is bound at position 7, and is read back from offset+6.
        stmt.bindLong(7, (long) entity.imageOrderNo);
        stmt.bindLong(8, (long) entity.getQuestionType());
        stmt.bindLong(9, (long) entity.getSubmitted());
        String marked = entity.getMarked();
        if (marked != null) {
            stmt.bindString(10, marked);
        }
        stmt.bindLong(11, (long) entity.getCorrect());
        stmt.bindLong(12, (long) entity.getSynced());
        stmt.bindLong(13, (long) entity.answerIdServer);
        stmt.bindLong(14, (long) entity.dateUpdate);
        stmt.bindLong(15, (long) entity.getDeleteLocal());
        stmt.bindLong(16, (long) entity.getAnswerTimeServer());
        stmt.bindLong(17, (long) entity.getAnswerTimeLocal());
    }

    /**
     * Binds the same seventeen values as the SQLiteStatement overload, but through greenDAO's
     * DatabaseStatement wrapper; the two methods must stay identical.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, Answer object) {
        Answer entity = (Answer) object;
        stmt.clearBindings();
        Long answerId = entity.answerId;
        if (answerId != null) {
            stmt.bindLong(1, (long) answerId);
        }
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(2, partId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.bindString(4, worksheetId);
        }
        String answer = entity.answer;
        if (answer != null) {
            stmt.bindString(5, answer);
        }
        stmt.bindLong(6, (long) entity.getAnswerType());
        stmt.bindLong(7, (long) entity.imageOrderNo);
        stmt.bindLong(8, (long) entity.getQuestionType());
        stmt.bindLong(9, (long) entity.getSubmitted());
        String marked = entity.getMarked();
        if (marked != null) {
            stmt.bindString(10, marked);
        }
        stmt.bindLong(11, (long) entity.getCorrect());
        stmt.bindLong(12, (long) entity.getSynced());
        stmt.bindLong(13, (long) entity.answerIdServer);
        stmt.bindLong(14, (long) entity.dateUpdate);
        stmt.bindLong(15, (long) entity.getDeleteLocal());
        stmt.bindLong(16, (long) entity.getAnswerTimeServer());
        stmt.bindLong(17, (long) entity.getAnswerTimeLocal());
    }

    @Override
    public Long getKey(Answer object) {
        Answer entity = (Answer) object;
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.answerId : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of the row, at the given offset.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public Long updateKeyAfterInsert(Answer object, long rowId) {
        ((Answer) object).answerId = Long.valueOf(rowId);
        // Storing the new row id in the entity means later updates or deletes by key reach the
        // inserted row.
        return Long.valueOf(rowId);
    }

    @Override
    public Answer readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. The nullable key and text columns are checked with
        // isNull. Integer columns are read with getInt without a check, so they are expected to
        // hold a value.
        return new Answer(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.getInt(offset + 7), cursor.getInt(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), cursor.getInt(offset + 10), cursor.getInt(offset + 11), cursor.getInt(offset + 12), cursor.getInt(offset + 13), cursor.getInt(offset + 14), cursor.getInt(offset + 15), cursor.getInt(offset + 16));
    }

    /**
     * Each Property gives the ordinal, Java type, field name, primary-key flag and column name.
     * Query code uses these, and each ordinal must equal the cursor offset used in readEntity.
     */
    public static class Properties {
        public static final Property AnswerId = new Property(0, Long.class, "answerId", true, "_id");
        public static final Property PartId = new Property(1, String.class, "partId", false, "PART_ID");
        public static final Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public static final Property WorksheetId = new Property(3, String.class, "worksheetId", false, "WORKSHEET_ID");
        public static final Property Answer = new Property(4, String.class, "answer", false, "ANSWER");
        public static final Property AnswerType = new Property(5, Integer.TYPE, "answerType", false, "ANSWER_TYPE");
        public static final Property ImageOrderNo = new Property(6, Integer.TYPE, "imageOrderNo", false, "IMAGE_ORDER_NO");
        public static final Property QuestionType = new Property(7, Integer.TYPE, "questionType", false, "QUESTION_TYPE");
        public static final Property Submitted = new Property(8, Integer.TYPE, "submitted", false, "SUBMITTED");
        public static final Property Marked = new Property(9, String.class, "marked", false, "MARKED");
        public static final Property Correct = new Property(10, Integer.TYPE, "correct", false, "CORRECT");
        public static final Property Synced = new Property(11, Integer.TYPE, "synced", false, "SYNCED");
        public static final Property AnswerIdServer = new Property(12, Integer.TYPE, "answerIdServer", false, "ANSWER_ID_SERVER");
        public static final Property DateUpdate = new Property(13, Integer.TYPE, "dateUpdate", false, "DATE_UPDATE");
        public static final Property DeleteLocal = new Property(14, Integer.TYPE, "deleteLocal", false, "DELETE_LOCAL");
        public static final Property AnswerTimeServer = new Property(15, Integer.TYPE, "answerTimeServer", false, "ANSWER_TIME_SERVER");
        public static final Property AnswerTimeLocal = new Property(16, Integer.TYPE, "answerTimeLocal", false, "ANSWER_TIME_LOCAL");
    }

    @Override
    public void readEntity(Cursor cursor, Answer entity, int offset) {
        // Fills an existing object field by field, using the same column layout as the constructor
        // call above.
        entity.answerId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.partId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.worksheetId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.answer = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.answerType = cursor.getInt(offset + 5);
        entity.imageOrderNo = cursor.getInt(offset + 6);
        entity.questionType = cursor.getInt(offset + 7);
        entity.submitted = cursor.getInt(offset + 8);
        entity.marked = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.correct = cursor.getInt(offset + 10);
        entity.synced = cursor.getInt(offset + 11);
        entity.answerIdServer = cursor.getInt(offset + 12);
        entity.dateUpdate = cursor.getInt(offset + 13);
        entity.deleteLocal = cursor.getInt(offset + 14);
        entity.answerTimeServer = cursor.getInt(offset + 15);
        entity.answerTimeLocal = cursor.getInt(offset + 16);
    }

    @Override
    public boolean hasKey(Answer entity) {
        // An Answer counts as stored once it has a non-null answerId.
        return getKey(entity) != null;
    }
}
