/*
 * Maps FavoritesBean objects to rows of the FAVORITES_BEAN SQLite table through greenDAO, keyed by
 * question_id as a Long. createTable and dropTable manage the schema. bindValues writes an
 * entity's seven fields into a prepared statement. readKey and the two readEntity methods rebuild
 * keys and entities from cursor columns. Column order must agree in four places: the Properties
 * ordinals, the CREATE TABLE list, the one-based bind indexes and the zero-based cursor offsets,
 * so any new column must go at the same position in all of them.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class FavoritesBeanDao extends AbstractDao<FavoritesBean, Long> {
    public static final String TABLENAME = "FAVORITES_BEAN";


    /**
     * Properties of entity FavoritesBean.<br/>
     * 可以用于QueryBuilder.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in readEntity's offsets. Only
         * Question_id passes true, which marks it as the primary key.
         */
        public static final Property Question_id = new Property(0, Long.class, "question_id",
                true, "QUESTION_ID");
        public static final Property Chapter_parent_id = new Property(1, String.class,
                "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public static final Property Chapter_id = new Property(2, String.class, "chapter_id",
                false, "CHAPTER_ID");
        public static final Property Year = new Property(3, String.class, "year", false,
                "YEAR");
        public static final Property Cate_num = new Property(4, Long.class, "cate_num", false,
                "CATE_NUM");
        public static final Property Year_num = new Property(5, Long.class, "year_num",
                false, "YEAR_NUM");
        public static final Property Unit = new Property(6, String.class, "unit", false,
                "UNIT");
    }

    public FavoritesBeanDao(DaoConfig config) {
        super(config);
    }

    public FavoritesBeanDao(DaoConfig config,
                            DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建数据表. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'FAVORITES_BEAN'
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, QUESTION_ID INTEGER PRIMARY KEY becomes the rowid, so an insert with a NULL
        // id gets a key assigned by the database.
        db.execSQL("CREATE TABLE " + constraint + "'FAVORITES_BEAN' (" + //
                "'QUESTION_ID' INTEGER PRIMARY KEY ," + // 0: question_id
                "'CHAPTER_PARENT_ID' TEXT," + // 1: chapter_parent_id
                "'CHAPTER_ID' TEXT," + // 2: chapter_id
                "'YEAR' TEXT," + // 3: year
                "'CATE_NUM' INTEGER," + // 4: cate_num
                "'YEAR_NUM' INTEGER," + // 5: year_num
                "'UNIT' TEXT);"); // 6: unit
    }

    /** 删除数据表. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is silent; with false, execSQL fails when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
                + "'FAVORITES_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoritesBean entity) {
        // greenDAO reuses the compiled statement, so old bindings are cleared first. Each null
        // field below is then skipped and its column gets NULL rather than the previous entity's
        // value.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        // A null id leaves parameter 1 unbound, i.e. NULL, which lets SQLite generate the key on
        // insert.
        if (question_id != null) {
            stmt.bindLong(1, question_id);
        }

        String chapter_parent_id = entity.getChapter_parent_id();
        if (chapter_parent_id != null) {
            stmt.bindString(2, chapter_parent_id);
        }

        String chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindString(3, chapter_id);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(4, year);
        }

        Long cate_num = entity.getCate_num();
        if (cate_num != null) {
            stmt.bindLong(5, cate_num);
        }

        Long year_num = entity.getYear_num();
        if (year_num != null) {
            stmt.bindLong(6, year_num);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. Checking isNull first keeps a NULL key as
        // null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FavoritesBean readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so the entity can be read from a wider row where its columns start
        // later. For example, offset 3 reads unit from column 9.
        FavoritesBean entity = new FavoritesBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapter_parent_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapter_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // year
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // cate_num
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // year_num
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // unit
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoritesBean entity, int offset) {
        // Refills an existing entity in place, overwriting every field. A field is set to null
        // wherever its column is NULL.
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor
                .getLong(offset + 0));
        entity.setChapter_parent_id(cursor.isNull(offset + 1) ? null : cursor
                .getString(offset + 1));
        entity.setChapter_id(cursor.isNull(offset + 2) ? null : cursor
                .getString(offset + 2));
        entity.setYear(cursor.isNull(offset + 3) ? null : cursor
                .getString(offset + 3));
        entity.setCate_num(cursor.isNull(offset + 4) ? null : cursor
                .getLong(offset + 4));
        entity.setYear_num(cursor.isNull(offset + 5) ? null : cursor
                .getLong(offset + 5));
        entity.setUnit(cursor.isNull(offset + 6) ? null : cursor
                .getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FavoritesBean entity, long rowId) {
        // The new rowId is copied into question_id because the key column is the rowid. For
        // example, inserting with a null id that SQLite numbers 42 leaves the entity holding 42.
        entity.setQuestion_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FavoritesBean entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getQuestion_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on this entity type.
        return true;
    }
}
