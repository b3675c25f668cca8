/*
 * Collects conditions in a list and sort fields in an insertion-ordered map, returning itself from
 * each builder so that calls chain. Every condition it builds is case-sensitive. A second sort on
 * the same field replaces its direction but keeps its first position.
 */
package com.ys.ezdatasource.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询条件和排序，按添加的顺序生效
 */
public class Query {
    final List<Condition> conditions = new ArrayList<>();
    /** 排序字段，true为升序 */
    final Map<String, Boolean> sorts = new LinkedHashMap<>();

    public Query equalTo(String fieldName, Object value) {
        return add(Condition.Operation.EQUAL_TO, fieldName, value);
    }

    public Query notEqualTo(String fieldName, Object value) {
        return add(Condition.Operation.NOT_EQUAL_TO, fieldName, value);
    }

    /**
     * @param values 候选值，数组的类型须与字段一致，如String[]、Integer[]
     */
    public Query in(String fieldName, Object[] values) {
        // The caller's array becomes the condition's values directly, with no extra wrapping.
        conditions.add(new Condition(Condition.Operation.IN, fieldName, values, true));
        return this;
    }

    public Query isNotNull(String fieldName) {
        conditions.add(new Condition(Condition.Operation.IS_NOT_NULL, fieldName, null, true));
        return this;
    }

    public Query isNotEmpty(String fieldName) {
        conditions.add(new Condition(Condition.Operation.IS_NOT_EMPTY, fieldName, null, true));
        return this;
    }

    /**
     * @param ascending true为升序
     */
    public Query sort(String fieldName, boolean ascending) {
        sorts.put(fieldName, ascending);
        return this;
    }

    private Query add(Condition.Operation operation, String fieldName, Object value) {
        // A single value is wrapped in a one-element array so every condition reads values the
        // same way; for example, equalTo("channelNo", 2) stores [2].
        conditions.add(new Condition(operation, fieldName, new Object[]{value}, true));
        return this;
    }
}
