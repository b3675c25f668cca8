/*
 * Sends a status change for one calling record through updateCallingStatus, using the callingId
 * and status fields. There is no constructor, so package code must set those fields before running
 * the request. Every entry point reaches the network through remoteCall or super.remote().
 * Blocking calls return the BaseRespV3 reply, wrapped in get, localRemote and remoteLocal. Async
 * calls run on mExecutor and report through runOnUiThread. Each run sends the update again;
 * nothing here records an earlier success.
 */
package com.hikvision.hikconnect.sdk.data.message;

import com.hikvision.hikconnect.sdk.data.message.impl.CallingRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * @ClassName UpdateCallingStatusRequest
 * @Description: 修改呼叫信息状态
 */
final class UpdateCallingStatusRequest extends BaseDataRequest<BaseRespV3, YSNetSDKException> {

    /**
     * Null until assigned and sent to the API as given.
     */
    String callingId;   //呼叫ID标识
    /**
     * Defaults to 0 when never assigned, and that 0 is then sent as the new status.
     */
    int    status;      //消息状态


    @Override
    public final BaseRespV3 localRemote() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * The argument is ignored; the update comes from the two fields.
     */
    @Override
    public final BaseRespV3 rawRemote(Object o) throws YSNetSDKException {
        return remoteCall();
    }

    /**
     * Reads both fields at call time, builds a new data source bound to the repository singleton,
     * and executes the update synchronously. A YSNetSDKException reaches the caller.
     */
    protected final BaseRespV3 remoteCall() throws YSNetSDKException {
        CallingRemoteDataSource remoteDataSource = new CallingRemoteDataSource(CallingRepository.getInstance());
        String id = callingId;
        int msgStatus = status;
        return remoteDataSource.callingApi.updateCallingStatus(id, msgStatus).execute();
    }

    /**
     * Wraps the reply whether or not it is null.
     */
    private BaseRespV3 typedGet() throws YSNetSDKException {
        BaseRespV3 resp = remoteCall();
        if (resp != null) {
            return (BaseRespV3) wrap(resp);
        }
        return (BaseRespV3) wrap(resp);
    }

    /**
     * Only casts the result of the base-class remote(), so its behavior is defined there.
     */
    public final BaseRespV3 typedRemote() throws YSNetSDKException {
        return (BaseRespV3) super.remote();
    }

    /**
     * Runs typedRemote on mExecutor, then posts the unwrapped reply to onResult with From.REMOTE,
     * or the YSNetSDKException to onError. Unchecked exceptions are not caught. A null listener
     * still sends the update.
     */
    @Override
    public final void asyncRemote(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseRespV3 resp = UpdateCallingStatusRequest.this.typedRemote();
                    if (listener != null) {
                        UpdateCallingStatusRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(resp, From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        UpdateCallingStatusRequest.this.runOnUiThread(new Runnable() {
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
     * Calls remoteCall directly and wraps the reply inside the posted runnable.
     */
    @Override
    public final void asyncGet(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseRespV3 resp = UpdateCallingStatusRequest.this.remoteCall();
                    // Delivery is identical in both branches, so a null reply is reported as a
                    // REMOTE result.
                    if (resp != null) {
                        if (listener != null) {
                            UpdateCallingStatusRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(UpdateCallingStatusRequest.this.wrap(resp), From.REMOTE);
                                }
                            });
                        }
                        return;
                    }
                    if (listener != null) {
                        UpdateCallingStatusRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(UpdateCallingStatusRequest.this.wrap(resp), From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        UpdateCallingStatusRequest.this.runOnUiThread(new Runnable() {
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
     * Posts one wrapped reply to onRemote, or the exception to onError.
     */
    @Override
    public final void asyncGet(AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseRespV3 resp = UpdateCallingStatusRequest.this.remoteCall();
                    if (listener != null) {
                        UpdateCallingStatusRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(UpdateCallingStatusRequest.this.wrap(resp));
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        UpdateCallingStatusRequest.this.runOnUiThread(new Runnable() {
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
    public final BaseRespV3 remote() throws YSNetSDKException {
        return (BaseRespV3) super.remote();
    }

    /**
     * Returns the wrapped reply through typedGet.
     */
    @Override
    public final BaseRespV3 get() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * The inlined form of typedGet.
     */
    @Override
    public final BaseRespV3 remoteLocal() throws YSNetSDKException {
        return (BaseRespV3) wrap(remoteCall());
    }
}
