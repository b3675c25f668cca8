/*
 * Gives a database-backed local source two ways to reach the database. One is a long-lived session
 * opened by initDbSession and read through getDbSession, which stays null until that call. The
 * other is a one-shot session that execute and executeTransaction create, run a DbProcess in, and
 * release. In a transaction, a runtime exception or error rolls back and is rethrown; otherwise
 * the session commits.
 */
package com.ys.ezdatasource;

import com.ys.ezdatasource.db.DbSession;

/**
 * 基于数据库的本地数据源
 */
public abstract class DbDataSource extends BaseDataSource {
    /** {@link #initDbSession()}打开的session */
    private DbSession mDbSession;

    public DbDataSource(BaseRepository repository) {
        super(repository);
    }

    /**
     * @return 该数据源所用数据库的新session
     */
    public abstract DbSession newSession();

    /**
     * 为{@link #getDbSession()}创建新的session，用完后由调用者release
     */
    public void initDbSession() {
        mDbSession = newSession();
    }

    public DbSession getDbSession() {
        return mDbSession;
    }

    /**
     * 在自己的新session中执行，执行后关闭该session
     */
    @SuppressWarnings("unchecked")
    public <T> T execute(DbProcess process) {
        DbSession session = newSession();
        try {
            return (T) process.process(session);
        } finally {
            session.release();
        }
    }

    /**
     * 在自己的新session的事务中执行：正常结束时提交，抛出异常时回滚，最后关闭该session
     */
    @SuppressWarnings("unchecked")
    public <T> T executeTransaction(DbProcess process) {
        DbSession session = newSession();
        try {
            session.beginTransaction();
            T result;
            try {
                result = (T) process.process(session);
            } catch (RuntimeException | Error e) {
                session.rollback();
                throw e;
            }
            // Commit runs only when process returned normally. If commit itself throws, the
            // finally block still releases the session.
            session.commit();
            return result;
        } finally {
            session.release();
        }
    }

    /**
     * 在session中执行的数据库操作
     */
    public interface DbProcess {
        Object process(DbSession session);
    }
}
