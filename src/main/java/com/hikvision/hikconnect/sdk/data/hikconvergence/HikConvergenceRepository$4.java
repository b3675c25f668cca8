/*
 * Loads a SaaS message list for the SaaSMessageListRequest given at construction, exposing it
 * through BaseDataRequest's synchronous and async modes. requestMessageList sends that request
 * through a new HikConvergenceRemoteDataSource and executes it; loadLocalMessageList is the local
 * side and returns null. get and localRemote run the local step and then return the wrapped remote
 * response. remoteLocal falls back to local only when the remote returns null, and fetchRemote
 * wraps the remote response directly. Async modes run on mExecutor and post callbacks through
 * runOnUiThread, skipping them when the listener is null.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceLocalDataSource;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$4 extends BaseDataRequest {
    /**
     * Sent unchanged on every remote call; the same object is reused each time this request runs.
     */
    final SaaSMessageListRequest request;

    HikConvergenceRepository$4(SaaSMessageListRequest saasmessagelistrequest) {
        request = saasmessagelistrequest;
    }

    @Override
    public final Object remote() throws Throwable {
        // Defers to BaseDataRequest.remote() and narrows the result; fetchRemote does not use this
        // method but calls requestMessageList directly.
        return (SaaSMessageListResp) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return fetchMessageList();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        SaaSMessageListResp saasmessagelistresp = requestMessageList();
        // A non-null response is wrapped as is; a null one falls back to loadLocalMessageList,
        // which returns null, so the caller gets wrap(null).
        return (SaaSMessageListResp) wrap(saasmessagelistresp == null ? loadLocalMessageList() : saasmessagelistresp);
    }

    @Override
    public final Object localRemote() throws Throwable {
        return fetchMessageList();
    }

    @Override
    public final Object rawLocal(Object obj) {
        return loadLocalMessageList();
    }

    @Override
    public final Object rawRemote(Object obj) throws Throwable {
        return requestMessageList();
    }

    protected final SaaSMessageListResp requestMessageList() throws YSNetSDKException {
        HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
        // The response is cast to SaaSMessageListResp; a YSNetSDKException propagates so each
        // async caller can route it to onError.
        return (SaaSMessageListResp)source.api.getMessageListFromSaaSAll(request).execute();
    }

    // Nothing is cached locally; the data source is created but not queried.
    protected static SaaSMessageListResp loadLocalMessageList() {
        new HikConvergenceLocalDataSource(HikConvergenceRepository.getInstance());
        return null;
    }

    private SaaSMessageListResp fetchMessageList() throws YSNetSDKException {
        // The local value is discarded, so the remote response alone decides the result.
        loadLocalMessageList();
        SaaSMessageListResp saasmessagelistresp;
        saasmessagelistresp = requestMessageList();
        // Both branches wrap the remote response, so a null response yields wrap(null) with no
        // local fallback.
        if (saasmessagelistresp != null) {
            return (SaaSMessageListResp)wrap(saasmessagelistresp);
        } else {
            return (SaaSMessageListResp)wrap(saasmessagelistresp);
        }
    }

    public final SaaSMessageListResp fetchRemote() throws YSNetSDKException {
        // Wraps before returning, so asyncRemote delivers an already-wrapped value.
        return (SaaSMessageListResp)wrap(requestMessageList());
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Only YSNetSDKException is caught; any other exception leaves this Runnable
                    // without a listener callback.
                    final SaaSMessageListResp resp = fetchRemote();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onResult(resp, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException ysnetsdkexception) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onError(ysnetsdkexception);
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
                    // Its result is unused; both branches below post the wrapped remote response
                    // tagged From.REMOTE.
                    loadLocalMessageList();
                    final SaaSMessageListResp saasmessagelistresp = requestMessageList();
                    if (saasmessagelistresp != null) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onResult(wrap(saasmessagelistresp), From.REMOTE);
                                }
                            });
                        }
                    } else if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onResult(wrap(saasmessagelistresp), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException ysnetsdkexception) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onError(ysnetsdkexception);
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
                    // Posted before the network call, so the listener first gets onLocal with
                    // wrap(null) and then either onRemote or onError.
                    final SaaSMessageListResp localresp = loadLocalMessageList();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onLocal(wrap(localresp));
                            }
                        });
                    }
                    final SaaSMessageListResp saasmessagelistresp = requestMessageList();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onRemote(wrap(saasmessagelistresp));
                            }
                        });
                    }
                } catch (final YSNetSDKException ysnetsdkexception) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onError(ysnetsdkexception);
                            }
                        });
                    }
                }
            }
        });
    }
}
