package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.ShareRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.share.RequestShareReceiverResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * Paged request for share requests received by this account. Set pageIndex and pageSize before
 * running it, because they are read when the call happens.
 */
final class ShareRepository$6 extends BaseDataRequest {
    /**
     * Starts at 0, since the constructor leaves it unset. What index the server counts as the
     * first page is not fixed here.
     */
    int pageIndex;
    int pageSize;

    ShareRepository$6() {
    }

    @Override
    public final Object localRemote() throws Throwable {
        // Local-first is served straight from the server, with the result passed through wrap.
        return fetchLocalReceiveList();
    }

    @Override
    public final Object rawRemote(Object o) throws Throwable {
        return requestReceiveList();
    }

    /**
     * Both branches call wrap, so wrap must accept a null reply. A null server result reaches
     * callers as whatever wrap(null) returns.
     */
    private RequestShareReceiverResp fetchLocalReceiveList() throws YSNetSDKException {
        RequestShareReceiverResp requestShareReceiverResp = requestReceiveList();
        if (requestShareReceiverResp != null) {
            return (RequestShareReceiverResp) wrap(requestShareReceiverResp);
        }
        return (RequestShareReceiverResp) wrap(requestShareReceiverResp);
    }

    public final RequestShareReceiverResp fetchRemoteReceiveList() throws YSNetSDKException {
        try {
            return (RequestShareReceiverResp) super.remote();
        } catch (YSNetSDKException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * The page values are read at call time. Changing them after an async call is queued but
     * before it runs affects which page is fetched.
     */
    protected final RequestShareReceiverResp requestReceiveList() throws YSNetSDKException {
        int index = this.pageIndex;
        int size = this.pageSize;
        return (RequestShareReceiverResp) new ShareRemoteDataSource(ShareRepository.getInstance()).shareApi.getRequestShareReceiveList(index, size).execute();
    }

    /**
     * Unlike the asyncGet methods, the result is handed over without passing through wrap.
     */
    @Override
    public final void asyncRemote(final AsyncListener asyncListener) {
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final RequestShareReceiverResp fetchRemoteReceiveList = ShareRepository$6.this.fetchRemoteReceiveList();
                    if (asyncListener != null) {
                        ShareRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(fetchRemoteReceiveList, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncListener != null) {
                        ShareRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncListener asyncListener) {
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final RequestShareReceiverResp requestReceiveList = ShareRepository$6.this.requestReceiveList();
                    // Both branches deliver the same wrapped value. Null and non-null replies are
                    // handled the same way.
                    if (requestReceiveList == null) {
                        if (asyncListener != null) {
                            ShareRepository$6.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    asyncListener.onResult(ShareRepository$6.this.wrap(requestReceiveList), From.REMOTE);
                                }
                            });
                        }
                    } else if (asyncListener != null) {
                        ShareRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(ShareRepository$6.this.wrap(requestReceiveList), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncListener != null) {
                        ShareRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
        // Emits one onRemote with the wrapped reply, and never a local stage.
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final RequestShareReceiverResp requestReceiveList = ShareRepository$6.this.requestReceiveList();
                    if (asyncFlowListener != null) {
                        ShareRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onRemote(ShareRepository$6.this.wrap(requestReceiveList));
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
                    if (asyncFlowListener != null) {
                        ShareRepository$6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        return (RequestShareReceiverResp) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return fetchLocalReceiveList();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Unlike remote(), this result is passed through wrap.
        return (RequestShareReceiverResp) wrap(requestReceiveList());
    }
}
