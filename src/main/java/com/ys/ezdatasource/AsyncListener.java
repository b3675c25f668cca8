package com.ys.ezdatasource;

/**
 * 异步请求的回调，在主线程回调
 *
 * @param <T> 结果类型
 * @param <E> 异常类型
 */
public abstract class AsyncListener<T, E extends Throwable> {
    /**
     * @param result 结果
     * @param from   结果来自本地还是远程
     */
    public abstract void onResult(T result, From from);

    /**
     * 请求失败；默认不处理
     */
    public void onError(E error) {
    }
}
