/*
 * Requests a SaaS message list for a message type and a SaaSMessageListRequest.
 * requestSaasMessageList calls getMessageListFromSaas on the current thread and returns null. As a
 * result, localRemote, get, remoteLocal and both asyncGet overloads produce wrap(null) whenever
 * that step ends without a YSNetSDKException. remote, getRemoteSaasMessageList and asyncRemote
 * instead take their value from the base class's remote(). Async work runs on mExecutor and
 * reaches listeners through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$3 extends BaseDataRequest {
    /**
     * Request body for the list call; it is set once in the constructor and read each time a fetch
     * runs.
     */
    SaaSMessageListRequest val$listRequest;
    /**
     * Message type sent alongside the request body.
     */
    int val$messageType;

    HikConvergenceRepository$3(final int val$messageType, final SaaSMessageListRequest val$listRequest) {
        this.val$messageType = val$messageType;
        this.val$listRequest = val$listRequest;
    }

    @Override
    public final Object localRemote() throws Throwable {
        return getWrappedSaasMessageList();
    }

    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        return requestSaasMessageList();
    }

    protected final SaaSMessageListResp requestSaasMessageList() throws YSNetSDKException {
        // A new data source is built on every call from HikConvergenceRepository.getInstance().
        final HikConvergenceRemoteDataSource hikConvergenceRemoteDataSource = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
        // only the call is created; no response is returned
        hikConvergenceRemoteDataSource.hikConvergenceApi.getMessageListFromSaas(this.val$messageType, this.val$listRequest);
        return null;
    }

    private SaaSMessageListResp getWrappedSaasMessageList() throws YSNetSDKException {
        // Only a YSNetSDKException from the request step changes the outcome; otherwise the result
        // is wrap(null).
        requestSaasMessageList();
        return (SaaSMessageListResp) wrap(null);
    }

    public final SaaSMessageListResp getRemoteSaasMessageList() throws YSNetSDKException {
        try {
            return (com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp) super.remote();
        } catch (final YSNetSDKException | RuntimeException | Error e) {
            throw e;
        } catch (final Throwable t) {
            throw new RuntimeException(t);
        }
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // The value from remote() goes to onResult unwrapped.
                    final SaaSMessageListResp remoteSaasMessageList = getRemoteSaasMessageList();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remoteSaasMessageList, From.REMOTE);
                            }
                        });
                } catch (final YSNetSDKException ex) {
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
                            }
                        });
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // The return value is not kept; the callback below always receives wrap(null),
                    // tagged From.REMOTE.
                    requestSaasMessageList();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(wrap(null), From.REMOTE);
                            }
                        });
                } catch (final YSNetSDKException ex) {
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
                            }
                        });
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    requestSaasMessageList();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Reports wrap(null) through onRemote after the request step
                                // completes.
                                listener.onRemote(wrap(null));
                            }
                        });
                } catch (final YSNetSDKException ex) {
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
                            }
                        });
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        return (SaaSMessageListResp) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return getWrappedSaasMessageList();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Same sequence as get(): the request step runs, then wrap(null) is returned.
        requestSaasMessageList();
        return (SaaSMessageListResp) wrap(null);
    }
}
