/*
 * Process-wide access to FreeNumberRecord rows stored in a database named bill, which is opened
 * through DatabaseManager. Each method forwards to FreeCountBeanDao.
 */
package com.sytatec.picture.greendao;

import android.content.Context;

import com.sytatec.picture.bean.FreeNumberRecord;

import java.util.List;

public class FreeCountManager {
    private static FreeCountManager instance = null;
    private FreeCountBeanDao freeCountBeanDao;

    public FreeCountManager(Context context) {
        DatabaseManager dbManager = DatabaseManager.getInstance(context);
        freeCountBeanDao = dbManager.setDbName("bill")
                .buildDaoSession()
                .getFreeCountBeanDao();
    }

    public static FreeCountManager getInstance(Context context) {
        if (instance == null) {
            instance = new FreeCountManager(context);
        }
        return instance;
    }

    public void insert(FreeNumberRecord userBean) {
        freeCountBeanDao.insert(userBean);
    }

    /**
     * A non-null record deletes the row that has its id, and null deletes every row in the table.
     */
    public void updateOrClear(FreeNumberRecord obj) {
        if (obj != null) {
            freeCountBeanDao.delete(obj);
        } else {
            freeCountBeanDao.deleteAll();
        }
    }

    public List<FreeNumberRecord> loadAll() {
        return freeCountBeanDao.loadAll();
    }

    /**
     * Matches on the NAME column. greenDAO's unique() returns null when no row matches and throws
     * when more than one does, and the table does not require names to be unique.
     */
    public FreeNumberRecord findByName(String phone) {
        FreeNumberRecord bean = (FreeNumberRecord) freeCountBeanDao.queryBuilder()
                .where(FreeCountBeanDao.Properties.Name.eq(phone))
                .build()
                .unique();
        return bean;
    }
}
