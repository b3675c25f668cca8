/*
 * Sends a public-subsystem configuration request to one device and reports completion as
 * Null.INSTANCE, since the device gives no data back. All entry points funnel into
 * applySubsystemConfig, which passes deviceId, index and req to axiomApi.setPublicSubsystemConfig.
 * The remote and asyncRemote paths go through the base-class remote(). The other paths call
 * applySubsystemConfig directly.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AxiomRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.PublicSubsystemInfoReq;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

final class AxiomRepository$23 extends BaseDataRequest {
    final String deviceId;
    /**
     * Always 1: the constructor fixes it and the field is final, so every call sends 1 as the
     * second argument of setPublicSubsystemConfig.
     */
    final int index;
    final PublicSubsystemInfoReq req;

    /**
     * The device id and request body are captured once and are final, so this object always
     * resends the same payload. A null req is passed through unchanged.
     */
    AxiomRepository$23(String deviceId, PublicSubsystemInfoReq publicSubsystemInfoReq) {
        this.deviceId = deviceId;
        this.index = 1;
        this.req = publicSubsystemInfoReq;
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object localRemote() throws Throwable {
        return applySubsystemConfigLocal();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object rawRemote(Object obj) throws Throwable {
        return applySubsystemConfig();
    }

    /**
     * Whatever setPublicSubsystemConfig returns is discarded, and success is signalled only by
     * returning Null.INSTANCE. An exception means the device call failed and reaches the caller.
     */
    protected final Null applySubsystemConfig() throws Exception {
        AxiomRemoteDataSource dataSource = new AxiomRemoteDataSource(AxiomRepository.getInstance());
        String devId = deviceId;
        int index = this.index;
        PublicSubsystemInfoReq request = req;
        dataSource.axiomApi.setPublicSubsystemConfig(devId, index, request);
        return Null.INSTANCE;
    }

    private Null applySubsystemConfigLocal() throws Exception {
        applySubsystemConfig();
        return Null.INSTANCE;
    }

    /**
     * Converts a Throwable that is neither an Exception nor an Error into a checked Exception, so
     * the asyncRemote Runnable can catch it. An Error passes straight through.
     */
    public final Null fetchRemoteSubsystemConfigResult() throws Exception {
        try {
            return (Null) super.remote();
        } catch (Exception e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncRemote(final AsyncListener listener) {
        // The value returned by fetchRemoteSubsystemConfigResult is ignored, and the listener
        // always receives Null.INSTANCE tagged From.REMOTE. A null listener means the request is
        // sent silently.
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    fetchRemoteSubsystemConfigResult();
                    final Null nil = Null.INSTANCE;
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onResult(nil, From.REMOTE);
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
     * Applies the configuration directly, without the base remote(). Unlike the query requests, it
     * reports Null.INSTANCE without passing it through wrap.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    applySubsystemConfig();
                    final Null nil = Null.INSTANCE;
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onResult(nil, From.REMOTE);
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
     * Flow variant: on success it calls onRemote once with Null.INSTANCE, otherwise onError, both
     * on the UI thread.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    applySubsystemConfig();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onRemote(Null.INSTANCE);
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
        return (Null) super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object get() throws Throwable {
        return applySubsystemConfigLocal();
    }

    /**
     * Sends the request and returns Null.INSTANCE, the same result that get() gives through
     * applySubsystemConfigLocal.
     */
    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remoteLocal() throws Throwable {
        applySubsystemConfig();
        return Null.INSTANCE;
    }
}
