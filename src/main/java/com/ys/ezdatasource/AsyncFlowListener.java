package com.ys.ezdatasource;

/**
 * 先本地后远程的异步请求回调：先回调本地结果，再回调远程结果，均在主线程
 *
 * @param <T> 结果类型
 * @param <E> 异常类型
 */
public abstract class AsyncFlowListener<T, E extends Throwable> {
    public abstract void onLocal(T result);

    public abstract void onRemote(T result);

    /**
     * 请求失败；默认不处理
     */
    public void onError(E error) {
    }
}
