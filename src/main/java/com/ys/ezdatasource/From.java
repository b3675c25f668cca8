/*
 * Tags each AsyncListener result with the read that produced it.
 */
package com.ys.ezdatasource;

/**
 * 数据来源：结果来自本地数据源还是远程数据源
 */
public enum From {
    LOCAL,
    REMOTE
}
