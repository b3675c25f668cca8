/*
 * Holds one step of a query: an operation, a field name, its values and a case flag, all in final
 * fields. Grouping and logical operations sit in the same list as comparisons. The constructor is
 * package-private, so conditions are built from inside this package, as Query does.
 */
package com.ys.ezdatasource.db;

/**
 * 查询中的一个条件
 */
public class Condition {
    /**
     * 条件的操作
     */
    public enum Operation {
        BEGIN_GROUP,
        END_GROUP,
        OR,
        NOT,
        IS_NULL,
        IS_EMPTY,
        IS_NOT_NULL,
        IS_NOT_EMPTY,
        BEGINS_WITH,
        ENDS_WITH,
        CONTAINS,
        EQUAL_TO,
        NOT_EQUAL_TO,
        IN,
        GREATER_THAN,
        LESS_THAN,
        GREATER_THAN_OR_EQUAL_TO,
        LESS_THAN_OR_EQUAL_TO,
        BETWEEN
    }

    final Operation operation;
    final String fieldName;
    /** 条件的值；IN为所有候选值，BETWEEN为上下限 */
    final Object[] values;
    /** 字符串比较是否区分大小写 */
    final boolean caseSensitive;

    Condition(Operation operation, String fieldName, Object[] values, boolean caseSensitive) {
        this.operation = operation;
        this.fieldName = fieldName;
        // The array reference is stored, not copied.
        this.values = values;
        this.caseSensitive = caseSensitive;
    }
}
