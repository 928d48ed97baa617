/*
 * Maps SectionBean to SECTION_BEAN for greenDAO's AbstractDao, with chapter_id as a Long primary
 * key. AbstractDao calls bindValues when inserting, readEntity and readKey when turning cursor
 * rows into beans, and updateKeyAfterInsert and getKey to tie a bean to its row. Properties,
 * createTable, bindValues and readEntity all assume the column order chapter_id,
 * chapter_parent_id, title, sort.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SECTION_BEAN.
 */
public class SectionBeanDao extends AbstractDao<SectionBean, Long> {

    public static final String TABLENAME = "SECTION_BEAN";

    /**
     * Properties of entity SectionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, and this is the only property that has it.
         */
        public final static Property Chapter_id = new Property(0, Long.class, "chapter_id", true, "CHAPTER_ID");
        public final static Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Sort = new Property(3, Long.class, "sort", false, "SORT");
    };

    public SectionBeanDao(DaoConfig config) {
        super(config);
    }

    public SectionBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the row id itself. Inserting a row with
        // CHAPTER_ID NULL gets the next id assigned, while a plain insert that repeats an existing
        // id fails the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "'SECTION_BEAN' (" + //
                "'CHAPTER_ID' INTEGER PRIMARY KEY," + // 0: chapter_id
                "'CHAPTER_PARENT_ID' TEXT," + // 1: chapter_parent_id
                "'TITLE' TEXT," + // 2: title
                "'SORT' INTEGER);"); // 3: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SectionBean entity) {
        // Clears the previous entity's values so that skipped null fields are inserted as NULL. A
        // null chapter_id therefore lets SQLite choose the id.
        stmt.clearBindings();

        Long chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindLong(1, chapter_id);
        }

        String chapter_parent_id = entity.getChapter_parent_id();
        if (chapter_parent_id != null) {
            stmt.bindString(2, chapter_parent_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        Long sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(4, sort);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null for a NULL value, so a missing key
        // is not taken as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SectionBean readEntity(Cursor cursor, int offset) {
        // Cursor column offset+n matches property ordinal n, so with offset 0, title is column 2
        // and sort is column 3.
        SectionBean entity = new SectionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // chapter_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapter_parent_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // sort
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionBean entity, int offset) {
        entity.setChapter_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapter_parent_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SectionBean entity, long rowId) {
        // Copies the row id SQLite returned into the bean. For example, inserting a bean with a
        // null chapter_id into an empty table gives row id 1, so getChapter_id() and getKey then
        // return 1.
        entity.setChapter_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SectionBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getChapter_id();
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
