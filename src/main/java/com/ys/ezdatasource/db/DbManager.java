/*
 * Keeps two process-wide registries shared by every subclass: change listeners per model class,
 * and database configurations cached by database name. getDbObject builds a configuration through
 * newDbConfig only on a cache miss, then asks openDb for a handle on every call. clearCache drops
 * the configurations so the next open rebuilds them, while listeners stay registered.
 */
package com.ys.ezdatasource.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 打开数据库，并管理各表的数据变化监听
 */
public abstract class DbManager {
    /** 表模型对应的监听 */
    private static final Map<Class<?>, List<DbListener>> sListeners = new HashMap<>();
    /** 各数据库的配置，按数据库名称缓存 */
    private static final Map<String, Object> sDbConfigs = new ConcurrentHashMap<>();

    /**
     * 监听某个表的数据变化
     */
    public static <T> void addListener(Class<T> clazz, DbListener<T> listener) {
        synchronized (sListeners) {
            // Lists are created on first add and never removed. Adding the same listener twice
            // registers it twice.
            List<DbListener> listeners = sListeners.get(clazz);
            if (listeners == null) {
                listeners = new ArrayList<>();
                sListeners.put(clazz, listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * 清除缓存的数据库配置（如切换用户后），下次打开时重新创建
     */
    public static void clearCache() {
        sDbConfigs.clear();
    }

    /**
     * @return 该表模型的监听，没有时为null
     */
    List<DbListener> getDbListeners(Class<?> clazz) {
        synchronized (sListeners) {
            List<DbListener> listeners = sListeners.get(clazz);
            // A copy is returned, so callers can iterate outside the lock while others add
            // listeners.
            return listeners == null ? null : new ArrayList<>(listeners);
        }
    }

    /**
     * 打开数据库，返回数据库操作对象
     */
    Object getDbObject(DbComponent dbComponent) {
        Object config = sDbConfigs.get(dbComponent.dbName());
        if (config == null) {
            config = newDbConfig(dbComponent);
            sDbConfigs.put(dbComponent.dbName(), config);
        }
        return openDb(config);
    }

    /**
     * @return 数据库的配置
     */
    protected abstract Object newDbConfig(DbComponent dbComponent);

    /**
     * 用配置打开数据库
     */
    protected abstract Object openDb(Object dbConfig);
}
