/*
 * Defines the schema of the question-bank database as three DAO types, with the same create, drop,
 * open and session steps as DaoMaster but limited to those three tables. OpenHelper creates them
 * on first open, DevOpenHelper wipes and rebuilds them on a version change, and newSession returns
 * a DaoSessionTiKu built from this master's config map.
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
 * Master of DAO (schema version 1): knows all DAOs of the question bank (politics_tiku).
 */
public class DaoMasterTiKu extends AbstractDaoMaster {
    /**
     * Kept apart from DaoMaster's constant, so each database can change version without forcing
     * the other to upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The same three DAOs as DaoMaster's last three, so a table built here matches the one
        // built in the user database.
        QuestionInfoBeanDao.createTable(db, ifNotExists);
        QuestionOptionBeanDao.createTable(db, ifNotExists);
        SectionBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        QuestionInfoBeanDao.dropTable(db, ifExists);
        QuestionOptionBeanDao.dropTable(db, ifExists);
        SectionBeanDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only when the file has no schema yet, so plain CREATE TABLE is used.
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
            // A version change in this database erases every question, option and section row
            // before rebuilding the tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Only these three classes are in daoConfigMap, so this master's map works with DaoSessionTiKu
     * but not with DaoSession, which also needs the other thirteen.
     */
    public DaoMasterTiKu(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(QuestionInfoBeanDao.class);
        registerDaoClass(QuestionOptionBeanDao.class);
        registerDaoClass(SectionBeanDao.class);
    }

    /**
     * Gives each session its own identity cache over this master's single database handle.
     */
    public DaoSessionTiKu newSession() {
        return new DaoSessionTiKu(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSessionTiKu newSession(IdentityScopeType type) {
        return new DaoSessionTiKu(db, type, daoConfigMap);
    }

}
