/*
 * Wraps one door-control call in a BaseDataRequest so callers can run it synchronously or on the
 * inherited executor. Every path ends in fetchOptionRemote, which builds a new
 * DeviceOptionRemoteDataSource from the DeviceOptionRepository singleton and sends the captured
 * serial, channel, index and a type fixed at 1. get, localRemote and remoteLocal pass that
 * response through wrap. remote and fetchRemoteOption go through the base class's remote instead.
 * The async methods run the call on mExecutor and hand the outcome to the given listener through
 * runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$1 extends BaseDataRequest {
    
    /**
     * Set to 1 by the constructor and sent as the last argument of controlDoor, so callers of this
     * request cannot choose it.
     */
    final int type;
    final String deviceSerial;
    final int channelNo;
    final int index;
    final String name;
    
    /**
     * All fields are final, so every call on one instance sends the same values to the device
     * again.
     */
    DeviceOptionRepository$1(final String deviceSerial, final int channelNo, final int index, final String name) {
        super();
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.index = index;
        this.name = name;
        this.type = 1;
    }
    
    @Override
    public final Object localRemote() throws Throwable {
        // Despite its name this reads nothing local; it makes the same network call as get.
        return this.getOptionLocal();
    }
    
    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        // The argument is ignored, so the request always goes to the network.
        return this.fetchOptionRemote();
    }
    
    protected final NormalIsapiRes fetchOptionRemote() throws YSNetSDKException {
        // A new data source is built on each call. Integer.MIN_VALUE is passed unchanged as the
        // fourth argument of controlDoor.
        return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).controlDoor(this.deviceSerial, this.channelNo, this.index, Integer.MIN_VALUE, this.type);
    }
    
    private NormalIsapiRes getOptionLocal() throws YSNetSDKException {
        // Both branches wrap the response, so a null response is wrapped and returned rather than
        // raising an error.
        final NormalIsapiRes fetchOptionRemote = this.fetchOptionRemote();
        if (fetchOptionRemote != null) {
            return (NormalIsapiRes) this.wrap(fetchOptionRemote);
        }
        return (NormalIsapiRes) this.wrap(fetchOptionRemote);
    }
    
    /**
     * Narrows the base remote(), which is declared to throw Throwable, to a YSNetSDKException
     * signature. That exception, RuntimeException and Error are rethrown as they are, and any
     * other checked throwable is wrapped in a RuntimeException.
     */
    public final NormalIsapiRes fetchRemoteOption() throws YSNetSDKException {
        try {
            return (NormalIsapiRes)super.remote();
        } catch (YSNetSDKException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
    
    @Override
    public final void asyncRemote(final AsyncListener asyncListener) {
        // Only YSNetSDKException is caught inside the task, so it is the only failure that reaches
        // onError; unchecked throwables escape the runnable and the listener hears nothing.
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final NormalIsapiRes remoteOption = fetchRemoteOption();
                    // With a null listener the request still runs and its result is dropped.
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(remoteOption, From.REMOTE);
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
                    // Calls the data source directly, bypassing the base remote(), and still tags
                    // the wrapped result as From.REMOTE.
                    final NormalIsapiRes optionRemote = fetchOptionRemote();
                    if (optionRemote != null) {
                        if (asyncListener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    asyncListener.onResult(wrap(optionRemote), From.REMOTE);
                                }
                            });
                        }
                        // Without this return a non-null response would be posted twice; a null
                        // response falls through to the block below, which posts the wrapped null
                        // once.
                        return;
                    }
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(wrap(optionRemote), From.REMOTE);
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
                    final NormalIsapiRes optionRemote = fetchOptionRemote();
                    // No null check on the response here: whatever comes back is wrapped and sent
                    // to onRemote.
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onRemote(wrap(optionRemote));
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
        // The cast means a base result of any other type fails here with ClassCastException.
        return (NormalIsapiRes)super.remote();
    }
    
    @Override
    public final Object get() throws Throwable {
        return this.getOptionLocal();
    }
    
    @Override
    public final Object remoteLocal() throws Throwable {
        // Same network call as get, wrapped in one step.
        return (NormalIsapiRes)this.wrap(this.fetchOptionRemote());
    }
}
