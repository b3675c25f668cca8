package com.ys.ezplayer.procedure;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * 抽象通用 Procedure
 */
public abstract class BaseProcedure<Result, Error extends Exception> implements Procedure<Result, Error> {
    private Executor executor;

    /**
     * Storing the executor returns this so it can be chained; a null executor makes async fall
     * back to a new thread.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <E extends Exception> Procedure<Result, E> executor(Executor executor) {
        this.executor = executor;
        return (Procedure<Result, E>) (Procedure<Result, ?>) this;
    }

    @Override
    public final Result execute(long delayTime) throws Error {
        // An interrupt during the delay is swallowed and executeImpl still runs, so the task
        // cannot be cancelled during its delay.
        if (delayTime > 0) {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException ignored) {
            }
        }
        return executeImpl();
    }

    @Override
    public final Result execute() throws Error {
        return execute(0);
    }

    @Override
    public final void execute(@Nullable Callback<Result, Error> callback, long delayTime) {
        // Every exception is caught, including runtime ones, and cast to Error; that cast is
        // unchecked, so one that is not the callback's Error fails in its onError and is dropped,
        // as with no callback, instead of escaping to the caller's (or async) thread.
        Result result;
        try {
            result = execute(delayTime);
        } catch (Exception e) {
            if (callback != null) {
                try {
                    callback.onError((Error) e);
                } catch (ClassCastException notError) {
                    // e is not of the callback's Error type
                }
            }
            return;
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public final void execute(@Nullable Callback<Result, Error> callback) {
        execute(callback, 0);
    }

    @Override
    public final void async(@Nullable Callback<Result, Error> callback, long delayTime) {
        // With no executor set, each call starts its own new thread.
        Runnable task = () -> execute(callback, delayTime);
        if (executor != null) {
            executor.execute(task);
        } else {
            new Thread(task).start();
        }
    }

    @Override
    public final void async(long delayTime) {
        this.async(null, delayTime);
    }

    @Override
    public final void async(@Nullable Callback<Result, Error> callback) {
        async(callback, 0);
    }

    @Override
    public final void async() {
        this.async((Callback<Result, Error>) null);
    }

    public abstract Result executeImpl() throws Error;

    /**
     * Wraps a Call so that it runs with the same delay, callback and executor rules as any other
     * procedure.
     */
    public static <Result> BaseProcedure<Result, Exception> create(Call<Result> call) {
        return new BaseProcedure<Result, Exception>() {
            @Override
            public final Result executeImpl() {
                return call.call();
            }
        };
    }
}
