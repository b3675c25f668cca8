/*
 * Serves as the entry point for calling-message requests: its static factories build a new request
 * object on each call. Every request class shown here builds its CallingRemoteDataSource from the
 * single instance returned by getInstance. The two list queries and the count query are delegated
 * to dedicated request classes. The two status updates are written inline as anonymous
 * BaseDataRequest subclasses that capture the factory arguments. A returned request does nothing
 * until one of its get, remote or async methods runs, and each run issues a fresh call through
 * callingApi.
 */
package com.hikvision.hikconnect.sdk.data.message;

import com.hikvision.hikconnect.sdk.data.message.impl.CallingRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingCountResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingListResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;

/**
 * 呼叫数据仓库
 */
public class CallingRepository extends BaseRepository {

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CallingRepository() {
    }

    /**
     * Created lazily on the first getInstance call and then reused by every later request.
     */
    private static CallingRepository instance;

    /**
     * Uses a double-checked lock. The outer null test skips locking once the instance exists. The
     * inner test, run under the class lock, stops two threads that both saw null from each
     * creating an instance. The method is package-private, so only code in this package reaches
     * it.
     */
    static CallingRepository getInstance() {
        if (instance == null) {
            synchronized (CallingRepository.class) {
                if (instance == null) {
                    instance = new CallingRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 通过设备序列号获取呼叫列表
     *
     * @param deviceSerial 设备序列号
     * @param leastTime    最小的呼叫时间
     */
    public static DataRequest<CallingListResp, YSNetSDKException> getDeviceCallingList(String deviceSerial,
                                                                                       String leastTime) {
        // Returns a new, not yet executed request. DeviceCallingListRequest fixes page size at 15
        // and status at -1, so only the serial and the time bound vary.
        return new DeviceCallingListRequest(deviceSerial, leastTime);
    }

    /**
     * 获取用户呼叫列表
     *
     * @param leastTime 呼叫消息时间
     * @param pageSize  单页返回的消息数
     */
    public static DataRequest<CallingListResp, YSNetSDKException> getUserCallingList(String leastTime,
                                                                                     int pageSize) {
        // Returns a new request on each call. The caller picks the page size, while the status
        // filter stays fixed at -1 inside UserCallingListRequest.
        return new UserCallingListRequest(leastTime, pageSize);
    }

    /**
     * 全部标记消息状态
     *
     * @param msgStatus 消息状态
     * @return 是否修改成功
     */
    public static DataRequest<BaseRespV3, YSNetSDKException> updateAllMessageStatus(int msgStatus) {
        // The anonymous request captures msgStatus, which Java requires to be effectively final,
        // so every run of the returned request sends the same status.
        return new BaseDataRequest<BaseRespV3, YSNetSDKException>() {
            @Override
            public final BaseRespV3 localRemote() throws YSNetSDKException {
                // No local source exists, so this resolves through typedGet exactly like get().
                return typedGet();
            }

            @Override
            public final BaseRespV3 rawRemote(Object o) throws YSNetSDKException {
                // Ignores the argument; the captured msgStatus is the only input.
                return remoteCall();
            }

            // Creates a new CallingRemoteDataSource on each call, bound to the singleton.
            // execute() runs the update synchronously, and its YSNetSDKException reaches the
            // caller.
            protected final BaseRespV3 remoteCall() throws YSNetSDKException {
                CallingRemoteDataSource remoteDataSource = new CallingRemoteDataSource(CallingRepository.getInstance());
                int status = msgStatus;
                return remoteDataSource.callingApi.updateAllMsgStatus(status).execute();
            }

            // Wraps the update response whether or not it is null; the two branches are identical.
            private BaseRespV3 typedGet() throws YSNetSDKException {
                BaseRespV3 resp = remoteCall();
                if (resp != null) {
                    return (BaseRespV3) wrap(resp);
                }
                return (BaseRespV3) wrap(resp);
            }

            // Returns whatever the base-class remote() produces, cast to BaseRespV3.
            public final BaseRespV3 typedRemote() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            // Runs typedRemote on mExecutor and posts the unwrapped response to onResult with
            // From.REMOTE, or the YSNetSDKException to onError. With a null listener the update
            // still runs and its outcome is discarded.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseRespV3 resp = typedRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(resp, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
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

            // Calls remoteCall directly instead of super.remote(), and wrap runs inside the posted
            // runnable.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseRespV3 resp = remoteCall();
                            // Both branches post the same onResult, so a null response is reported
                            // as a REMOTE result rather than an error.
                            if (resp != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(resp), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(resp), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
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

            // Posts one wrapped result to onRemote, or the exception to onError.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseRespV3 resp = remoteCall();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(resp));
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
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

            // The outcome is defined by the base-class remote(); this override only narrows the
            // type.
            @Override
            public final BaseRespV3 remote() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            @Override
            public final BaseRespV3 get() throws YSNetSDKException {
                return typedGet();
            }

            // Does the same as get(), inlined: remoteCall, then wrap.
            @Override
            public final BaseRespV3 remoteLocal() throws YSNetSDKException {
                return (BaseRespV3) wrap(remoteCall());
            }
        };
    }

    /**
     * 根据消息ID批量更新消息状态
     *
     * @param msgStatus 消息状态
     * @param ids       一个或多个消息
     */
    public static DataRequest<BaseRespV3, YSNetSDKException> updateMessageStatusByIds(int msgStatus, String ids) {
        // Captures both msgStatus and ids. The ids string is sent to the API as given, with no
        // splitting or validation here.
        return new BaseDataRequest<BaseRespV3, YSNetSDKException>() {
            @Override
            public final BaseRespV3 localRemote() throws YSNetSDKException {
                return typedGet();
            }

            @Override
            public final BaseRespV3 rawRemote(Object o) throws YSNetSDKException {
                return remoteCall();
            }

            // Builds a new data source bound to the singleton and runs updateMsgStatusByIds
            // synchronously with the captured status and ids. A YSNetSDKException propagates.
            protected final BaseRespV3 remoteCall() throws YSNetSDKException {
                CallingRemoteDataSource remoteDataSource = new CallingRemoteDataSource(CallingRepository.getInstance());
                int status = msgStatus;
                String msgIds = ids;
                return remoteDataSource.callingApi.updateMsgStatusByIds(status, msgIds).execute();
            }

            // The branches are identical: the response is wrapped whether or not it is null.
            private BaseRespV3 typedGet() throws YSNetSDKException {
                BaseRespV3 resp = remoteCall();
                if (resp != null) {
                    return (BaseRespV3) wrap(resp);
                }
                return (BaseRespV3) wrap(resp);
            }

            public final BaseRespV3 typedRemote() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            // Dispatches the same way as updateAllMessageStatus. typedRemote runs on mExecutor,
            // and the unwrapped result or the YSNetSDKException is posted through runOnUiThread.
            // Nothing is posted when the listener is null.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseRespV3 resp = typedRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(resp, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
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

            // Bypasses super.remote() and wraps the response inside the posted runnable.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseRespV3 resp = remoteCall();
                            // A null response takes the second branch but is delivered the same
                            // way, as a wrapped REMOTE result.
                            if (resp != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(resp), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(resp), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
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

            // Makes a single wrapped delivery to onRemote; failures go to onError.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseRespV3 resp = remoteCall();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(resp));
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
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

            // Returns the wrapped response from typedGet.
            @Override
            public final BaseRespV3 get() throws YSNetSDKException {
                return typedGet();
            }

            @Override
            public final BaseRespV3 remoteLocal() throws YSNetSDKException {
                return (BaseRespV3) wrap(remoteCall());
            }
        };
    }

    /**
     * 获取呼叫消息数量
     */
    public static DataRequest<CallingCountResp, YSNetSDKException> getCallingCount() {
        // Returns a new CallingCountRequest, whose status filter is fixed at 0.
        return new CallingCountRequest();
    }
}
