/*
 * Reads the motion-sense setting of one device as a BaseDataRequest, with the channel fixed at 1.
 * Each read path runs fetchMotionSenseRemote, which asks a freshly built
 * DeviceOptionRemoteDataSource for getMotionSense using the captured serial. get, localRemote and
 * remoteLocal wrap that response; remote and fetchRemoteMotionSense defer to the base class's
 * remote. Three async variants queue the work on mExecutor and deliver either the result or a
 * YSNetSDKException to the listener through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionSenseRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$10 extends BaseDataRequest {
    
    final int channelNo;
    final String deviceSerial;
    
    /**
     * Only the serial varies per request; the channel is fixed, so other channels cannot be
     * queried through this class.
     */
    DeviceOptionRepository$10(final String deviceSerial) {
        super();
        this.deviceSerial = deviceSerial;
        this.channelNo = 1;
    }
    
    @Override
    public final Object localRemote() throws Throwable {
        // Not a cache lookup: the same network read as get.
        return this.getMotionSenseLocal();
    }
    
    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        // Ignores its argument and always reads from the device.
        return this.fetchMotionSenseRemote();
    }
    
    protected final MotionSenseRes fetchMotionSenseRemote() throws YSNetSDKException {
        // A new data source is created per call from the repository singleton, so no connection
        // state is kept between calls.
        return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).getMotionSense(this.deviceSerial, this.channelNo);
    }
    
    private MotionSenseRes getMotionSenseLocal() throws YSNetSDKException {
        // A null response takes the second branch, which wraps it as well; callers of get may
        // receive whatever wrap makes of null.
        final MotionSenseRes fetchMotionSenseRemote = this.fetchMotionSenseRemote();
        if (fetchMotionSenseRemote != null) {
            return (MotionSenseRes) this.wrap(fetchMotionSenseRemote);
        }
        return (MotionSenseRes) this.wrap(fetchMotionSenseRemote);
    }
    
    /**
     * Rethrows by type so callers see a YSNetSDKException signature: YSNetSDKException,
     * RuntimeException and Error keep their identity, and any other Throwable from the base
     * remote() becomes the cause of a new RuntimeException.
     */
    public final MotionSenseRes fetchRemoteMotionSense() throws YSNetSDKException {
        try {
            return (MotionSenseRes)super.remote();
        }
        catch (Throwable t) {
            if (t instanceof YSNetSDKException) {
                throw (YSNetSDKException) t;
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new RuntimeException(t);
        }
    }
    
    @Override
    public final void asyncRemote(final AsyncListener asyncListener) {
        // The network call runs on mExecutor, so this method returns at once and the outcome
        // arrives later through runOnUiThread.
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Goes through the base remote() path, unlike the asyncGet overloads, which
                    // call the data source directly.
                    final MotionSenseRes remoteMotionSense = fetchRemoteMotionSense();
                    // With no listener the call still runs for its side effects, and the result is
                    // discarded.
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(remoteMotionSense, From.REMOTE);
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
                    final MotionSenseRes motionSenseRemote = fetchMotionSenseRemote();
                    if (motionSenseRemote != null) {
                        if (asyncListener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    asyncListener.onResult(wrap(motionSenseRemote), From.REMOTE);
                                }
                            });
                        }
                        // Stops here so only one onResult is posted; the block below handles a
                        // null response with the same wrapped call.
                        return;
                    }
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(wrap(motionSenseRemote), From.REMOTE);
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
                    // Every response, null included, is wrapped and sent to onRemote; the
                    // AsyncFlowListener gets one callback per call.
                    final MotionSenseRes motionSenseRemote = fetchMotionSenseRemote();
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onRemote(wrap(motionSenseRemote));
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
        // Casts the base result, so a non-MotionSenseRes value raises ClassCastException here.
        return (MotionSenseRes)super.remote();
    }
    
    @Override
    public final Object get() throws Throwable {
        return this.getMotionSenseLocal();
    }
    
    @Override
    public final Object remoteLocal() throws Throwable {
        // Same read as get, with the wrap done inline.
        return (MotionSenseRes)this.wrap(this.fetchMotionSenseRemote());
    }
}
