/*
 * Fetches the device policy of one SaaS site by siteId and returns the whole SaasDeviceInfoResp
 * reply. fetchDevicePolicy is the only network call and runs on the current thread through a new
 * HikConvergenceRemoteDataSource built on the shared repository instance. localRemote, get,
 * remoteLocal and both asyncGet overloads pass its result through wrap, while remote and
 * getRemoteDevicePolicy defer to the base class's remote(). The async methods move the work onto
 * mExecutor and return the result or a YSNetSDKException through runOnUiThread, tagging values as
 * remote.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$28 extends BaseDataRequest {
    /**
     * Site whose device policy is requested; it is fixed at construction and read on the thread
     * that runs the fetch.
     */
    String val$siteId;

    HikConvergenceRepository$28(final String val$siteId) {
        this.val$siteId = val$siteId;
    }

    @Override
    public final Object localRemote() throws Throwable {
        return getWrappedDevicePolicy();
    }

    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        return fetchDevicePolicy();
    }

    /**
     * The whole reply object is returned rather than one field of it; a YSNetSDKException from
     * execute propagates to the caller unchanged.
     */
    protected final com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp fetchDevicePolicy() throws YSNetSDKException {
        final HikConvergenceRemoteDataSource hikConvergenceRemoteDataSource = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
        return (com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp) hikConvergenceRemoteDataSource.hikConvergenceApi
                .getDevicePolicyFromSaasSite(this.val$siteId).execute();
    }

    private com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp getWrappedDevicePolicy() throws YSNetSDKException {
        final com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp saasDeviceInfoResp = fetchDevicePolicy();
        // A null reply is handed to wrap the same as a non-null one, so callers receive wrap's
        // result for null rather than an exception.
        if (saasDeviceInfoResp != null) {
            return (com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp) wrap(saasDeviceInfoResp);
        }
        return (com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp) wrap(saasDeviceInfoResp);
    }

    /**
     * Keeps YSNetSDKException, RuntimeException and Error as thrown and wraps every other
     * Throwable in RuntimeException, which leaves YSNetSDKException as the only checked exception
     * callers must handle.
     */
    public final com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp getRemoteDevicePolicy() throws YSNetSDKException {
        try {
            return (com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp) super.remote();
        } catch (YSNetSDKException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        // The remote() result is sent to onResult without wrap, unlike the asyncGet paths below.
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final SaasDeviceInfoResp remoteDevicePolicy = getRemoteDevicePolicy();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remoteDevicePolicy, From.REMOTE);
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
                    final SaasDeviceInfoResp fetchDevicePolicy = fetchDevicePolicy();
                    // Both branches post the same callback, so onResult receives
                    // wrap(fetchDevicePolicy) whether or not the reply is null.
                    if (fetchDevicePolicy != null) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onResult(wrap(fetchDevicePolicy), From.REMOTE);
                                }
                            });
                        }
                    } else if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(wrap(fetchDevicePolicy), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException ex2) {
                    // The listener null check also guards the error path, so with no listener a
                    // failed fetch is dropped silently.
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex2);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        // Reports through onRemote only; onLocal is never invoked, since no local data is read.
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final SaasDeviceInfoResp fetchDevicePolicy = fetchDevicePolicy();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onRemote(wrap(fetchDevicePolicy));
                            }
                        });
                    }
                } catch (final YSNetSDKException ex) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        return (SaasDeviceInfoResp) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return getWrappedDevicePolicy();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Gives the same value as get(): a fresh fetch passed through wrap.
        return (SaasDeviceInfoResp) wrap(fetchDevicePolicy());
    }
}
