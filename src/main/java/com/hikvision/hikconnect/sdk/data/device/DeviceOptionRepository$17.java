/*
 * Turns push-message do-not-disturb on or off for one device as a BaseDataRequest, with the
 * channel fixed at 0 and the enable value from the caller. setDisturbEnableRemote executes
 * setPushMessageDisturbEnable on the api of a new DeviceOptionRemoteDataSource, ignores the
 * response and returns null. get, localRemote and remoteLocal call it and then return wrap(null).
 * remote and fetchRemoteSetDisturbEnable go through the base class's remote. The async variants
 * run the write on mExecutor and report through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$17 extends BaseDataRequest {
    
    final int channelNo;
    final int enable;
    final String deviceSerial;
    
    /**
     * The enable value is passed to the api unchanged; no range is enforced here.
     */
    DeviceOptionRepository$17(final String deviceSerial, final int enable) {
        super();
        this.deviceSerial = deviceSerial;
        this.channelNo = 0;
        this.enable = enable;
    }
    
    @Override
    public final Object localRemote() throws Throwable {
        // Sends the write rather than reading anything local.
        return this.setDisturbEnableLocal();
    }
    
    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        // Ignores its argument; each call repeats the write.
        return this.setDisturbEnableRemote();
    }
    
    protected final Void setDisturbEnableRemote() throws BaseException {
        final DeviceOptionRemoteDataSource source = new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance());
        // The execute() result is discarded, so success shows only as the absence of a
        // BaseException.
        source.api.setPushMessageDisturbEnable(this.deviceSerial, this.channelNo, this.enable).execute();
        // Always null, so every success path delivers a wrapped null.
        return null;
    }
    
    private Void setDisturbEnableLocal() throws BaseException {
        this.setDisturbEnableRemote();
        // Wraps a literal null because the write returns no data.
        return (Void) this.wrap(null);
    }
    
    /**
     * BaseException, RuntimeException and Error pass through unchanged; any other Throwable from
     * the base remote() is wrapped in a RuntimeException.
     */
    public final Void fetchRemoteSetDisturbEnable() throws BaseException {
        try {
            return (Void)super.remote();
        }
        catch (BaseException | RuntimeException | Error e) {
            throw e;
        }
        catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
    
    @Override
    public final void asyncRemote(final AsyncListener asyncListener) {
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the base remote() path; the result handed to onResult is whatever that
                    // path returns for a Void request.
                    final Void remoteSetDisturbEnable = fetchRemoteSetDisturbEnable();
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(remoteSetDisturbEnable, From.REMOTE);
                            }
                        });
                    }
                }
                catch (BaseException e2) {
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onError(e2);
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
                    // Direct call to the write, so result is always null and the listener gets
                    // wrap(null) on success.
                    final Void result = setDisturbEnableRemote();
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(wrap(result), From.REMOTE);
                            }
                        });
                    }
                }
                catch (BaseException e2) {
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onError(e2);
                            }
                        });
                    }
                }
            }
        });
    }
    
    @Override
    public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success onRemote always receives the wrapped null; failures go to onError
                    // only when they are BaseException.
                    final Void result = setDisturbEnableRemote();
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onRemote(wrap(result));
                            }
                        });
                    }
                }
                catch (BaseException e2) {
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onError(e2);
                            }
                        });
                    }
                }
            }
        });
    }
    
    @Override
    public final Object remote() throws Throwable {
        // Casting to Void only accepts null or fails, so any non-null value from the base layer
        // throws ClassCastException.
        return (Void)super.remote();
    }
    
    @Override
    public final Object get() throws Throwable {
        return this.setDisturbEnableLocal();
    }
    
    @Override
    public final Object remoteLocal() throws Throwable {
        // Same sequence as setDisturbEnableLocal: write first, then wrap null.
        this.setDisturbEnableRemote();
        return (Void)this.wrap(null);
    }
}
