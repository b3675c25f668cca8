package com.ys.ezdatasource.db;

import java.util.List;

/**
 * 一个表的操作，由{@link DbSession#dao(Class)}获取
 *
 * @param <Model> 表模型
 */
public interface Dao<Model> {
    /** 表中的第一条 */
    Model selectOne();

    /** 符合条件的第一条，没有时为null */
    Model selectOne(Query query);

    /** 符合条件的所有数据 */
    List<Model> select(Query query);

    /** 插入，主键相同时更新 */
    void insertOrUpdate(Model model);

    void insertOrUpdate(List<Model> list);

    void delete(Model model);

    void delete(List<Model> list);

    /** 清空表 */
    void truncate();
}
