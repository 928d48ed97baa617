/*
 * Defines the schema of the user's own database as sixteen DAO types: the static methods create or
 * drop their tables in a fixed order, and the constructor registers each DAO class so its settings
 * land in daoConfigMap. OpenHelper builds all tables when SQLite opens a database that has none.
 * DevOpenHelper handles a version change by dropping and rebuilding every table. newSession then
 * hands the shared config map to a DaoSession, which builds the DAOs on it. The sixteen types
 * include the three question-bank tables that DaoMasterTiKu also knows.
 */
package com.callatra.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the user's own database (politics_self).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes SQLite call onUpgrade on existing files;
     * under DevOpenHelper that erases every row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE; with ifNotExists false, a table that already
        // exists makes the call throw partway, leaving earlier tables created.
        AnsweredQuestionBeanDao.createTable(db, ifNotExists);
        WrongBeanDao.createTable(db, ifNotExists);
        NotesBeanDao.createTable(db, ifNotExists);
        FavoritesBeanDao.createTable(db, ifNotExists);
        SubmitAnsweredQuestionBeanDao.createTable(db, ifNotExists);
        SubmitNotesBeanDao.createTable(db, ifNotExists);
        SubmitFavoritesBeanDao.createTable(db, ifNotExists);
        QuestionDataStatisticsBeanDao.createTable(db, ifNotExists);
        CircleCategoryBeanDao.createTable(db, ifNotExists);
        CircleCategoryLableBeanDao.createTable(db, ifNotExists);
        CircleSchoolBeanDao.createTable(db, ifNotExists);
        CircleCategoryCollectBeanDao.createTable(db, ifNotExists);
        CircleTopicHistoryBeanDao.createTable(db, ifNotExists);
        QuestionInfoBeanDao.createTable(db, ifNotExists);
        QuestionOptionBeanDao.createTable(db, ifNotExists);
        SectionBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is skipped, so the drop runs to the end even on a
        // partly built database.
        AnsweredQuestionBeanDao.dropTable(db, ifExists);
        WrongBeanDao.dropTable(db, ifExists);
        NotesBeanDao.dropTable(db, ifExists);
        FavoritesBeanDao.dropTable(db, ifExists);
        SubmitAnsweredQuestionBeanDao.dropTable(db, ifExists);
        SubmitNotesBeanDao.dropTable(db, ifExists);
        SubmitFavoritesBeanDao.dropTable(db, ifExists);
        QuestionDataStatisticsBeanDao.dropTable(db, ifExists);
        CircleCategoryBeanDao.dropTable(db, ifExists);
        CircleCategoryLableBeanDao.dropTable(db, ifExists);
        CircleSchoolBeanDao.dropTable(db, ifExists);
        CircleCategoryCollectBeanDao.dropTable(db, ifExists);
        CircleTopicHistoryBeanDao.dropTable(db, ifExists);
        QuestionInfoBeanDao.dropTable(db, ifExists);
        QuestionOptionBeanDao.dropTable(db, ifExists);
        SectionBeanDao.dropTable(db, ifExists);
    }

    /**
     * Leaves onUpgrade unimplemented, so every concrete helper must decide what a version change
     * does to stored data.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // Fixes the database version at SCHEMA_VERSION, which is what decides whether onCreate
            // or onUpgrade runs on open.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses false because onCreate runs only for a database with no tables yet, where a
            // plain CREATE TABLE cannot clash.
            createAllTables(db, false);
        }
    }

    /** On a schema version change, drops all tables and makes them anew (their rows are lost). */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping first and then calling onCreate rebuilds an empty schema; for example,
            // moving from version 1 to 2 leaves every table present but with zero rows.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Every DAO used by DaoSession must be registered here, since its constructor reads each class
     * from daoConfigMap and a missing entry yields null there and a NullPointerException on clone.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AnsweredQuestionBeanDao.class);
        registerDaoClass(WrongBeanDao.class);
        registerDaoClass(NotesBeanDao.class);
        registerDaoClass(FavoritesBeanDao.class);
        registerDaoClass(SubmitAnsweredQuestionBeanDao.class);
        registerDaoClass(SubmitNotesBeanDao.class);
        registerDaoClass(SubmitFavoritesBeanDao.class);
        registerDaoClass(QuestionDataStatisticsBeanDao.class);
        registerDaoClass(CircleCategoryBeanDao.class);
        registerDaoClass(CircleCategoryLableBeanDao.class);
        registerDaoClass(CircleSchoolBeanDao.class);
        registerDaoClass(CircleCategoryCollectBeanDao.class);
        registerDaoClass(CircleTopicHistoryBeanDao.class);
        registerDaoClass(QuestionInfoBeanDao.class);
        registerDaoClass(QuestionOptionBeanDao.class);
        registerDaoClass(SectionBeanDao.class);
    }

    public DaoSession newSession() {
        // The Session scope means loading the same row twice in one session returns the same
        // object until the session is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose a different cache kind, for example one with no caching, while
        // still sharing this master's database handle.
        return new DaoSession(db, type, daoConfigMap);
    }

}
