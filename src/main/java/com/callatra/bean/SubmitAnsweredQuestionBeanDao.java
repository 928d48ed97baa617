/*
 * Maps SubmitAnsweredQuestionBean to SUBMIT_ANSWERED_QUESTION_BEAN for greenDAO's AbstractDao,
 * keyed by question_id. AbstractDao uses bindValues to fill insert statements, readEntity and
 * readKey to turn cursor rows into beans, and updateKeyAfterInsert to copy the row id back into
 * the bean. Because QUESTION_ID is the primary key, one question has at most one stored answer
 * row.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SUBMIT_ANSWERED_QUESTION_BEAN.
 */
public class SubmitAnsweredQuestionBeanDao extends AbstractDao<SubmitAnsweredQuestionBean, Long> {

    public static final String TABLENAME = "SUBMIT_ANSWERED_QUESTION_BEAN";

    /**
     * Properties of entity SubmitAnsweredQuestionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and readEntity, and each is
         * one below its bind index in bindValues.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Answer = new Property(1, String.class, "answer", false, "ANSWER");
        public final static Property Is_right = new Property(2, String.class, "is_right", false, "IS_RIGHT");
    };

    public SubmitAnsweredQuestionBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes DaoSession rather than the AbstractDaoSession base type, so only that session type can
     * be passed here.
     */
    public SubmitAnsweredQuestionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // QUESTION_ID as INTEGER PRIMARY KEY is SQLite's row id. A plain insert of an id that is
        // already stored fails, and a NULL id gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "'SUBMIT_ANSWERED_QUESTION_BEAN' (" + //
                "'QUESTION_ID' INTEGER PRIMARY KEY," + // 0: question_id
                "'ANSWER' TEXT," + // 1: answer
                "'IS_RIGHT' TEXT);"); // 2: is_right
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUBMIT_ANSWERED_QUESTION_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SubmitAnsweredQuestionBean entity) {
        // Without clearing, a null answer or is_right would keep the value bound for the previous
        // entity instead of becoming NULL.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        if (question_id != null) {
            stmt.bindLong(1, question_id);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(2, answer);
        }

        String is_right = entity.getIs_right();
        if (is_right != null) {
            stmt.bindString(3, is_right);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, returning null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SubmitAnsweredQuestionBean readEntity(Cursor cursor, int offset) {
        // Each column is tested for NULL first, so absent values come back as null. With offset 0,
        // answer is column 1 and is_right is column 2.
        SubmitAnsweredQuestionBean entity = new SubmitAnsweredQuestionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // answer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // is_right
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubmitAnsweredQuestionBean entity, int offset) {
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswer(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIs_right(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubmitAnsweredQuestionBean entity, long rowId) {
        // The row id equals QUESTION_ID here. A bean inserted with question_id 42 gets row id 42,
        // and the setter writes back the same value; only a null id actually changes.
        entity.setQuestion_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SubmitAnsweredQuestionBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getQuestion_id();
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
