/*
 * Loads one page of linkage records for a record type and id, using the requested item position to
 * choose the page. fetchLinkageRecords makes the remote call on the current thread and packs the
 * page metadata, the record list and the repeat count into a LinkageRecordInfoResult. Every path
 * except remote and asyncRemote reuses it and passes the result through wrap. The async methods
 * run on mExecutor and post results or a YSNetSDKException through runOnUiThread, always tagged as
 * remote.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.LinkageRecordListResp;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfoResult;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$25 extends BaseDataRequest {
    /**
     * Absolute index of an item in the list; only its page, position / 15, reaches the request.
     */
    final int val$position;
    final long val$recordId;
    final int val$recordType;

    HikConvergenceRepository$25(final int val$position, final int val$recordType, final long val$recordId) {
        this.val$position = val$position;
        this.val$recordType = val$recordType;
        this.val$recordId = val$recordId;
    }

    @Override
    public final Object localRemote() throws Throwable {
        return getWrappedLinkageRecords();
    }

    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        return fetchLinkageRecords();
    }

    protected final LinkageRecordInfoResult fetchLinkageRecords() throws YSNetSDKException {
        final HikConvergenceRemoteDataSource hikConvergenceRemoteDataSource = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
        // Integer division maps positions 0 to 14 to page 0, and position 37 to page 2, which
        // covers positions 30 to 44. Positions -1 to -14 also give page 0, since Java division
        // truncates toward zero.
        final int val$position = this.val$position;
        final int val$recordType = this.val$recordType;
        final long val$recordId = this.val$recordId;
        final LinkageRecordInfoResult linkageRecordInfoResult = new LinkageRecordInfoResult();
        final PageList pageList = new PageList<>();
        // page index derived from the item position, 15 records per page
        final LinkageRecordListResp linkageRecordListResp = (LinkageRecordListResp) hikConvergenceRemoteDataSource.hikConvergenceApi
                .getLinkageRecordList(val$position / 15, 15, val$recordType, val$recordId).execute();
        // applyPage receives the reply first, and items is assigned afterwards, so the list from
        // getHcInterconnectRecordVos is what ends up in items whatever applyPage set there.
        pageList.applyPage(linkageRecordListResp);
        pageList.items = linkageRecordListResp.getHcInterconnectRecordVos();
        linkageRecordInfoResult.setLinkageRecords(pageList);
        // The repeat count is carried beside the page in the result rather than inside the
        // PageList.
        linkageRecordInfoResult.setRepeatCount(linkageRecordListResp.getRepeatCount());
        return linkageRecordInfoResult;
    }

    private LinkageRecordInfoResult getWrappedLinkageRecords() throws YSNetSDKException {
        final LinkageRecordInfoResult linkageRecordInfoResult = fetchLinkageRecords();
        return (LinkageRecordInfoResult) wrap(linkageRecordInfoResult);
    }

    /**
     * Rethrows YSNetSDKException, RuntimeException and Error unchanged and wraps any other
     * Throwable from remote() in RuntimeException, so callers only have to handle the checked
     * YSNetSDKException.
     */
    public final LinkageRecordInfoResult getRemoteLinkageRecords() throws YSNetSDKException {
        try {
            return (LinkageRecordInfoResult) super.remote();
        } catch (final YSNetSDKException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Error e) {
            throw e;
        } catch (final Throwable t) {
            throw new RuntimeException(t);
        }
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        // A RuntimeException from getRemoteLinkageRecords is not caught in this Runnable and
        // leaves run without a callback.
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final LinkageRecordInfoResult remoteLinkageRecords = getRemoteLinkageRecords();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remoteLinkageRecords, From.REMOTE);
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

    /**
     * Fetches directly rather than through remote(), so the value reaches onResult after wrap,
     * whereas asyncRemote passes remote()'s result as it is.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final LinkageRecordInfoResult fetchLinkageRecords = fetchLinkageRecords();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(wrap(fetchLinkageRecords), From.REMOTE);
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
        // Delivers only through onRemote, since the records come from the API and not from a local
        // store.
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final LinkageRecordInfoResult fetchLinkageRecords = fetchLinkageRecords();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onRemote(wrap(fetchLinkageRecords));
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
        return (LinkageRecordInfoResult) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return getWrappedLinkageRecords();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        return (LinkageRecordInfoResult) wrap(fetchLinkageRecords());
    }
}
