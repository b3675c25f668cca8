/*
 * Fetches SaaS operation information for one operationType under BaseDataRequest's access modes,
 * pairing a remote call with a local step that returns null. requestSaasOperation builds a
 * SaasOperationRequest from device and app details plus operationType and executes it through a
 * new HikConvergenceRemoteDataSource. Synchronous modes call the remote and local steps directly
 * and wrap the result. Async modes run them on mExecutor and post callbacks through runOnUiThread.
 * In the flow variant the local result is posted before the network call starts, so a listener can
 * see onLocal and then onError.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import android.os.Build;

import com.hikvision.hikconnect.sdk.channel.AppChannelManager;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceLocalDataSource;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasOperationRequest;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.yslog.Utils;

final class HikConvergenceRepository$36 extends BaseDataRequest {
    final int operationType;

    /**
     * Fixed at construction and sent as the last request field on every remote call.
     */
    HikConvergenceRepository$36(int type) {
        operationType = type;
    }

    @Override
    public final Object remote() throws Throwable {
        // Defers to BaseDataRequest.remote(), only narrowing the result type; fetchRemote and
        // asyncRemote reach the same base call.
        return (SaasOperationResp) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return fetchSaasOperation();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        SaasOperationResp saasoperationresp = requestSaasOperation();
        // Remote first, local as fallback: a non-null response is wrapped directly, while a null
        // one falls back to loadLocalSaasOperation, which returns null, so the result is
        // wrap(null).
        return (SaasOperationResp) wrap(saasoperationresp == null ? loadLocalSaasOperation() : saasoperationresp);
    }

    @Override
    public final Object localRemote() throws Throwable {
        // Identical to get(): the local step runs but its value is dropped, and the remote
        // response decides the result.
        return fetchSaasOperation();
    }

    @Override
    public final Object rawLocal(Object obj) {
        return loadLocalSaasOperation();
    }

    @Override
    public final Object rawRemote(Object obj) throws Throwable {
        return requestSaasOperation();
    }

    protected final SaasOperationResp requestSaasOperation() throws YSNetSDKException {
        HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(HikConvergenceRepository.getInstance());
        // Fields come from the Android release string, the app version name read through
        // LocalInfo's context, the app channel, the current area ID and operationType, alongside
        // two fixed leading values.
        SaasOperationRequest saasoperationrequest = new SaasOperationRequest("0", 340, Build.VERSION.RELEASE, Utils.getVersionName(LocalInfo.getInstance().context), AppChannelManager.getChannel(), AreaDomainManager.getAreaId(), operationType);
        // The response is cast to SaasOperationResp; a YSNetSDKException propagates to the caller,
        // and the async variants turn it into onError.
        return (SaasOperationResp)source.api.getSaasOperationInfo(saasoperationrequest).execute();
    }

    // Nothing is cached locally; the data source is created but not queried.
    protected static SaasOperationResp loadLocalSaasOperation() {
        new HikConvergenceLocalDataSource(HikConvergenceRepository.getInstance());
        return null;
    }

    private SaasOperationResp fetchSaasOperation() throws YSNetSDKException {
        // The local value is discarded, so the remote response alone decides what is returned.
        loadLocalSaasOperation();
        SaasOperationResp saasoperationresp;
        saasoperationresp = requestSaasOperation();
        // Both branches return the wrapped response, so a null remote result becomes wrap(null)
        // with no local fallback, unlike remoteLocal.
        if (saasoperationresp != null) {
            return (SaasOperationResp)wrap(saasoperationresp);
        } else {
            return (SaasOperationResp)wrap(saasoperationresp);
        }
    }

    public final SaasOperationResp fetchRemote() throws YSNetSDKException {
        // Rethrows YSNetSDKException, RuntimeException and Error unchanged and wraps any other
        // Throwable in a RuntimeException, so only YSNetSDKException needs declaring. A wrapped
        // exception skips asyncRemote's catch, and no listener is told.
        try {
            return (SaasOperationResp)super.remote();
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
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Posted exactly as fetchRemote returned it, without wrap, and labelled
                    // From.REMOTE.
                    final SaasOperationResp resp = fetchRemote();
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
                    // Its result is unused; the listener only sees the wrapped remote response,
                    // tagged From.REMOTE in both branches below.
                    loadLocalSaasOperation();
                    final SaasOperationResp saasoperationresp = requestSaasOperation();
                    if (saasoperationresp != null) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onResult(wrap(saasoperationresp), From.REMOTE);
                                }
                            });
                        }
                    } else if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onResult(wrap(saasoperationresp), From.REMOTE);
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
                    // Posted before the network call starts, so onLocal carries wrap(null); if
                    // requestSaasOperation then throws, onError follows the local callback.
                    final SaasOperationResp localresp = loadLocalSaasOperation();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onLocal(wrap(localresp));
                            }
                        });
                    }
                    final SaasOperationResp saasoperationresp = requestSaasOperation();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                listener.onRemote(wrap(saasoperationresp));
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
