package com.ys.ezdatasource.db;

import java.util.List;

/**
 * 某个表数据变化的监听，在事务提交后回调
 *
 * @param <T> 表模型
 */
public abstract class DbListener<T> {
    /**
     * 数据被插入或更新
     */
    public abstract void onChanged(List<T> datas);

    /**
     * 数据被删除
     */
    public abstract void onDeleted(List<T> datas);
}
