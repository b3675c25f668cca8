/*
 * Fetches a device's module-lock capability through the BaseDataRequest contract, either blocking
 * or on mExecutor with callbacks on the UI thread. Every path reaches requestModuleLockCap, which
 * calls axiomApi.getModuleLockCap for the current deviceId. The direct paths (get, localRemote,
 * remoteLocal, asyncGet) pass the response through wrap. The remote and asyncRemote paths use the
 * base-class remote().
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AxiomRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ModuleLockCapResp;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AxiomRepository$7 extends BaseDataRequest {
    /**
     * Has to be set by the owner before any call, since this class never assigns it. The value
     * current at execution time is the one sent.
     */
    String deviceId;

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object localRemote() throws Throwable {
        return getModuleLockCapLocal();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object rawRemote(Object obj) throws Throwable {
        return requestModuleLockCap();
    }

    /**
     * Each call constructs a new AxiomRemoteDataSource around the AxiomRepository singleton.
     * Exceptions from getModuleLockCap reach the caller as thrown.
     */
    protected final ModuleLockCapResp requestModuleLockCap() throws Exception {
        AxiomRemoteDataSource dataSource = new AxiomRemoteDataSource(AxiomRepository.getInstance());
        String devId = deviceId;
        return dataSource.axiomApi.getModuleLockCap(devId);
    }

    /**
     * Backs get() and localRemote(). The response is wrapped in both branches, so a null answer
     * comes back as wrap(null).
     */
    private ModuleLockCapResp getModuleLockCapLocal() throws Exception {
        ModuleLockCapResp result = requestModuleLockCap();
        if (result != null) {
            return (ModuleLockCapResp) wrap(result);
        }
        return (ModuleLockCapResp) wrap(result);
    }

    /**
     * Rethrows Exception and Error unchanged and wraps any other Throwable in Exception. This lets
     * asyncRemote catch every non-Error failure in one catch.
     */
    public final ModuleLockCapResp fetchRemoteModuleLockCap() throws Exception {
        try {
            return (ModuleLockCapResp) super.remote();
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncRemote(final AsyncListener listener) {
        // On mExecutor: the unwrapped response goes to onResult with From.REMOTE, and an Exception
        // goes to onError, both via runOnUiThread. Nothing is delivered for a null listener or an
        // Error.
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final ModuleLockCapResp result = fetchRemoteModuleLockCap();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onResult(result, From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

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
     * Uses requestModuleLockCap directly, not the base remote(). The wrapped response is delivered
     * whether or not it is null.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final ModuleLockCapResp result = requestModuleLockCap();
                    if (result != null) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    listener.onResult(wrap(result), From.REMOTE);
                                }
                            });
                        }
                    } else if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onResult(wrap(result), From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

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
     * Flow variant: one UI-thread callback, onRemote with the wrapped response or onError with the
     * Exception.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final ModuleLockCapResp result = requestModuleLockCap();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onRemote(wrap(result));
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remote() throws Throwable {
        return (ModuleLockCapResp) super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object get() throws Throwable {
        return getModuleLockCapLocal();
    }

    /**
     * Same result as get(): fetch, then wrap.
     */
    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remoteLocal() throws Throwable {
        return (ModuleLockCapResp) wrap(requestModuleLockCap());
    }
}
