/*
 * Opens the xUtils database mc_user.db, version 1, from one shared DaoConfig. getDB returns null
 * instead of throwing when opening fails.
 */
package com.mc.developmentkit.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 保存登录用户（UserInfo）的数据库
 */
public class DbUtils {
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("mc_user.db")
            .setDbVersion(1);

    public static DbManager getDB() {
        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
