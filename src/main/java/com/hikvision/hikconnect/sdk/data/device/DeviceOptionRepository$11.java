/*
 * Sends a motion-sense change for one device as a BaseDataRequest, with the channel fixed at 1 and
 * the index taken from the caller. Every entry point in the get family, whatever its name says,
 * calls setMotionSense on a new DeviceOptionRemoteDataSource, so each call writes to the device
 * rather than reading. get, localRemote and remoteLocal return the wrapped response. remote and
 * fetchRemoteOptionByChannel use the base class's remote. The async forms run on mExecutor and
 * report back through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$11 extends BaseDataRequest {
    
    final int channelNo;
    final String deviceSerial;
    final int index;
    
    /**
     * The index is the only caller-supplied value besides the serial, and it is forwarded to
     * setMotionSense unchanged with no range check here.
     */
    DeviceOptionRepository$11(final String deviceSerial, final int index) {
        super();
        this.deviceSerial = deviceSerial;
        this.channelNo = 1;
        this.index = index;
    }
    
    @Override
    public final Object localRemote() throws Throwable {
        // Triggers the same write as get; nothing is read from local storage.
        return this.getOptionByChannelLocal();
    }
    
    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        // The argument is unused, and each call sends the write again.
        return this.fetchOptionByChannelRemote();
    }
    
    protected final NormalIsapiRes fetchOptionByChannelRemote() throws YSNetSDKException {
        // Despite the method name, this performs setMotionSense, so calling any read-style entry
        // point changes the device setting.
        return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).setMotionSense(this.deviceSerial, this.channelNo, this.index);
    }
    
    private NormalIsapiRes getOptionByChannelLocal() throws YSNetSDKException {
        // Wrapped whether or not the response is null; the two branches return the same
        // expression.
        final NormalIsapiRes fetchOptionByChannelRemote = this.fetchOptionByChannelRemote();
        if (fetchOptionByChannelRemote != null) {
            return (NormalIsapiRes) this.wrap(fetchOptionByChannelRemote);
        }
        return (NormalIsapiRes) this.wrap(fetchOptionByChannelRemote);
    }
    
    /**
     * The catch order matters: YSNetSDKException, RuntimeException and Error are rethrown
     * untouched before the final clause, which wraps any remaining checked Throwable in a
     * RuntimeException.
     */
    public final NormalIsapiRes fetchRemoteOptionByChannel() throws YSNetSDKException {
        try {
            return (NormalIsapiRes)super.remote();
        }
        catch (YSNetSDKException e) {
            throw e;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Error e) {
            throw e;
        }
        catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
    
    @Override
    public final void asyncRemote(final AsyncListener asyncListener) {
        // Queued on mExecutor; the caller is not blocked and receives the response or error later
        // via runOnUiThread.
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Routes through the base remote() rather than calling the data source
                    // directly.
                    final NormalIsapiRes remoteOptionByChannel = fetchRemoteOptionByChannel();
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(remoteOptionByChannel, From.REMOTE);
                            }
                        });
                    }
                }
                catch (YSNetSDKException e2) {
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
                    // Runs the write on the executor thread; the listener receives the wrapped
                    // response tagged From.REMOTE.
                    final NormalIsapiRes optionByChannelRemote = fetchOptionByChannelRemote();
                    if (optionByChannelRemote != null) {
                        if (asyncListener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    asyncListener.onResult(wrap(optionByChannelRemote), From.REMOTE);
                                }
                            });
                        }
                        // Prevents a second onResult for a non-null response; a null one reaches
                        // the identical post below.
                        return;
                    }
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(wrap(optionByChannelRemote), From.REMOTE);
                            }
                        });
                    }
                }
                catch (YSNetSDKException e2) {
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
                    // No null check here; the wrapped response, possibly null, always goes to
                    // onRemote.
                    final NormalIsapiRes optionByChannelRemote = fetchOptionByChannelRemote();
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onRemote(wrap(optionByChannelRemote));
                            }
                        });
                    }
                }
                catch (YSNetSDKException e2) {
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
        // A result of another type from the base layer fails here with ClassCastException.
        return (NormalIsapiRes)super.remote();
    }
    
    @Override
    public final Object get() throws Throwable {
        return this.getOptionByChannelLocal();
    }
    
    @Override
    public final Object remoteLocal() throws Throwable {
        // Same write as get, wrapped directly.
        return (NormalIsapiRes)this.wrap(this.fetchOptionByChannelRemote());
    }
}
