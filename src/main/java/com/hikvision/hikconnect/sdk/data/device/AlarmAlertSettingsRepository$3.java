/*
 * Sends a change to a single alarm output port, built from deviceId, outputPort and enable, and
 * returns the device's NormalIsapiRes reply through the BaseDataRequest entry points. Unlike the
 * read requests, every entry point here performs a write. get, localRemote, remoteLocal, rawRemote
 * and both asyncGet overloads each call updateAlarmOutputPort once, so calling two of them sends
 * the update twice. remote and asyncRemote go through the superclass's remote() instead. The async
 * methods post the reply or the YSNetSDKException to the listener through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmAlertSettingsRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm.AlarmIOOutputPort;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AlarmAlertSettingsRepository$3 extends BaseDataRequest {
            /**
             * These three fields make up the whole request and have no defaults beyond Java's:
             * null, null and false. If enable is left unset, the update is sent with false.
             */
            String deviceId;
            AlarmIOOutputPort outputPort;
            boolean enable;

            /**
             * Returns the wrapped reply after sending the update; the same as calling get().
             */
            public final Object localRemote() throws Throwable{
        return this.loadSetOutputPort();
    }

    /**
     * Sends the update and returns the NormalIsapiRes unwrapped; param plays no part.
     */
    public final Object rawRemote(Object param) throws Throwable {
        return this.requestSetOutputPort();
    }


    /**
     * Each call creates a new AlarmAlertSettingsRemoteDataSource over the repository singleton and
     * sends the three fields to updateAlarmOutputPort as they are.
     */
    protected final NormalIsapiRes requestSetOutputPort() throws YSNetSDKException {
        return (new AlarmAlertSettingsRemoteDataSource(AlarmAlertSettingsRepository.getInstance())).updateAlarmOutputPort(this.deviceId, this.outputPort, this.enable);
    }

    private NormalIsapiRes loadSetOutputPort() throws YSNetSDKException {
        NormalIsapiRes res = this.requestSetOutputPort();
        // Both branches are identical, so a null reply is still passed to wrap.
        return res != null? (NormalIsapiRes)this.wrap(res):(NormalIsapiRes)this.wrap(res);
    }

    /**
     * Separate catch clauses do the same job as a multi-catch: YSNetSDKException, RuntimeException
     * and Error are rethrown unchanged, and only other Throwables from super.remote(), such as an
     * InterruptedException, become a RuntimeException whose cause is the original.
     */
    public final NormalIsapiRes getRemoteSetOutputPort() throws YSNetSDKException {
        try {
            return (NormalIsapiRes)super.remote();
        } catch (YSNetSDKException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only YSNetSDKException reaches onError; other exceptions raised in the executor task are not
     * reported to the listener.
     */
    public final void asyncRemote(AsyncListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    NormalIsapiRes remote = AlarmAlertSettingsRepository$3.this.getRemoteSetOutputPort();
                    if(listener != null) {
                        AlarmAlertSettingsRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remote, From.REMOTE);
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$3.this.runOnUiThread(new Runnable() {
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
                    // The update is sent before the listener is checked, so it still happens when
                    // the listener is null.
                    NormalIsapiRes res = AlarmAlertSettingsRepository$3.this.requestSetOutputPort();
                    // A null reply takes the else branch but is delivered the same way, as
                    // onResult(wrap(res), From.REMOTE).
                    if(res != null) {
                        if(listener != null) {
                            AlarmAlertSettingsRepository$3.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onResult(AlarmAlertSettingsRepository$3.this.wrap(res), From.REMOTE);
                                }
                            });
                        }
                    } else if(listener != null) {
                        AlarmAlertSettingsRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(AlarmAlertSettingsRepository$3.this.wrap(res), From.REMOTE);
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$3.this.runOnUiThread(new Runnable() {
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
     * Flow-listener form: the reply goes to onRemote once, wrapped, and a YSNetSDKException goes
     * to onError.
     */
    public final void asyncGet(AsyncFlowListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    NormalIsapiRes res = AlarmAlertSettingsRepository$3.this.requestSetOutputPort();
                    if(listener != null) {
                        AlarmAlertSettingsRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onRemote(AlarmAlertSettingsRepository$3.this.wrap(res));
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$3.this.runOnUiThread(new Runnable() {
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
     * The cast to NormalIsapiRes throws ClassCastException if super.remote() returns another type.
     */
    public final Object remote() throws Throwable {
        return (NormalIsapiRes)super.remote();
    }

    public final Object get() throws Throwable {
        return this.loadSetOutputPort();
    }

    /**
     * Sends the update again and wraps the reply, so it counts as another write, not a read of an
     * earlier result.
     */
    public final Object remoteLocal() throws Throwable {
        return (NormalIsapiRes)this.wrap(this.requestSetOutputPort());
    }

}
