/*
 * Fetches the alarm output IO capabilities of the device named by deviceId and returns them
 * through the BaseDataRequest entry points. Each direct path calls requestOutputIoCap, which
 * builds a new AlarmAlertSettingsRemoteDataSource over the shared repository singleton. get,
 * localRemote and remoteLocal pass the response through wrap, while remote and asyncRemote go
 * through the superclass's remote(). The async methods run the fetch on mExecutor and pass the
 * result, or a YSNetSDKException, to the listener through runOnUiThread. There is no constructor,
 * so deviceId must be assigned before any call.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmAlertSettingsRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm.AlarmOutputIOCap;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AlarmAlertSettingsRepository$1 extends BaseDataRequest {
    /**
     * Passed unchanged to getIoCapabilities; nothing here checks it for null or empty.
     */
    String deviceId;

    public final Object localRemote() throws Throwable{
        return this.loadOutputIoCap();
    }

    /**
     * The param argument is ignored, and unlike get() the response is returned without going
     * through wrap.
     */
    public final Object rawRemote(Object param) throws Throwable {
        return this.requestOutputIoCap();
    }


    /**
     * Because a new data source is built on each call, no state carries over between requests; a
     * YSNetSDKException from getIoCapabilities propagates unchanged.
     */
    protected final AlarmOutputIOCap requestOutputIoCap() throws YSNetSDKException {
        return (new AlarmAlertSettingsRemoteDataSource(AlarmAlertSettingsRepository.getInstance())).getIoCapabilities(this.deviceId);
    }

    private AlarmOutputIOCap loadOutputIoCap() throws YSNetSDKException {
        AlarmOutputIOCap cap = this.requestOutputIoCap();
        // Both branches call wrap, so a null response reaches wrap in the same way as a non-null
        // one.
        return cap != null? (AlarmOutputIOCap)this.wrap(cap):(AlarmOutputIOCap)this.wrap(cap);
    }

    /**
     * Narrows the Throwable from super.remote() so that callers handle only YSNetSDKException:
     * that type, RuntimeException and Error are rethrown as they are, and any other Throwable, for
     * example an IOException, is rethrown as a RuntimeException with the original as its cause.
     */
    public final AlarmOutputIOCap getRemoteOutputIoCap() throws YSNetSDKException {
        try {
            return (AlarmOutputIOCap)super.remote();
        } catch (YSNetSDKException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only YSNetSDKException is routed to onError, so a RuntimeException or Error thrown inside
     * the task is not passed to the listener.
     */
    public final void asyncRemote(AsyncListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    AlarmOutputIOCap remote = AlarmAlertSettingsRepository$1.this.getRemoteOutputIoCap();
                    if(listener != null) {
                        AlarmAlertSettingsRepository$1.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remote, From.REMOTE);
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$1.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }

            }
        });
    }

    public final void asyncGet(AsyncListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    AlarmOutputIOCap cap = AlarmAlertSettingsRepository$1.this.requestOutputIoCap();
                    // Both branches pass wrap(cap) to onResult, so a null capability set is
                    // reported as a result, not as an error.
                    if(cap != null) {
                        if(listener != null) {
                            AlarmAlertSettingsRepository$1.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onResult(AlarmAlertSettingsRepository$1.this.wrap(cap), From.REMOTE);
                                }
                            });
                        }
                    } else if(listener != null) {
                        AlarmAlertSettingsRepository$1.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(AlarmAlertSettingsRepository$1.this.wrap(cap), From.REMOTE);
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$1.this.runOnUiThread(new Runnable() {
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
     * Reports through onRemote, which takes no From tag, after a direct requestOutputIoCap call
     * that does not go through super.remote().
     */
    public final void asyncGet(AsyncFlowListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    AlarmOutputIOCap cap = AlarmAlertSettingsRepository$1.this.requestOutputIoCap();
                    if(listener != null) {
                        AlarmAlertSettingsRepository$1.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onRemote(AlarmAlertSettingsRepository$1.this.wrap(cap));
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$1.this.runOnUiThread(new Runnable() {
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
     * The cast throws ClassCastException if the superclass returns anything other than an
     * AlarmOutputIOCap or null.
     */
    public final Object remote() throws Throwable {
        return (AlarmOutputIOCap)super.remote();
    }

    public final Object get() throws Throwable {
        return this.loadOutputIoCap();
    }

    /**
     * Gives the same outcome as get(): one direct fetch whose response is passed through wrap.
     */
    public final Object remoteLocal() throws Throwable {
        return (AlarmOutputIOCap)this.wrap(this.requestOutputIoCap());
    }

}
