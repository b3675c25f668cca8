package com.ys.ezdatasource;

import com.google.common.base.Optional;

import io.reactivex.Observable;

/**
 * 数据请求：按调用的方法选择读取本地数据源、远程数据源或两者
 *
 * @param <T> 结果类型
 * @param <E> 异常类型
 */
public interface DataRequest<T, E extends Throwable> {
    /** 按请求默认的策略获取 */
    T get() throws E;

    /** 只读本地 */
    T local();

    /** 只读远程 */
    T remote() throws E;

    /** 先本地，本地没有时再远程 */
    T localRemote() throws E;

    /** 先远程，再交给本地（保存）并返回本地的结果 */
    T remoteLocal() throws E;

    /** 异步执行{@link #get()}的策略，在主线程回调结果及其来源 */
    void asyncGet(AsyncListener<T, E> listener);

    /** 异步先回调本地结果，再回调远程结果 */
    void asyncGet(AsyncFlowListener<T, E> listener);

    /** 异步只读远程，在主线程回调 */
    void asyncRemote(AsyncListener<T, E> listener);

    /** {@link #get()}的Observable，结果为空时发出Optional.absent() */
    Observable<Optional<T>> rxGet();

    /** {@link #remote()}的Observable，结果为空时发出Optional.absent() */
    Observable<Optional<T>> rxRemote();
}
