/*
 * Builds every read strategy of a data request from two hooks, a local read and a remote read,
 * which subclasses override and which return null by default. Synchronous strategies run on the
 * caller's thread. The async ones run the same steps on one cached thread pool shared by all
 * requests, then post results and errors to the main thread through a lazily created handler. Each
 * result passes through wrap before a caller sees it, and a step that follows another receives
 * that earlier result as preResult.
 */
package com.ys.ezdatasource;

import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据请求的基类。子类给出读本地的{@link #rawLocal}和读远程的{@link #rawRemote}，
 * 各种策略由它们组合而成；异步方法在{@link #mExecutor}上执行，在主线程回调。
 *
 * @param <T> 结果类型
 * @param <E> 异常类型
 */
public abstract class BaseDataRequest<T, E extends Throwable> implements DataRequest<T, E> {
    /**
     * Static, so every request instance and subclass queues work on the same pool; a cached pool
     * adds threads on demand and reuses idle ones.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * Created on first use by mainHandler, under that method's class-level lock.
     */
    private static Handler sMainHandler;

    /** 异步请求所在的线程池，所有请求共用 */
    protected final Executor mExecutor = sExecutor;

    /**
     * 读本地数据源
     *
     * @param preResult 前一步（远程）的结果，没有前一步时为null
     * @return 本地的结果；默认没有本地数据源，为null
     */
    public T rawLocal(Object preResult) {
        // Returning null makes localRemote and asyncGet treat local data as absent and go on to
        // the remote read.
        return null;
    }

    /**
     * 读远程数据源
     *
     * @param preResult 前一步（本地）的结果，没有前一步时为null
     * @return 远程的结果；默认没有远程数据源，为null
     */
    public T rawRemote(Object preResult) throws E {
        return null;
    }

    /**
     * 交给调用者之前的结果，原样返回
     */
    protected <R> R wrap(R result) {
        // Every strategy passes its final result through here, so an override changes what all
        // callers receive.
        return result;
    }

    /**
     * 在主线程执行；已在主线程时立即执行
     */
    protected void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is already on the main thread. There the
        // runnable runs inline; other threads post it to the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    /**
     * The class-level lock stops two worker threads from each creating a handler.
     */
    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    @Override
    public T get() throws E {
        return localRemote();
    }

    @Override
    public T local() {
        return wrap(rawLocal(null));
    }

    @Override
    public T remote() throws E {
        return wrap(rawRemote(null));
    }

    @Override
    public T localRemote() throws E {
        // A non-null local result ends the request. Only null falls through to the remote read,
        // which therefore always gets null as preResult.
        T local = rawLocal(null);
        if (local != null) {
            return wrap(local);
        }
        return wrap(rawRemote(local));
    }

    @Override
    public T remoteLocal() throws E {
        // The raw remote result is the local read's preResult, so the local source can store it
        // and return what it holds. If rawRemote throws, the local read never runs.
        return wrap(rawLocal(rawRemote(null)));
    }

    @Override
    public void asyncGet(final AsyncListener<T, E> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same order as localRemote, but the listener also learns which source
                    // produced the result.
                    T local = rawLocal(null);
                    if (local != null) {
                        deliver(listener, wrap(local), From.LOCAL);
                        return;
                    }
                    deliver(listener, wrap(rawRemote(local)), From.REMOTE);
                } catch (Throwable e) {
                    deliverError(listener, e);
                }
            }
        });
    }

    @Override
    public void asyncGet(final AsyncFlowListener<T, E> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // onLocal fires even when local data is null, and the remote read always
                    // follows. The wrapped local result becomes the remote read's preResult.
                    final T local = wrap(rawLocal(null));
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLocal(local);
                            }
                        });
                    }
                    final T remote = wrap(rawRemote(local));
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(remote);
                            }
                        });
                    }
                } catch (final Throwable e) {
                    // A failure in the remote read arrives after onLocal was already posted. A
                    // failure in the local read comes before any result callback.
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                listener.onError((E) e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void asyncRemote(final AsyncListener<T, E> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Goes through remote(), so the result is wrapped and no local read happens.
                    deliver(listener, remote(), From.REMOTE);
                } catch (Throwable e) {
                    deliverError(listener, e);
                }
            }
        });
    }

    @Override
    public Observable<Optional<T>> rxGet() {
        return Observable.create(new ObservableOnSubscribe<Optional<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Optional<T>> emitter) {
                try {
                    // Observable.create runs get on whichever thread subscribes, so the blocking
                    // read happens there unless the subscriber chooses a scheduler.
                    T result = get();
                    // RxJava 2 forbids null items, hence the Optional. The stream ends after
                    // exactly one item or one error.
                    emitter.onNext(Optional.fromNullable(result));
                    emitter.onComplete();
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Optional<T>> rxRemote() {
        return Observable.create(new ObservableOnSubscribe<Optional<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Optional<T>> emitter) {
                try {
                    T result = remote();
                    emitter.onNext(Optional.fromNullable(result));
                    emitter.onComplete();
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
    }

    private void deliver(final AsyncListener<T, E> listener, final T result, final From from) {
        // With a null listener the read still runs and only the callback is dropped.
        if (listener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result, from);
                }
            });
        }
    }

    private void deliverError(final AsyncListener<T, E> listener, final Throwable error) {
        if (listener != null) {
            runOnUiThread(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    listener.onError((E) error);
                }
            });
        }
    }
}
