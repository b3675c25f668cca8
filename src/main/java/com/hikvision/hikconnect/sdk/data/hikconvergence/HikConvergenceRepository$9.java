/*
 * Fetches one page of devices for a site and group. It calls getSiteDeviceList with an offset and
 * count derived from page, passes the response to applyPage, and takes its resultList as the items
 * of a new PageList. There is no local step: get, localRemote and remoteLocal wrap the fetched
 * page, rawRemote returns it unwrapped, and remote and remoteSiteDevices defer to the base class.
 * The async methods fetch on mExecutor and post the page, or a YSNetSDKException, to the listener
 * on the UI thread. siteId, groupId and page must be set before fetching.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.SiteDeviceListResp;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteDeviceInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$9 extends BaseDataRequest {
    /**
     * These are the request inputs, read when fetchSiteDevices starts; page is an index that is
     * multiplied by 20 to give the offset.
     */
    String groupId;
    int page;
    String siteId;

    // Requests one page of 20 devices, starting at page * 20.
    protected final PageList<SiteDeviceInfo> fetchSiteDevices() throws YSNetSDKException {
        // A fresh remote source is built for each fetch, and each field is read once into a local,
        // so one request uses a single set of inputs.
        HikConvergenceRemoteDataSource remoteSource = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
        String siteId = this.siteId;
        String groupId = this.groupId;
        int page = this.page;
        PageList<SiteDeviceInfo> pageList = new PageList();
        // Example: page = 3 sends offset 60 and count 20. The int product overflows once page
        // exceeds 107374182. execute() returns the response directly, so this completes on the
        // calling thread.
        SiteDeviceListResp siteDeviceListResp = (SiteDeviceListResp) remoteSource.hikConvergenceApi.getSiteDeviceList(siteId, groupId, page * 20, 20, "test").execute();
        pageList.applyPage(siteDeviceListResp);
        // Set after applyPage runs, so the items always end up as the response's resultList.
        pageList.items = siteDeviceListResp.resultList;
        return pageList;
    }

    private PageList<SiteDeviceInfo> loadSiteDevices() throws YSNetSDKException {
        return (PageList) wrap(fetchSiteDevices());
    }

    /**
     * Goes through the base class remote(); asyncRemote posts that value without wrapping it
     * again.
     */
    public final PageList<SiteDeviceInfo> remoteSiteDevices() throws YSNetSDKException {
        return (PageList) super.remote();
    }

    /**
     * Runs remoteSiteDevices on mExecutor and posts the page, tagged From.REMOTE, or a
     * YSNetSDKException, to the UI thread.
     */
    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PageList remoteSiteDevices = HikConvergenceRepository$9.this.remoteSiteDevices();
                    if (listener != null) {
                        HikConvergenceRepository$9.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(remoteSiteDevices, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$9.this.runOnUiThread(new Runnable() {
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
     * Wraps the raw page on the UI thread and reports it as From.REMOTE; there is no null check on
     * the page.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PageList fetchSiteDevices = HikConvergenceRepository$9.this.fetchSiteDevices();
                    if (listener != null) {
                        HikConvergenceRepository$9.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(HikConvergenceRepository$9.this.wrap(fetchSiteDevices), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$9.this.runOnUiThread(new Runnable() {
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
     * Only onRemote or onError is called; no local page is reported.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PageList fetchSiteDevices = HikConvergenceRepository$9.this.fetchSiteDevices();
                    if (listener != null) {
                        HikConvergenceRepository$9.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(HikConvergenceRepository$9.this.wrap(fetchSiteDevices));
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (listener != null) {
                        HikConvergenceRepository$9.this.runOnUiThread(new Runnable() {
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
     * Returns the page as built, before wrap; the argument is ignored.
     */
    @Override
    public final Object rawRemote(Object obj) throws Throwable {
        return fetchSiteDevices();
    }

    @Override
    public final Object localRemote() throws Throwable {
        return loadSiteDevices();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Same result as get and localRemote, since there is no local page to fall back to.
        return (PageList) wrap(fetchSiteDevices());
    }

    @Override
    public final Object remote() throws Throwable {
        return (PageList) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return loadSiteDevices();
    }
}
