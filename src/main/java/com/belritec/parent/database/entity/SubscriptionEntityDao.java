/*
 * Maps Subscription objects to and from rows of the SUBSCRIPTION_ENTITY table for greenDAO's
 * AbstractDao, keyed by the nullable Long id in the _id column. The Properties ordinals fix one
 * column order that both bindValues overloads and both readEntity methods follow: ordinal n is
 * bound at statement index n+1 and read from cursor column offset+n. Writes go through bindValues,
 * reads through readKey and readEntity, and after an insert updateKeyAfterInsert puts the new row
 * id back on the entity. The nine columns must keep the same order in Properties, in the binds and
 * in the reads, or values land in the wrong fields.
 */
package com.belritec.parent.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.model.AppDaoSession;
import app.database.model.Subscription;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "SUBSCRIPTION_ENTITY".
 */
public class SubscriptionEntityDao extends AbstractDao<Subscription, Long> {

    public static final String TABLENAME = "SUBSCRIPTION_ENTITY";

    /**
     * Properties of entity Subscription. Ordinal n is bind index n+1 and cursor column offset+n.
     */
    public static class Properties {
        /**
         * Id is the only property marked as primary key (fourth argument true), and it maps to the
         * _id column rather than an upper-case column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubjectId = new Property(1, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property SubjectName = new Property(3, String.class, "subjectName", false, "SUBJECT_NAME");
        public final static Property ExpiryDate = new Property(4, String.class, "expiryDate", false, "EXPIRY_DATE");
        public final static Property PlanDescription = new Property(5, String.class, "planDescription", false, "PLAN_DESCRIPTION");
        /**
         * PremiumPlan and SolutionExplanation are primitive ints, so unlike the String columns
         * they have no null state: they are bound without a null check and read with getInt.
         */
        public final static Property PremiumPlan = new Property(6, int.class, "premiumPlan", false, "PREMIUM_PLAN");
        public final static Property SolutionExplanation = new Property(7, int.class, "solutionExplanation", false, "SOLUTION_EXPLANATION");
        public final static Property GenieCredit = new Property(8, String.class, "genieCredit", false, "GENIE_CREDIT");
    }


    public SubscriptionEntityDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Subscription entity) {
        // Bindings are cleared first because a null field is skipped rather than bound; without
        // clearing, a value left from the previous entity would stay at that index instead of SQL
        // NULL.
        stmt.clearBindings();

        // A null id leaves index 1 as NULL; the id the row then gets comes back onto the entity
        // through updateKeyAfterInsert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String subjectId = entity.subjectId;
        if (subjectId != null) {
            stmt.bindString(2, subjectId);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String subjectName = entity.subjectName;
        if (subjectName != null) {
            stmt.bindString(4, subjectName);
        }

        String expiryDate = entity.expiryDate;
        if (expiryDate != null) {
            stmt.bindString(5, expiryDate);
        }

        String planDescription = entity.planDescription;
        if (planDescription != null) {
            stmt.bindString(6, planDescription);
        }
        // The two int fields are bound at indexes 7 and 8 whatever their value, widened to long by
        // bindLong.
        stmt.bindLong(7, entity.premiumPlan);
        stmt.bindLong(8, entity.solutionExplanation);

        String genieCredit = entity.genieCredit;
        if (genieCredit != null) {
            stmt.bindString(9, genieCredit);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Subscription entity) {
        // Same bindings as the DatabaseStatement overload above, for the platform SQLiteStatement;
        // the two must change together to keep the column order in step.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String subjectId = entity.subjectId;
        if (subjectId != null) {
            stmt.bindString(2, subjectId);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String subjectName = entity.subjectName;
        if (subjectName != null) {
            stmt.bindString(4, subjectName);
        }

        String expiryDate = entity.expiryDate;
        if (expiryDate != null) {
            stmt.bindString(5, expiryDate);
        }

        String planDescription = entity.planDescription;
        if (planDescription != null) {
            stmt.bindString(6, planDescription);
        }
        stmt.bindLong(7, entity.premiumPlan);
        stmt.bindLong(8, entity.solutionExplanation);

        String genieCredit = entity.genieCredit;
        if (genieCredit != null) {
            stmt.bindString(9, genieCredit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; the offset lets a caller read this entity from a cursor
        // whose columns start later, e.g. offset 3 reads _id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Subscription readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties order; a NULL in either int column reads as 0 through
        // getInt, since those two columns are not null-checked.
        Subscription entity = new Subscription( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subjectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subjectName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // expiryDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // planDescription
            cursor.getInt(offset + 6), // premiumPlan
            cursor.getInt(offset + 7), // solutionExplanation
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // genieCredit
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Subscription entity, int offset) {
        // Refills an existing entity in place with the same column-to-field mapping as the
        // constructor call above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.subjectId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.subjectName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.expiryDate = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.planDescription = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.premiumPlan = cursor.getInt(offset + 6);
        entity.solutionExplanation = cursor.getInt(offset + 7);
        entity.genieCredit = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    public Long updateKeyAfterInsert(Subscription entity, long rowId) {
        // Stores the row id of the insert as the entity's key, so getKey and hasKey see it
        // afterwards.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Subscription entity) {
        // A null entity yields a null key here, whereas hasKey below dereferences entity and needs
        // it non-null.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(Subscription entity) {
        // True once an id is set, whether by the caller, by a read or by updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
