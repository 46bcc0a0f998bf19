/*
 * Maps TeacherComment objects to and from rows of the TEACHER_COMMENT_ENTITY table for greenDAO's
 * AbstractDao, which calls these methods when it inserts, loads, updates or refreshes entities.
 * Writing goes through bindValues, which fills statement parameters 1 to 8 in column order.
 * Reading goes through readKey and the two readEntity methods, which use columns offset+0 to
 * offset+7. After an insert, the base DAO passes the new row id to updateKeyAfterInsert, and
 * getKey and hasKey then report that id. Properties, the binders and the readers share one column
 * order, so they must change together.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.TeacherComment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "TEACHER_COMMENT_ENTITY".
*/
public class TeacherCommentEntityDao extends AbstractDao<TeacherComment, Long> {

    public static final String TABLENAME = "TEACHER_COMMENT_ENTITY";

    /**
     * Properties of entity TeacherComment.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position: it equals the cursor column minus offset
         * and the statement parameter minus one. So Id is parameter 1 at offset+0, and
         * TeacherLastName is parameter 8 at offset+7. The true flag marks Id as the primary key,
         * stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PartId = new Property(1, String.class, "partId", false, "PART_ID");
        public final static Property WorksheetId = new Property(2, String.class, "worksheetId", false, "WORKSHEET_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property DateUpdate = new Property(5, String.class, "dateUpdate", false, "DATE_UPDATE");
        public final static Property TeacherFirstName = new Property(6, String.class, "teacherFirstName", false, "TEACHER_FIRST_NAME");
        public final static Property TeacherLastName = new Property(7, String.class, "teacherLastName", false, "TEACHER_LAST_NAME");
    }


    /**
     * Hands the table configuration and the owning session straight to AbstractDao, which does all
     * statement and cursor handling and calls back into the methods below.
     */
    public TeacherCommentEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TeacherComment o) {
        TeacherComment entity = (TeacherComment) o;
        // Parameters are cleared first because the compiled statement may be reused for another
        // row. A null field below is simply skipped and stays NULL, instead of keeping the
        // previous row's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves parameter 1 NULL, so the database picks the row id on insert and
        // updateKeyAfterInsert writes it back. A set id is stored as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // partId, worksheetId and userId are taken through getters, while the other fields are
        // read directly. The value stored is whatever the getter returns.
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(2, partId);
        }
 
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.bindString(3, worksheetId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String dateUpdate = entity.dateUpdate;
        if (dateUpdate != null) {
            stmt.bindString(6, dateUpdate);
        }
 
        String teacherFirstName = entity.teacherFirstName;
        if (teacherFirstName != null) {
            stmt.bindString(7, teacherFirstName);
        }
 
        String teacherLastName = entity.teacherLastName;
        if (teacherLastName != null) {
            stmt.bindString(8, teacherLastName);
        }
    }

    /**
     * Binds the same values to the same indexes as the SQLiteStatement overload, through
     * greenDAO's DatabaseStatement wrapper. The base DAO calls one or the other depending on the
     * database it wraps, so the two bodies must stay identical.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, TeacherComment o) {
        TeacherComment entity = (TeacherComment) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(2, partId);
        }
 
        String worksheetId = entity.getWorksheetId();
        if (worksheetId != null) {
            stmt.bindString(3, worksheetId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String dateUpdate = entity.dateUpdate;
        if (dateUpdate != null) {
            stmt.bindString(6, dateUpdate);
        }
 
        String teacherFirstName = entity.teacherFirstName;
        if (teacherFirstName != null) {
            stmt.bindString(7, teacherFirstName);
        }
 
        String teacherLastName = entity.teacherLastName;
        if (teacherLastName != null) {
            stmt.bindString(8, teacherLastName);
        }
    }

    /**
     * Reads only the primary key from the entity's first column. The isNull check makes a NULL key
     * come back as null rather than as a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from columns offset to offset+7. Offset is where this entity's columns
     * start in the row; with offset 3, for example, content is read from column 7. All eight
     * fields are objects, so every column is checked for NULL. The constructor arguments must stay
     * in Properties order.
     */
    @Override
    public TeacherComment readEntity(Cursor cursor, int offset) {
        TeacherComment entity = new TeacherComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // partId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // worksheetId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dateUpdate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // teacherFirstName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // teacherLastName
        );
        return entity;
    }
    
    /**
     * Called by the base DAO after an insert, with the row id the database returned. The id is
     * stored through setId and is also returned as the entity's key.
     */
    @Override
    public Long updateKeyAfterInsert(TeacherComment o, long rowId) {
        TeacherComment entity = (TeacherComment) o;
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one whose id was never set, which is how hasKey
     * tells stored entities from new ones.
     */
    @Override
    public Long getKey(TeacherComment o) {
        TeacherComment entity = (TeacherComment) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Returning true lets the base DAO update and refresh existing rows, which it locates by the
     * key from getKey.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refreshes an existing instance in place by assigning its fields directly. It uses the same
     * column layout as the constructor-based readEntity, so a column change must be made in both.
     */
    @Override
    public void readEntity(Cursor cursor, TeacherComment entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.partId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.worksheetId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.userId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.content = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.dateUpdate = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.teacherFirstName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.teacherLastName = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    /**
     * True only when the entity has a non-null id. A null entity also gives false, because getKey
     * returns null for it.
     */
    @Override
    public boolean hasKey(TeacherComment entity) {
        return getKey(entity) != null;
    }
}
