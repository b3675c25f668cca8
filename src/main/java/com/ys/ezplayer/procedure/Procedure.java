package com.ys.ezplayer.procedure;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * A piece of work that gives a Result or fails with an Error: run it in place (execute) or on its
 * executor (async), after an optional delay, with an optional callback.
 */
public interface Procedure<Result, Error extends Exception> {

    /**
     * The executor async runs on; returns this for chaining, typed with the error the caller
     * expects of the work.
     */
    <E extends Exception> Procedure<Result, E> executor(Executor executor);

    Result execute(long delayTime) throws Error;

    Result execute() throws Error;

    void execute(@Nullable Callback<Result, Error> callback, long delayTime);

    void execute(@Nullable Callback<Result, Error> callback);

    void async(@Nullable Callback<Result, Error> callback, long delayTime);

    void async(long delayTime);

    void async(@Nullable Callback<Result, Error> callback);

    void async();
}
