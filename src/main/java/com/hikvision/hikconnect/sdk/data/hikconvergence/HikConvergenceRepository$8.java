package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasSiteInfoResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * Request for the details of one site from the SaaS endpoint, looked up by siteId.
 */
final class HikConvergenceRepository$8 extends BaseDataRequest {
    String siteId;

    /**
     * Always returns null. The value from getSiteInfoFromSaas is not used, so the only observable
     * outcome is an exception.
     */
    protected final SaasSiteInfoResp fetchSaasSiteInfo() throws YSNetSDKException {
        new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance()).hikConvergenceApi.getSiteInfoFromSaas(this.siteId);
        return null;
    }

    /**
     * The result is wrap(null) on every path that gets past the fetch.
     */
    private SaasSiteInfoResp loadSaasSiteInfo() throws YSNetSDKException {
        fetchSaasSiteInfo();
        return (SaasSiteInfoResp) wrap(null);
    }

    public final SaasSiteInfoResp remoteSaasSiteInfo() throws YSNetSDKException {
        return (SaasSiteInfoResp) super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The value from the base remote() is handed to the listener as it is.
                    final SaasSiteInfoResp remoteSaasSiteInfo = HikConvergenceRepository$8.this.remoteSaasSiteInfo();
                    if (listener != null) {
                        HikConvergenceRepository$8.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(remoteSaasSiteInfo, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$8.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the fetch throws YSNetSDKException, onResult is skipped and the listener
                    // gets onError instead.
                    HikConvergenceRepository$8.this.fetchSaasSiteInfo();
                    if (listener != null) {
                        HikConvergenceRepository$8.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(HikConvergenceRepository$8.this.wrap(listener), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$8.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // No local step, so a flow listener gets only onRemote or onError.
                    HikConvergenceRepository$8.this.fetchSaasSiteInfo();
                    if (listener != null) {
                        HikConvergenceRepository$8.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(HikConvergenceRepository$8.this.wrap(listener));
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$8.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final Object rawRemote(Object obj) throws Throwable {
        return fetchSaasSiteInfo();
    }

    @Override
    public final Object localRemote() throws Throwable {
        return loadSaasSiteInfo();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Same as localRemote: fetch, then wrap(null).
        fetchSaasSiteInfo();
        return (SaasSiteInfoResp) wrap(null);
    }

    @Override
    public final Object remote() throws Throwable {
        return (SaasSiteInfoResp) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return loadSaasSiteInfo();
    }
}
