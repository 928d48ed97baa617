/*
 * Maps SubmitNotesBean objects to the SUBMIT_NOTES_BEAN table through greenDAO's AbstractDao.
 * createTable and dropTable run the DDL, bindValues turns an entity into statement parameters, and
 * readKey and readEntity turn a cursor row back into one. Column order holds them together:
 * property ordinal 0 (QUESTION_ID) and 1 (CONTENT) are the cursor offsets, and each plus one is
 * the bind index. The question id is the primary key, so the table holds at most one note per
 * question.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SUBMIT_NOTES_BEAN.
 */
public class SubmitNotesBeanDao extends AbstractDao<SubmitNotesBean, Long> {

    public static final String TABLENAME = "SUBMIT_NOTES_BEAN";

    /**
     * Properties of entity SubmitNotesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this column as the primary key, which is what getKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    };

    public SubmitNotesBeanDao(DaoConfig config) {
        super(config);
    }

    public SubmitNotesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes QUESTION_ID SQLite's row id, so an insert with a null id gets
        // a new one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'SUBMIT_NOTES_BEAN' (" + //
                "'QUESTION_ID' INTEGER PRIMARY KEY," + // 0: question_id
                "'CONTENT' TEXT);"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUBMIT_NOTES_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SubmitNotesBean entity) {
        // The statement is reused and null fields are skipped below, so without this a null field
        // would keep the previous entity's value.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        if (question_id != null) {
            stmt.bindLong(1, question_id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SubmitNotesBean readEntity(Cursor cursor, int offset) {
        SubmitNotesBean entity = new SubmitNotesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubmitNotesBean entity, int offset) {
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubmitNotesBean entity, long rowId) {
        // The row id is the QUESTION_ID value itself, so it is written back into the entity as its
        // key.
        entity.setQuestion_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SubmitNotesBean entity) {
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
