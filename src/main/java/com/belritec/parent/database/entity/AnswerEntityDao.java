package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.Answer;
import app.database.model.AppDaoSession;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/**
 * Maps Answer to ANSWER_ENTITY. Bind indexes 1-17 line up with cursor offsets 0-16, so adding or
 * reordering a column means changing both binders, the reader and Properties together.
 */
public class AnswerEntityDao extends a {
    public static final String TABLENAME = "ANSWER_ENTITY";

    public AnswerEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public void a(SQLiteStatement stmt, Object object) {
        Answer entity = (Answer) object;
        stmt.clearBindings();
        Long answerId = entity.answerId;
        // A null id leaves column 1 NULL. The row id is later stored back into the entity.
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
        // Int fields are always bound, widened to long, and have no null case.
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
    public void a(d stmt, Object object) {
        Answer entity = (Answer) object;
        stmt.a.clearBindings();
        Long answerId = entity.answerId;
        if (answerId != null) {
            stmt.a.bindLong(1, (long) answerId);
        }
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.a.bindString(2, partId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a.bindString(3, userId);
        }
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.a.bindString(4, worksheetId);
        }
        String answer = entity.answer;
        if (answer != null) {
            stmt.a.bindString(5, answer);
        }
        stmt.a.bindLong(6, (long) entity.getAnswerType());
        stmt.a.bindLong(7, (long) entity.imageOrderNo);
        stmt.a.bindLong(8, (long) entity.getQuestionType());
        stmt.a.bindLong(9, (long) entity.getSubmitted());
        String marked = entity.getMarked();
        if (marked != null) {
            stmt.a.bindString(10, marked);
        }
        stmt.a.bindLong(11, (long) entity.getCorrect());
        stmt.a.bindLong(12, (long) entity.getSynced());
        stmt.a.bindLong(13, (long) entity.answerIdServer);
        stmt.a.bindLong(14, (long) entity.dateUpdate);
        stmt.a.bindLong(15, (long) entity.getDeleteLocal());
        stmt.a.bindLong(16, (long) entity.getAnswerTimeServer());
        stmt.a.bindLong(17, (long) entity.getAnswerTimeLocal());
    }

    @Override
    public Object c(Object object) {
        Answer entity = (Answer) object;
        // A null entity yields a null key.
        return entity != null ? entity.answerId : null;
    }

    @Override
    public Object b(Cursor cursor, int offset) {
        // Reads the key from the first column at offset. A NULL value gives null.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public Object a(Object object, long rowId) {
        ((Answer) object).answerId = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public Object a(Cursor cursor, int offset) {
        // Arguments follow column order: id, four strings, four ints, marked, then seven ints.
        // Only the id and the five string columns are null-checked. The int columns are read
        // directly.
        return new Answer(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.getInt(offset + 7), cursor.getInt(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), cursor.getInt(offset + 10), cursor.getInt(offset + 11), cursor.getInt(offset + 12), cursor.getInt(offset + 13), cursor.getInt(offset + 14), cursor.getInt(offset + 15), cursor.getInt(offset + 16));
    }

    /**
     * Listed in column order, matching bind indexes 1-17 and cursor offsets 0-16 above.
     */
    public static class Properties {
        public static final e AnswerId = new e(0, Long.class, "answerId", true, "_id");
        public static final e PartId = new e(1, String.class, "partId", false, "PART_ID");
        public static final e UserId = new e(2, String.class, "userId", false, "USER_ID");
        public static final e WorksheetId = new e(3, String.class, "worksheetId", false, "WORKSHEET_ID");
        public static final e Answer = new e(4, String.class, "answer", false, "ANSWER");
        public static final e AnswerType = new e(5, Integer.TYPE, "answerType", false, "ANSWER_TYPE");
        public static final e ImageOrderNo = new e(6, Integer.TYPE, "imageOrderNo", false, "IMAGE_ORDER_NO");
        public static final e QuestionType = new e(7, Integer.TYPE, "questionType", false, "QUESTION_TYPE");
        public static final e Submitted = new e(8, Integer.TYPE, "submitted", false, "SUBMITTED");
        public static final e Marked = new e(9, String.class, "marked", false, "MARKED");
        public static final e Correct = new e(10, Integer.TYPE, "correct", false, "CORRECT");
        public static final e Synced = new e(11, Integer.TYPE, "synced", false, "SYNCED");
        public static final e AnswerIdServer = new e(12, Integer.TYPE, "answerIdServer", false, "ANSWER_ID_SERVER");
        public static final e DateUpdate = new e(13, Integer.TYPE, "dateUpdate", false, "DATE_UPDATE");
        public static final e DeleteLocal = new e(14, Integer.TYPE, "deleteLocal", false, "DELETE_LOCAL");
        public static final e AnswerTimeServer = new e(15, Integer.TYPE, "answerTimeServer", false, "ANSWER_TIME_SERVER");
        public static final e AnswerTimeLocal = new e(16, Integer.TYPE, "answerTimeLocal", false, "ANSWER_TIME_LOCAL");
    }
}
