/*
 * Maps CircleSchoolBean to a six-column SQLite table for greenDAO's AbstractDao, which calls these
 * methods to build the schema, bind statements and read cursors. The Long key is the first column.
 * When it is null on insert, SQLite assigns a row id, which updateKeyAfterInsert writes into the
 * entity so later updates and deletes find the row. Every method uses the column order of
 * createTable and Properties (id, name, province_id, type, status, updated), so a column change
 * must be made in all of them together.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CIRCLE_SCHOOL_BEAN.
 */
public class CircleSchoolBeanDao extends AbstractDao<CircleSchoolBean, Long> {

    public static final String TABLENAME = "CIRCLE_SCHOOL_BEAN";

    /**
     * Properties of entity CircleSchoolBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position after offset, and that ordinal plus one is the bind
         * index; Id is the only property flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Province_id = new Property(2, String.class, "province_id", false, "PROVINCE_ID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property Updated = new Property(5, String.class, "updated", false, "UPDATED");
    };

    public CircleSchoolBeanDao(DaoConfig config) {
        super(config);
    }

    public CircleSchoolBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the SQL valid: true gives CREATE TABLE IF NOT EXISTS
        // 'CIRCLE_SCHOOL_BEAN' (, and false gives CREATE TABLE 'CIRCLE_SCHOOL_BEAN' (.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_SCHOOL_BEAN' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PROVINCE_ID' TEXT," + // 2: province_id
                "'TYPE' TEXT," + // 3: type
                "'STATUS' TEXT," + // 4: status
                "'UPDATED' TEXT);"); // 5: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_SCHOOL_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CircleSchoolBean entity) {
        // Clears earlier bindings because each null field below is skipped, and a skipped
        // parameter must read as NULL rather than as a prior entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one above the column ordinal; a null id stays NULL,
            // so SQLite generates the key.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String province_id = entity.getProvince_id();
        if (province_id != null) {
            stmt.bindString(3, province_id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(6, updated);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so that a NULL key returns null. The offset lets this read an entity
        // whose columns do not start at column 0 of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CircleSchoolBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from six consecutive columns starting at offset. Each NULL column
        // becomes a null field, and every value other than id is read as a string.
        CircleSchoolBean entity = new CircleSchoolBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // province_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // updated
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleSchoolBean entity, int offset) {
        // Refills an existing entity in place; a NULL column overwrites the field with null rather
        // than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvince_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdated(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CircleSchoolBean entity, long rowId) {
        // For example, an insert that received row id 7 sets id to 7 and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CircleSchoolBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
