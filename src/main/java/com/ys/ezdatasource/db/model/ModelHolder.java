package com.ys.ezdatasource.db.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表模型的各字段（按字段名）及复制
 *
 * @param <Model> 表模型
 * @param <Key> 主键
 */
public abstract class ModelHolder<Model, Key> {
    protected final Map<String, ModelField> fields = new LinkedHashMap<>();

    /**
     * @return 与owner各字段相同的新对象
     */
    public abstract Model copy(Model owner);
}
