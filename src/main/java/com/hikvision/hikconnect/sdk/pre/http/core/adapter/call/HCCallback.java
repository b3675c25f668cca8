package com.hikvision.hikconnect.sdk.pre.http.core.adapter.call;

/**
 * Result of an {@link HCCall} run with enqueue: the parsed body, or the error (a
 * YSNetSDKException once the http core has mapped it).
 */
public interface HCCallback<T> {

    void onSuccess(T result);

    void onError(Throwable e);
}
