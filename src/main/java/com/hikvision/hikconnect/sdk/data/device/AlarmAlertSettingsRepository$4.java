/*
 * Pushes a whole AlarmIOOutputPortList for the device in deviceId in one updateAlarmOutputPorts
 * call and returns the device's NormalIsapiRes reply. It follows the same layout as the
 * single-port request. requestSetOutputPortList is the only place that reaches the data source.
 * get, localRemote and remoteLocal wrap its reply, rawRemote returns the reply bare, and remote
 * goes through the superclass. Because the request is a write, each entry point that calls
 * requestSetOutputPortList sends the full list again. The async overloads run that work on
 * mExecutor and report through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmAlertSettingsRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm.AlarmIOOutputPortList;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AlarmAlertSettingsRepository$4 extends BaseDataRequest {
                         /**
                          * Both fields start as null and are read only when a request runs, so
                          * assigning them after construction but before the first call is enough.
                          */
                         String deviceId;
                         /**
                          * Passed whole to updateAlarmOutputPorts; this class neither copies nor
                          * filters its entries.
                          */
                         AlarmIOOutputPortList outputPortList;

                         public final Object localRemote() throws Throwable{
        return this.loadSetOutputPortList();
    }

    /**
     * param is unused; the reply is returned without going through wrap.
     */
    public final Object rawRemote(Object param) throws Throwable {
        return this.requestSetOutputPortList();
    }

    /**
     * A new data source is built per call on the repository singleton, so sending a list twice
     * means two separate calls to updateAlarmOutputPorts.
     */
    protected final NormalIsapiRes requestSetOutputPortList() throws YSNetSDKException {
        return (new AlarmAlertSettingsRemoteDataSource(AlarmAlertSettingsRepository.getInstance())).updateAlarmOutputPorts(this.deviceId, this.outputPortList);
    }

    private NormalIsapiRes loadSetOutputPortList() throws YSNetSDKException {
        NormalIsapiRes res = this.requestSetOutputPortList();
        // wrap is applied on both branches, so a null reply is treated the same as a real one.
        return res != null? (NormalIsapiRes)this.wrap(res):(NormalIsapiRes)this.wrap(res);
    }

    /**
     * Only YSNetSDKException is left as a checked exception for callers. RuntimeException and
     * Error are rethrown unchanged, and anything else from super.remote() is wrapped in a new
     * RuntimeException, so an unexpected checked Throwable surfaces as an unchecked one.
     */
    public final NormalIsapiRes getRemoteSetOutputPortList() throws YSNetSDKException {
        try {
            return (NormalIsapiRes)super.remote();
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

    /**
     * The reply from getRemoteSetOutputPortList goes to onResult unwrapped and tagged From.REMOTE.
     * A RuntimeException or Error in the task is not caught, so the listener receives no callback
     * in that case.
     */
    public final void asyncRemote(AsyncListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    NormalIsapiRes remote = AlarmAlertSettingsRepository$4.this.getRemoteSetOutputPortList();
                    if(listener != null) {
                        AlarmAlertSettingsRepository$4.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remote, From.REMOTE);
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$4.this.runOnUiThread(new Runnable() {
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
                    NormalIsapiRes res = AlarmAlertSettingsRepository$4.this.requestSetOutputPortList();
                    // Whatever the reply, onResult receives wrap(res) with From.REMOTE; only a
                    // YSNetSDKException leads to onError.
                    if(res != null) {
                        // The list has already been sent by this point, so a null listener skips
                        // only the notification.
                        if(listener != null) {
                            AlarmAlertSettingsRepository$4.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onResult(AlarmAlertSettingsRepository$4.this.wrap(res), From.REMOTE);
                                }
                            });
                        }
                    } else if(listener != null) {
                        AlarmAlertSettingsRepository$4.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(AlarmAlertSettingsRepository$4.this.wrap(res), From.REMOTE);
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$4.this.runOnUiThread(new Runnable() {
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
     * Reports to the flow listener's onRemote with the wrapped reply; no From value is involved.
     */
    public final void asyncGet(AsyncFlowListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    NormalIsapiRes res = AlarmAlertSettingsRepository$4.this.requestSetOutputPortList();
                    if(listener != null) {
                        AlarmAlertSettingsRepository$4.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onRemote(AlarmAlertSettingsRepository$4.this.wrap(res));
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$4.this.runOnUiThread(new Runnable() {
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
     * Throws ClassCastException if the superclass result is not a NormalIsapiRes.
     */
    public final Object remote() throws Throwable {
        return (NormalIsapiRes)super.remote();
    }

    /**
     * Sends the list and returns the wrapped reply, as localRemote does.
     */
    public final Object get() throws Throwable {
        return this.loadSetOutputPortList();
    }

    /**
     * This is another write: the list is sent again, not read back from an earlier call.
     */
    public final Object remoteLocal() throws Throwable {
        return (NormalIsapiRes)this.wrap(this.requestSetOutputPortList());
    }

}
