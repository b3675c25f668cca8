/*
 * Holds the repository that owns a local or remote source, fixed at construction.
 */
package com.ys.ezdatasource;

/**
 * 数据源基类（本地或远程）
 */
public abstract class BaseDataSource {
    /** 数据源所属的仓库 */
    protected final BaseRepository mRepository;

    public BaseDataSource(BaseRepository repository) {
        mRepository = repository;
    }
}
