/*
 * Queries one page of calling records for a single device serial through getDeviceCallingList. It
 * sends the caller's serial and time bound, plus a status of -1 and a page size of 15 that are
 * fixed per instance. Every blocking or async entry point reaches the network through remoteCall
 * or super.remote(); remoteCall logs its arguments and then executes the API call synchronously,
 * and nothing is cached locally. The blocking methods return the response wrapped by wrap or the
 * result of super.remote(). The async methods run on mExecutor and report through runOnUiThread to
 * onResult, onRemote or onError. All four query values are final, so a different serial or time
 * bound needs a new request.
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
 * @ClassName DeviceCallingListRequest
 * @Description: 获取设备呼叫列表
 */
final class DeviceCallingListRequest extends BaseDataRequest<CallingListResp, YSNetSDKException> {

    /**
     * Set once by the constructor and passed to the API unchanged; null is not rejected here.
     */
    final String deviceSerial;                  //设备序列号
    /**
     * Sent as the time bound of the query exactly as given; no parsing or check is done here.
     */
    final String leastTime;                     //最小的时间条件
    /**
     * A fixed status filter sent with every query, the same value that UserCallingListRequest
     * uses.
     */
    final int    msgStatus    = -1;
    /**
     * A fixed page size that callers cannot change, unlike the page size in
     * UserCallingListRequest.
     */
    final int    pageSize     = 15;             //每个分页取的消息数
    
    /**
     * Package-private; CallingRepository.getDeviceCallingList is the caller shown.
     */
    DeviceCallingListRequest(String deviceSerial, String leastTime) {
        this.deviceSerial = deviceSerial;
        this.leastTime = leastTime;
    }

    @Override
    public final CallingListResp localRemote() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * The argument is unused; the query comes from the fields.
     */
    @Override
    public final CallingListResp rawRemote(Object o) throws YSNetSDKException {
        return remoteCall();
    }

    /**
     * Copies the four fields into locals, logs them under the "CallingRemoteDataSource" tag, then
     * runs the call synchronously. For serial S and time T the log reads deviceSerial = [S],
     * leastTime = [T], msgStatus = [-1], pageSize = [15]. A YSNetSDKException propagates.
     */
    protected final CallingListResp remoteCall() throws YSNetSDKException {
        CallingRemoteDataSource remoteDataSource = new CallingRemoteDataSource(CallingRepository.getInstance());
        String serial = deviceSerial;
        String time = leastTime;
        int status = msgStatus;
        int size = pageSize;
        LogUtil.debug("CallingRemoteDataSource",
                "getDeviceCallingList() called with: deviceSerial = [" + serial + "], leastTime = [" + time
                + "], msgStatus = [" + status + "], pageSize = [" + size + "]");
        return remoteDataSource.callingApi.getDeviceCallingList(serial, time, status, size).execute();
    }

    /**
     * The response is wrapped even when null; both branches do the same.
     */
    private CallingListResp typedGet() throws YSNetSDKException {
        CallingListResp resp = remoteCall();
        if (resp != null) {
            return (CallingListResp) wrap(resp);
        }
        return (CallingListResp) wrap(resp);
    }

    /**
     * Its behavior follows the base-class remote(); the result is only cast here.
     */
    public final CallingListResp typedRemote() throws YSNetSDKException {
        return (CallingListResp) super.remote();
    }

    /**
     * Executes typedRemote on mExecutor and posts the raw list response to onResult with
     * From.REMOTE. A YSNetSDKException goes to onError, and other exceptions are not caught. A
     * null listener still triggers the query.
     */
    @Override
    public final void asyncRemote(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingListResp resp = DeviceCallingListRequest.this.typedRemote();
                    if (listener != null) {
                        DeviceCallingListRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(resp, From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        DeviceCallingListRequest.this.runOnUiThread(new Runnable() {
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
     * Goes straight to remoteCall, so the debug log is written on each run, and wraps the result
     * inside the posted runnable.
     */
    @Override
    public final void asyncGet(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingListResp resp = DeviceCallingListRequest.this.remoteCall();
                    // Both branches deliver through onResult, so a null response is reported as a
                    // REMOTE result, not as an error.
                    if (resp != null) {
                        if (listener != null) {
                            DeviceCallingListRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(DeviceCallingListRequest.this.wrap(resp), From.REMOTE);
                                }
                            });
                        }
                        return;
                    }
                    if (listener != null) {
                        DeviceCallingListRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(DeviceCallingListRequest.this.wrap(resp), From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        DeviceCallingListRequest.this.runOnUiThread(new Runnable() {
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
     * Posts one wrapped list to onRemote, or the exception to onError.
     */
    @Override
    public final void asyncGet(AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingListResp resp = DeviceCallingListRequest.this.remoteCall();
                    if (listener != null) {
                        DeviceCallingListRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(DeviceCallingListRequest.this.wrap(resp));
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        DeviceCallingListRequest.this.runOnUiThread(new Runnable() {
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
     * Returns the wrapped result from typedGet.
     */
    @Override
    public final CallingListResp get() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * Uses the same chain as typedGet, inlined.
     */
    @Override
    public final CallingListResp remoteLocal() throws YSNetSDKException {
        return (CallingListResp) wrap(remoteCall());
    }
}
