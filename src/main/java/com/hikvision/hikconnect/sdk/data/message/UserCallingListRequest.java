/*
 * Queries one page of the user's calling records through getUserCallingList. The caller chooses
 * the time bound and page size, and the status is fixed at -1 per instance. Every entry point
 * reaches the network through remoteCall or super.remote(); remoteCall logs its arguments and then
 * executes the API call synchronously, and there is no local cache. Blocking methods return the
 * wrapped response or the result of super.remote(). Async methods run on mExecutor and report
 * through runOnUiThread to onResult, onRemote or onError. The fields are final, so another time
 * bound or size needs a new request from CallingRepository.getUserCallingList.
 */
package com.hikvision.hikconnect.sdk.data.message;

import com.hikvision.hikconnect.sdk.data.message.impl.CallingRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingListResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * @ClassName UserCallingListRequest
 * @Description: 获取用户呼叫列表
 */
final class UserCallingListRequest extends BaseDataRequest<CallingListResp, YSNetSDKException> {

    /**
     * Passed to the API as given; neither null nor format is checked here.
     */
    final String leastTime;
    /**
     * A fixed status filter; callers of getUserCallingList cannot change it.
     */
    final int msgStatus = -1;
    /**
     * Chosen by the caller. No bound is enforced here, so 0 or a negative value is sent unchanged.
     */
    final int pageSize;
    

    /**
     * Package-private; built by CallingRepository.getUserCallingList.
     */
    UserCallingListRequest(String leastTime, int pageSize) {
        this.leastTime = leastTime;
        this.pageSize = pageSize;
    }

    @Override
    public final CallingListResp localRemote() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * Ignores its argument; the query comes from the fields.
     */
    @Override
    public final CallingListResp rawRemote(Object o) throws YSNetSDKException {
        return remoteCall();
    }

    /**
     * Copies the fields into locals and logs them before the call. With leastTime T and pageSize
     * 20 the log reads leastTime = [T], msgStatus = [-1], pageSize = [20]. The call is
     * synchronous, and a YSNetSDKException propagates.
     */
    protected final CallingListResp remoteCall() throws YSNetSDKException {
        CallingRemoteDataSource remoteDataSource = new CallingRemoteDataSource(CallingRepository.getInstance());
        String time = leastTime;
        int status = msgStatus;
        int size = pageSize;
        LogUtil.debug("CallingRemoteDataSource",
                "getCalllistByUser() called with: leastTime = [" + time + "], msgStatus = [" + status + "], pageSize = [" + size
                + "]");
        return remoteDataSource.callingApi.getUserCallingList(time, status, size).execute();
    }

    /**
     * Wraps the response in both branches, null included.
     */
    private CallingListResp typedGet() throws YSNetSDKException {
        CallingListResp resp = remoteCall();
        if (resp != null) {
            return (CallingListResp) wrap(resp);
        }
        return (CallingListResp) wrap(resp);
    }

    /**
     * Only casts the result of the base-class remote().
     */
    public final CallingListResp typedRemote() throws YSNetSDKException {
        return (CallingListResp) super.remote();
    }

    /**
     * Runs typedRemote on mExecutor and posts the unwrapped page to onResult with From.REMOTE, or
     * the YSNetSDKException to onError. With a null listener the query still runs.
     */
    @Override
    public final void asyncRemote(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingListResp resp = UserCallingListRequest.this.typedRemote();
                    if (listener != null) {
                        UserCallingListRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(resp, From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        UserCallingListRequest.this.runOnUiThread(new Runnable() {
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
     * Bypasses super.remote() and logs and queries through remoteCall, then wraps the result
     * inside the posted runnable.
     */
    @Override
    public final void asyncGet(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingListResp resp = UserCallingListRequest.this.remoteCall();
                    // Delivery is the same either way, so a null response is a REMOTE result
                    // rather than an error.
                    if (resp != null) {
                        if (listener != null) {
                            UserCallingListRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(UserCallingListRequest.this.wrap(resp), From.REMOTE);
                                }
                            });
                        }
                        return;
                    }
                    if (listener != null) {
                        UserCallingListRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(UserCallingListRequest.this.wrap(resp), From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        UserCallingListRequest.this.runOnUiThread(new Runnable() {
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
     * Posts one wrapped page to onRemote, or the exception to onError.
     */
    @Override
    public final void asyncGet(AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingListResp resp = UserCallingListRequest.this.remoteCall();
                    if (listener != null) {
                        UserCallingListRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(UserCallingListRequest.this.wrap(resp));
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        UserCallingListRequest.this.runOnUiThread(new Runnable() {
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
    public final CallingListResp remote() throws YSNetSDKException {
        return (CallingListResp) super.remote();
    }

    /**
     * Returns the wrapped page from typedGet.
     */
    @Override
    public final CallingListResp get() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * The inlined form of typedGet.
     */
    @Override
    public final CallingListResp remoteLocal() throws YSNetSDKException {
        return (CallingListResp) wrap(remoteCall());
    }
    
}
