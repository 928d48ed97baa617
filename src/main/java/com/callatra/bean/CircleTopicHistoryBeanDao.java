/*
 * Maps CircleTopicHistoryBean to a twenty-column SQLite table for greenDAO's AbstractDao, which
 * calls these methods while building the schema, running statements and reading cursors. The key
 * is a TEXT column declared NOT NULL, so SQLite does not generate it: the caller must set id
 * before inserting, and updateKeyAfterInsert simply returns it. bindValues, readKey and both
 * readEntity variants walk the columns in the order of createTable and Properties, from id at 0 to
 * praise_num at 19. Every field, counters and flags included, is stored and read as a string.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CIRCLE_TOPIC_HISTORY_BEAN.
 */
public class CircleTopicHistoryBeanDao extends AbstractDao<CircleTopicHistoryBean, String> {

    /**
     * The CREATE and DROP statements repeat this name as a literal, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "CIRCLE_TOPIC_HISTORY_BEAN";

    /**
     * Properties of entity CircleTopicHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 19 are the column positions after offset, and the same ordinals plus one
         * are the bind indexes 1 to 20. Id is the only property flagged as the primary key, and
         * its String type matches the DAO's String key type.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Bbs_cate_id = new Property(1, String.class, "bbs_cate_id", false, "BBS_CATE_ID");
        public final static Property Topic_label_id = new Property(2, String.class, "topic_label_id", false, "TOPIC_LABEL_ID");
        public final static Property User_id = new Property(3, String.class, "user_id", false, "USER_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Sort_pos = new Property(6, String.class, "sort_pos", false, "SORT_POS");
        public final static Property Is_stick = new Property(7, String.class, "is_stick", false, "IS_STICK");
        public final static Property Is_elite = new Property(8, String.class, "is_elite", false, "IS_ELITE");
        public final static Property Is_img_topic = new Property(9, String.class, "is_img_topic", false, "IS_IMG_TOPIC");
        /**
         * The view, vote, reply and praise counts are String properties, so conditions on them
         * compare text. Ordering by one of these columns in SQL puts '10' before '9'.
         */
        public final static Property View_num = new Property(10, String.class, "view_num", false, "VIEW_NUM");
        public final static Property Vote_num = new Property(11, String.class, "vote_num", false, "VOTE_NUM");
        public final static Property Reply_num = new Property(12, String.class, "reply_num", false, "REPLY_NUM");
        public final static Property Type = new Property(13, String.class, "type", false, "TYPE");
        public final static Property Created = new Property(14, String.class, "created", false, "CREATED");
        public final static Property Updated = new Property(15, String.class, "updated", false, "UPDATED");
        public final static Property Nickname = new Property(16, String.class, "nickname", false, "NICKNAME");
        public final static Property Head_img = new Property(17, String.class, "head_img", false, "HEAD_IMG");
        public final static Property Is_praise = new Property(18, String.class, "is_praise", false, "IS_PRAISE");
        public final static Property Praise_num = new Property(19, String.class, "praise_num", false, "PRAISE_NUM");
    };

    public CircleTopicHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public CircleTopicHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, so calling this again when the table
        // already exists is a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so it is not an alias for the row id. A row with a NULL
        // id is rejected, and a plain INSERT of an id already present violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_TOPIC_HISTORY_BEAN' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL," + // 0: id
                "'BBS_CATE_ID' TEXT," + // 1: bbs_cate_id
                "'TOPIC_LABEL_ID' TEXT," + // 2: topic_label_id
                "'USER_ID' TEXT," + // 3: user_id
                "'TITLE' TEXT," + // 4: title
                "'CONTENT' TEXT," + // 5: content
                "'SORT_POS' TEXT," + // 6: sort_pos
                "'IS_STICK' TEXT," + // 7: is_stick
                "'IS_ELITE' TEXT," + // 8: is_elite
                "'IS_IMG_TOPIC' TEXT," + // 9: is_img_topic
                "'VIEW_NUM' TEXT," + // 10: view_num
                "'VOTE_NUM' TEXT," + // 11: vote_num
                "'REPLY_NUM' TEXT," + // 12: reply_num
                "'TYPE' TEXT," + // 13: type
                "'CREATED' TEXT," + // 14: created
                "'UPDATED' TEXT," + // 15: updated
                "'NICKNAME' TEXT," + // 16: nickname
                "'HEAD_IMG' TEXT," + // 17: head_img
                "'IS_PRAISE' TEXT," + // 18: is_praise
                "'PRAISE_NUM' TEXT);"); // 19: praise_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists false makes dropping a missing table raise an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_TOPIC_HISTORY_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CircleTopicHistoryBean entity) {
        // The statement may be reused across entities, so clearing it first makes every null field
        // skipped below reach the table as NULL instead of a value left from the previous entity.
        stmt.clearBindings();

        // id goes to parameter 1. If it is null, the parameter stays NULL and the NOT NULL
        // constraint makes the insert fail.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String bbs_cate_id = entity.getBbs_cate_id();
        if (bbs_cate_id != null) {
            stmt.bindString(2, bbs_cate_id);
        }

        String topic_label_id = entity.getTopic_label_id();
        if (topic_label_id != null) {
            stmt.bindString(3, topic_label_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String sort_pos = entity.getSort_pos();
        if (sort_pos != null) {
            stmt.bindString(7, sort_pos);
        }

        // Flags such as is_stick, is_elite and is_img_topic are bound as text unchanged, with no
        // conversion to a number or boolean.
        String is_stick = entity.getIs_stick();
        if (is_stick != null) {
            stmt.bindString(8, is_stick);
        }

        String is_elite = entity.getIs_elite();
        if (is_elite != null) {
            stmt.bindString(9, is_elite);
        }

        String is_img_topic = entity.getIs_img_topic();
        if (is_img_topic != null) {
            stmt.bindString(10, is_img_topic);
        }

        String view_num = entity.getView_num();
        if (view_num != null) {
            stmt.bindString(11, view_num);
        }

        String vote_num = entity.getVote_num();
        if (vote_num != null) {
            stmt.bindString(12, vote_num);
        }

        String reply_num = entity.getReply_num();
        if (reply_num != null) {
            stmt.bindString(13, reply_num);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }

        // created and updated are stored as TEXT in whatever form the entity holds them; no date
        // conversion happens here.
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(15, created);
        }

        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(16, updated);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(17, nickname);
        }

        String head_img = entity.getHead_img();
        if (head_img != null) {
            stmt.bindString(18, head_img);
        }

        String is_praise = entity.getIs_praise();
        if (is_praise != null) {
            stmt.bindString(19, is_praise);
        }

        // praise_num is bound last, at index 20, which matches column 19, the final column in
        // createTable.
        String praise_num = entity.getPraise_num();
        if (praise_num != null) {
            stmt.bindString(20, praise_num);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column after offset, read with getString to match the TEXT key.
        // isNull is checked first, so a NULL value gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CircleTopicHistoryBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from twenty consecutive columns starting at offset, in the
        // constructor's parameter order. For example, with offset 3, title comes from cursor
        // column 7 and praise_num from column 22.
        CircleTopicHistoryBean entity = new CircleTopicHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bbs_cate_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topic_label_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sort_pos
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // is_stick
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // is_elite
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // is_img_topic
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // view_num
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // vote_num
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reply_num
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // created
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // updated
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nickname
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // head_img
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // is_praise
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // praise_num
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleTopicHistoryBean entity, int offset) {
        // Fills an existing entity in place from the same twenty columns; a NULL column sets its
        // field to null rather than keeping the previous value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBbs_cate_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopic_label_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSort_pos(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_stick(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_elite(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_img_topic(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setView_num(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVote_num(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReply_num(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreated(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdated(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNickname(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHead_img(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIs_praise(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPraise_num(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CircleTopicHistoryBean entity, long rowId) {
        // The rowId SQLite reports is ignored because the key is the TEXT id the caller supplied,
        // so the entity is left unchanged and its own id is returned.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(CircleTopicHistoryBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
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
