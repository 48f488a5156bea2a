/*
 * Per-session holder of the DAO for FreeNumberRecord rows, built from the configuration that
 * DaoMaster registered.
 */
package com.sytatec.picture.greendao;

import com.sytatec.picture.bean.FreeNumberRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final FreeCountBeanDao FreeCountBeanDao;

    private final DaoConfig config;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so its entity cache is not shared
        // with other sessions built from the same map.
        config = daoConfigMap.get(FreeCountBeanDao.class).clone();
        config.initIdentityScope(type);

        FreeCountBeanDao = new FreeCountBeanDao(config, this);

        // Ties the FreeNumberRecord class to this DAO for the session's generic insert, load and
        // delete calls.
        registerDao(FreeNumberRecord.class, FreeCountBeanDao);

    }


    public FreeCountBeanDao getFreeCountBeanDao() {
        return FreeCountBeanDao;
    }
}
