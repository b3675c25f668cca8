/*
 * Fetches one page of sites, page 0 with page size 1, through
 * HikConvergenceRemoteDataSource.loadSitePage and offers it through each BaseDataRequest entry
 * point. rawLocal and rawRemote return unwrapped values, get, localRemote and remoteLocal pass the
 * page through wrap, and remote defers to the base class. The three async methods run the fetch on
 * mExecutor and hand the result, or a YSNetSDKException, to the listener through runOnUiThread.
 * The local step builds a local data source but returns null, so every path that yields data reads
 * the remote page. A null listener skips the callbacks, but the fetch still runs.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceLocalDataSource;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$6 extends BaseDataRequest {
    /**
     * Page index and, on the next line, page size are passed unchanged to loadSitePage; both are
     * final, so every fetch from this request asks for page 0 with size 1.
     */
    final int page = 0;
    final int pageSize = 1;

    // The local source keeps no cached sites, so this always yields null.
    protected static PageList<SiteInfo> loadLocalSites() {
        // The source is built with the repository singleton and is not stored, so nothing from it
        // reaches the return value.
        new HikConvergenceLocalDataSource(HikConvergenceRepository.getInstance());
        return null;
    }

    /**
     * Each call builds a fresh remote source around the repository singleton and asks it for one
     * page. A YSNetSDKException from it propagates to the caller, and the async methods turn it
     * into an onError callback.
     */
    protected final PageList<SiteInfo> loadRemoteSites() throws YSNetSDKException {
        return new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance()).loadSitePage(HikConvergenceRepository$6.this.page, HikConvergenceRepository$6.this.pageSize);
    }

    /**
     * Runs the local lookup first and discards its result, then returns wrap of the remote page
     * whether that page is null or not; get and localRemote both come here.
     */
    private PageList<SiteInfo> loadSites() throws YSNetSDKException {
        loadLocalSites();
        PageList remoteSites = loadRemoteSites();
        if (remoteSites != null) {
            return (PageList) wrap(remoteSites);
        }
        return (PageList) wrap(remoteSites);
    }

    /**
     * The remote page passed through wrap, as the base class remote() gives it.
     */
    public final PageList<SiteInfo> requestRemoteSites() throws YSNetSDKException {
        return (PageList) wrap(loadRemoteSites());
    }

    /**
     * Runs requestRemoteSites on mExecutor and posts the outcome to the UI thread, with a success
     * tagged From.REMOTE; only YSNetSDKException is caught and sent to onError.
     */
    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Already wrapped by requestRemoteSites, so onResult receives it without a
                    // second wrap.
                    final PageList requestRemoteSites = HikConvergenceRepository$6.this.requestRemoteSites();
                    if (listener != null) {
                        HikConvergenceRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(requestRemoteSites, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$6.this.runOnUiThread(new Runnable() {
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
     * Repeats the loadSites steps on the worker thread but calls wrap inside the UI runnable. A
     * null page and a non-null page take different branches that post the same wrapped value, so
     * onResult fires either way.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Its null result is discarded; the call only keeps the same local-then-remote
                    // order as loadSites.
                    HikConvergenceRepository$6.loadLocalSites();
                    final PageList remoteSites = HikConvergenceRepository$6.this.loadRemoteSites();
                    if (remoteSites != null) {
                        if (listener != null) {
                            HikConvergenceRepository$6.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(HikConvergenceRepository$6.this.wrap(remoteSites), From.REMOTE);
                                }
                            });
                        }
                    } else if (listener != null) {
                        HikConvergenceRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(HikConvergenceRepository$6.this.wrap(remoteSites), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$6.this.runOnUiThread(new Runnable() {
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
     * Sends two callbacks in order: onLocal with the wrapped null local result, then onRemote once
     * the remote page is fetched. If the fetch throws, onLocal has already been posted and onError
     * follows it.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PageList localSites = HikConvergenceRepository$6.loadLocalSites();
                    if (listener != null) {
                        HikConvergenceRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLocal(HikConvergenceRepository$6.this.wrap(localSites));
                            }
                        });
                    }
                    final PageList remoteSites = HikConvergenceRepository$6.this.loadRemoteSites();
                    if (listener != null) {
                        HikConvergenceRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(HikConvergenceRepository$6.this.wrap(remoteSites));
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$6.this.runOnUiThread(new Runnable() {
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
     * Ignores its argument and returns the unwrapped local result, which is null.
     */
    @Override
    public final Object rawLocal(Object obj) {
        return loadLocalSites();
    }

    /**
     * Returns the remote page before wrap, unlike get and remoteLocal.
     */
    @Override
    public final Object rawRemote(Object obj) throws Throwable {
        return loadRemoteSites();
    }

    @Override
    public final Object localRemote() throws Throwable {
        return loadSites();
    }

    /**
     * Delegates to the base class; the cast only narrows the static type.
     */
    @Override
    public final Object remote() throws Throwable {
        return (PageList) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return loadSites();
    }

    /**
     * Tries remote first and falls back to local only when the page is null. Since local also
     * yields null, that case ends as wrap(null).
     */
    @Override
    public final Object remoteLocal() throws Throwable {
        PageList<SiteInfo> remoteSites = loadRemoteSites();
        return (PageList) wrap(remoteSites == null ? loadLocalSites() : remoteSites);
    }
}
