/*
 * Names one field and leaves reading and writing its value to subclasses, so a holder can handle
 * fields generically by name.
 */
package com.ys.ezdatasource.db.model;

/**
 * 表模型一个字段的读写
 *
 * @param <Model> 表模型
 * @param <Value> 字段类型
 */
public abstract class ModelField<Model, Value> {
    private final String mFieldName;

    public ModelField(String fieldName) {
        mFieldName = fieldName;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public abstract Value getFieldValue(Model owner);

    public abstract void setFieldValue(Model owner, Value fieldValue);
}
