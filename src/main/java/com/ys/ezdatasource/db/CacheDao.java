/*
 * Every database hook is a no-op: single and list selects return null, count returns 0, and
 * insert, update, delete and truncate do nothing. A subclass therefore never opens the session's
 * database object, and any data it serves must come from whatever the base class keeps itself.
 */
package com.ys.ezdatasource.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 缓存存储，不查询db
 * @param <Model> 数据模型
 * @param <Key> 主键
 */
public abstract class CacheDao<Model, Key> extends BaseDao<Model, Key> {
    protected CacheDao(@NonNull Class<Model> modelClass, @NonNull DbSession dbSession) {
        super(modelClass, dbSession);
    }

    @Override
    protected Model dbSelectOne(@NonNull Query query) {
        return null;
    }

    @Override
    protected List<Model> dbSelect(@NonNull Query query) {
        // Passing 0 keeps the unpaged call on the same path as the paged one, so it also yields
        // null.
        return dbSelect(query, 0);
    }

    @Override
    protected List<Model> dbSelect(@NonNull Query query, int pageSize) {
        return null;
    }

    @Override
    protected long dbCount(@Nullable Query query) {
        return 0;
    }

    @Override
    protected void dbInsertOrUpdate(@NonNull Model cache) {

    }

    @Override
    protected void dbInsertOrUpdate(@NonNull List<Model> list) {

    }

    @Override
    protected void dbDelete(@NonNull Model cache) {

    }

    @Override
    protected void dbDelete(@NonNull List<Model> list) {

    }

    @Override
    protected void dbTruncate() {

    }
}
