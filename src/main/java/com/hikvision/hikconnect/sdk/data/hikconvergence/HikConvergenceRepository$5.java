/*
 * Loads one page of SiteInfo records, 20 per page, for the page number held in pageNum, behind
 * BaseDataRequest's access modes. Every path except remote and fetchRemote goes through
 * requestSitePage, which asks a new HikConvergenceRemoteDataSource for that page. With no local
 * source, get, localRemote and remoteLocal all return the wrapped remote page. Async modes run on
 * mExecutor and hand the page or a YSNetSDKException to the listener through runOnUiThread. The
 * flow variant reports only onRemote or onError.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$5 extends BaseDataRequest {
    /**
     * Read when requestSitePage runs, so changing it between calls changes which page the next
     * call loads; a value of 3 requests loadSitePage(3, 20).
     */
    int pageNum;

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remote() throws Throwable {
        // Defers to BaseDataRequest.remote(), narrowing to PageList; fetchRemote makes the same
        // base call.
        return (PageList) super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object get() throws Throwable {
        return fetchSitePage();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remoteLocal() throws Throwable {
        // No local fallback: the remote page is wrapped even when it is null.
        return (PageList) wrap(requestSitePage());
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object localRemote() throws Throwable {
        return fetchSitePage();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object rawRemote(Object obj) throws Throwable {
        return requestSitePage();
    }

    protected final PageList<SiteInfo> requestSitePage() throws YSNetSDKException {
        // Page size is fixed at 20; only the page index varies between calls.
        return new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance()).loadSitePage(this.pageNum, 20);
    }

    private PageList<SiteInfo> fetchSitePage() throws YSNetSDKException {
        PageList<SiteInfo> requestSitePage = requestSitePage();
        // Both branches wrap the same value, so a null page still yields wrap(null).
        if (requestSitePage != null) {
            return (PageList) wrap(requestSitePage);
        }
        return (PageList) wrap(requestSitePage);
    }

    public final PageList<SiteInfo> fetchRemote() throws YSNetSDKException {
        // Calls BaseDataRequest.remote() rather than requestSitePage, so asyncRemote delivers
        // whatever the base call returns, unwrapped.
        return (PageList) super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncRemote(final AsyncListener asyncListener) {
        mExecutor.execute(new Runnable() {

            @Override
            public final void run() {
                try {
                    // Only YSNetSDKException is caught; other exceptions escape this Runnable with
                    // no listener callback.
                    final PageList<SiteInfo> fetchRemote = HikConvergenceRepository$5.this.fetchRemote();
                    if (asyncListener != null) {
                        HikConvergenceRepository$5.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncListener.onResult(fetchRemote, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncListener != null) {
                        HikConvergenceRepository$5.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncGet(final AsyncListener asyncListener) {
        mExecutor.execute(new Runnable() {

            @Override
            public final void run() {
                try {
                    final PageList requestSitePage = HikConvergenceRepository$5.this.requestSitePage();
                    // Both branches post the same wrapped page tagged From.REMOTE; a null page
                    // arrives as wrap(null).
                    if (requestSitePage != null) {
                        if (asyncListener != null) {
                            HikConvergenceRepository$5.this.runOnUiThread(new Runnable() {

                                @Override
                                public final void run() {
                                    asyncListener.onResult(HikConvergenceRepository$5.this.wrap(requestSitePage), From.REMOTE);
                                }
                            });
                        }
                    } else if (asyncListener != null) {
                        HikConvergenceRepository$5.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncListener.onResult(HikConvergenceRepository$5.this.wrap(requestSitePage), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncListener != null) {
                        HikConvergenceRepository$5.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
        mExecutor.execute(new Runnable() {

            @Override
            public final void run() {
                try {
                    // There is no local step, so the listener gets onRemote or onError only.
                    final PageList requestSitePage = HikConvergenceRepository$5.this.requestSitePage();
                    if (asyncFlowListener != null) {
                        HikConvergenceRepository$5.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncFlowListener.onRemote(HikConvergenceRepository$5.this.wrap(requestSitePage));
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncFlowListener != null) {
                        HikConvergenceRepository$5.this.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                asyncFlowListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }
}
