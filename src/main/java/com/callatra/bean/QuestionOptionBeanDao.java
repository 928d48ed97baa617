/*
 * Maps QuestionOptionBean to the SQLite table QUESTION_OPTION_BEAN for greenDAO's AbstractDao,
 * which drives the per-row work. On insert it calls bindValues to fill a prepared statement, and
 * on query it calls readEntity to build or refill beans from cursor columns. The table has no
 * primary key, so the key type is Void and every key method returns null. Properties, createTable,
 * bindValues and readEntity share one column order, and changing one without the others misbinds
 * or misreads columns.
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
 * DAO for table QUESTION_OPTION_BEAN.
 */
public class QuestionOptionBeanDao extends AbstractDao<QuestionOptionBean, Void> {

    public static final String TABLENAME = "QUESTION_OPTION_BEAN";

    /**
     * Properties of entity QuestionOptionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and is one less than the
         * bind index in bindValues; for example, Isanswer is ordinal 4 and bind index 5. No
         * property here is marked as a key.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", false, "QUESTION_ID");
        public final static Property Img = new Property(1, String.class, "img", false, "IMG");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        public final static Property Isanswer = new Property(4, String.class, "isanswer", false, "ISANSWER");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
    };

    public QuestionOptionBeanDao(DaoConfig config) {
        super(config);
    }

    public QuestionOptionBeanDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the text join directly, giving CREATE TABLE IF NOT EXISTS
        // 'QUESTION_OPTION_BEAN' (...). With false, execSQL throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'QUESTION_OPTION_BEAN' (" + //
                "'QUESTION_ID' INTEGER," + // 0: question_id
                "'IMG' TEXT," + // 1: img
                "'VALUE' TEXT," + // 2: value
                "'KEY' TEXT," + // 3: key
                "'ISANSWER' TEXT," + // 4: isanswer
                "'TYPE' TEXT);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUESTION_OPTION_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QuestionOptionBean entity) {
        // The statement is reused between inserts, and null fields are skipped below. Without
        // clearing, a null img after an entity whose img was set would repeat the old value;
        // cleared parameters are written as NULL.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        if (question_id != null) {
            stmt.bindLong(1, question_id);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(2, img);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }

        String isanswer = entity.getIsanswer();
        if (isanswer != null) {
            stmt.bindString(5, isanswer);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read at the key position.
        return null;
    }

    /** @inheritdoc */
    @Override
    public QuestionOptionBean readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so with offset 3,
        // question_id comes from column 3 and type from column 8. Each column is checked for SQL
        // NULL first, so a missing value stays null instead of being read as a number or string.
        QuestionOptionBean entity = new QuestionOptionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // img
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isanswer
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuestionOptionBean entity, int offset) {
        // Refills an existing bean in place with the same column mapping and overwrites every
        // field, setting it to null where the column is NULL.
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsanswer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(QuestionOptionBean entity, long rowId) {
        // The table has no key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(QuestionOptionBean entity) {
        // Null for every entity, since no field serves as a key.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
