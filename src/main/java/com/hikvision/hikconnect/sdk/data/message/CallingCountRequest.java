/*
 * Wraps one remote query, getCallingCountByUser with a fixed status of 0, in the BaseDataRequest
 * contract so callers can run it blocking or on mExecutor. Every path reaches the network either
 * through remoteCall or through super.remote() from the base class. The blocking variants return
 * the response, and the async ones hand it to a listener through runOnUiThread. No cache or local
 * store is read or written here, so the local-first and remote-first entry points resolve the same
 * way. A null response is never treated as an error; it is passed on through wrap or straight to
 * the listener.
 */
package com.hikvision.hikconnect.sdk.data.message;

import com.hikvision.hikconnect.sdk.data.message.impl.CallingRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingCountResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * @ClassName CallingCountRequest
 * @Description: 获取用户的呼叫消息数
 */
final class CallingCountRequest extends BaseDataRequest<CallingCountResp, YSNetSDKException> {

    /**
     * Sent unchanged as the status filter of every count query; nothing in the class reassigns it.
     */
    final int msgStatus = 0;

    /**
     * There is no local source to consult, so this resolves exactly like get(), through typedGet.
     */
    @Override
    public final CallingCountResp localRemote() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * Ignores its argument because the request has no input beyond msgStatus.
     */
    @Override
    public final CallingCountResp rawRemote(Object o) throws YSNetSDKException {
        return remoteCall();
    }

    /**
     * Builds a fresh CallingRemoteDataSource bound to the repository singleton on each call, then
     * runs the API call synchronously with execute(). A YSNetSDKException from it propagates to
     * the caller.
     */
    protected final CallingCountResp remoteCall() throws YSNetSDKException {
        CallingRemoteDataSource remoteDataSource = new CallingRemoteDataSource(CallingRepository.getInstance());
        int status = msgStatus;
        return remoteDataSource.callingApi.getCallingCountByUser(status).execute();
    }

    /**
     * Both branches hand the response to wrap, so a null response reaches wrap too rather than
     * being replaced or rejected.
     */
    private CallingCountResp typedGet() throws YSNetSDKException {
        CallingCountResp resp = remoteCall();
        if (resp != null) {
            return (CallingCountResp) wrap(resp);
        }
        return (CallingCountResp) wrap(resp);
    }

    /**
     * The result and any failure here depend entirely on the base-class remote(); this method only
     * casts it to the response type.
     */
    public final CallingCountResp typedRemote() throws YSNetSDKException {
        return (CallingCountResp) super.remote();
    }

    /**
     * Runs typedRemote on mExecutor and passes the raw, unwrapped response to onResult tagged
     * From.REMOTE. Only YSNetSDKException is caught and routed to onError. With a null listener
     * the request still runs and its outcome is dropped.
     */
    @Override
    public final void asyncRemote(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingCountResp resp = CallingCountRequest.this.typedRemote();
                    if (listener != null) {
                        CallingCountRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(resp, From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        CallingCountRequest.this.runOnUiThread(new Runnable() {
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
     * Unlike asyncRemote, this calls remoteCall directly instead of super.remote(). wrap runs
     * inside the runnable handed to runOnUiThread, not on the executor thread.
     */
    @Override
    public final void asyncGet(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingCountResp resp = CallingCountRequest.this.remoteCall();
                    // The null and non-null branches deliver the same way, so null is wrapped and
                    // reported as a REMOTE result, not as an error.
                    if (resp != null) {
                        if (listener != null) {
                            CallingCountRequest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(CallingCountRequest.this.wrap(resp), From.REMOTE);
                                }
                            });
                        }
                        return;
                    }
                    if (listener != null) {
                        CallingCountRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(CallingCountRequest.this.wrap(resp), From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        CallingCountRequest.this.runOnUiThread(new Runnable() {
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
     * In the flow-listener variant, the single remote result goes to onRemote after wrap, with no
     * null check, and errors go to onError.
     */
    @Override
    public final void asyncGet(AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallingCountResp resp = CallingCountRequest.this.remoteCall();
                    if (listener != null) {
                        CallingCountRequest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(CallingCountRequest.this.wrap(resp));
                            }
                        });
                    }
                    return;
                } catch (YSNetSDKException e) {
                    if (listener != null) {
                        CallingCountRequest.this.runOnUiThread(new Runnable() {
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
    public final CallingCountResp remote() throws YSNetSDKException {
        return (CallingCountResp) super.remote();
    }

    /**
     * Delegates to typedGet, so the caller receives the wrapped result.
     */
    @Override
    public final CallingCountResp get() throws YSNetSDKException {
        return typedGet();
    }

    /**
     * Follows the same chain as get(), written inline: remoteCall, then wrap.
     */
    @Override
    public final CallingCountResp remoteLocal() throws YSNetSDKException {
        return (CallingCountResp) wrap(remoteCall());
    }
}
