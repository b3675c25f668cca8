/*
 * Keeps one lazily opened database object per session and limits how many sessions across threads
 * may hold one at once, using a static fair semaphore. Daos reach the database through getDbObject
 * and are themselves created by reflection and cached per session. Writes queue listener callbacks
 * through listenChanged or listenDeleted; commit runs them after commitImpl, and rollback drops
 * them. release closes the object, returns any permit and clears the reference, so a later
 * getDbObject opens again. The open counter and the per-thread key set are static and always
 * updated while holding the lock on that set.
 */
package com.ys.ezdatasource.db;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.ys.ezdatasource.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * 数据库对象的共享对象
 */
public abstract class DbSession {
    /** 当前session所使用的数据库对象 */
    private Object mDbObject;
    /** 同一线程阻塞的标记 */
    private String mProcessingDb;
    /** 当前session是否持有信号量许可 */
    private boolean mHoldsPermit;

    /** db打开时数量的限制，使用{@link Semaphore}实现阻塞 */
    private static Semaphore mSemaphore = new Semaphore(5, true);

    /** db打开数目的记录 */
    private static int mDbCount;
    /** 同一线程db打开数记录 */
    private static Set<String> mProcessingDbSet = new HashSet<>();

    /** 同session下commit动作的观察对象 */
    private List<Runnable> mRunnablesWhenCommit = new ArrayList<>();
    /**
     * Shared by all sessions and keyed by Dao class name, so the reflective lookup happens once
     * per Dao type; mDaos below is per session and keyed by model class name.
     */
    private final static Map<String, Constructor> mConstructors = new HashMap<>();
    private Map<String, Dao> mDaos = new HashMap<>();

    private DbManager mDbManager;
    private DbComponent mDbComponent;

    public DbSession(DbManager dbManager, DbComponent dbComponent) {
        mDbManager = dbManager;
        mDbComponent = dbComponent;
    }

    /**
     * @return 对应的db名称
     */
    public String getDbName() {
        return mDbComponent.dbName();
    }

    /**
     * 子类来获取数据库操作对象
     * @return 数据库操作对象
     */
    Object getDbObject() {
        // The key adds 124 to the thread id as a long before any string concatenation, so thread
        // 10 in a subclass named X with db main gives "134X|main". The main thread and a thread
        // whose key is already in the set skip the semaphore.
        if (mDbObject == null) {
            /* 一个线程只打开一次，避免在递归中多次打开 */
            mProcessingDb = Thread.currentThread().getId() + 124L + getClass().getSimpleName() + "|" + mDbComponent.dbName();
            /* 达到信号量的时候将线程阻塞 */
            if (Looper.myLooper() != Looper.getMainLooper() && !containsProcessingDb(mProcessingDb)) {
                try {
                    // There are at most 5 permits, and the fair semaphore hands them out in
                    // arrival order. If the thread is interrupted, the stack trace is printed, the
                    // thread still waits for a permit and its interrupt flag is restored.
                    mSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mSemaphore.acquireUninterruptibly();
                    Thread.currentThread().interrupt();
                }
                // Set only after a permit is really held, so release returns exactly the permits
                // this session took.
                mHoldsPermit = true;
            }

            // The counter is static and shared across threads, so it is changed under the same
            // lock as the key set.
            synchronized (mProcessingDbSet) {
                Logger.d("open db <thread=" + Thread.currentThread().getId() + "> <count=" + (++mDbCount) + ">");
            }
            Logger.d("ProcessingDb=" + mProcessingDb);
            // The key is registered only after the manager has returned the object, so a failed
            // open leaves no entry in the set.
            mDbObject = mDbManager.getDbObject(mDbComponent);
            synchronized (mProcessingDbSet) {
                mProcessingDbSet.add(mProcessingDb);
            }
        }

        return mDbObject;
    }

    private static boolean containsProcessingDb(String key) {
        synchronized (mProcessingDbSet) {
            return mProcessingDbSet.contains(key);
        }
    }

