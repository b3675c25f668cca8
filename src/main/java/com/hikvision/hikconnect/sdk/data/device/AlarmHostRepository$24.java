/*
 * Sends a control-output request for one alarm-host device and reports completion with
 * Null.INSTANCE, because the call returns no data. The direct entry points localRemote, rawRemote,
 * get and remoteLocal all end in sendControlOutput. The methods remote and remoteControlOutput go
 * through the BaseDataRequest remote flow instead. The async variants run the work on mExecutor
 * and post the outcome to the UI thread. The deviceId and request fields feed sendControlOutput
 * and no constructor here sets them, so they must be assigned before a request runs.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ControlOutputReq;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

final class AlarmHostRepository$24 extends BaseDataRequest {
    String deviceId;
    ControlOutputReq request;

    @Override
    public final Object localRemote() throws Throwable {
        // No local source is read here; the request goes straight to the remote send through
        // doControlOutput.
        return doControlOutput();
    }

    @Override
    public final Object rawRemote(final Object o) throws Throwable {
        // The argument is ignored; the raw remote step is the control call itself, and its result
        // is the Null marker.
        return sendControlOutput();
    }

    protected final Null sendControlOutput() throws BaseException {
        // The send itself uses the static controlOutput. A BaseException from it propagates to the
        // caller, and the async paths turn it into onError.
        new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
        final String deviceId = this.deviceId;
        final ControlOutputReq request = this.request;
        AlarmHostRemoteDataSource.controlOutput(deviceId, request);
        return Null.INSTANCE;
    }

    private Null doControlOutput() throws BaseException {
        // The send's return value is discarded and the same Null marker is returned, so get and
        // localRemote yield an identical result.
        this.sendControlOutput();
        return Null.INSTANCE;
    }

    /**
     * Runs the base remote flow and narrows its Throwable. BaseException, RuntimeException and
     * Error are rethrown unchanged, and any other checked throwable is wrapped in a
     * RuntimeException, so callers only need to handle BaseException.
     */
    public final Null remoteControlOutput() throws BaseException {
        try {
            return (Null) super.remote();
        } catch (BaseException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    @Override
    public final void asyncRemote(final AsyncListener asyncFlowListener) {
        // Only BaseException is caught inside the task, so a RuntimeException from
        // remoteControlOutput ends the task without any listener callback.
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    remoteControlOutput();
                    // With a null listener the control command is still sent; only the
                    // notification is skipped.
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success carries no data, so the listener gets the Null marker
                                // tagged as a remote result.
                                asyncFlowListener.onResult(Null.INSTANCE, From.REMOTE);
                            }
                        });
                    }
                } catch (BaseException ex) {
                    final BaseException ex2 = ex;
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onError(ex2);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void asyncGet(final AsyncListener asyncListener) {
        // Unlike asyncRemote, this calls sendControlOutput directly and skips the remote flow of
        // the base class.
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sendControlOutput();
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(Null.INSTANCE, From.REMOTE);
                            }
                        });
                    }
                } catch (BaseException ex) {
                    final BaseException ex2 = ex;
                    if (asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onError(ex2);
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
                    sendControlOutput();
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Flow listeners are told through onRemote instead of onResult,
                                // again with the Null marker.
                                asyncFlowListener.onRemote(Null.INSTANCE);
                            }
                        });
                    }
                } catch (BaseException ex) {
                    final BaseException ex2 = ex;
                    if (asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onError(ex2);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        // Calls the base remote flow directly, so unlike remoteControlOutput a checked throwable
        // escapes as the declared Throwable.
        return (Null) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return this.doControlOutput();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Remote-then-local has no local step here; it sends the command and returns the marker.
        this.sendControlOutput();
        return Null.INSTANCE;
    }
}
