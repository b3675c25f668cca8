/*
 * Reads the do-not-disturb status of a device's push messages as a BaseDataRequest, with channel
 * 0, sub-type 1 and index 1 fixed in the constructor. fetchDisturbStatusRemote executes
 * getPushMessageDisturbStatus through the api of a new DeviceOptionRemoteDataSource and returns
 * only the nodisturbStatus field of the response. get, localRemote and remoteLocal wrap that
 * Integer; remote and fetchRemoteDisturbStatus go through the base class's remote. Async variants
 * run on mExecutor and report through runOnUiThread, catching BaseException rather than
 * YSNetSDKException.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.GetDisturbStateResponse;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class DeviceOptionRepository$16 extends BaseDataRequest {
    
    final int channelNo;
    final int subType;
    final int index;
    final String deviceSerial;
    
    /**
     * Only the serial comes from the caller; the other three query values are constants for every
     * instance.
     */
    DeviceOptionRepository$16(final String deviceSerial) {
        super();
        this.deviceSerial = deviceSerial;
        this.channelNo = 0;
        this.subType = 1;
        this.index = 1;
    }
    
    @Override
    public final Object localRemote() throws Throwable {
        // Performs the same remote query as get; there is no local lookup.
        return this.getDisturbStatusLocal();
    }
    
    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        // Ignores its argument and always queries the device.
        return this.fetchDisturbStatusRemote();
    }
    
    protected final Integer fetchDisturbStatusRemote() throws BaseException {
        final DeviceOptionRemoteDataSource source = new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance());
        // Calls the api object directly rather than a data-source method. The execute() result is
        // cast to GetDisturbStateResponse, and only nodisturbStatus is kept, so every other field
        // of the response is dropped.
        return ((GetDisturbStateResponse)source.api.getPushMessageDisturbStatus(this.deviceSerial, this.channelNo, this.subType, this.index).execute()).nodisturbStatus;
    }
    
    private Integer getDisturbStatusLocal() throws BaseException {
        // The status is an Integer and may be null; both branches wrap it the same way.
        final Integer fetchDisturbStatusRemote = this.fetchDisturbStatusRemote();
        if (fetchDisturbStatusRemote != null) {
            return (Integer) this.wrap(fetchDisturbStatusRemote);
        }
        return (Integer) this.wrap(fetchDisturbStatusRemote);
    }
    
    /**
     * Rethrows BaseException, RuntimeException and Error as they are; any other Throwable from the
     * base remote() is wrapped in a RuntimeException so the signature only declares BaseException.
     */
    public final Integer fetchRemoteDisturbStatus() throws BaseException {
        try {
            return (Integer)super.remote();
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
                    // Uses the base remote() path; the asyncGet overloads call
                    // fetchDisturbStatusRemote directly instead.
                    final Integer remoteDisturbStatus = fetchRemoteDisturbStatus();
                    // A null listener means the query still runs but nothing is reported.
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(remoteDisturbStatus, From.REMOTE);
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
                    final Integer disturbStatusRemote = fetchDisturbStatusRemote();
                    if (disturbStatusRemote != null) {
                        if (asyncListener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    asyncListener.onResult(wrap(disturbStatusRemote), From.REMOTE);
                                }
                            });
                        }
                        // Ends the task after one post; a null status reaches the block below and
                        // is posted, wrapped, exactly once.
                        return;
                    }
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(wrap(disturbStatusRemote), From.REMOTE);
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
                    // A null status is wrapped and sent to onRemote like any other value.
                    final Integer disturbStatusRemote = fetchDisturbStatusRemote();
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onRemote(wrap(disturbStatusRemote));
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
        // The cast requires the base result to be an Integer; otherwise ClassCastException is
        // thrown here.
        return (Integer)super.remote();
    }
    
    @Override
    public final Object get() throws Throwable {
        return this.getDisturbStatusLocal();
    }
    
    @Override
    public final Object remoteLocal() throws Throwable {
        // Same query as get, wrapped inline.
        return (Integer)this.wrap(this.fetchDisturbStatusRemote());
    }
}
