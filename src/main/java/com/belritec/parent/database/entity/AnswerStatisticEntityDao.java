package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.TopicRecord;

import z0.b.a.a;
import z0.b.a.e;
import z0.b.a.f.d;

/**
 * Persists TopicRecord in ANSWER_STATISTIC_ENTITY. The row id, title and subtitle are followed by
 * level, grade and position, at bind indexes 1-6 and cursor offsets 0-5.
 */
public class AnswerStatisticEntityDao extends a {
    public static final String TABLENAME = "ANSWER_STATISTIC_ENTITY";

    public AnswerStatisticEntityDao(z0.b.a.h.a config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public void a(SQLiteStatement stmt, Object object) {
        TopicRecord entity = (TopicRecord) object;
        // Bindings are cleared so a null title or subtitle leaves NULL, not the previous row's
        // value.
        stmt.clearBindings();
        Long rowId = entity.rowId;
        // A null rowId leaves column 1 NULL. The id is filled in later through a(Object, long).
        if (rowId != null) {
            stmt.bindLong(1, (long) rowId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
        stmt.bindLong(4, (long) entity.getLevel());
        stmt.bindLong(5, (long) entity.getGrade());
        stmt.bindLong(6, (long) entity.getPosition());
    }

    @Override
    public void a(d stmt, Object object) {
        TopicRecord entity = (TopicRecord) object;
        stmt.a.clearBindings();
        Long rowId = entity.rowId;
        if (rowId != null) {
            stmt.a.bindLong(1, (long) rowId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.a.bindString(2, title);
        }
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.a.bindString(3, subtitle);
        }
        stmt.a.bindLong(4, (long) entity.getLevel());
        stmt.a.bindLong(5, (long) entity.getGrade());
        stmt.a.bindLong(6, (long) entity.getPosition());
    }

    @Override
    public Object c(Object object) {
        TopicRecord entity = (TopicRecord) object;
        // A null entity yields a null key.
        return entity != null ? entity.rowId : null;
    }

    @Override
    public Object b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public Object a(Object object, long rowId) {
        ((TopicRecord) object).rowId = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public Object a(Cursor cursor, int offset) {
        // Offsets 0-5 follow bind order. Only the id, title and subtitle are null-checked.
        return new TopicRecord(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) , cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) ,cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5));
    }

    public static class Properties {
        public static final e Answer = new e(2, String.class, "answer", false, "ANSWER");
        public static final e AnswerCount = new e(3, Integer.TYPE, "answerCount", false, "ANSWER_COUNT");
        public static final e BarPercentage = new e(5, Integer.TYPE, "barPercentage", false, "BAR_PERCENTAGE");
        public static final e Id = new e(0, Long.class, "id", true, "_id");
        public static final e PartId = new e(1, String.class, "partId", false, "PART_ID");
        public static final e Percentage = new e(4, Integer.TYPE, "percentage", false, "PERCENTAGE");
    }
}
