/*
 * Fetches the details of one site, identified by siteId, by calling getSiteInfo on the remote data
 * source's API and keeping the groupDetail of the response. There is no local step: get,
 * localRemote and remoteLocal all wrap the fetched value, rawRemote returns it unwrapped, and
 * remote and remoteSiteInfo defer to the base class. The async methods fetch on mExecutor and post
 * the value, or a YSNetSDKException, to the listener on the UI thread. The flow listener only ever
 * gets onRemote or onError. siteId must be set before any of these run.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.SiteInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$7 extends BaseDataRequest {
    /**
     * Read afresh by every fetch, so changing it between calls changes which site the next request
     * asks for.
     */
    String siteId;

    protected final SiteInfo fetchSiteInfo() throws YSNetSDKException {
        // A new remote source is built around the repository singleton on each call. execute()
        // returns the response directly, so the request completes on whichever thread calls this,
        // which is why the async methods call it from mExecutor. Only groupDetail of the response
        // is kept.
        return ((SiteInfoResp) new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance()).hikConvergenceApi.getSiteInfo(this.siteId).execute()).groupDetail;
    }

    /**
     * Wraps the fetched value whether or not it is null; get and localRemote both use this.
     */
    private SiteInfo loadSiteInfo() throws YSNetSDKException {
        SiteInfo fetchSiteInfo = fetchSiteInfo();
        if (fetchSiteInfo != null) {
            return (SiteInfo) wrap(fetchSiteInfo);
        }
        return (SiteInfo) wrap(fetchSiteInfo);
    }

    /**
     * Calls the base class remote() directly, not this class's override, which only delegates.
     * asyncRemote passes the value on without wrapping it again.
     */
    public final SiteInfo remoteSiteInfo() throws YSNetSDKException {
        return (SiteInfo) super.remote();
    }

    /**
     * Runs remoteSiteInfo on mExecutor and posts the value, tagged From.REMOTE, or a
     * YSNetSDKException, to the UI thread; only that exception type is caught.
     */
    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SiteInfo remoteSiteInfo = HikConvergenceRepository$7.this.remoteSiteInfo();
                    if (listener != null) {
                        HikConvergenceRepository$7.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(remoteSiteInfo, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$7.this.runOnUiThread(new Runnable() {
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
     * Fetches without wrapping on the worker thread; wrap runs inside the UI runnable. A null
     * SiteInfo takes the else branch, which posts the same wrapped value, so the listener gets
     * onResult either way.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SiteInfo fetchSiteInfo = HikConvergenceRepository$7.this.fetchSiteInfo();
                    if (fetchSiteInfo != null) {
                        if (listener != null) {
                            HikConvergenceRepository$7.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(HikConvergenceRepository$7.this.wrap(fetchSiteInfo), From.REMOTE);
                                }
                            });
                        }
                    } else if (listener != null) {
                        HikConvergenceRepository$7.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(HikConvergenceRepository$7.this.wrap(fetchSiteInfo), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$7.this.runOnUiThread(new Runnable() {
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
     * No local step is reported: the flow listener receives onRemote with the wrapped fetch, or
     * onError.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SiteInfo fetchSiteInfo = HikConvergenceRepository$7.this.fetchSiteInfo();
                    if (listener != null) {
                        HikConvergenceRepository$7.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(HikConvergenceRepository$7.this.wrap(fetchSiteInfo));
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$7.this.runOnUiThread(new Runnable() {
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
     * Returns the fetched SiteInfo before wrap; the argument is ignored.
     */
    @Override
    public final Object rawRemote(Object obj) throws Throwable {
        return fetchSiteInfo();
    }

    @Override
    public final Object localRemote() throws Throwable {
        return loadSiteInfo();
    }

    /**
     * Same result as get and localRemote, since there is no local value to fall back to.
     */
    @Override
    public final Object remoteLocal() throws Throwable {
        return (SiteInfo) wrap(fetchSiteInfo());
    }

    @Override
    public final Object remote() throws Throwable {
        return (SiteInfo) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return loadSiteInfo();
    }
}
