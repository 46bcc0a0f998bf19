/*
 * Maps TopicRecord objects to rows of the ANSWER_STATISTIC_ENTITY table through greenDAO. Six
 * fields share one column order: rowId, title, subtitle, level, grade and position. They are bound
 * at statement positions 1 to 6 and read at cursor columns offset+0 to offset+5. The key is rowId
 * in the _id column; when it is null at insert, it is filled in from the database afterwards.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.TopicRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class AnswerStatisticEntityDao extends AbstractDao<TopicRecord, Long> {
    public static final String TABLENAME = "ANSWER_STATISTIC_ENTITY";

    public AnswerStatisticEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TopicRecord object) {
        TopicRecord entity = (TopicRecord) object;
        // Clearing stale bindings keeps a null title or subtitle stored as NULL on a reused
        // statement.
        stmt.clearBindings();
        Long rowId = entity.rowId;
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
        // Level, grade and position are primitives, so they are always bound, widened to long.
        stmt.bindLong(4, (long) entity.getLevel());
        stmt.bindLong(5, (long) entity.getGrade());
        stmt.bindLong(6, (long) entity.getPosition());
    }

    /**
     * Must bind exactly as the SQLiteStatement overload above does.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, TopicRecord object) {
        TopicRecord entity = (TopicRecord) object;
        stmt.clearBindings();
        Long rowId = entity.rowId;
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
    public Long getKey(TopicRecord object) {
        TopicRecord entity = (TopicRecord) object;
        return entity != null ? entity.rowId : null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public Long updateKeyAfterInsert(TopicRecord object, long rowId) {
        ((TopicRecord) object).rowId = Long.valueOf(rowId);
        // The returned id matches the value now stored in rowId, so later updates by key reach the
        // inserted row.
        return Long.valueOf(rowId);
    }

    @Override
    public TopicRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. Only the key and the two text columns are
        // checked for NULL.
        return new TopicRecord(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) , cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) ,cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5));
    }

    /**
     * Entries are declared out of ordinal order. Only the ordinal, from 0 to 5, ties a Property to
     * a column position.
     */
    public static class Properties {
        public static final Property Answer = new Property(2, String.class, "answer", false, "ANSWER");
        public static final Property AnswerCount = new Property(3, Integer.TYPE, "answerCount", false, "ANSWER_COUNT");
        public static final Property BarPercentage = new Property(5, Integer.TYPE, "barPercentage", false, "BAR_PERCENTAGE");
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property PartId = new Property(1, String.class, "partId", false, "PART_ID");
        public static final Property Percentage = new Property(4, Integer.TYPE, "percentage", false, "PERCENTAGE");
    }

    @Override
    public void readEntity(Cursor cursor, TopicRecord entity, int offset) {
        // Refills an existing TopicRecord using the same offsets as the constructor call above.
        entity.rowId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.subtitle = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.level = cursor.getInt(offset + 3);
        entity.grade = cursor.getInt(offset + 4);
        entity.position = cursor.getInt(offset + 5);
    }

    @Override
    public boolean hasKey(TopicRecord entity) {
        // A record counts as stored once rowId is non-null.
        return getKey(entity) != null;
    }
}