    /**
     * 可以获取所需要操作的对象，自动调用子类Dao
     * @param clazz dao对应的表模型
     * @return 子类Dao
     */
    public <M> Dao<M> dao(@NonNull Class<M> clazz) {
        // Each session builds its own Dao instances, so a Dao is tied to the session passed to its
        // constructor.
        Dao<M> dao = mDaos.get(clazz.getName());
        if (dao == null) {
            // The Dao must sit in the model's package with the model's name plus "Dao"; for
            // example, model a.b.User maps to a.b.UserDao.
            String daoName = clazz.getName() + "Dao";
            Constructor constructor = mConstructors.get(daoName);
            if (constructor == null) {
                synchronized (mConstructors) {
                    constructor = mConstructors.get(daoName);
                    if (constructor == null) {
                        try {
                            // getConstructor finds only a public constructor whose single
                            // parameter is DbSession. A missing class or constructor becomes an
                            // IllegalArgumentException.
                            constructor = Class.forName(daoName).getConstructor(DbSession.class);
                            mConstructors.put(daoName, constructor);
                            constructor.setAccessible(true);
                        } catch (Exception e) {
                            throw new IllegalArgumentException("can not find Dao", e);
                        }
                    }
                }
            }

            try {
                dao = (Dao<M>) constructor.newInstance(this);
            } catch (Exception e) {
                throw new IllegalArgumentException("can not create Dao", e);
            }
            mDaos.put(clazz.getName(), dao);
        }

        return dao;
    }

    /**
     * Dao层事物开始操作
     */
    public void beginTransaction() {
        beginTransactionImpl();
    }

    /**
     * Dao层事物回滚，所有操作将不会生效
     */
    public void rollback() {
        // Queued notifications are dropped, so listeners never hear of writes that were rolled
        // back.
        rollbackImpl();
        mRunnablesWhenCommit.clear();
    }

    /**
     * Dao层事物提交，所有操作将会生效，同时提交所有监听的通知消息
     */
    public void commit() {
        // The implementation commit runs first, so callbacks fire only after it returns without
        // throwing. They then run on the calling thread in the order they were queued, and the
        // queue is cleared for the next transaction.
        commitImpl();
        for (Runnable runnable : mRunnablesWhenCommit) {
            runnable.run();
        }
        mRunnablesWhenCommit.clear();
    }

    /**
     * 将db关闭
     */
    public final void release() {
        // Without an open object this does nothing, so calling release twice or before any open is
        // harmless.
        if (mDbObject != null) {
            Logger.d("close db <thread=" + Thread.currentThread().getId() + ">");
            synchronized (mProcessingDbSet) {
                --mDbCount;
                /* 移除db打开记录 */
                mProcessingDbSet.remove(mProcessingDb);
            }

            dbRelease();
            /* 通知其他阻塞的操作db对象继续操作 */
            if (mHoldsPermit) {
                mSemaphore.release();
                mHoldsPermit = false;
            }

            mDbObject = null;
        }
    }

    /**
     * 通知所有数据的打开者，dao变化触发
     * @param datas 变化的数据
     * @param <T> 数据可能是任意类型
     */
    <T> void listenChanged(final List<T> datas) {
        // Listeners are looked up by the class of the first element only, and a null or empty list
        // queues nothing. Each listener gets its own runnable, and all of them share the same
        // list.
        if (datas != null && datas.size() > 0) {
            List<DbListener> listeners = mDbManager.getDbListeners(datas.get(0).getClass());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    final DbListener listener = listeners.get(i);
                    mRunnablesWhenCommit.add(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChanged(datas);
                        }
                    });
                }
            }
        }
    }

    /**
     * 通知所有数据的打开者，dao删除触发
     * @param datas 删除的数据
     * @param <T> 数据可能是任意类型
     */
    <T> void listenDeleted(final List<T> datas) {
        if (datas != null && datas.size() > 0) {
            // Like listenChanged, but the queued runnables call onDeleted, and they too run only
            // on commit.
            List<DbListener> listeners = mDbManager.getDbListeners(datas.get(0).getClass());
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    final DbListener listener = listeners.get(i);
                    mRunnablesWhenCommit.add(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeleted(datas);
                        }
                    });
                }
            }
        }
    }

    /**
     * 子类来关闭数据库连接
     */
    protected abstract void dbRelease();

    public abstract void beginTransactionImpl();
    public abstract void rollbackImpl();
    public abstract void commitImpl();
}
