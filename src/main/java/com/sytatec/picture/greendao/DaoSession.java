package com.sytatec.picture.greendao;

import com.sytatec.picture.bean.FreeNumberRecord;

import java.util.Map;

public class DaoSession extends org.greenrobot.a.c_2 {

    private final FreeCountBeanDao FreeCountBeanDao;

    private final org.greenrobot.a.c.a_2 config;

    public DaoSession(org.greenrobot.a.a.a_2 db, org.greenrobot.a.b.d_2 type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, org.greenrobot.a.c.a_2>
            daoConfigMap) {
        super(db);

        config = daoConfigMap.get(FreeCountBeanDao.class).a();
        config.a(type);

        FreeCountBeanDao = new FreeCountBeanDao(config, this);

        a(FreeNumberRecord.class, FreeCountBeanDao);

    }


    public FreeCountBeanDao getFreeCountBeanDao() {
        return FreeCountBeanDao;
    }
}
