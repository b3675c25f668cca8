/*
 * Wraps device-option calls on DeviceOptionRemoteDataSource as DataRequest objects, one static
 * factory per call. Volumes, motion detection, door control, line status, scene mode and
 * supplement light are among them. Each factory captures its arguments in an anonymous
 * BaseDataRequest, so nothing is sent until a caller invokes an entry point, and every invocation
 * sends a fresh request. In most requests fetchRemote builds a new data source around the shared
 * repository singleton and makes one call on it or on its optionApi. get, localRemote and
 * remoteLocal pass that value through the inherited wrap, rawRemote returns it raw, and remote and
 * remoteResult defer to the base class. The async variants run the same work on the inherited
 * mExecutor and report onResult, onRemote or onError through runOnUiThread, with From.REMOTE as
 * the only source.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineBindStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineSwitchStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MicroVolumeGetRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionAreaResult;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionSenseRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.RingTalkVolumeGetRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SceneNowModeRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SpeakerVolumeGetRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SupplementLight;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

import java.util.Locale;

/**
 * The class keeps no per-request data. Its single instance exists only to be passed to the
 * DeviceOptionRemoteDataSource constructor in each fetch, and each static factory call returns a
 * new request object, so two requests never share captured arguments.
 */
public class DeviceOptionRepository extends BaseRepository {
    /**
     * volatile is what makes the double-checked locking in getInstance correct. A thread that
     * reads a non-null value in the unlocked first check is guaranteed to see a fully constructed
     * repository, not a reference published before its constructor finished.
     */
    private static volatile DeviceOptionRepository instance;

    /**
     * Private so the only source of instances is getInstance, which keeps one shared object for
     * every data source built in this class.
     */
    private DeviceOptionRepository() {
    }

