/*
 * Maps ExamScoreResultPaper objects to the EXAM_SCORE_RESULT_PAPER_ENTITY table, which has three
 * text columns: the key ID, URL and ID_EXAM_SCORE. greenDAO binds objects into statements with
 * bindValues and rebuilds them from cursor rows with readEntity. After an insert it keeps the
 * object's own id as key, since the key is a String and the SQLite row id is ignored. Properties,
 * both bindValues methods, both readEntity methods and the constructor share one column order.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.ExamScoreResultPaper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table EXAM_SCORE_RESULT_PAPER_ENTITY.
 */
public class ExamScoreResultPaperEntityDao extends AbstractDao<ExamScoreResultPaper, String> {

    public static final String TABLENAME = "EXAM_SCORE_RESULT_PAPER_ENTITY";

    /**
     * Properties of entity ExamScoreResultPaper.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * ID_EXAM_SCORE is a plain text column, and this class declares no relation or constraint
         * on it.
         */
        public final static Property IdExamScore = new Property(2, String.class, "idExamScore", false, "ID_EXAM_SCORE");
    }


    public ExamScoreResultPaperEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ExamScoreResultPaper entity) {
        // Cleared first so that a null url or idExamScore is written as NULL, not as a value left
        // from an earlier row.
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }

        // idExamScore is read through its getter here but assigned as a field in readEntity below.
        String idExamScore = entity.getIdExamScore();
        if (idExamScore != null) {
            stmt.bindString(3, idExamScore);
        }
    }

    /**
     * Reads the key column at the given offset.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the String key from column offset+0, giving null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Creates an entity from the cursor row, starting at the given offset.
     */
    @Override
    public ExamScoreResultPaper readEntity(Cursor cursor, int offset) {
        // With offset 0, id comes from column 0, url from column 1 and idExamScore from column 2.
        ExamScoreResultPaper entity = new ExamScoreResultPaper(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // idExamScore
        );
        return entity;
    }

    /**
     * Binds the entity's column values to the wrapped statement.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ExamScoreResultPaper entity) {
        // Mirrors the SQLiteStatement version; both must bind the same fields to the same indexes.
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }

        String idExamScore = entity.getIdExamScore();
        if (idExamScore != null) {
            stmt.bindString(3, idExamScore);
        }
    }

    /**
     * Returns the entity's key, or null for a null entity.
     */
    @Override
    public String getKey(ExamScoreResultPaper entity) {
        if (entity != null) {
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
    public String updateKeyAfterInsert(ExamScoreResultPaper entity, long rowId) {
        // Returns id unchanged and ignores rowId, so an id set before the insert is the only key
        // the object gets.
        return entity.id;
    }

    @Override
    public void readEntity(Cursor cursor, ExamScoreResultPaper entity, int offset) {
        // Refreshes an existing object in place, with the same positions as the constructor call
        // above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.idExamScore = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public boolean hasKey(ExamScoreResultPaper entity) {
        // True only when id is non-null. A null entity gives false, through getKey.
        return getKey(entity) != null;
    }
}
