package com.ys.ezdatasource;

/**
 * 仓库基类：每个仓库把自己交给它的数据源，由它的请求（{@link BaseDataRequest}）读写本地和远程数据源
 */
public abstract class BaseRepository {
}
