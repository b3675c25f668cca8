/*
 * One shared value; the private constructor prevents any other instance.
 */
package com.ys.ezdatasource;

/**
 * 无返回值请求的结果，代替null
 */
public final class Null {
    public static final Null INSTANCE = new Null();

    private Null() {
    }
}
