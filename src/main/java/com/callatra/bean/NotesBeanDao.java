/*
 * Maps NotesBean objects to rows of the SQLite table NOTES_BEAN through greenDAO's AbstractDao,
 * keyed by question_id. createTable and dropTable manage the schema, bindValues writes an entity
 * into a statement, and readKey and the readEntity pair turn a cursor row back into a key or an
 * entity. The Properties ordinals, the CREATE TABLE column order, the bind indices (one higher)
 * and the cursor offsets all refer to the same columns and must stay in step.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NOTES_BEAN.
 */
public class NotesBeanDao extends AbstractDao<NotesBean, Long> {

    public static final String TABLENAME = "NOTES_BEAN";

    /**
     * Properties of entity NotesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks question_id as the primary key; each ordinal equals
         * the column position in createTable and the cursor offset in readEntity.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public final static Property Chapter_id = new Property(2, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Year = new Property(3, String.class, "year", false, "YEAR");
        public final static Property Cate_num = new Property(4, Long.class, "cate_num", false, "CATE_NUM");
        public final static Property Year_num = new Property(5, Long.class, "year_num", false, "YEAR_NUM");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Unit = new Property(7, String.class, "unit", false, "UNIT");
    };

    public NotesBeanDao(DaoConfig config) {
        super(config);
    }

    public NotesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'NOTES_BEAN'
        // (...)", so a repeated call leaves an existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // QUESTION_ID declared INTEGER PRIMARY KEY is SQLite's row id, so inserting a row with
        // that column unbound gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "'NOTES_BEAN' (" + //
                "'QUESTION_ID' INTEGER PRIMARY KEY," + // 0: question_id
                "'CHAPTER_PARENT_ID' TEXT," + // 1: chapter_parent_id
                "'CHAPTER_ID' TEXT," + // 2: chapter_id
                "'YEAR' TEXT," + // 3: year
                "'CATE_NUM' INTEGER," + // 4: cate_num
                "'YEAR_NUM' INTEGER," + // 5: year_num
                "'CONTENT' TEXT," + // 6: content
                "'UNIT' TEXT);"); // 7: unit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTES_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotesBean entity) {
        // A null field is skipped rather than bound, so the bindings are cleared first; otherwise
        // a statement used again would keep the previous entity's value in that slot instead of
        // NULL.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        if (question_id != null) {
            // SQLiteStatement indices start at 1, so ordinal 0 binds at 1 and each later field one
            // higher, ending with unit at 8.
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

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(8, unit);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null for a NULL key rather than calling
        // getLong on it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NotesBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row: with offset 0 columns 0 to 7 are
        // read, with offset 3 columns 3 to 10. Each NULL column becomes a null field.
        NotesBean entity = new NotesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapter_parent_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapter_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // year
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // cate_num
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // year_num
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // unit
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotesBean entity, int offset) {
        // Uses the same column mapping as the constructor form but overwrites the fields of an
        // existing entity, so a column that is now NULL clears its field.
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapter_parent_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapter_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setYear(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCate_num(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setYear_num(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NotesBean entity, long rowId) {
        // Since QUESTION_ID is the row id, storing rowId back keeps the entity's key equal to its
        // stored row; an insert given row id 42 leaves question_id at 42.
        entity.setQuestion_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NotesBean entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getQuestion_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO it may write into entities, as updateKeyAfterInsert does.
        return true;
    }

}
