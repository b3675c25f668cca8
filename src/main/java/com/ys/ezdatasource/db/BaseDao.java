/*
 * Keeps a model class and the session it was made for, and maps every public Dao call onto a
 * protected abstract db method that a storage-specific subclass implements. The query hooks accept
 * null, and selectOne without arguments passes exactly that. newModelHolder returns null unless a
 * subclass supplies field access and copying.
 */
package com.ys.ezdatasource.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ys.ezdatasource.db.model.ModelHolder;

import java.util.List;

/**
 * Dao的基类，子类实现具体数据库的操作
 *
 * @param <Model> 表模型
 * @param <Key> 主键
 */
public abstract class BaseDao<Model, Key> implements Dao<Model> {
    /** 表模型 */
    protected final Class<Model> mModelClass;
    /**
     * Private, so subclasses reach the session only through getDbSession; it stays fixed for the
     * DAO's life.
     */
    private final DbSession mDbSession;

    protected BaseDao(@NonNull Class<Model> modelClass, @NonNull DbSession dbSession) {
        mModelClass = modelClass;
        mDbSession = dbSession;
    }

    protected DbSession getDbSession() {
        return mDbSession;
    }

    /**
     * @return 表模型各字段的读写及复制；子类按模型生成，默认没有
     */
    public ModelHolder<Model, Key> newModelHolder() {
        // Callers must handle null here, since the base class supplies no holder.
        return null;
    }

    @Override
    public Model selectOne() {
        // With a null query, the result is whichever row the subclass's unfiltered read returns
        // first.
        return dbSelectOne(null);
    }

    @Override
    public Model selectOne(Query query) {
        return dbSelectOne(query);
    }

    @Override
    public List<Model> select(Query query) {
        return dbSelect(query);
    }

    @Override
    public void insertOrUpdate(Model model) {
        dbInsertOrUpdate(model);
    }

    @Override
    public void insertOrUpdate(List<Model> list) {
        dbInsertOrUpdate(list);
    }

    @Override
    public void delete(Model model) {
        dbDelete(model);
    }

    @Override
    public void delete(List<Model> list) {
        dbDelete(list);
    }

    @Override
    public void truncate() {
        dbTruncate();
    }

    protected abstract Model dbSelectOne(@Nullable Query query);

    protected abstract List<Model> dbSelect(@Nullable Query query);

    /**
     * @param pageSize 最多返回的条数，0为不限
     */
    protected abstract List<Model> dbSelect(@Nullable Query query, int pageSize);

    protected abstract long dbCount(@Nullable Query query);

    protected abstract void dbInsertOrUpdate(@NonNull Model model);

    protected abstract void dbInsertOrUpdate(@NonNull List<Model> list);

    protected abstract void dbDelete(@NonNull Model model);

    protected abstract void dbDelete(@NonNull List<Model> list);

    protected abstract void dbTruncate();
}
