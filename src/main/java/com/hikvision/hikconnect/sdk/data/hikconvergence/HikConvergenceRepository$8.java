/*
 * Fetches a site's SaaS information for siteId by taking the first value of the API's
 * getSiteInfoFromSaas stream with blockingFirst. There is no local step: get, localRemote,
 * remoteLocal and remoteSaasSiteInfo all return the wrapped fetch, rawRemote returns the unwrapped
 * one, and remote defers to the base class. The async methods fetch on mExecutor and post the
 * value, or a YSNetSDKException, to the listener on the UI thread. siteId has to be set before a
 * fetch.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasSiteInfoResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$8 extends BaseDataRequest {
    /**
     * Read on every fetch; it names the site whose SaaS information is requested.
     */
    String siteId;

    /**
     * Returns the value from getSiteInfoFromSaas, or throws if the request fails.
     */
    protected final SaasSiteInfoResp fetchSaasSiteInfo() throws YSNetSDKException {
        // blockingFirst waits on the calling thread for the first value the stream emits, so the
        // async methods call this from mExecutor rather than the UI thread.
        return new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance()).hikConvergenceApi.getSiteInfoFromSaas(this.siteId).blockingFirst();
    }

    /**
     * The result is the wrapped value of the fetch.
     */
    private SaasSiteInfoResp loadSaasSiteInfo() throws YSNetSDKException {
        return (SaasSiteInfoResp) wrap(fetchSaasSiteInfo());
    }

    /**
     * Unlike remote(), this skips the base class and returns the wrapped fetch itself, so
     * asyncRemote hands listeners a value that is already wrapped.
     */
    public final SaasSiteInfoResp remoteSaasSiteInfo() throws YSNetSDKException {
        return loadSaasSiteInfo();
    }

    /**
     * Runs remoteSaasSiteInfo on mExecutor and posts the value or a YSNetSDKException back through
     * runOnUiThread.
     */
    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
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

    /**
     * No null check is made on the response; the raw fetch is wrapped inside the UI runnable and
     * reported as From.REMOTE.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SaasSiteInfoResp saasSiteInfo = HikConvergenceRepository$8.this.fetchSaasSiteInfo();
                    if (listener != null) {
                        HikConvergenceRepository$8.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(HikConvergenceRepository$8.this.wrap(saasSiteInfo), From.REMOTE);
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

    /**
     * Reports only onRemote or onError; no onLocal call is made.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SaasSiteInfoResp saasSiteInfo = HikConvergenceRepository$8.this.fetchSaasSiteInfo();
                    if (listener != null) {
                        HikConvergenceRepository$8.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(HikConvergenceRepository$8.this.wrap(saasSiteInfo));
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

    /**
     * Returns the response unwrapped; the argument is ignored.
     */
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
        // Same as localRemote: fetch, then wrap the result.
        return (SaasSiteInfoResp) wrap(fetchSaasSiteInfo());
    }

    @Override
    public final Object remote() throws Throwable {
        // Goes to the base class, unlike remoteSaasSiteInfo, which wraps the fetch in this class.
        return (SaasSiteInfoResp) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        // get and localRemote share loadSaasSiteInfo, so both return the same wrapped fetch.
        return loadSaasSiteInfo();
    }
}
