/*
 * Process-wide holder that opens the database through DaoMaster.DevOpenHelper and builds
 * DaoSession objects from it. setDbName must be called before buildDaoSession. Until then
 * devHelper is null, getDatabase returns null, and DaoMaster is given no database.
 */
package com.sytatec.picture.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sytatec.picture.global.BaseApplication;

public class DatabaseManager {
    private Context context = BaseApplication.getContext();
    private static DatabaseManager instance = null;
    private static DaoMaster.DevOpenHelper devHelper;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private DatabaseManager(Context context) {
    }

    /**
     * Double-checked creation under the class lock keeps concurrent first calls from creating two
     * instances.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return devHelper != null ? devHelper.getWritableDatabase() : null;
    }

    public DatabaseManager setDbName(String dbName) {
        devHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        return instance;
    }

    /**
     * Each call builds a new DaoMaster and session and replaces the stored ones. Earlier sessions
     * stay usable by whoever holds them.
     */
    public DaoSession buildDaoSession() {
        daoMaster = new DaoMaster(getDatabase());
        daoSession = daoMaster.newSession();
        return daoSession;
    }
}
