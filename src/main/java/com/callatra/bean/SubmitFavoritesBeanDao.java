/*
 * Maps SubmitFavoritesBean to SUBMIT_FAVORITES_BEAN for greenDAO's AbstractDao, where the only
 * column, QUESTION_ID, is also the primary key. A row therefore records only that a question id is
 * present, and a plain insert of the same id twice fails the key constraint. AbstractDao calls
 * bindValues on insert, and readEntity, readKey and updateKeyAfterInsert to move the id between
 * rows and beans.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SUBMIT_FAVORITES_BEAN.
 */
public class SubmitFavoritesBeanDao extends AbstractDao<SubmitFavoritesBean, Long> {

    public static final String TABLENAME = "SUBMIT_FAVORITES_BEAN";

    /**
     * Properties of entity SubmitFavoritesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
    };

    public SubmitFavoritesBeanDao(DaoConfig config) {
        super(config);
    }

    public SubmitFavoritesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With a single column, a row whose bound id was null gets a new row id from SQLite, which
        // updateKeyAfterInsert copies into the bean.
        db.execSQL("CREATE TABLE " + constraint + "'SUBMIT_FAVORITES_BEAN' (" + //
                "'QUESTION_ID' INTEGER PRIMARY KEY);"); // 0: question_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUBMIT_FAVORITES_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SubmitFavoritesBean entity) {
        // Clearing matters only when question_id is null: the parameter then stays NULL instead of
        // repeating the previous entity's id.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        if (question_id != null) {
            stmt.bindLong(1, question_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SubmitFavoritesBean readEntity(Cursor cursor, int offset) {
        // The bean's whole content is the column at offset+0.
        SubmitFavoritesBean entity = new SubmitFavoritesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // question_id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubmitFavoritesBean entity, int offset) {
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubmitFavoritesBean entity, long rowId) {
        // For a non-null question_id the row id is that same id, so 15 stays 15; only a null id is
        // replaced by the assigned one.
        entity.setQuestion_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SubmitFavoritesBean entity) {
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
