/*
 * Data request that reads the NoiseCancellingInfo record stored for one device channel, identified
 * by the serial and channelNo fields. The local paths (get, localRemote, remoteLocal and both
 * asyncGet overloads) read the database inside a transaction. They return null when no record
 * exists or the read fails. asyncRemote, fetchRemote and remote use the base class's remote call.
 * Both fields must be assigned before any call, since nothing here sets them.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceLocalDataSource;
import com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

/**
 * Extends the raw BaseDataRequest, so the overrides return Object and declare Throwable while the
 * helpers return NoiseCancellingInfo.
 */
final class NoiseCancellingRequest extends BaseDataRequest {

    /**
     * Package-private inputs. loadLocal reads both on every call, so a change takes effect on the
     * next load.
     */
    String serial;
    int channelNo;

    @Override
    public final Object localRemote() throws Throwable {
        return loadResult();
    }

    @Override
    public final Object rawLocal(Object o) {
        return loadLocal();
    }

    /**
     * Runs getNoiseCancellingInfo inside a transaction. On any Throwable it rolls back and returns
     * null, so a failed read looks the same as a missing record.
     */
    protected final NoiseCancellingInfo loadLocal() {
        DeviceLocalDataSource dataSource = new DeviceLocalDataSource(DeviceRepository.getInstance());
        dataSource.initDbSession();
        dataSource.getDbSession().beginTransaction();
        NoiseCancellingInfo info = null;
        try {
            info = dataSource.getNoiseCancellingInfo(serial, channelNo);
            dataSource.getDbSession().commit();
        } catch (Throwable e) {
            dataSource.getDbSession().rollback();
        } finally {
            dataSource.getDbSession().release();
        }
        return info;
    }

    /**
     * A found record and a null one both go through the same wrap call.
     */
    private NoiseCancellingInfo loadResult() throws Exception {
        NoiseCancellingInfo info = loadLocal();
        if (info != null) {
            return (NoiseCancellingInfo) wrap(info);
        }
        return (NoiseCancellingInfo) wrap(info);
    }

    /**
     * Narrows the base class's Throwable to Exception: an Exception is rethrown as it is, and any
     * other Throwable is wrapped in a new Exception, so the catch of Exception in asyncRemote sees
     * every failure.
     */
    public final NoiseCancellingInfo fetchRemote() throws Exception {
        try {
            return (NoiseCancellingInfo) super.remote();
        } catch (Exception e) {
            throw e;
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    @Override
    public final void asyncRemote(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NoiseCancellingInfo info = fetchRemote();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(info, From.REMOTE);
                            }
                        });
                    }
                    return;
                } catch (Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                    return;
                }
            }
        });
    }

    /**
     * Delivers the wrapped record, or a wrapped null, with From.LOCAL.
     */
    @Override
    public final void asyncGet(AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NoiseCancellingInfo info = loadLocal();
                    if (info != null) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(info), From.LOCAL);
                                }
                            });
                        }
                        return;
                    }
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(wrap(info), From.LOCAL);
                            }
                        });
                    }
                    return;
                } catch (Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                    return;
                }
            }
        });
    }

    @Override
    public final void asyncGet(AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NoiseCancellingInfo info = loadLocal();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLocal(wrap(info));
                            }
                        });
                    }
                    return;
                } catch (Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                    return;
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        return (NoiseCancellingInfo) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return loadResult();
    }

    /**
     * Database read only, the same as get.
     */
    @Override
    public final Object remoteLocal() throws Throwable {
        return (NoiseCancellingInfo) wrap(loadLocal());
    }
}
