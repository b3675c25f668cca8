package com.hikvision.hikconnect.sdk.pre.http.core.adapter.call;

import com.hikvision.hikconnect.sdk.pre.http.core.client.HCInternalCall;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the app's Retrofit interfaces return: a request whose server error codes come back as a
 * YSNetSDKException (see HCInternalCall), run at once with execute or in the background with
 * enqueue.
 */
public class HCCall<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final HCInternalCall<T> call;

    public HCCall(HCInternalCall<T> call) {
        this.call = call;
    }

    /**
     * Sends the request on this thread and returns the parsed body.
     */
    public T execute() throws YSNetSDKException {
        Response<T> response = call.executeRequest();
        return response == null ? null : response.body();
    }

    /**
     * The request as an Observable: each subscription sends it once on the subscribing thread and
     * emits the parsed body (nothing when the body is empty); disposing cancels it.
     */
    public Observable<T> toObservable() {
        return Observable.create(emitter -> {
            HCInternalCall<T> runCall = call.copy();
            emitter.setCancellable(runCall::cancel);
            Response<T> response = runCall.executeRequest();
            T body = response == null ? null : response.body();
            if (!emitter.isDisposed()) {
                if (body != null) {
                    emitter.onNext(body);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Sends the request in the background; the callback gets the parsed body or the error on the
     * main thread, as Retrofit's own Android callbacks do.
     */
    public void enqueue(final HCCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (callback != null) {
                    MAIN_HANDLER.post(() -> callback.onSuccess(response.body()));
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                if (callback != null) {
                    MAIN_HANDLER.post(() -> callback.onError(t));
                }
            }
        });
    }
}
