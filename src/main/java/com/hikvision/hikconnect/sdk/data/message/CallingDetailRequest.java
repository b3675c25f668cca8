/*
 * Fetches a single calling record from getCallingDetail using the callingId field and exposes it
 * through the BaseDataRequest blocking and async entry points. There is no constructor, so code in
 * this package must assign callingId before any call; remoteCall reads it at the moment it runs.
 * The blocking paths either wrap the response (get, localRemote, remoteLocal) or defer to
 * super.remote(). The async paths run on mExecutor and report through runOnUiThread, either to
 * onResult with From.REMOTE or to onError. A null CallingInfo is passed along and not raised as an
 * error.
 */
package com.hikvision.hikconnect.sdk.data.message;

import com.hikvision.hikconnect.sdk.data.message.impl.CallingRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 *
 * @ClassName CallingDetailRequest
 * @Description: 根据呼叫ID 获取呼叫详情
 *
 */
final class CallingDetailRequest extends BaseDataRequest<CallingInfo, YSNetSDKException> {
    /**
     * Package-private and mutable. It is null until set and is sent to the API as given, since no
     * check is made here.
     */
    String callingId;   //呼叫ID标识

    @Override
    public final CallingInfo localRemote() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * The argument is ignored; the id comes from the callingId field.
     */
    @Override
    public final CallingInfo rawRemote(Object o) throws YSNetSDKException {
        return remoteCall();
    }

    /**
     * Reads callingId into a local before building the call, creates a new data source bound to
     * the singleton, and runs the request synchronously. Its YSNetSDKException propagates to the
     * caller.
     */
    protected final CallingInfo remoteCall() throws YSNetSDKException {
        CallingRemoteDataSource remoteDataSource = new CallingRemoteDataSource(CallingRepository.getInstance());
        String id = callingId;
        return remoteDataSource.callingApi.getCallingDetail(id).execute();
    }

    /**
     * Wraps the fetched CallingInfo whether or not it is null; both branches are the same.
     */
    private CallingInfo typedGet() throws YSNetSDKException {
        CallingInfo info = remoteCall();
        if (info != null) {
            return (CallingInfo) wrap(info);
        }
        return (CallingInfo) wrap(info);
    }

    /**
     * Only casts what the base-class remote() returns, so its behavior follows that method.
     */
    public final CallingInfo typedRemote() throws YSNetSDKException {
        return (CallingInfo) super.remote();
    }

    /**
     * Executes typedRemote off the caller's thread and posts the unwrapped CallingInfo to
     * onResult, or the YSNetSDKException to onError. Unchecked exceptions are not caught here.
     * With a null listener the request runs but nothing is reported.
     */
    @Override
    public final void asyncRemote(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingInfo info = CallingDetailRequest.this.typedRemote();
                    if (listener != null) {
                        CallingDetailRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(info, From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        CallingDetailRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                    return;
                }
            }
        });
    }

    /**
     * Goes straight to remoteCall, bypassing super.remote(), and wraps the result inside the
     * posted runnable.
     */
    @Override
    public final void asyncGet(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingInfo info = CallingDetailRequest.this.remoteCall();
                    // Both branches report the result the same way, so a null detail arrives as a
                    // wrapped REMOTE result.
                    if (info != null) {
                        if (listener != null) {
                            CallingDetailRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(CallingDetailRequest.this.wrap(info), From.REMOTE);
                                }
                            });
                        }
                        return;
                    }
                    if (listener != null) {
                        CallingDetailRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(CallingDetailRequest.this.wrap(info), From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        CallingDetailRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                    return;
                }
            }
        });
    }

    /**
     * Reports once, through onRemote, with the wrapped result; no local phase is reported first.
     */
    @Override
    public final void asyncGet(AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingInfo info = CallingDetailRequest.this.remoteCall();
                    if (listener != null) {
                        CallingDetailRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(CallingDetailRequest.this.wrap(info));
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        CallingDetailRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                    return;
                }
            }
        });
    }

    @Override
    public final CallingInfo remote() throws YSNetSDKException {
        return (CallingInfo) super.remote();
    }

    /**
     * Returns the wrapped detail through typedGet.
     */
    @Override
    public final CallingInfo get() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * Performs the same steps as typedGet in a single expression.
     */
    @Override
    public final CallingInfo remoteLocal() throws YSNetSDKException {
        return (CallingInfo) wrap(remoteCall());
    }
}
