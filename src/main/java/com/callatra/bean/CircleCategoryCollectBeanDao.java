/*
 * Maps CircleCategoryCollectBean to a four-column SQLite table for greenDAO's AbstractDao, which
 * owns the statements and cursors and calls back into this class. createTable and dropTable manage
 * the schema, and bindValues writes an entity into an insert or update statement. readEntity and
 * readKey turn a cursor row back into an entity or a key, and updateKeyAfterInsert stores the
 * generated row id in the entity. All of them rely on the same column order (user_id, type, id,
 * today_topic_num), so the key sits in the third column rather than the first.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CIRCLE_CATEGORY_COLLECT_BEAN.
 */
public class CircleCategoryCollectBeanDao extends AbstractDao<CircleCategoryCollectBean, Long> {

    /**
     * The CREATE and DROP statements repeat this name as a literal, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "CIRCLE_CATEGORY_COLLECT_BEAN";

    /**
     * Properties of entity CircleCategoryCollectBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by readEntity, and bindValues uses that
         * position plus one as its parameter index; only Id is flagged as the primary key.
         */
        public final static Property User_id = new Property(0, Long.class, "user_id", false, "USER_ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Id = new Property(2, Long.class, "id", true, "ID");
        public final static Property Today_topic_num = new Property(3, String.class, "today_topic_num", false, "TODAY_TOPIC_NUM");
    };

    public CircleCategoryCollectBeanDao(DaoConfig config) {
        super(config);
    }

    public CircleCategoryCollectBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when the
        // statement leaves it NULL. That value is what updateKeyAfterInsert receives.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_CATEGORY_COLLECT_BEAN' (" + //
                "'USER_ID' INTEGER," + // 0: user_id
                "'TYPE' TEXT," + // 1: type
                "'ID' INTEGER PRIMARY KEY," + // 2: id
                "'TODAY_TOPIC_NUM' TEXT);"); // 3: today_topic_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_CATEGORY_COLLECT_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CircleCategoryCollectBean entity) {
        // Clears values left on a reused statement by the previous entity, so each null field
        // below, which is skipped rather than bound, reaches the table as NULL.
        stmt.clearBindings();

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(1, user_id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        Long id = entity.getId();
        if (id != null) {
            // Bind index 3 matches column 2 (ID); a null id leaves it NULL, so SQLite generates
            // the key.
            stmt.bindLong(3, id);
        }

        String today_topic_num = entity.getToday_topic_num();
        if (today_topic_num != null) {
            stmt.bindString(4, today_topic_num);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the third column, so with offset 0 this reads column 2, and if the entity's
        // columns start at column 5 of a joined cursor it reads column 7.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }

    /** @inheritdoc */
    @Override
    public CircleCategoryCollectBean readEntity(Cursor cursor, int offset) {
        CircleCategoryCollectBean entity = new CircleCategoryCollectBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // today_topic_num
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleCategoryCollectBean entity, int offset) {
        // Overwrites every field of an existing entity, nulls included, from the same columns the
        // constructor variant reads.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setToday_topic_num(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CircleCategoryCollectBean entity, long rowId) {
        // Makes the in-memory entity carry the key SQLite assigned; for example, rowId 42 sets id
        // to 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CircleCategoryCollectBean entity) {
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
