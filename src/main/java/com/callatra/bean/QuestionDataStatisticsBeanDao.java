/*
 * Maps QuestionDataStatisticsBean objects to the SQLite table QUESTION_DATA_STATISTICS_BEAN
 * through greenDAO's AbstractDao, keyed by question_id. The static createTable and dropTable
 * manage the table, bindValues writes fields into a statement, readKey and the readEntity pair
 * turn cursor rows back into objects, and updateKeyAfterInsert stores the new row id. Property
 * ordinals, the CREATE TABLE column order, the bind indices (ordinal + 1) and the cursor offsets
 * all refer to the same eight columns and must change together.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table QUESTION_DATA_STATISTICS_BEAN.
 */
public class QuestionDataStatisticsBeanDao extends AbstractDao<QuestionDataStatisticsBean, Long> {

    public static final String TABLENAME = "QUESTION_DATA_STATISTICS_BEAN";

    /**
     * Properties of entity QuestionDataStatisticsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; Integer properties such as comment_count sit in
         * INTEGER columns just as the Long ones do.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Comment_count = new Property(1, Integer.class, "comment_count", false, "COMMENT_COUNT");
        public final static Property All_right_count = new Property(2, Integer.class, "all_right_count", false, "ALL_RIGHT_COUNT");
        public final static Property All_wrong_count = new Property(3, Integer.class, "all_wrong_count", false, "ALL_WRONG_COUNT");
        public final static Property Right_count = new Property(4, Integer.class, "right_count", false, "RIGHT_COUNT");
        public final static Property Wrong_count = new Property(5, Integer.class, "wrong_count", false, "WRONG_COUNT");
        public final static Property Collection = new Property(6, String.class, "collection", false, "COLLECTION");
        public final static Property Year_num = new Property(7, Long.class, "year_num", false, "YEAR_NUM");
    };

    public QuestionDataStatisticsBeanDao(DaoConfig config) {
        super(config);
    }

    public QuestionDataStatisticsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true gives "CREATE TABLE IF NOT EXISTS ...", so a repeated call leaves an
        // existing table and its counts untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The counter columns declare no DEFAULT, so a row inserted with a count unset stores
        // NULL, which reads back as null rather than 0.
        db.execSQL("CREATE TABLE " + constraint + "'QUESTION_DATA_STATISTICS_BEAN' (" + //
                "'QUESTION_ID' INTEGER PRIMARY KEY," + // 0: question_id
                "'COMMENT_COUNT' INTEGER," + // 1: comment_count
                "'ALL_RIGHT_COUNT' INTEGER," + // 2: all_right_count
                "'ALL_WRONG_COUNT' INTEGER," + // 3: all_wrong_count
                "'RIGHT_COUNT' INTEGER," + // 4: right_count
                "'WRONG_COUNT' INTEGER," + // 5: wrong_count
                "'COLLECTION' TEXT," + // 6: collection
                "'YEAR_NUM' INTEGER);"); // 7: year_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the drop fails with an SQLException when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QUESTION_DATA_STATISTICS_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QuestionDataStatisticsBean entity) {
        // Bindings are cleared first so that a null field ends up as NULL rather than as a value
        // left bound from an earlier entity.
        stmt.clearBindings();

        Long question_id = entity.getQuestion_id();
        if (question_id != null) {
            stmt.bindLong(1, question_id);
        }

        Integer comment_count = entity.getComment_count();
        if (comment_count != null) {
            // Integer counts go through bindLong, a lossless widening; comment_count 12 is bound
            // as 12L and later read back with getInt.
            stmt.bindLong(2, comment_count);
        }

        Integer all_right_count = entity.getAll_right_count();
        if (all_right_count != null) {
            stmt.bindLong(3, all_right_count);
        }

        Integer all_wrong_count = entity.getAll_wrong_count();
        if (all_wrong_count != null) {
            stmt.bindLong(4, all_wrong_count);
        }

        Integer right_count = entity.getRight_count();
        if (right_count != null) {
            stmt.bindLong(5, right_count);
        }

        Integer wrong_count = entity.getWrong_count();
        if (wrong_count != null) {
            stmt.bindLong(6, wrong_count);
        }

        String collection = entity.getCollection();
        if (collection != null) {
            // collection is the only String column here and goes through bindString at index 7,
            // matching ordinal 6.
            stmt.bindString(7, collection);
        }

        Long year_num = entity.getYear_num();
        if (year_num != null) {
            stmt.bindLong(8, year_num);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's range, or returns null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public QuestionDataStatisticsBean readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 7 fill the constructor in order; the Integer counters come
        // from getInt and the two Long columns from getLong.
        QuestionDataStatisticsBean entity = new QuestionDataStatisticsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // comment_count
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // all_right_count
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // all_wrong_count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // right_count
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // wrong_count
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // collection
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // year_num
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuestionDataStatisticsBean entity, int offset) {
        // Refreshes an existing instance using the same offsets as the constructor form,
        // overwriting every field, including any whose column is now NULL.
        entity.setQuestion_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComment_count(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAll_right_count(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAll_wrong_count(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRight_count(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWrong_count(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCollection(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setYear_num(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QuestionDataStatisticsBean entity, long rowId) {
        // Because QUESTION_ID is declared INTEGER PRIMARY KEY it is the row id, so an insert with
        // a null key that SQLite gives row id 42 leaves question_id at 42.
        entity.setQuestion_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(QuestionDataStatisticsBean entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getQuestion_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO write back into entities, as updateKeyAfterInsert does.
        return true;
    }

}
