/*
 * Reads the list of alarm output ports for the device in deviceId and exposes it through the
 * BaseDataRequest entry points, in the same pattern as the capability request.
 * requestOutputPortList is where every direct read ends: it creates a new
 * AlarmAlertSettingsRemoteDataSource over the repository singleton and calls getAlarmOutputPorts.
 * Synchronous callers choose between the wrapped result (get, localRemote, remoteLocal), the raw
 * bean (rawRemote) and the superclass path (remote). The asynchronous variants do the same read on
 * mExecutor and report back through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmAlertSettingsRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm.AlarmIOOutputPortList;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AlarmAlertSettingsRepository$2 extends BaseDataRequest {
                      /**
                       * Must be set before a request method runs; it is passed to
                       * getAlarmOutputPorts as it stands.
                       */
                      String deviceId;

                      public final Object localRemote() throws Throwable{
        return this.loadOutputPortList();
    }

    /**
     * Ignores its argument and returns the list as received, without passing it through wrap.
     */
    public final Object rawRemote(Object param) throws Throwable {
        return this.requestOutputPortList();
    }


    /**
     * A YSNetSDKException thrown by getAlarmOutputPorts is not caught here; callers and the async
     * tasks handle it.
     */
    protected final AlarmIOOutputPortList requestOutputPortList() throws YSNetSDKException {
        return (new AlarmAlertSettingsRemoteDataSource(AlarmAlertSettingsRepository.getInstance())).getAlarmOutputPorts(this.deviceId);
    }

    private AlarmIOOutputPortList loadOutputPortList() throws YSNetSDKException {
        AlarmIOOutputPortList list = this.requestOutputPortList();
        // Whether or not the list is null, it is passed to wrap, so the null case has no separate
        // outcome.
        return list != null? (AlarmIOOutputPortList)this.wrap(list):(AlarmIOOutputPortList)this.wrap(list);
    }

    /**
     * Converts the Throwable that super.remote() declares into something callers can handle:
     * YSNetSDKException, RuntimeException and Error pass through, and any other checked Throwable
     * is wrapped in a new RuntimeException.
     */
    public final AlarmIOOutputPortList getRemoteOutputPortList() throws YSNetSDKException {
        try {
            return (AlarmIOOutputPortList)super.remote();
        } catch (YSNetSDKException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * The listener receives the unwrapped value from getRemoteOutputPortList, tagged From.REMOTE.
     */
    public final void asyncRemote(AsyncListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    AlarmIOOutputPortList remote = AlarmAlertSettingsRepository$2.this.getRemoteOutputPortList();
                    // With a null listener the read still runs on mExecutor; only the callback is
                    // skipped.
                    if(listener != null) {
                        AlarmAlertSettingsRepository$2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remote, From.REMOTE);
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$2.this.runOnUiThread(new Runnable() {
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
                    AlarmIOOutputPortList list = AlarmAlertSettingsRepository$2.this.requestOutputPortList();
                    // The null and non-null paths both call onResult with wrap(list) and
                    // From.REMOTE, so a missing list is not reported through onError.
                    if(list != null) {
                        if(listener != null) {
                            AlarmAlertSettingsRepository$2.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onResult(AlarmAlertSettingsRepository$2.this.wrap(list), From.REMOTE);
                                }
                            });
                        }
                    } else if(listener != null) {
                        AlarmAlertSettingsRepository$2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(AlarmAlertSettingsRepository$2.this.wrap(list), From.REMOTE);
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$2.this.runOnUiThread(new Runnable() {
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
     * AsyncFlowListener has a single onRemote callback, so the wrapped list goes there once and no
     * From tag is passed.
     */
    public final void asyncGet(AsyncFlowListener listener) {
        this.mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    AlarmIOOutputPortList list = AlarmAlertSettingsRepository$2.this.requestOutputPortList();
                    if(listener != null) {
                        AlarmAlertSettingsRepository$2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onRemote(AlarmAlertSettingsRepository$2.this.wrap(list));
                            }
                        });
                    }
                } catch (YSNetSDKException e) {
                    if(listener != null) {
                        AlarmAlertSettingsRepository$2.this.runOnUiThread(new Runnable() {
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
     * The cast fails with ClassCastException if the superclass returns a value that is not an
     * AlarmIOOutputPortList.
     */
    public final Object remote() throws Throwable {
        return (AlarmIOOutputPortList)super.remote();
    }

    /**
     * Performs one direct request and wraps it; localRemote gives the same result.
     */
    public final Object get() throws Throwable {
        return this.loadOutputPortList();
    }

    public final Object remoteLocal() throws Throwable {
        return (AlarmIOOutputPortList)this.wrap(this.requestOutputPortList());
    }

}
