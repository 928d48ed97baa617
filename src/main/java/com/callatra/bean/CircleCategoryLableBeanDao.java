/*
 * Maps CircleCategoryLableBean to a five-column SQLite table for greenDAO's AbstractDao, which
 * calls these methods while it runs inserts, updates and queries. The key is the first column, a
 * Long that SQLite fills when an insert leaves it NULL, and updateKeyAfterInsert then copies it
 * into the entity. bindValues and both readEntity variants must follow the column order of
 * createTable and Properties. isSelected is the only field converted between a Java type and an
 * INTEGER column.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CIRCLE_CATEGORY_LABLE_BEAN.
 */
public class CircleCategoryLableBeanDao extends AbstractDao<CircleCategoryLableBean, Long> {

    public static final String TABLENAME = "CIRCLE_CATEGORY_LABLE_BEAN";

    /**
     * Properties of entity CircleCategoryLableBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are cursor column positions relative to the offset, and bindValues uses
         * each ordinal plus one as its 1-based parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Cate_id = new Property(2, String.class, "cate_id", false, "CATE_ID");
        public final static Property Parent_cate = new Property(3, String.class, "parent_cate", false, "PARENT_CATE");
        public final static Property IsSelected = new Property(4, Boolean.class, "isSelected", false, "ISSELECTED");
    };

    public CircleCategoryLableBeanDao(DaoConfig config) {
        super(config);
    }

    public CircleCategoryLableBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ISSELECTED is declared INTEGER because SQLite has no boolean type; bindValues and
        // readEntity convert between it and Boolean.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_CATEGORY_LABLE_BEAN' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'CATE_ID' TEXT," + // 2: cate_id
                "'PARENT_CATE' TEXT," + // 3: parent_cate
                "'ISSELECTED' INTEGER);"); // 4: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_CATEGORY_LABLE_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CircleCategoryLableBean entity) {
        // Resets the reused statement so that a field skipped below as null is not left holding
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String cate_id = entity.getCate_id();
        if (cate_id != null) {
            stmt.bindString(3, cate_id);
        }

        String parent_cate = entity.getParent_cate();
        if (parent_cate != null) {
            stmt.bindString(4, parent_cate);
        }

        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // true is written as 1 and false as 0; a null isSelected leaves parameter 5 unbound,
            // so the column is NULL.
            stmt.bindLong(5, isSelected ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset. isNull is checked first so that a NULL ID comes
        // back as null instead of going through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CircleCategoryLableBean readEntity(Cursor cursor, int offset) {
        // isSelected is read with getShort and compared with 0, so a stored 1, or any other
        // nonzero value such as 2, gives true, and 0 gives false.
        CircleCategoryLableBean entity = new CircleCategoryLableBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cate_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parent_cate
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // isSelected
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleCategoryLableBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCate_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParent_cate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Applies the same conversion as the constructor variant to an existing entity,
        // overwriting every one of its fields.
        entity.setIsSelected(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CircleCategoryLableBean entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, so rowId is the key value itself and is stored back into the
        // entity.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CircleCategoryLableBean entity) {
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
