/*
 * Maps CircleCategoryBean to the CIRCLE_CATEGORY_BEAN table for greenDAO's AbstractDao, keyed by
 * id. The Properties ordinals, the CREATE TABLE column list, the bind indices in bindValues and
 * the cursor offsets in both readEntity methods all follow one column order and must change
 * together. Strings and the Long key map directly. isCollect is the one field that is converted,
 * to an INTEGER 1 or 0 and back.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CIRCLE_CATEGORY_BEAN.
 */
public class CircleCategoryBeanDao extends AbstractDao<CircleCategoryBean, Long> {

    public static final String TABLENAME = "CIRCLE_CATEGORY_BEAN";

    /**
     * Properties of entity CircleCategoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Only Id is marked as the key, and its ordinal 0 is also the offset readKey uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Cover = new Property(1, String.class, "cover", false, "COVER");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Parent_cate = new Property(4, String.class, "parent_cate", false, "PARENT_CATE");
        public final static Property Province_id = new Property(5, String.class, "province_id", false, "PROVINCE_ID");
        public final static Property School_id = new Property(6, String.class, "school_id", false, "SCHOOL_ID");
        public final static Property Sort = new Property(7, String.class, "sort", false, "SORT");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property Today_topic_num = new Property(9, String.class, "today_topic_num", false, "TODAY_TOPIC_NUM");
        /**
         * IsCollect is declared Boolean but its column is INTEGER, since SQLite has no boolean
         * column type.
         */
        public final static Property IsCollect = new Property(10, Boolean.class, "isCollect", false, "ISCOLLECT");
    };

    public CircleCategoryBeanDao(DaoConfig config) {
        super(config);
    }

    public CircleCategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the CREATE does nothing if the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting with a null id makes
        // SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_CATEGORY_BEAN' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'COVER' TEXT," + // 1: cover
                "'DESCRIPTION' TEXT," + // 2: description
                "'NAME' TEXT," + // 3: name
                "'PARENT_CATE' TEXT," + // 4: parent_cate
                "'PROVINCE_ID' TEXT," + // 5: province_id
                "'SCHOOL_ID' TEXT," + // 6: school_id
                "'SORT' TEXT," + // 7: sort
                "'STATUS' TEXT," + // 8: status
                "'TODAY_TOPIC_NUM' TEXT," + // 9: today_topic_num
                "'ISCOLLECT' INTEGER);"); // 10: isCollect
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_CATEGORY_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CircleCategoryBean entity) {
        // The statement is reused, so old bindings are cleared first. A null field is then left
        // unbound and stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are the Property ordinal plus one, since SQLite parameters count from
            // 1: id (ordinal 0) binds at 1 and isCollect (ordinal 10) at 11.
            stmt.bindLong(1, id);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(2, cover);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String parent_cate = entity.getParent_cate();
        if (parent_cate != null) {
            stmt.bindString(5, parent_cate);
        }

        String province_id = entity.getProvince_id();
        if (province_id != null) {
            stmt.bindString(6, province_id);
        }

        String school_id = entity.getSchool_id();
        if (school_id != null) {
            stmt.bindString(7, school_id);
        }

        String sort = entity.getSort();
        if (sort != null) {
            stmt.bindString(8, sort);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }

        String today_topic_num = entity.getToday_topic_num();
        if (today_topic_num != null) {
            stmt.bindString(10, today_topic_num);
        }

        Boolean isCollect = entity.getIsCollect();
        if (isCollect != null) {
            // true is written as 1 and false as 0; a null Boolean is not bound and stays NULL.
            stmt.bindLong(11, isCollect ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CircleCategoryBean readEntity(Cursor cursor, int offset) {
        // isNull is checked first so that NULL columns become null, not whatever value the getter
        // returns for NULL.
        CircleCategoryBean entity = new CircleCategoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cover
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parent_cate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // province_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // school_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // today_topic_num
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // isCollect
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleCategoryBean entity, int offset) {
        // Uses the same columns and offsets as the constructor-based readEntity, written through
        // setters into an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCover(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParent_cate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvince_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSchool_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSort(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setToday_topic_num(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false and NULL gives
        // null.
        entity.setIsCollect(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CircleCategoryBean entity, long rowId) {
        // Writes the row id back into the entity, so later update or delete calls locate the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CircleCategoryBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows the DAO to update existing rows from entities.
        return true;
    }

}
