/*
 * Maps AnsweredQuestionBean to the ANSWERED_QUESTION_BEAN table for greenDAO's AbstractDao, keyed
 * by question_id. One column order runs through the Properties ordinals, the CREATE TABLE
 * statement, the bind indices in bindValues and the cursor offsets in both readEntity methods. A
 * column that is added or moved must therefore change all of them together. Null fields are
 * written as SQL NULL and read back as null.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ANSWERED_QUESTION_BEAN.
 */
public class AnsweredQuestionBeanDao extends AbstractDao<AnsweredQuestionBean, Long> {

    public static final String TABLENAME = "ANSWERED_QUESTION_BEAN";

    /**
     * Properties of entity AnsweredQuestionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; only Question_id has the key flag set.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Answer = new Property(1, String.class, "answer", false, "ANSWER");
        public final static Property Chapter_parent_id = new Property(2, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public final static Property Chapter_id = new Property(3, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Is_right = new Property(4, String.class, "is_right", false, "IS_RIGHT");
        public final static Property Right_answer = new Property(5, String.class, "right_answer", false, "RIGHT_ANSWER");
        public final static Property Number = new Property(6, String.class, "number", false, "NUMBER");
        public final static Property Unit = new Property(7, String.class, "unit", false, "UNIT");
        public final static Property Year = new Property(8, String.class, "year", false, "YEAR");
        public final static Property Year_num = new Property(9, Long.class, "year_num", false, "YEAR_NUM");
        public final static Property Subject_name = new Property(10, String.class, "subject_name", false, "SUBJECT_NAME");
    };

    public AnsweredQuestionBeanDao(DaoConfig config) {
        super(config);
    }

    public AnsweredQuestionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are quoted with single quotes. The INTEGER PRIMARY KEY column aliases SQLite's
        // rowid, so a row inserted without a key gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'ANSWERED_QUESTION_BEAN' (" + //
                "'QUESTION_ID' INTEGER PRIMARY KEY," + // 0: question_id
                "'ANSWER' TEXT," + // 1: answer
                "'CHAPTER_PARENT_ID' TEXT," + // 2: chapter_parent_id
                "'CHAPTER_ID' TEXT," + // 3: chapter_id
                "'IS_RIGHT' TEXT," + // 4: is_right
                "'RIGHT_ANSWER' TEXT," + // 5: right_answer
                "'NUMBER' TEXT," + // 6: number
                "'UNIT' TEXT," + // 7: unit
                "'YEAR' TEXT," + // 8: year
                "'YEAR_NUM' INTEGER," + // 9: year_num
                "'SUBJECT_NAME' TEXT);"); // 10: subject_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ANSWERED_QUESTION_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AnsweredQuestionBean entity) {
        // The compiled statement is reused between entities, so its bindings are cleared first. A
        // null field then stays unbound and is written as NULL rather than as the previous
        // entity's value.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        if (question_id != null) {
            // Bind indices are 1-based, one above the Property ordinal: question_id (ordinal 0)
            // binds at 1, and year_num (ordinal 9) at 10.
            stmt.bindLong(1, question_id);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(2, answer);
        }

        String chapter_parent_id = entity.getChapter_parent_id();
        if (chapter_parent_id != null) {
            stmt.bindString(3, chapter_parent_id);
        }

        String chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindString(4, chapter_id);
        }

        String is_right = entity.getIs_right();
        if (is_right != null) {
            stmt.bindString(5, is_right);
        }

        String right_answer = entity.getRight_answer();
        if (right_answer != null) {
            stmt.bindString(6, right_answer);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(7, number);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(8, unit);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(9, year);
        }

        Long year_num = entity.getYear_num();
        // year_num is bound with bindLong as an INTEGER, unlike year, which is bound as text.
        if (year_num != null) {
            stmt.bindLong(10, year_num);
        }

        String subject_name = entity.getSubject_name();
        if (subject_name != null) {
            stmt.bindString(11, subject_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AnsweredQuestionBean readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter, so a NULL column becomes null in the entity
        // instead of whatever value the cursor getter would yield.
        AnsweredQuestionBean entity = new AnsweredQuestionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // answer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapter_parent_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapter_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // is_right
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // right_answer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // number
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // unit
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // year
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // year_num
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // subject_name
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AnsweredQuestionBean entity, int offset) {
        // Fills an existing instance using the same columns and offsets as the constructor-based
        // readEntity, overwriting every field including the key.
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswer(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapter_parent_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapter_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIs_right(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRight_answer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setYear(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setYear_num(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSubject_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AnsweredQuestionBean entity, long rowId) {
        // Copies the new row id into the entity, so a later update or delete of the same object
        // finds its row.
        entity.setQuestion_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AnsweredQuestionBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getQuestion_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the DAO update existing rows from the entity.
        return true;
    }

}
