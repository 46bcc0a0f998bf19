/*
 * Maps StudyTipEntity objects to rows of a greenDAO table with a Long key in _id and four nullable
 * columns. Both bindValues overloads fill slots in ordinal order, and both readEntity methods read
 * columns in that same order. After an insert, updateKeyAfterInsert copies the row id onto the
 * entity so that getKey and hasKey can find it.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.StudyTipEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "STUDY_TIPS_ENTITY".
 */
public class StudyTipsEntityDao extends AbstractDao<StudyTipEntity, Long> {

    public static final String TABLENAME = "STUDY_TIPS_ENTITY";

    /**
     * Properties of entity StudyTipEntity. Ordinal n is bind index n+1 and cursor column offset+n.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A Long rather than a primitive, so it may be null, and its column is then left NULL.
         */
        public final static Property SequenceId = new Property(1, Long.class, "sequenceId", false, "SEQUENCE_ID");
        public final static Property SubjectId = new Property(2, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property TipTitle = new Property(3, String.class, "tipTitle", false, "TIP_TITLE");
        public final static Property TipDescription = new Property(4, String.class, "tipDescription", false, "TIP_DESCRIPTION");
    }


    public StudyTipsEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Every field here is an object type, so each of slots 1 to 5 is bound only when its field is
     * non-null.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, StudyTipEntity entity) {
        // Clearing first keeps a reused statement from carrying the previous tip's values into
        // slots whose field is null.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long sequenceId = entity.sequenceId;
        if (sequenceId != null) {
            stmt.bindLong(2, sequenceId);
        }

        String subjectId = entity.subjectId;
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }

        String tipTitle = entity.tipTitle;
        if (tipTitle != null) {
            stmt.bindString(4, tipTitle);
        }

        String tipDescription = entity.tipDescription;
        if (tipDescription != null) {
            stmt.bindString(5, tipDescription);
        }
    }

    /**
     * Mirrors the overload above for the raw SQLite statement, so the two must change together.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, StudyTipEntity entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long sequenceId = entity.sequenceId;
        if (sequenceId != null) {
            stmt.bindLong(2, sequenceId);
        }

        String subjectId = entity.subjectId;
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }

        String tipTitle = entity.tipTitle;
        if (tipTitle != null) {
            stmt.bindString(4, tipTitle);
        }

        String tipDescription = entity.tipDescription;
        if (tipDescription != null) {
            stmt.bindString(5, tipDescription);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives a null key when column offset + 0 is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StudyTipEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL before it is read, so a NULL column gives a null field.
        // The arguments follow ordinals 0 to 4.
        StudyTipEntity entity = new StudyTipEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sequenceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subjectId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tipTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // tipDescription
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyTipEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sequenceId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.subjectId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.tipTitle = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.tipDescription = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    public Long updateKeyAfterInsert(StudyTipEntity entity, long rowId) {
        // Copies the insert's row id to the entity, where getKey and hasKey then read it.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(StudyTipEntity entity) {
        // Null for a null entity as well as for a tip with no id.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(StudyTipEntity entity) {
        // Expects a non-null entity and returns true once id is set.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // The same answer for every StudyTipEntity.
        return true;
    }
}