    // 单例模式，获取实例
    static DeviceOptionRepository getInstance() {
        // Unlocked fast path. Once the instance exists, every later call returns at once without
        // touching the class monitor, which matters because each fetchRemote calls this.
        if (instance == null) {
            // Only threads that saw null at the first check reach this lock, so contention can
            // happen only around the very first creation.
            synchronized (DeviceOptionRepository.class) {
                // Second check under the lock. If two threads both passed the first check, the one
                // that enters second finds the field already set and reuses it instead of building
                // another repository.
                if (instance == null) {
                    instance = new DeviceOptionRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The returned request holds deviceSerial, channelNo, code and msg and forwards them unchanged
     * to the data source's normalIsapi each time an entry point runs. Calling this factory alone
     * sends nothing.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> getNormalIsapi(
            final String deviceSerial, final int channelNo, final int code, final String msg) {
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Does the same as get: one remote fetch, then wrap. No local read takes place
            // anywhere in this request.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // The base class's argument is ignored. The fetched value is returned without wrap, so
            // a null from the data source reaches the caller as null.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // A new DeviceOptionRemoteDataSource is built on every fetch and dropped afterwards.
            // Only the repository singleton is shared between calls, so no data source state
            // carries from one request to the next.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.normalIsapi(deviceSerial, channelNo, code, msg);
            }

            // Helper shared by localRemote and get. Both branches apply wrap, so a null result is
            // wrapped just like a real one. Any YSNetSDKException from fetchRemote propagates to
            // the caller unchanged.
            private NormalIsapiRes getWrapped() throws YSNetSDKException {
                NormalIsapiRes result = fetchRemote();
                if (result != null) {
                    return (NormalIsapiRes) wrap(result);
                }
                return (NormalIsapiRes) wrap(result);
            }

            // Goes through BaseDataRequest.remote rather than fetchRemote, so the base class
            // decides how this value is produced. asyncRemote relies on this path, which is why it
            // differs from the asyncGet variants.
            public final NormalIsapiRes remoteResult() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The work is handed to the inherited mExecutor and asyncRemote itself returns
                // nothing. The caller learns the outcome only through the listener callbacks
                // below.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Delivered exactly as remoteResult returned it, without wrap. This is
                            // the one async path here that skips wrapping.
                            final NormalIsapiRes result = remoteResult();
                            // A null listener does not cancel anything. The remote call has
                            // already run by this point; only the delivery is skipped.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Only YSNetSDKException is handled. A runtime exception from the
                            // fetch escapes the Runnable, and in that case the listener hears
                            // nothing at all.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // asyncGet calls fetchRemote directly, bypassing the base class remote
                            // that asyncRemote uses, so the two async entry points can differ in
                            // how the value is obtained.
                            final NormalIsapiRes result = fetchRemote();
                            // Both branches deliver onResult(wrap(result), From.REMOTE). A null
                            // result is still reported as a result, never as an error. The return
                            // after the non-null branch keeps the listener from being called
                            // twice.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flow-listener variant fetches once and calls only onRemote,
                            // never onResult, whether the value is null or not.
                            final NormalIsapiRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Returns the base class's remote result and applies no wrap here, unlike get and
            // remoteLocal.
            @Override
            public final NormalIsapiRes remote() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            // Runs synchronously on the calling thread and blocks it until normalIsapi returns or
            // throws.
            @Override
            public final NormalIsapiRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Wraps the fetched value inline, giving the same outcome as get without the helper.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * Captures six values for a door-control call that is made only when an entry point runs;
     * fetchRemote shows which of them reach the data source and in what order.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> getIsapiData(
            final String deviceSerial,
            final int channel,
            final int deviceNo,
            final int bizType,
            final String command,
            final int controlType) {
        // Each entry point below that reaches fetchRemote starts a new controlDoor call, so
        // invoking get twice issues the command twice.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Identical to get: fetch, then wrap. Nothing is read from local storage.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Unwrapped variant. Its Object argument is not consulted, and the controlDoor result
            // is returned as the data source produced it.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Goes to the data source's controlDoor overload with five arguments, passing channel,
            // deviceNo, bizType and controlType in that order.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                // command is not forwarded to the data source
                return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance())
                        .controlDoor(deviceSerial, channel, deviceNo, bizType, controlType);
            }

            // The null check does not change the outcome: wrap is applied to the controlDoor
            // result either way, and exceptions from fetchRemote are not caught here.
            private NormalIsapiRes getWrapped() throws YSNetSDKException {
                NormalIsapiRes result = fetchRemote();
                if (result != null) {
                    return (NormalIsapiRes) wrap(result);
                }
                return (NormalIsapiRes) wrap(result);
            }

            // Delegates to BaseDataRequest.remote, which asyncRemote calls from its worker thread.
            public final NormalIsapiRes remoteResult() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Submitted to mExecutor, so the door command runs off the caller's thread and its
                // result reaches the listener through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No wrap on this path. The listener receives remoteResult's value as
                            // is, tagged From.REMOTE.
                            final NormalIsapiRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // e is final so the inner Runnable can capture it. A failed door
                            // command surfaces only as onError, never as a null result.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls fetchRemote itself, not remoteResult, so this path does not
                            // pass through the base class's remote.
                            final NormalIsapiRes result = fetchRemote();
                            // Example: if controlDoor returns null, the first branch is skipped
                            // and the listener still gets onResult(wrap(null), From.REMOTE) from
                            // the second block.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Ends the worker after the non-null delivery so the fallback
                                // onResult below is not posted as well.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For the flow listener the wrapped value always goes to onRemote,
                            // including a null one.
                            final NormalIsapiRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result, the same value asyncRemote delivers.
            @Override
            public final NormalIsapiRes remote() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            // Blocking call. It runs controlDoor on the current thread and returns the wrapped
            // result.
            @Override
            public final NormalIsapiRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Same result as get, computed without getWrapped.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * 录像机获取扬声器音量
     *
     * @param deviceSerial 设备序列号
     */
    public static DataRequest<SpeakerVolumeGetRes, YSNetSDKException> getSpeakerVolume(
            final String deviceSerial) {
        // The caller supplies only deviceSerial. The second argument of the speaker-volume read is
        // fixed at 1 inside fetchRemote, so this factory cannot target another value.
        return new BaseDataRequest<SpeakerVolumeGetRes, YSNetSDKException>() {
            // Shares getWrapped with get, so both return the wrapped speaker-volume response.
            @Override
            public final SpeakerVolumeGetRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Returns getSpeakerVolume's response unwrapped and ignores the base-class argument.
            @Override
            public final SpeakerVolumeGetRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Every fetch makes a new data source bound to the singleton and calls
            // getSpeakerVolume(deviceSerial, 1). Two reads therefore mean two separate remote
            // calls.
            protected final SpeakerVolumeGetRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.getSpeakerVolume(deviceSerial, 1);
            }

            // wrap runs on both branches, so a null SpeakerVolumeGetRes is handed to wrap too. How
            // wrap treats null is up to the base class.
            private SpeakerVolumeGetRes getWrapped() throws YSNetSDKException {
                SpeakerVolumeGetRes result = fetchRemote();
                if (result != null) {
                    return (SpeakerVolumeGetRes) wrap(result);
                }
                return (SpeakerVolumeGetRes) wrap(result);
            }

            // Exposes the base class's remote under a name the anonymous class can call from its
            // Runnable.
            public final SpeakerVolumeGetRes remoteResult() throws YSNetSDKException {
                return (SpeakerVolumeGetRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Work goes to the inherited executor, and the listener is only ever called
                // through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The value from the base class's remote is passed straight to
                            // onResult, unwrapped.
                            final SpeakerVolumeGetRes result = remoteResult();
                            // The request always runs; a null listener just means nobody is told
                            // the result.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Handles only YSNetSDKException. Other throwables leave run() and
                            // produce no callback.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch, skipping the base class's remote that asyncRemote goes
                            // through.
                            final SpeakerVolumeGetRes result = fetchRemote();
                            // A non-null and a null volume response are both reported as onResult
                            // with wrap applied. Only an exception switches the callback to
                            // onError.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Prevents a second onResult after the non-null branch has already
                                // posted one.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flow listener gets the wrapped response through onRemote; no
                            // null check is made on this path.
                            final SpeakerVolumeGetRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Base-class remote, returned without wrap.
            @Override
            public final SpeakerVolumeGetRes remote() throws YSNetSDKException {
                return (SpeakerVolumeGetRes) super.remote();
            }

            // Blocking read on the caller's thread, returning the wrapped response.
            @Override
            public final SpeakerVolumeGetRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Fetches and wraps in one step; same outcome as get.
            @Override
            public final SpeakerVolumeGetRes remoteLocal() throws YSNetSDKException {
                return (SpeakerVolumeGetRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * Despite the parameter name, channelNo is handed to setSpeakerVolume as its second argument,
     * as the comment in fetchRemote explains. The request changes device state each time an entry
     * point runs.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> getIsapiByChannel(
            final String deviceSerial, final int channelNo) {
        // No entry point here is read-only: get, localRemote, remoteLocal and both asyncGet
        // variants all issue the setSpeakerVolume call again.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Runs the write through getWrapped and returns the wrapped response.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Returns setSpeakerVolume's NormalIsapiRes unwrapped; the base-class argument plays
            // no part.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // A fresh data source is created per write. Repeating the request with the same
            // channelNo sends the same value again rather than skipping it.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                // channelNo carries the new loudspeaker volume; it is set on audio-out channel 1.
                return remoteDataSource.setSpeakerVolume(deviceSerial, channelNo, 1);
            }

            // Both branches wrap, so a null response from the write is still passed to wrap and
            // returned.
            private NormalIsapiRes getWrapped() throws YSNetSDKException {
                NormalIsapiRes result = fetchRemote();
                if (result != null) {
                    return (NormalIsapiRes) wrap(result);
                }
                return (NormalIsapiRes) wrap(result);
            }

            // Base-class path used by asyncRemote; it may differ from fetchRemote depending on
            // BaseDataRequest.
            public final NormalIsapiRes remoteResult() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs the write on mExecutor. The caller gets control back before the device has
                // answered, provided the executor runs work on another thread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped value from the base class, delivered as is.
                            final NormalIsapiRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from the write becomes onError. The volume is
                            // not retried here.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls the write directly, not through the base class's remote.
                            final NormalIsapiRes result = fetchRemote();
                            // Example: a write that returns null still produces
                            // onResult(wrap(null), From.REMOTE), so a listener cannot tell a null
                            // reply from an error by callback type.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Stops after the non-null delivery so only one onResult is
                                // posted.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onRemote receives the wrapped write response, null or
                            // not.
                            final NormalIsapiRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Base-class result without wrap.
            @Override
            public final NormalIsapiRes remote() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            // Synchronous write on the calling thread.
            @Override
            public final NormalIsapiRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Performs the write and wraps its response inline.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * 获取呼叫铃声/对讲铃声
     *
     * @param deviceSerial 设备序列号
     */
    public static DataRequest<RingTalkVolumeGetRes, YSNetSDKException> getRingTalkVolume(
            final String deviceSerial) {
        // Builds a read of the ring/talk volumes for deviceSerial. The second argument of the
        // underlying call is fixed at 1 in fetchRemote.
        return new BaseDataRequest<RingTalkVolumeGetRes, YSNetSDKException>() {
            // Same as get: one fetch of getRingTalkVolume, then wrap.
            @Override
            public final RingTalkVolumeGetRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Unwrapped RingTalkVolumeGetRes; the Object argument is ignored.
            @Override
            public final RingTalkVolumeGetRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Each call creates its own data source around the singleton; results are not kept
            // anywhere in this class.
            protected final RingTalkVolumeGetRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.getRingTalkVolume(deviceSerial, 1);
            }

            // A null RingTalkVolumeGetRes follows the same wrap call as a real one, and any
            // YSNetSDKException from fetchRemote passes through.
            private RingTalkVolumeGetRes getWrapped() throws YSNetSDKException {
                RingTalkVolumeGetRes result = fetchRemote();
                if (result != null) {
                    return (RingTalkVolumeGetRes) wrap(result);
                }
                return (RingTalkVolumeGetRes) wrap(result);
            }

            // Delegates to BaseDataRequest.remote for asyncRemote's use.
            public final RingTalkVolumeGetRes remoteResult() throws YSNetSDKException {
                return (RingTalkVolumeGetRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Posts the read to mExecutor; the listener is reached through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This path hands the base-class value to onResult without wrap.
                            final RingTalkVolumeGetRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // onError receives the exception object as caught, with no wrapping or
                            // message change.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Fetches directly, skipping the base class's remote.
                            final RingTalkVolumeGetRes result = fetchRemote();
                            // Null and non-null responses end the same way, as a wrapped onResult
                            // tagged From.REMOTE.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Returns so the fallback delivery below is not also posted.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onRemote gets the wrapped response; the flow listener never receives
                            // onResult.
                            final RingTalkVolumeGetRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final RingTalkVolumeGetRes remote() throws YSNetSDKException {
                return (RingTalkVolumeGetRes) super.remote();
            }

            // Blocks the calling thread for the remote read and returns the wrapped response.
            @Override
            public final RingTalkVolumeGetRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Inline fetch and wrap, matching get.
            @Override
            public final RingTalkVolumeGetRes remoteLocal() throws YSNetSDKException {
                return (RingTalkVolumeGetRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * Despite their names, method and urlLen are the two volume values passed to
     * setRingTalkVolume, as noted in fetchRemote. The request writes to the device every time one
     * of its entry points runs.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> getIsapiByRange(final String deviceSerial, final int method, final int urlLen) {
        // Apart from the write itself, the members below follow the same get, remote and async
        // pattern as the rest of the file.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Issues the write through getWrapped and returns the wrapped NormalIsapiRes.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw NormalIsapiRes from the write; the argument is not used.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Both volumes travel in one call. Example: method 5 and urlLen 7 send
            // setRingTalkVolume(deviceSerial, 5, 7, 1), with no range check on either value here.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource = new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance());
                // method carries the ring volume and urlLen the talk volume, set on audio-out channel 1.
                return remoteDataSource.setRingTalkVolume(deviceSerial, method, urlLen, 1);
            }

            // wrap is applied on both branches, so a null reply is not turned into an exception
            // here.
            private NormalIsapiRes getWrapped() throws YSNetSDKException {
                NormalIsapiRes result = fetchRemote();
                if (result != null) {
                    return (NormalIsapiRes) wrap(result);
                }
                return (NormalIsapiRes) wrap(result);
            }

            // Base-class remote, used by asyncRemote below.
            public final NormalIsapiRes remoteResult() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The write runs on mExecutor; results and errors come back through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Delivered unwrapped, unlike the asyncGet paths.
                            final NormalIsapiRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Only YSNetSDKException reaches onError; other exceptions end the
                            // worker with no callback.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls the write directly, not through the base class's remote.
                            final NormalIsapiRes result = fetchRemote();
                            // Null or not, the reply is wrapped and sent to onResult. A failed
                            // write shows up only as an exception.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Stops the worker after the non-null delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: a single onRemote with the wrapped reply.
                            final NormalIsapiRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final NormalIsapiRes remote() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            // Synchronous write returning the wrapped reply.
            @Override
            public final NormalIsapiRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Write and wrap inline, same outcome as get.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * @param deviceSerial 设备序列号
     */
    public static DataRequest<MicroVolumeGetRes, YSNetSDKException> getMicroVolume(
            final String deviceSerial) {
        // Read request for deviceSerial's microphone volume. The second argument of getMicroVolume
        // is fixed at 1 in fetchRemote.
        return new BaseDataRequest<MicroVolumeGetRes, YSNetSDKException>() {
            // Routes through getWrapped, so the value is wrapped.
            @Override
            public final MicroVolumeGetRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Returns the MicroVolumeGetRes unwrapped; the argument is ignored.
            @Override
            public final MicroVolumeGetRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Creates a data source per fetch; repeated reads each go to the remote side.
            protected final MicroVolumeGetRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.getMicroVolume(deviceSerial, 1);
            }

            // A null MicroVolumeGetRes is wrapped like any other; fetch exceptions are not caught
            // here.
            private MicroVolumeGetRes getWrapped() throws YSNetSDKException {
                MicroVolumeGetRes result = fetchRemote();
                if (result != null) {
                    return (MicroVolumeGetRes) wrap(result);
                }
                return (MicroVolumeGetRes) wrap(result);
            }

            // Base-class remote, called from asyncRemote's worker.
            public final MicroVolumeGetRes remoteResult() throws YSNetSDKException {
                return (MicroVolumeGetRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Executed on mExecutor; callbacks go through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No wrap on this path; onResult receives the base-class value.
                            final MicroVolumeGetRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException becomes onError; nothing else is reported.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch without the base class's remote.
                            final MicroVolumeGetRes result = fetchRemote();
                            // Both branches produce onResult(wrap(result), From.REMOTE), so a null
                            // read is reported as a result.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Avoids a second onResult after the non-null case.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow listener: onRemote with the wrapped value only.
                            final MicroVolumeGetRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final MicroVolumeGetRes remote() throws YSNetSDKException {
                return (MicroVolumeGetRes) super.remote();
            }

            // Blocks the caller for the read and returns the wrapped value.
            @Override
            public final MicroVolumeGetRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Fetch and wrap inline.
            @Override
            public final MicroVolumeGetRes remoteLocal() throws YSNetSDKException {
                return (MicroVolumeGetRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * @param deviceSerial 设备序列号
     * @param channelNo the microphone volume to set
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> getIsapiWithChannel(
            final String deviceSerial, final int channelNo) {
        // Each run writes channelNo to the device as the microphone volume, per the comment in
        // fetchRemote. The trailing true is a fixed argument of setMicroVolume that callers cannot
        // change.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Issues the write through getWrapped and returns its wrapped reply.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw reply of setMicroVolume; the argument is unused by this override.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // New data source per write. Repeating the request sends the same volume again.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                // channelNo carries the new microphone volume; it is set on audio-in channel 1.
                return remoteDataSource.setMicroVolume(deviceSerial, channelNo, 1, true);
            }

            // wrap runs on both branches, so a null reply is returned wrapped rather than raised.
            private NormalIsapiRes getWrapped() throws YSNetSDKException {
                NormalIsapiRes result = fetchRemote();
                if (result != null) {
                    return (NormalIsapiRes) wrap(result);
                }
                return (NormalIsapiRes) wrap(result);
            }

            // Base-class remote used by asyncRemote.
            public final NormalIsapiRes remoteResult() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The write is queued on mExecutor and the listener hears back through
                // runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped value passed to onResult.
                            final NormalIsapiRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // onError is the only callback for a YSNetSDKException from the write.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls the write directly, not through the base class's remote.
                            final NormalIsapiRes result = fetchRemote();
                            // Example: if setMicroVolume returns null, the listener still receives
                            // onResult(wrap(null), From.REMOTE) from the second block.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Prevents a duplicate delivery after the non-null branch.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant sends the wrapped reply to onRemote.
                            final NormalIsapiRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final NormalIsapiRes remote() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            // Synchronous write on the calling thread.
            @Override
            public final NormalIsapiRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Write and wrap inline.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * @param deviceSerial 设备序列号
     */
    public static DataRequest<MotionSenseRes, YSNetSDKException> getMotionSense(
            final String deviceSerial) {
        // Reads the motion-sense setting of deviceSerial. The second argument of getMotionSense is
        // fixed at 1 inside fetchRemote.
        return new BaseDataRequest<MotionSenseRes, YSNetSDKException>() {
            // Same as get: one fetch, then wrap.
            @Override
            public final MotionSenseRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Unwrapped MotionSenseRes; the argument is ignored.
            @Override
            public final MotionSenseRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Each fetch builds a separate data source; no motion-sense value is kept here between
            // calls.
            protected final MotionSenseRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.getMotionSense(deviceSerial, 1);
            }

            // A null MotionSenseRes is wrapped the same way as a real one.
            private MotionSenseRes getWrapped() throws YSNetSDKException {
                MotionSenseRes result = fetchRemote();
                if (result != null) {
                    return (MotionSenseRes) wrap(result);
                }
                return (MotionSenseRes) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final MotionSenseRes remoteResult() throws YSNetSDKException {
                return (MotionSenseRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Work on mExecutor, results through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped base-class value to onResult.
                            final MotionSenseRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Only YSNetSDKException is turned into onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch, bypassing the base class's remote.
                            final MotionSenseRes result = fetchRemote();
                            // A null read still ends in a wrapped onResult, not onError.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Stops after the non-null delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onRemote receives the wrapped value for the flow listener.
                            final MotionSenseRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final MotionSenseRes remote() throws YSNetSDKException {
                return (MotionSenseRes) super.remote();
            }

            // Blocking read returning the wrapped response.
            @Override
            public final MotionSenseRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Inline fetch and wrap.
            @Override
            public final MotionSenseRes remoteLocal() throws YSNetSDKException {
                return (MotionSenseRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * @param deviceSerial 设备序列号
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> getIsapiByIndex(
            final String deviceSerial, final int deviceType) {
        // deviceType is forwarded unchanged as the second argument of getUnlockingControl; the
        // factory adds no other values.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Routes through getWrapped and returns the wrapped NormalIsapiRes.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Returns getUnlockingControl's result unwrapped; the argument is not used.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // A new data source per fetch, bound to the shared repository.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.getUnlockingControl(deviceSerial, deviceType);
            }

            // wrap is applied whether or not the reply is null.
            private NormalIsapiRes getWrapped() throws YSNetSDKException {
                NormalIsapiRes result = fetchRemote();
                if (result != null) {
                    return (NormalIsapiRes) wrap(result);
                }
                return (NormalIsapiRes) wrap(result);
            }

            // Base-class remote, called by asyncRemote.
            public final NormalIsapiRes remoteResult() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on mExecutor; the listener is notified through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The listener gets the base-class value without wrap.
                            final NormalIsapiRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from getUnlockingControl is reported through
                            // onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls fetchRemote directly rather than the base class's remote.
                            final NormalIsapiRes result = fetchRemote();
                            // Null and non-null replies both end as a wrapped onResult.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Keeps the second onResult from firing after the first.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: one onRemote call with the wrapped reply.
                            final NormalIsapiRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final NormalIsapiRes remote() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            // Synchronous call on the current thread.
            @Override
            public final NormalIsapiRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Fetch and wrap inline.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * @param deviceSerial 设备序列号
     * @param channelNo 通道号
     */
    public static DataRequest<MotionAreaResult, YSNetSDKException> getMotionArea(
            final String deviceSerial, final int channelNo) {
        // channelNo is forwarded unchanged to getMotionArea; unlike the volume and motion-sense
        // reads, the channel here comes from the caller.
        return new BaseDataRequest<MotionAreaResult, YSNetSDKException>() {
            // Same as get: one fetch, then wrap.
            @Override
            public final MotionAreaResult localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Unwrapped MotionAreaResult; the argument is ignored.
            @Override
            public final MotionAreaResult rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Creates a data source per fetch; each read asks the remote side again.
            protected final MotionAreaResult fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.getMotionArea(deviceSerial, channelNo);
            }

            // A null MotionAreaResult is still wrapped and returned.
            private MotionAreaResult getWrapped() throws YSNetSDKException {
                MotionAreaResult result = fetchRemote();
                if (result != null) {
                    return (MotionAreaResult) wrap(result);
                }
                return (MotionAreaResult) wrap(result);
            }

            // Base-class remote used by asyncRemote.
            public final MotionAreaResult remoteResult() throws YSNetSDKException {
                return (MotionAreaResult) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Executed on mExecutor; callbacks are posted through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Delivered unwrapped.
                            final MotionAreaResult result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // onError carries a YSNetSDKException from the read; other exceptions
                            // produce no callback.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch without the base class's remote.
                            final MotionAreaResult result = fetchRemote();
                            // A null area result is reported as onResult(wrap(null), From.REMOTE),
                            // not as an error.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Ends the worker after the first delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: the wrapped area result goes to onRemote.
                            final MotionAreaResult result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final MotionAreaResult remote() throws YSNetSDKException {
                return (MotionAreaResult) super.remote();
            }

            // Blocks the caller and returns the wrapped area result.
            @Override
            public final MotionAreaResult get() throws YSNetSDKException {
                return getWrapped();
            }

            // Inline fetch and wrap.
            @Override
            public final MotionAreaResult remoteLocal() throws YSNetSDKException {
                return (MotionAreaResult) wrap(fetchRemote());
            }
        };
    }

    /**
     * The parameter order differs from the other factories: senseLevel comes first and
     * deviceSerial second, and setMotionArea receives them in that same order.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> sendIsapiData(
            final int senseLevel, final String deviceSerial, final byte[] mapArray, final int row,
            final int column, final int channel) {
        // mapArray is captured by reference. Changes the caller makes to the array before an entry
        // point runs are sent with the request.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Sends the area through getWrapped and returns the wrapped reply.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw reply of setMotionArea; the argument plays no part.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Each run builds a new data source and issues one setMotionArea call, so invoking get
            // twice sends the grid twice.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                // The target is identified by deviceSerial and channel; row and column give the
                // size of the grid in mapArray.
                return remoteDataSource.setMotionArea(senseLevel, deviceSerial, mapArray, row, column, channel);
            }

            // wrap runs on both branches, so a null reply is not raised as an error.
            private NormalIsapiRes getWrapped() throws YSNetSDKException {
                NormalIsapiRes result = fetchRemote();
                if (result != null) {
                    return (NormalIsapiRes) wrap(result);
                }
                return (NormalIsapiRes) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final NormalIsapiRes remoteResult() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The write is queued on mExecutor, with results through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped value to onResult.
                            final NormalIsapiRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from the write goes to onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct call to the write, not through the base class's remote.
                            final NormalIsapiRes result = fetchRemote();
                            // Both outcomes become a wrapped onResult tagged From.REMOTE.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Stops after the non-null delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow listener: onRemote with the wrapped reply.
                            final NormalIsapiRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final NormalIsapiRes remote() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            // Synchronous write on the calling thread.
            @Override
            public final NormalIsapiRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Write and wrap inline.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * 检查设备是否分享
     *
     * @param deviceSerial 设备序列号
     */
    public static DataRequest<BaseRespV3, YSNetSDKException> checkDeviceSharing(final String deviceSerial) {
        // The request goes through the data source's optionApi and not one of its helper methods,
        // so the response is whatever execute returns for checkDeviceIsSharing.
        return new BaseDataRequest<BaseRespV3, YSNetSDKException>() {
            // Same as get: fetch, then wrap.
            @Override
            public final BaseRespV3 localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Returns the BaseRespV3 unwrapped; the argument is ignored.
            @Override
            public final BaseRespV3 rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // This class does not inspect any field of the BaseRespV3. Whether sharing is reported
            // as true or false is left to the caller reading the response.
            protected final BaseRespV3 fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource source =
                        new DeviceOptionRemoteDataSource(getInstance());
                return source.optionApi.checkDeviceIsSharing(deviceSerial).execute();
            }

            // A null BaseRespV3 is wrapped like any other.
            private BaseRespV3 getWrapped() throws YSNetSDKException {
                BaseRespV3 result = fetchRemote();
                if (result != null) {
                    return (BaseRespV3) wrap(result);
                }
                return (BaseRespV3) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final BaseRespV3 remoteResult() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs the check on mExecutor; the listener is called through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped base-class value to onResult.
                            final BaseRespV3 result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Only YSNetSDKException is caught on this path.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch without the base class's remote.
                            final BaseRespV3 result = fetchRemote();
                            // Null or not, the response reaches onResult wrapped.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Prevents a duplicate onResult.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onRemote with the wrapped response.
                            final BaseRespV3 result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final BaseRespV3 remote() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            // Blocks until execute returns and gives back the wrapped response.
            @Override
            public final BaseRespV3 get() throws YSNetSDKException {
                return getWrapped();
            }

            // Inline fetch and wrap.
            @Override
            public final BaseRespV3 remoteLocal() throws YSNetSDKException {
                return (BaseRespV3) wrap(fetchRemote());
            }
        };
    }

    /**
     * @param deviceSerial 设备序列号
     * @param channelNo 通道号
     */
    public static DataRequest<Boolean, BaseException> checkDeviceFeature(final String deviceSerial, final int channelNo, final int allowDisplayEffect) {
        // This request declares BaseException instead of YSNetSDKException, so every catch below
        // handles BaseException and its subtypes.
        return new BaseDataRequest<Boolean, BaseException>() {
            // Same as get: fetch, then wrap.
            @Override
            public final Boolean localRemote() throws BaseException {
                return getWrapped();
            }

            // Returns setGlobalConfig's Boolean unwrapped; the argument is ignored.
            @Override
            public final Boolean rawRemote(Object o) throws BaseException {
                return fetchRemote();
            }

            // The Boolean comes from the static setGlobalConfig, called with deviceSerial,
            // channelNo and allowDisplayEffect in that order.
            protected final Boolean fetchRemote() throws BaseException {
                new DeviceOptionRemoteDataSource(getInstance());
                return DeviceOptionRemoteDataSource.setGlobalConfig(deviceSerial, channelNo, allowDisplayEffect);
            }

            // A null Boolean is wrapped too. A caller that unboxes the result to a primitive would
            // then get a NullPointerException.
            private Boolean getWrapped() throws BaseException {
                Boolean result = fetchRemote();
                if (result != null) {
                    return (Boolean) wrap(result);
                }
                return (Boolean) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final Boolean remoteResult() throws BaseException {
                return (Boolean) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on mExecutor and reports through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The base-class value goes to onResult without wrap.
                            final Boolean result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            // A BaseException from setGlobalConfig is delivered through onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls fetchRemote directly rather than the base class's remote.
                            final Boolean result = fetchRemote();
                            // Example: a null Boolean still leads to onResult(wrap(null),
                            // From.REMOTE), so listeners must check for null before using the
                            // flag.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Stops after the non-null delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow listener: onRemote with the wrapped Boolean.
                            final Boolean result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final Boolean remote() throws BaseException {
                return (Boolean) super.remote();
            }

            // Blocking call on the current thread.
            @Override
            public final Boolean get() throws BaseException {
                return getWrapped();
            }

            // Inline fetch and wrap.
            @Override
            public final Boolean remoteLocal() throws BaseException {
                return (Boolean) wrap(fetchRemote());
            }
        };
    }

    /**
     * Reads an Integer through the data source's getOptionValue for deviceSerial. Failures are
     * BaseException rather than YSNetSDKException.
     */
    public static DataRequest<Integer, BaseException> getOptionValue(final String deviceSerial) {
        // Every entry point that reaches fetchRemote triggers a new getOptionValue call; no value
        // is cached.
        return new BaseDataRequest<Integer, BaseException>() {
            // Same as get: fetch, then wrap.
            @Override
            public final Integer localRemote() throws BaseException {
                return getWrapped();
            }

            // Raw Integer; the argument is unused.
            @Override
            public final Integer rawRemote(Object o) throws BaseException {
                return fetchRemote();
            }

            // A fresh data source per call, bound to the singleton.
            protected final Integer fetchRemote() throws BaseException {
                DeviceOptionRemoteDataSource source =
                        new DeviceOptionRemoteDataSource(getInstance());
                return source.getOptionValue(deviceSerial);
            }

            // A null Integer is wrapped as well. Unboxing that result in the caller would throw a
            // NullPointerException.
            private Integer getWrapped() throws BaseException {
                Integer result = fetchRemote();
                if (result != null) {
                    return (Integer) wrap(result);
                }
                return (Integer) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final Integer remoteResult() throws BaseException {
                return (Integer) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Work on mExecutor, callbacks through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped base-class value to onResult.
                            final Integer result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            // BaseException is reported through onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch without the base class's remote.
                            final Integer result = fetchRemote();
                            // Both branches deliver the Integer wrapped; a null value is not
                            // treated as a failure.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Ends the worker after the first delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onRemote with the wrapped Integer.
                            final Integer result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final Integer remote() throws BaseException {
                return (Integer) super.remote();
            }

            // Synchronous read on the calling thread.
            @Override
            public final Integer get() throws BaseException {
                return getWrapped();
            }

            // Fetch and wrap inline.
            @Override
            public final Integer remoteLocal() throws BaseException {
                return (Integer) wrap(fetchRemote());
            }
        };
    }

    /**
     * devicieSerial and dongTaiChu are passed unchanged to collectDevice; the request carries no
     * result beyond success or a thrown BaseException.
     */
    public static DataRequest<Void, BaseException> setOptionValue(final String devicieSerial, final int dongTaiChu) {
        // A Void value can only be null. So in every member below the result is null, and only the
        // presence or absence of an exception tells the caller anything.
        return new BaseDataRequest<Void, BaseException>() {
            // Same as get: calls collectDevice, then wraps the null result.
            @Override
            public final Void localRemote() throws BaseException {
                return getWrapped();
            }

            // Returns collectDevice's Void, which is null; the argument is ignored.
            @Override
            public final Void rawRemote(Object o) throws BaseException {
                return fetchRemote();
            }

            // One collectDevice call per run, through a new data source.
            protected final Void fetchRemote() throws BaseException {
                DeviceOptionRemoteDataSource source =
                        new DeviceOptionRemoteDataSource(getInstance());
                return source.collectDevice(devicieSerial, dongTaiChu);
            }

            // Because a Void result is null, the second return is the one that is reached, and it
            // hands null to wrap.
            private Void getWrapped() throws BaseException {
                Void result = fetchRemote();
                if (result != null) {
                    return (Void) wrap(result);
                }
                return (Void) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final Void remoteResult() throws BaseException {
                return (Void) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on mExecutor; callbacks go through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Whatever the base class returns is passed on unwrapped; success is
                            // signalled by onResult arriving at all.
                            final Void result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            // A BaseException from collectDevice becomes onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct call to collectDevice, not through the base class's remote.
                            final Void result = fetchRemote();
                            // With a Void result this check is false, so control always falls
                            // through to the delivery below.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            // The fallback delivery is the one that runs: onResult(wrap(null),
                            // From.REMOTE) after a successful call.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow listener: onRemote with wrap applied to the null Void.
                            final Void result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final Void remote() throws BaseException {
                return (Void) super.remote();
            }

            // Blocks until collectDevice finishes; success is a normal return.
            @Override
            public final Void get() throws BaseException {
                return getWrapped();
            }

            // Runs collectDevice and returns wrap of its null result.
            @Override
            public final Void remoteLocal() throws BaseException {
                return (Void) wrap(fetchRemote());
            }
        };
    }

    /**
     * 获取线路开关状态
     *
     * @param deviceSerial 设备序列号
     * @return 线路开关状态
     */
    public static DataRequest<LineSwitchStatusResp, YSNetSDKException> getLineSwitchStatus(
            final String deviceSerial) {
        // Reads the status through optionApi.getLineSwitchStatus(deviceSerial).execute() and
        // returns the response object unchanged apart from wrap.
        return new BaseDataRequest<LineSwitchStatusResp, YSNetSDKException>() {
            // Same as get: fetch, then wrap.
            @Override
            public final LineSwitchStatusResp localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw LineSwitchStatusResp; the argument is ignored.
            @Override
            public final LineSwitchStatusResp rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // No field of the response is checked here; interpreting the status is the caller's
            // job.
            protected final LineSwitchStatusResp fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource source =
                        new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance());
                return source.optionApi.getLineSwitchStatus(deviceSerial).execute();
            }

            // A null LineSwitchStatusResp is wrapped like a real one.
            private LineSwitchStatusResp getWrapped() throws YSNetSDKException {
                LineSwitchStatusResp result = fetchRemote();
                if (result != null) {
                    return (LineSwitchStatusResp) wrap(result);
                }
                return (LineSwitchStatusResp) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final LineSwitchStatusResp remoteResult() throws YSNetSDKException {
                return (LineSwitchStatusResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on mExecutor with callbacks through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped base-class value to onResult.
                            final LineSwitchStatusResp result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from execute goes to onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch without the base class's remote.
                            final LineSwitchStatusResp result = fetchRemote();
                            // A null status is still reported through onResult, wrapped.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Prevents a second onResult.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onRemote with the wrapped status.
                            final LineSwitchStatusResp result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final LineSwitchStatusResp remote() throws YSNetSDKException {
                return (LineSwitchStatusResp) super.remote();
            }

            // Blocking read on the calling thread.
            @Override
            public final LineSwitchStatusResp get() throws YSNetSDKException {
                return getWrapped();
            }

            // Fetch and wrap inline.
            @Override
            public final LineSwitchStatusResp remoteLocal() throws YSNetSDKException {
                return (LineSwitchStatusResp) wrap(fetchRemote());
            }
        };
    }

    /**
     * 设置线路开关状态
     *
     * @param deviceSerial 设备序列号
     * @param lineStatus 线路开关状态
     */
    public static DataRequest<BaseRespV3, YSNetSDKException> setLineSwitchStatus(
            final String deviceSerial, final int lineStatus) {
        // lineStatus is passed unchanged to optionApi.setLineSwitchStatus. Each run of an entry
        // point sends the write again.
        return new BaseDataRequest<BaseRespV3, YSNetSDKException>() {
            // Sends the write through getWrapped and returns the wrapped response.
            @Override
            public final BaseRespV3 localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw BaseRespV3; the argument is not used.
            @Override
            public final BaseRespV3 rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // The BaseRespV3 is returned as execute gives it; this class does not check it for
            // success.
            protected final BaseRespV3 fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource source =
                        new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance());
                return source.optionApi.setLineSwitchStatus(deviceSerial, lineStatus).execute();
            }

            // wrap runs on both branches, so a null response is not raised.
            private BaseRespV3 getWrapped() throws YSNetSDKException {
                BaseRespV3 result = fetchRemote();
                if (result != null) {
                    return (BaseRespV3) wrap(result);
                }
                return (BaseRespV3) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final BaseRespV3 remoteResult() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The write runs on mExecutor; the listener is reached through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped value to onResult.
                            final BaseRespV3 result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // onError carries the YSNetSDKException from execute.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct write, bypassing the base class's remote.
                            final BaseRespV3 result = fetchRemote();
                            // Both outcomes become a wrapped onResult tagged From.REMOTE.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Stops after the non-null delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow listener: onRemote with the wrapped response.
                            final BaseRespV3 result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final BaseRespV3 remote() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            // Synchronous write on the calling thread.
            @Override
            public final BaseRespV3 get() throws YSNetSDKException {
                return getWrapped();
            }

            // Write and wrap inline.
            @Override
            public final BaseRespV3 remoteLocal() throws YSNetSDKException {
                return (BaseRespV3) wrap(fetchRemote());
            }
        };
    }

    /**
     * Takes no arguments; the request is built only from optionApi.getLineBindStatus, so every
     * instance sends the same request.
     */
    public static DataRequest<LineBindStatusResp, YSNetSDKException> getLineBindStatus2() {
        // Each entry point that reaches fetchRemote calls execute again; nothing is reused between
        // runs.
        return new BaseDataRequest<LineBindStatusResp, YSNetSDKException>() {
            // Same as get: fetch, then wrap.
            @Override
            public final LineBindStatusResp localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw LineBindStatusResp; the argument is ignored.
            @Override
            public final LineBindStatusResp rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // The cast pins the execute result to LineBindStatusResp; a value of another type
            // would fail here with a ClassCastException.
            protected final LineBindStatusResp fetchRemote() throws YSNetSDKException {
                return (LineBindStatusResp) new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).optionApi
                        .getLineBindStatus().execute();
            }

            // A null response is wrapped and returned, not raised.
            private LineBindStatusResp getWrapped() throws YSNetSDKException {
                LineBindStatusResp result = fetchRemote();
                if (result != null) {
                    return (LineBindStatusResp) wrap(result);
                }
                return (LineBindStatusResp) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final LineBindStatusResp remoteResult() throws YSNetSDKException {
                return (LineBindStatusResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on mExecutor with callbacks through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped base-class value to onResult.
                            final LineBindStatusResp result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from execute is passed to onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch without the base class's remote.
                            final LineBindStatusResp result = fetchRemote();
                            // Null or not, the status is reported through onResult, wrapped.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Prevents a duplicate delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onRemote with the wrapped status.
                            final LineBindStatusResp result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final LineBindStatusResp remote() throws YSNetSDKException {
                return (LineBindStatusResp) super.remote();
            }

            // Blocking call on the current thread.
            @Override
            public final LineBindStatusResp get() throws YSNetSDKException {
                return getWrapped();
            }

            // Fetch and wrap inline.
            @Override
            public final LineBindStatusResp remoteLocal() throws YSNetSDKException {
                return (LineBindStatusResp) wrap(fetchRemote());
            }
        };
    }

    /**
     * 解绑线路
     */
    public static DataRequest<BaseRespV3, YSNetSDKException> unbindLine() {
        // Without arguments every instance sends the same optionApi.unbindLine call. Running any
        // entry point twice issues the unbind twice.
        return new BaseDataRequest<BaseRespV3, YSNetSDKException>() {
            // Calls unbindLine through getWrapped and returns the wrapped response.
            @Override
            public final BaseRespV3 localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw BaseRespV3; the argument is not used.
            @Override
            public final BaseRespV3 rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // The cast fixes the execute result to BaseRespV3; no field of the response is checked
            // in this class.
            protected final BaseRespV3 fetchRemote() throws YSNetSDKException {
                return (BaseRespV3) new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance()).optionApi
                        .unbindLine().execute();
            }

            // A null response follows the same wrap path as a real one.
            private BaseRespV3 getWrapped() throws YSNetSDKException {
                BaseRespV3 result = fetchRemote();
                if (result != null) {
                    return (BaseRespV3) wrap(result);
                }
                return (BaseRespV3) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final BaseRespV3 remoteResult() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The unbind runs on mExecutor; the listener is called through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped value to onResult.
                            final BaseRespV3 result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from execute becomes onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct call, not through the base class's remote.
                            final BaseRespV3 result = fetchRemote();
                            // Both branches end in a wrapped onResult.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Ends the worker after the first delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow listener: onRemote with the wrapped response.
                            final BaseRespV3 result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final BaseRespV3 remote() throws YSNetSDKException {
                return (BaseRespV3) super.remote();
            }

            // Synchronous unbind on the calling thread.
            @Override
            public final BaseRespV3 get() throws YSNetSDKException {
                return getWrapped();
            }

            // Unbind and wrap inline.
            @Override
            public final BaseRespV3 remoteLocal() throws YSNetSDKException {
                return (BaseRespV3) wrap(fetchRemote());
            }
        };
    }

    /**
     * @param deviceSerial 设备序列号
     */
    public static DataRequest<Null, YSNetSDKException> applyOption(final String deviceSerial,
                                                                   final int mode) {
        // mode is passed unchanged as the second argument of enableSet. The Null result type means
        // callers learn success only from the absence of a YSNetSDKException.
        return new BaseDataRequest<Null, YSNetSDKException>() {
            // Same as get: calls enableSet, then wraps its Null.
            @Override
            public final Null localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Returns enableSet's Null unwrapped; the argument is ignored.
            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // A new data source per run, so each entry point sends enableSet again.
            protected final Null fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource source =
                        new DeviceOptionRemoteDataSource(getInstance());

                return source.enableSet(deviceSerial, mode);
            }

            // If enableSet returns a Java null instead of a Null object, that null is still passed
            // to wrap.
            private Null getWrapped() throws YSNetSDKException {
                Null result = fetchRemote();
                if (result != null) {
                    return (Null) wrap(result);
                }
                return (Null) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final Null remoteResult() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on mExecutor with callbacks through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped base-class value to onResult.
                            final Null result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from enableSet is the only failure the listener
                            // hears about.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct call without the base class's remote.
                            final Null result = fetchRemote();
                            // Both branches deliver a wrapped onResult, so a listener treats any
                            // onResult as success.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Prevents a second onResult.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onRemote with the wrapped Null.
                            final Null result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Blocks until enableSet returns or throws.
            @Override
            public final Null get() throws YSNetSDKException {
                return getWrapped();
            }

            // Call and wrap inline.
            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                return (Null) wrap(fetchRemote());
            }
        };
    }

    /**
     * @param deviceSerial 设备序列号
     * @param channel 通道号
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> getIsapiOption(final String deviceSerial, final int channel) {
        // Calls the data source's setSceneNowMode with deviceSerial and channel, so each run of an
        // entry point writes to the device even though the factory name reads as a query.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Sends the write through getWrapped and returns the wrapped reply.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw NormalIsapiRes; the argument is ignored.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // One setSceneNowMode call per run through a fresh data source; channel is passed
            // through unchanged.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource source = new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance());
                return source.setSceneNowMode(deviceSerial, channel);
            }

            // A null reply is wrapped, not turned into an error.
            private NormalIsapiRes getWrapped() throws YSNetSDKException {
                NormalIsapiRes result = fetchRemote();
                if (result != null) {
                    return (NormalIsapiRes) wrap(result);
                }
                return (NormalIsapiRes) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final NormalIsapiRes remoteResult() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The write runs on mExecutor; results come back through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped value to onResult.
                            final NormalIsapiRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from setSceneNowMode goes to onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct write without the base class's remote.
                            final NormalIsapiRes result = fetchRemote();
                            // Null or not, the reply reaches onResult wrapped.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Stops after the non-null delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow listener: onRemote with the wrapped reply.
                            final NormalIsapiRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final NormalIsapiRes remote() throws YSNetSDKException {
                return (NormalIsapiRes) super.remote();
            }

            // Synchronous write on the calling thread.
            @Override
            public final NormalIsapiRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Write and wrap inline.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * 获取当前SceneNowMode
     *
     * @param deviceSerial 设备序列号
     */
    public static DataRequest<SceneNowModeRes, YSNetSDKException> getSceneNowMode(
            final String deviceSerial) {
        // Reads the current scene mode with deviceSerial alone; no channel is passed, unlike
        // getIsapiOption, which writes with a channel.
        return new BaseDataRequest<SceneNowModeRes, YSNetSDKException>() {
            // Same as get: fetch, then wrap.
            @Override
            public final SceneNowModeRes localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw SceneNowModeRes; the argument is not used.
            @Override
            public final SceneNowModeRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // A fresh data source per read; the mode is not cached here.
            protected final SceneNowModeRes fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.getSceneNowMode(deviceSerial);
            }

            // A null SceneNowModeRes is wrapped like any other.
            private SceneNowModeRes getWrapped() throws YSNetSDKException {
                SceneNowModeRes result = fetchRemote();
                if (result != null) {
                    return (SceneNowModeRes) wrap(result);
                }
                return (SceneNowModeRes) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final SceneNowModeRes remoteResult() throws YSNetSDKException {
                return (SceneNowModeRes) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on mExecutor; callbacks through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped base-class value to onResult.
                            final SceneNowModeRes result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // YSNetSDKException is reported through onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch without the base class's remote.
                            final SceneNowModeRes result = fetchRemote();
                            // A null mode is reported through onResult, wrapped.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Prevents a duplicate delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onRemote with the wrapped mode.
                            final SceneNowModeRes result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final SceneNowModeRes remote() throws YSNetSDKException {
                return (SceneNowModeRes) super.remote();
            }

            // Blocking read on the current thread.
            @Override
            public final SceneNowModeRes get() throws YSNetSDKException {
                return getWrapped();
            }

            // Fetch and wrap inline.
            @Override
            public final SceneNowModeRes remoteLocal() throws YSNetSDKException {
                return (SceneNowModeRes) wrap(fetchRemote());
            }
        };
    }

    /**
     * Switches the channel's supplement light on (1) or off (0).
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> setSupplementLight(
            final String deviceSerial, final int channel, final int lightStatus) {
        // Only rawRemote is overridden here. get, remote and the async entry points keep
        // BaseDataRequest's own behavior, and none of the wrap or listener handling written for
        // the other requests applies.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Returns the data source's reply as is. The Object argument from the base class is
            // ignored, and lightStatus is passed without range checking.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                // A new data source is built for each call, like the other requests in this class.
                return new DeviceOptionRemoteDataSource(DeviceOptionRepository.getInstance())
                        .setSupplementLight(deviceSerial, channel, lightStatus);
            }
        };
    }

    /**
     * 获取补光灯信息
     *
     * @param deviceSerial 设备序列号
     * @param channel 通道号
     */
    public static DataRequest<SupplementLight, YSNetSDKException> getSupplementLight(
            final String deviceSerial, final int channel) {
        // Reads the supplement-light settings for deviceSerial and channel; the returned
        // SupplementLight is the same type the XML-based setSupplementLight overload serializes.
        return new BaseDataRequest<SupplementLight, YSNetSDKException>() {
            // Same as get: fetch, then wrap.
            @Override
            public final SupplementLight localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Raw SupplementLight; the argument is ignored.
            @Override
            public final SupplementLight rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // A fresh data source per read, so two reads mean two remote calls.
            protected final SupplementLight fetchRemote() throws YSNetSDKException {
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                return remoteDataSource.getSupplementLight(deviceSerial, channel);
            }

            // A null SupplementLight is wrapped too. A caller that feeds that result back to the
            // setter should check for null first.
            private SupplementLight getWrapped() throws YSNetSDKException {
                SupplementLight result = fetchRemote();
                if (result != null) {
                    return (SupplementLight) wrap(result);
                }
                return (SupplementLight) wrap(result);
            }

            // Base-class remote for asyncRemote.
            public final SupplementLight remoteResult() throws YSNetSDKException {
                return (SupplementLight) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Runs on mExecutor with callbacks through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unwrapped base-class value to onResult.
                            final SupplementLight result = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // A YSNetSDKException from the read becomes onError.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct fetch without the base class's remote.
                            final SupplementLight result = fetchRemote();
                            // Null and non-null settings both reach onResult, wrapped.
                            if (result != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(result), From.REMOTE);
                                        }
                                    });
                                }
                                // Stops after the non-null delivery.
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(result), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Flow variant: onRemote with the wrapped settings.
                            final SupplementLight result = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(result));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unwrapped base-class result.
            @Override
            public final SupplementLight remote() throws YSNetSDKException {
                return (SupplementLight) super.remote();
            }

            // Blocking read on the calling thread.
            @Override
            public final SupplementLight get() throws YSNetSDKException {
                return getWrapped();
            }

            // Fetch and wrap inline.
            @Override
            public final SupplementLight remoteLocal() throws YSNetSDKException {
                return (SupplementLight) wrap(fetchRemote());
            }
        };
    }

    /**
     * 设置补光灯信息
     *
     * @param deviceSerial 设备序列号
     * @param channel 通道号
     */
    public static DataRequest<Null, YSNetSDKException> setSupplementLight(
            final String deviceSerial, final int channel, final SupplementLight supplementLight) {
        // Sends supplementLight to the device as an XML body in a raw ISAPI PUT over
        // deviceApi.isapi. Success is decided here from the reply, and callers receive only
        // Null.INSTANCE or an exception.
        return new BaseDataRequest<Null, YSNetSDKException>() {
            // Goes through getWrapped, which returns Null.INSTANCE once the PUT succeeds.
            @Override
            public final Null localRemote() throws YSNetSDKException {
                return getWrapped();
            }

            // Returns fetchRemote's Null.INSTANCE; the base-class argument is ignored.
            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Unlike the other requests, this fetch checks the device's reply itself and throws on
            // failure, so a normal return already means the setting was accepted.
            protected final Null fetchRemote() throws YSNetSDKException {
                // The data source is used here only for its deviceApi field, not for a helper
                // method.
                DeviceOptionRemoteDataSource remoteDataSource =
                        new DeviceOptionRemoteDataSource(getInstance());
                // Everything that can fail, from serializing to parsing the reply, sits inside
                // this try, so all failures leave through the catch below.
                try {
                    // The body is the serialized form of the caller's object. The whole object is
                    // sent as the new settings, not only the fields that changed.
                    String xml = XmlUtils.toXml(supplementLight);
                    // Locale.US keeps the channel number in ASCII digits whatever the device
                    // locale is. Example: channel 3 gives "PUT
                    // /ISAPI/Image/channels/3/supplementLight", then CRLF, then the XML body.
                    String command = String.format(Locale.US, "PUT /ISAPI/Image/channels/%d/supplementLight\r\n%s",
                            Integer.valueOf(channel), xml);
                    // The request runs synchronously inside fetchRemote; 19713 is passed through
                    // as given to deviceApi.isapi.
                    TransmissionResp resp = remoteDataSource.deviceApi.isapi(deviceSerial, 19713, command).execute();
                    // a missing response, a non-zero result code or a non-OK ISAPI status counts as a failure
                    if (resp == null || resp.resultCode != 0
                            || XmlUtils.fromXml(resp.data, ResponseStatus.class).statusCode != 1) {
                        // Thrown without a message or cause; the catch below replaces it with
                        // another YSNetSDKException before it leaves.
                        throw new YSNetSDKException();
                    }
                } catch (Exception e) {
                    // Any Exception lands here, including a NullPointerException if fromXml
                    // returns null or the reply data cannot be read. The trace is printed and the
                    // original exception is not attached to the new one.
                    e.printStackTrace();
                    // Callers therefore see a single exception type for every failure, whether
                    // serialization failed, the call threw or the device refused.
                    throw new YSNetSDKException();
                }
                // Only a delivered reply with a zero result code and an OK status reaches this
                // point and counts as success.
                return Null.INSTANCE;
            }

            // Ignores fetchRemote's return value and yields Null.INSTANCE directly, skipping wrap,
            // since a normal return from fetchRemote already signals success.
            private Null getWrapped() throws YSNetSDKException {
                // Any YSNetSDKException from the PUT propagates, so this line either completes the
                // write or ends the call.
                fetchRemote();
                return Null.INSTANCE;
            }

            // Base-class remote for asyncRemote; its return value is discarded there.
            public final Null remoteResult() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The PUT runs on mExecutor; callbacks go through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only completion matters here. The value is discarded and the
                            // listener always gets Null.INSTANCE on success.
                            remoteResult();
                            // The PUT has already been sent by now; a null listener only skips the
                            // notification.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Any failure reaches the listener as onError with a
                            // YSNetSDKException.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unlike the other asyncGet bodies, no null check is needed: a normal
                            // return from fetchRemote is treated as success.
                            fetchRemote();
                            // A successful PUT produces exactly one onResult(Null.INSTANCE,
                            // From.REMOTE) with no wrap.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flow listener is told of success through onRemote(Null.INSTANCE)
                            // once the PUT returns normally.
                            fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Returns the base class's remote result cast to Null, without the explicit
            // Null.INSTANCE used by the other entry points.
            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Blocking PUT on the calling thread, returning Null.INSTANCE on success.
            @Override
            public final Null get() throws YSNetSDKException {
                return getWrapped();
            }

            // Runs the PUT and answers Null.INSTANCE; no wrap is applied.
            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                fetchRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Opens a door over ISAPI: door channelNo of the device, for the device channel index. The
     * name is not sent; the request goes out with control type 1.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> controlDoor(final String deviceSerial,
            final int channelNo, final int index, final String name) {
        // Only rawRemote is overridden. Every other entry point comes from BaseDataRequest, and
        // the door call runs each time the base class reaches rawRemote.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // preResult is ignored; the door command depends only on the captured deviceSerial,
            // channelNo and index.
            @Override
            public NormalIsapiRes rawRemote(Object preResult) throws YSNetSDKException {
                // Uses the five-argument controlDoor in the order shown in getIsapiData: channelNo
                // and index go in the channel and deviceNo positions, Integer.MIN_VALUE fills the
                // bizType position, and 1 is the control type.
                return new DeviceOptionRemoteDataSource(getInstance())
                        .controlDoor(deviceSerial, channelNo, index, Integer.MIN_VALUE, 1);
            }
        };
    }

    /**
     * Sets the do-not-disturb (defence) state of the device's alarm messages on the given channel
     * (0 for the whole device): enable 1 turns it on, 0 off. Nothing is kept locally.
     */
    public static DataRequest<Void, YSNetSDKException> setDefenceMode(final String deviceSerial,
            final int channelNo, final int enable) {
        // Only rawRemote is overridden, so every other entry point behaves as BaseDataRequest
        // defines it.
        return new BaseDataRequest<Void, YSNetSDKException>() {
            // preResult plays no part; deviceSerial, channelNo and enable are sent as passed,
            // without range checks.
            @Override
            public Void rawRemote(Object preResult) throws YSNetSDKException {
                // The call is made synchronously and its response is discarded. Only an exception
                // thrown by execute tells the caller the request failed.
                new DeviceOptionRemoteDataSource(getInstance()).optionApi
                        .setPushMessageDisturbEnable(deviceSerial, channelNo, enable).execute();
                // Void can only be null, so success is returned as null whatever the server's
                // response held.
                return null;
            }
        };
    }

    /**
     * Sets the motion detection sensitivity (index) of channel 1 of the device over ISAPI.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> setMotionSense(final String deviceSerial, final int index) {
        // Overrides rawRemote, localRemote and remoteLocal only. get, remote and the async entry
        // points come from BaseDataRequest, and the index is passed without range checks.
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            // Returns setMotionSense's reply without wrap; the Object argument is ignored.
            @Override
            public final NormalIsapiRes rawRemote(Object o) throws YSNetSDKException {
                return fetchRemote();
            }

            // Performs the write and wraps the reply. No local data is read.
            @Override
            public final NormalIsapiRes localRemote() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }

            // Same work as localRemote: one write, then wrap.
            @Override
            public final NormalIsapiRes remoteLocal() throws YSNetSDKException {
                return (NormalIsapiRes) wrap(fetchRemote());
            }

            // Each call builds a new data source and sends setMotionSense(deviceSerial, 1, index),
            // so the second argument is always 1 and only index comes from the caller.
            protected final NormalIsapiRes fetchRemote() throws YSNetSDKException {
                return new DeviceOptionRemoteDataSource(getInstance()).setMotionSense(deviceSerial, 1, index);
            }
        };
    }
}
