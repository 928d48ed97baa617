/*
 * Maps QuestionInfoBean objects to the 19-column SQLite table QUESTION_INFO_BEAN through
 * greenDAO's AbstractDao, keyed by question_id. createTable and dropTable run DDL directly on a
 * given database, bindValues copies an entity into an insert or update statement, readKey and the
 * two readEntity methods rebuild an entity or refresh one from a cursor row, and
 * updateKeyAfterInsert writes the new row id back. All of these depend on one column order:
 * property ordinal n is column n in CREATE TABLE, offset + n when reading, and bind index n + 1
 * when writing.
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
 * DAO for table QUESTION_INFO_BEAN.
 */
public class QuestionInfoBeanDao extends AbstractDao<QuestionInfoBean, Long> {

    public static final String TABLENAME = "QUESTION_INFO_BEAN";

    /**
     * Properties of entity QuestionInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 18 must match the column order in createTable and readEntity; query
         * conditions built from these properties use the column name given as the last argument.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public final static Property Chapter_id = new Property(2, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Title_img = new Property(4, String.class, "title_img", false, "TITLE_IMG");
        /**
         * S_num and Number_number are the only Long properties besides the key; the rest are
         * Strings in TEXT columns.
         */
        public final static Property S_num = new Property(5, Long.class, "s_num", false, "S_NUM");
        public final static Property Unit = new Property(6, String.class, "unit", false, "UNIT");
        public final static Property Number = new Property(7, String.class, "number", false, "NUMBER");
        public final static Property Year = new Property(8, String.class, "year", false, "YEAR");
        public final static Property Number_number = new Property(9, Long.class, "number_number", false, "NUMBER_NUMBER");
        public final static Property Number_type = new Property(10, String.class, "number_type", false, "NUMBER_TYPE");
        public final static Property Restore = new Property(11, String.class, "restore", false, "RESTORE");
        public final static Property Explain = new Property(12, String.class, "explain", false, "EXPLAIN");
        public final static Property Media_url = new Property(13, String.class, "media_url", false, "MEDIA_URL");
        public final static Property Media_img = new Property(14, String.class, "media_img", false, "MEDIA_IMG");
        public final static Property Media_id = new Property(15, String.class, "media_id", false, "MEDIA_ID");
        public final static Property Type = new Property(16, String.class, "type", false, "TYPE");
        public final static Property Answer = new Property(17, String.class, "answer", false, "ANSWER");
        /**
         * Ordinal 18 is the last column, which bindValues binds at index 19.
         */
        public final static Property Subject_name = new Property(18, String.class, "subject_name", false, "SUBJECT_NAME");
    };

    public QuestionInfoBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Accepts any AbstractDaoSession and hands it, with the config, to the superclass.
     */
    public QuestionInfoBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS 'QUESTION_INFO_BEAN' (...)", so a
        // second call leaves the existing table and its rows alone; with false, an existing table
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // QUESTION_ID declared INTEGER PRIMARY KEY is the SQLite row id, so an insert with it
        // unbound lets SQLite choose the id; no column is NOT NULL, so any of the others may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'QUESTION_INFO_BEAN' (" + //
                "'QUESTION_ID' INTEGER PRIMARY KEY," + // 0: question_id
                "'CHAPTER_PARENT_ID' TEXT," + // 1: chapter_parent_id
                "'CHAPTER_ID' TEXT," + // 2: chapter_id
                "'TITLE' TEXT," + // 3: title
                "'TITLE_IMG' TEXT," + // 4: title_img
                "'S_NUM' INTEGER," + // 5: s_num
                "'UNIT' TEXT," + // 6: unit
                "'NUMBER' TEXT," + // 7: number
                "'YEAR' TEXT," + // 8: year
                "'NUMBER_NUMBER' INTEGER," + // 9: number_number
                "'NUMBER_TYPE' TEXT," + // 10: number_type
                "'RESTORE' TEXT," + // 11: restore
                "'EXPLAIN' TEXT," + // 12: explain
                "'MEDIA_URL' TEXT," + // 13: media_url
                "'MEDIA_IMG' TEXT," + // 14: media_img
                "'MEDIA_ID' TEXT," + // 15: media_id
                "'TYPE' TEXT," + // 16: type
                "'ANSWER' TEXT," + // 17: answer
                "'SUBJECT_NAME' TEXT);"); // 18: subject_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored question; with ifExists false, a missing table throws an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUESTION_INFO_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QuestionInfoBean entity) {
        // The bindings are cleared first because a null field is skipped rather than bound, and
        // only a cleared slot reads as NULL; otherwise the previous entity's value at that index
        // would be written.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        if (question_id != null) {
            // Bind indices are 1-based, so question_id at ordinal 0 binds to 1; when it is null
            // the slot stays NULL and SQLite assigns the key on insert.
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

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String title_img = entity.getTitle_img();
        if (title_img != null) {
            stmt.bindString(5, title_img);
        }

        Long s_num = entity.getS_num();
        if (s_num != null) {
            // s_num is a Long field and so goes through bindLong; s_num 5 is stored as INTEGER 5.
            stmt.bindLong(6, s_num);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(8, number);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(9, year);
        }

        Long number_number = entity.getNumber_number();
        if (number_number != null) {
            // number_number (ordinal 9) binds to 10 while the text number (ordinal 7) binds to 8;
            // the two are written independently.
            stmt.bindLong(10, number_number);
        }

        String number_type = entity.getNumber_type();
        if (number_type != null) {
            stmt.bindString(11, number_type);
        }

        String restore = entity.getRestore();
        if (restore != null) {
            stmt.bindString(12, restore);
        }

        String explain = entity.getExplain();
        if (explain != null) {
            stmt.bindString(13, explain);
        }

        String media_url = entity.getMedia_url();
        if (media_url != null) {
            stmt.bindString(14, media_url);
        }

        String media_img = entity.getMedia_img();
        if (media_img != null) {
            stmt.bindString(15, media_img);
        }

        String media_id = entity.getMedia_id();
        if (media_id != null) {
            // media_url, media_img and media_id are three separate text columns at indices 14 to
            // 16, each bound only when set.
            stmt.bindString(16, media_id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(17, type);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            // answer is stored as text at index 18, in whatever form the entity holds it.
            stmt.bindString(18, answer);
        }

        String subject_name = entity.getSubject_name();
        if (subject_name != null) {
            // subject_name, ordinal 18, binds at index 19, the statement's last parameter.
            stmt.bindString(19, subject_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the key from the column at offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public QuestionInfoBean readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's 19 columns start: at offset 0 columns 0 to 18 are read,
        // at offset 19 columns 19 to 37. A NULL column becomes a null field; Long columns use
        // getLong and the rest getString.
        QuestionInfoBean entity = new QuestionInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapter_parent_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapter_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title_img
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // s_num
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unit
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // number
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // year
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // number_number
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // number_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // restore
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // explain
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // media_url
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // media_img
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // media_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // type
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // answer
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // subject_name
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuestionInfoBean entity, int offset) {
        // Overwrites every field of an existing entity using the same offsets as the constructor
        // form, so fields whose column is NULL are cleared to null.
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapter_parent_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapter_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle_img(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setS_num(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setYear(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNumber_number(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setNumber_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRestore(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExplain(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMedia_url(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMedia_img(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMedia_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAnswer(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSubject_name(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QuestionInfoBean entity, long rowId) {
        // rowId is the id SQLite gave the new row, and since QUESTION_ID is that row id, this
        // keeps the object's key equal to the stored row; an insert given row id 7 sets
        // question_id to 7.
        entity.setQuestion_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(QuestionInfoBean entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getQuestion_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true tells greenDAO it may write into entities, which updateKeyAfterInsert relies on.
        return true;
    }

}
