package com.sytatec.picture.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DaoMaster extends org.greenrobot.a.b_2 {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.a.a.a_2 db, boolean ifNotExists) {
        FreeCountBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.a.a.a_2 db, boolean ifExists) {
        FreeCountBeanDao.dropTable(db, ifExists);
    }


    /**
     * Drops all tables on upgrade and recreates them.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void a(org.greenrobot.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            a(db);
        }
    }

    public static abstract class OpenHelper extends org.greenrobot.a.a.b_2 {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void a(org.greenrobot.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }
    }

    /** 构造器 */
    public DaoMaster(SQLiteDatabase db) {
        this(new org.greenrobot.a.a.d_2(db));
    }

    public DaoMaster(org.greenrobot.a.a.a_2 db) {
        super(db, 1);
        a(FreeCountBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a, org.greenrobot.a.b.d_2.Session, c);
    }

}
