/*
 * Builds request objects for a video intercom device: one reads who is calling and the call state,
 * and the others unlock a door, answer, reject or hang up a call, or report a ring status. Each
 * public factory returns an anonymous BaseDataRequest whose synchronous and asynchronous entry
 * points all lead to one remote routine, so even the local-style entry points go to the network.
 * Each routine makes a new VideoIntercomRemoteDataSource bound to the lazily created repository
 * singleton. Where device capabilities matter, the cached DeviceInfoExt picks an ISAPI route or a
 * transmission route. The asynchronous variants run the routine on mExecutor and deliver results
 * or errors through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.VideoIntercomRemoteDataSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.exception.VideoIntercomException;
import com.hikvision.hikconnect.sdk.login.LoginStateHelper;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.GetCallStatusResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.UnlockResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.videointercom.CallInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;

/**
 * Has no instance state of its own. Within this class its single instance is only passed to each
 * VideoIntercomRemoteDataSource, and all request building happens in the static factories.
 */
public class VideoIntercomRepository extends BaseRepository {
    /**
     * Created lazily by getInstance. It stays null until the first remote routine runs and is
     * never reset afterwards.
     */
    private static VideoIntercomRepository instance = null;

    private VideoIntercomRepository() {
    }

    /**
     * Package-private accessor used by every remote routine. The outer null check skips the lock
     * once the instance exists. The inner check, made under the class lock, stops two threads that
     * both saw null from each building a repository.
     */
    static VideoIntercomRepository getInstance() {
        if (instance == null) {
            synchronized (VideoIntercomRepository.class) {
                if (instance == null) {
                    instance = new VideoIntercomRepository();
                }
            }
        }
        return instance;
    }


    /**
     * Returns a request that fetches caller details for deviceSerial; channelNo is used only on
     * the ISAPI route. Nothing happens until one of the request's entry points is called. Every
     * entry point goes to the device or server, because fetchCallerInfo reads no stored caller
     * data.
     */
    public static DataRequest<CallerInfo, YSNetSDKException> getCallerInfo(
            final String deviceSerial, final int channelNo) {
        // Captures deviceSerial and channelNo as final values, so one request object can be run
        // repeatedly and each run repeats the full lookup.
        return new BaseDataRequest<CallerInfo, YSNetSDKException>() {

            // Despite the local-first name, this makes the same remote fetch as get() and passes
            // the result through wrap().
            @Override
            public final CallerInfo localRemote() throws YSNetSDKException {
                return loadWrapped();
            }

            // The argument is ignored. Returns the raw, unwrapped caller info from
            // fetchCallerInfo.
            @Override
            public final CallerInfo rawRemote(Object o) throws YSNetSDKException {
                return fetchCallerInfo();
            }

            // Picks one of three routes and either returns a non-null CallerInfo or throws; it
            // does not return null. Route one is ISAPI, for devices flagged with ISAPI support.
            // Route two reads caller info embedded in the call-status reply when verFlag is 1.
            // Route three makes a second request for the location fields and derives the status
            // text itself.
            protected final CallerInfo fetchCallerInfo() throws YSNetSDKException {
                // A fresh data source is made on every call and shares only the singleton
                // repository with other fetches.
                VideoIntercomRemoteDataSource dataSource =
                        new VideoIntercomRemoteDataSource(VideoIntercomRepository.getInstance());
                // local() reads the device manager's cached entry. A device that is not cached
                // gives null here and takes the transmission route below.
                DeviceInfoExt info = DeviceManager.getDevice(deviceSerial).local();
                // The ISAPI flag must equal exactly 1; any other value, such as 0, takes the
                // transmission route.
                if (info != null && info.getDeviceSupport().getSupportIsapi() == 1) {
                    // The fixed command string and the raw ISAPI request line, trailing CRLF
                    // included, are passed through unchanged, with channelNo forwarded alongside
                    // them.
                    UserDeviceResp resp =
                            dataSource.userDeviceApi.isapi(deviceSerial, channelNo, "100112",
                                    "GET /ISAPI/VideoIntercom/callerInfo?format=json\r\n").execute();
                    // The reply's data field holds JSON. A null parse result, or a parsed reply
                    // without a callerInfo object, ends in the exception below instead of a partly
                    // filled result.
                    CallInfoResp callInfoResp = JsonUtils.fromJson4(resp.data, CallInfoResp.class);
                    if (callInfoResp != null && callInfoResp.callerInfo != null) {
                        return callInfoResp.callerInfo;
                    }
                    // Thrown when the ISAPI reply has no usable caller info; the transmission
                    // route is not tried as a fallback.
                    throw new YSNetSDKException();
                }
                // Transmission route: first ask for the call status, whose reply decides whether a
                // second request is needed.
                TransmissionRespV3 callStatusResp =
                        dataSource.videoIntercomApi.getCallStatus(deviceSerial).execute();
                GetCallStatusResp statusResp =
                        JsonUtils.fromJson4(callStatusResp.data,
                                GetCallStatusResp.class);
                // If the status reply cannot be parsed, everything below is skipped and the final
                // throw is reached.
                if (statusResp != null) {
                    // With verFlag equal to 1, the status reply already carries the caller info,
                    // so no second request is made. If that embedded object is missing, the fetch
                    // fails instead of falling back to getCallInfos.
                    if (statusResp.verFlag == 1) {
                        if (statusResp.callerInfo != null) {
                            return statusResp.callerInfo;
                        }
                        throw new YSNetSDKException();
                    }
                    // Any other verFlag, for example 0, needs a separate request for the caller's
                    // location fields.
                    TransmissionRespV3 respV3 =
                            dataSource.videoIntercomApi.getCallInfos(deviceSerial).execute();
                    GetCallerInfoResp callInfoResp =
                            JsonUtils.fromJson4(respV3.data,
                                    GetCallerInfoResp.class);
                    // The second reply must parse; without it there are no location fields to
                    // copy.
                    if (callInfoResp == null) {
                        throw new YSNetSDKException();
                    }
                    // Combines the two replies into one object. The six location fields are copied
                    // as they are from the second reply, and the status text comes from the first
                    // reply's callStatus.
                    CallerInfo callerInfo = new CallerInfo();
                    callerInfo.buildingNo = callInfoResp.buildingNo;
                    callerInfo.devNo = callInfoResp.devNo;
                    callerInfo.devType = callInfoResp.devType;
                    callerInfo.floorNo = callInfoResp.floorNo;
                    callerInfo.unitNo = callInfoResp.unitNo;
                    callerInfo.zoneNo = callInfoResp.zoneNo;

                    // Maps the numeric call state to a status text. For example, callStatus 1
                    // becomes "idle", 2 becomes "ring" and 3 becomes "onCall".
                    switch (statusResp.callStatus) {
                        case 1:
                            callerInfo.setStatus("idle");
                            break;
                        case 2:
                            callerInfo.setStatus("ring");
                            break;
                        case 3:
                            callerInfo.setStatus("onCall");
                            break;
                        // Any other code, such as 0 or 4, leaves the status unset, but the
                        // location fields are still returned.
                        default:
                            break;
                    }
                    return callerInfo;

                }
                // Reached only when the status reply could not be parsed.
                throw new YSNetSDKException();
            }

            // Shared by localRemote() and get(). It fetches remotely and returns the result after
            // wrap(); a failed fetch throws before wrap() runs.
            private CallerInfo loadWrapped() throws YSNetSDKException {
                CallerInfo result = fetchCallerInfo();
                if (result != null) {
                    return wrap(result);
                }
                return wrap(result);
            }

            // Goes through the inherited remote() of BaseDataRequest instead of calling
            // fetchCallerInfo directly. asyncRemote uses this path.
            public final CallerInfo loadRemote() throws YSNetSDKException {
                return super.remote();
            }

            // The work runs as a task on the inherited mExecutor, and the outcome reaches the
            // caller only through the listener. With a null listener the request still runs and
            // its result is dropped.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The value handed to onResult is whatever loadRemote returns, with no
                            // further wrap(), unlike the asyncGet variants.
                            final CallerInfo result = loadRemote();
                            if (listener != null) {
                                // Callbacks are routed through runOnUiThread rather than called
                                // straight from the executor task. The result is held in a final
                                // local so the posted Runnable can read it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            // Only YSNetSDKException is caught. Any other exception thrown during
                            // the fetch ends the task without calling the listener.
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

            // Calls fetchCallerInfo directly instead of the inherited remote(), then reports the
            // wrapped result tagged From.REMOTE.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final CallerInfo result = fetchCallerInfo();
                            // Both outcomes report the same wrapped value with From.REMOTE. The
                            // early return stops the second callback from also firing for a
                            // non-null result.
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

            // Flow-listener form: success goes to onRemote with the wrapped result and failure
            // goes to onError. There is no local stage, so onRemote is the only success callback
            // made here.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final CallerInfo result = fetchCallerInfo();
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

            // Plain delegation to the inherited implementation; loadRemote() makes the same call.
            @Override
            public final CallerInfo remote() throws YSNetSDKException {
                return super.remote();
            }

            // Same path as localRemote(): a fresh remote fetch passed through wrap().
            @Override
            public final CallerInfo get() throws YSNetSDKException {
                return loadWrapped();
            }

            // The same fetch and wrap as get(), written inline.
            @Override
            public final CallerInfo remoteLocal() throws YSNetSDKException {
                return wrap(fetchCallerInfo());
            }

        };
    }

    /**
     * Returns a request that sends a door unlock command for deviceSerial; every success yields
     * Void. The factory takes doorNo first, but the API call below takes deviceSerial, unitNo,
     * doorNo and roomNo in that order. Swapping them would send the wrong door or unit.
     */
    public static DataRequest<Void, BaseException> unlock(final int doorNo,
                                                          final String deviceSerial,
                                                          final int unitNo,
                                                          final int roomNo) {
        // Every entry point below ends in unlockRemote, so each one sends a real unlock command.
        return new BaseDataRequest<Void, BaseException>() {

            // Performs the unlock and returns wrap(null); nothing local is consulted.
            @Override
            public final Void localRemote() throws BaseException {
                return loadWrapped();
            }

            // The argument is ignored. Returns the bare null from unlockRemote.
            @Override
            public final Void rawRemote(Object o) throws BaseException {
                return unlockRemote();
            }

            // Sends one unlock command and turns the reply code into success or an exception. It
            // returns null only when the reply parses and its rc is 1.
            protected final Void unlockRemote() throws BaseException {
                VideoIntercomRemoteDataSource dataSource =
                        new VideoIntercomRemoteDataSource(VideoIntercomRepository.getInstance());
                // The stored login mode is shifted down by one before sending; for example, a
                // stored 2 is sent as 1. When the login helper reports an active state, the value
                // is forced to 0 regardless of what was stored.
                int loginMode = CommonVariables.loginMode.get() - 1;
                if (LoginStateHelper.INSTANCE.isActiveState()) {
                    loginMode = 0;
                }
                // unitNo comes before doorNo here, and loginMode is appended last.
                TransmissionRespV3 resp = dataSource.videoIntercomApi.unlock(deviceSerial, unitNo, doorNo, roomNo,
                        loginMode).execute();
                UnlockResp unlockResp =
                        JsonUtils.fromJson4(resp.data, UnlockResp.class);
                if (unlockResp != null) {
                    // Any rc other than 1 is reported with that code. For example, a reply with rc
                    // 0 throws VideoIntercomException(0).
                    if (unlockResp.rc != 1) {
                        throw new VideoIntercomException(unlockResp.rc);
                    }
                } else {
                    // A reply that does not parse is reported with the code -1.
                    throw new VideoIntercomException(-1);
                }
                return null;
            }

            // Runs the unlock, discards its null and returns wrap(null) instead.
            private Void loadWrapped() throws BaseException {
                unlockRemote();
                return wrap(null);
            }

            // The inherited remote() path, used by asyncRemote; unlockRemote is not called here
            // directly.
            public final Void loadRemote() throws BaseException {
                return super.remote();
            }

            // As in getCallerInfo, the task runs on mExecutor and reports only through the
            // listener. With a null listener the unlock is still sent.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Passes loadRemote's value to onResult without wrap(). Only
                            // BaseException failures are caught and routed to onError.
                            final Void result = loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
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

            // Calls unlockRemote directly, so success is reported as wrap(null) with From.REMOTE.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = unlockRemote();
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

            // Flow form: onRemote receives wrap(null) on success, and a refused unlock reaches
            // onError with the VideoIntercomException carrying the reply code.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = unlockRemote();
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

            // Plain delegation to the inherited implementation.
            @Override
            public final Void remote() throws BaseException {
                return super.remote();
            }

            // Synchronous unlock; it throws for any rc other than 1 and for a reply that does not
            // parse.
            @Override
            public final Void get() throws BaseException {
                return loadWrapped();
            }

            // Same effect as get(): send the unlock, then return wrap(null).
            @Override
            public final Void remoteLocal() throws BaseException {
                unlockRemote();
                return wrap(null);
            }

        };
    }


    /**
     * Returns a request that answers the incoming call on deviceSerial, choosing the command form
     * from cached device capabilities. The request produces no value.
     */
    public static DataRequest<Void, BaseException> answer(final String deviceSerial) {
        return new BaseDataRequest<Void, BaseException>() {

            @Override
            public final Void localRemote() throws BaseException {
                return loadWrapped();
            }

            // The argument is ignored. Returns the null from answerRemote unwrapped.
            @Override
            public final Void rawRemote(Object o) throws BaseException {
                return answerRemote();
            }

            // Branches on cached device capabilities, as getCallerInfo does. An uncached device
            // (null) falls through to the openDoor route.
            protected final Void answerRemote() throws BaseException {
                VideoIntercomRemoteDataSource dataSource =
                        new VideoIntercomRemoteDataSource(VideoIntercomRepository.getInstance());
                DeviceInfoExt info = DeviceManager.getDevice(deviceSerial).local();
                if (info != null && info.getDeviceSupport().getSupportIsapi() == 1) {
                    // The ISAPI route sends the call signal as the text "answer". reject and
                    // hangUp send "reject" and "hangUp" the same way.
                    dataSource.setCallSignal(deviceSerial, "answer");
                } else {
                    // The other route calls openDoor with 2, while reject and hangUp pass 3 and 5
                    // on the same route. That number is the only thing that differs between the
                    // three actions here.
                    dataSource.openDoor(deviceSerial, 2);
                }
                return null;
            }

            // Sends the answer and returns wrap(null). A failing data-source call throws before
            // wrap() runs.
            private Void loadWrapped() throws BaseException {
                answerRemote();
                return wrap(null);
            }

            // The inherited remote() path, used by asyncRemote.
            public final Void loadRemote() throws BaseException {
                return super.remote();
            }

            // Runs as an executor task and reports only through the listener; only BaseException
            // is turned into onError.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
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

            // Calls answerRemote directly and reports wrap(null) with From.REMOTE once the command
            // returns.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = answerRemote();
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

            // Flow form: onRemote gets wrap(null) once the answer command returns without
            // throwing.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = answerRemote();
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

            // Plain delegation to the inherited implementation.
            @Override
            public final Void remote() throws BaseException {
                return super.remote();
            }

            // Synchronous answer, on the same path as localRemote().
            @Override
            public final Void get() throws BaseException {
                return loadWrapped();
            }

            // Same effect as get(), written inline.
            @Override
            public final Void remoteLocal() throws BaseException {
                answerRemote();
                return wrap(null);
            }

        };
    }


    /**
     * Returns a request that rejects the incoming call on deviceSerial. It mirrors answer() except
     * for the signal text and the openDoor code.
     */
    public static DataRequest<Void, BaseException> reject(final String deviceSerial) {
        return new BaseDataRequest<Void, BaseException>() {

            @Override
            public final Void localRemote() throws BaseException {
                return loadWrapped();
            }

            // The argument is ignored. Returns the null from rejectRemote unwrapped.
            @Override
            public final Void rawRemote(Object o) throws BaseException {
                return rejectRemote();
            }

            // As in answerRemote, a device that is not cached (null info) or that lacks the ISAPI
            // flag goes to the openDoor route, here with code 3.
            protected final Void rejectRemote() throws BaseException {
                VideoIntercomRemoteDataSource dataSource =
                        new VideoIntercomRemoteDataSource(VideoIntercomRepository.getInstance());
                DeviceInfoExt info = DeviceManager.getDevice(deviceSerial).local();
                if (info != null && info.getDeviceSupport().getSupportIsapi() == 1) {
                    dataSource.setCallSignal(deviceSerial, "reject");
                } else {
                    dataSource.openDoor(deviceSerial, 3);
                }
                return null;
            }

            // Sends the rejection and returns wrap(null); a failure throws first.
            private Void loadWrapped() throws BaseException {
                rejectRemote();
                return wrap(null);
            }

            // The inherited remote() path, used by asyncRemote.
            public final Void loadRemote() throws BaseException {
                return super.remote();
            }

            // Runs as an executor task; with a null listener the rejection is still sent and the
            // outcome is dropped.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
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

            // Calls rejectRemote directly and reports wrap(null) with From.REMOTE.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = rejectRemote();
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

            // Flow form: onRemote on success and onError for a BaseException, each posted through
            // runOnUiThread.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = rejectRemote();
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

            // Plain delegation to the inherited implementation.
            @Override
            public final Void remote() throws BaseException {
                return super.remote();
            }

            // Synchronous rejection, on the same path as localRemote().
            @Override
            public final Void get() throws BaseException {
                return loadWrapped();
            }

            // Same effect as get(), written inline.
            @Override
            public final Void remoteLocal() throws BaseException {
                rejectRemote();
                return wrap(null);
            }

        };
    }


    /**
     * Returns a request that ends the current call on deviceSerial. It follows the same capability
     * split as answer() and reject().
     */
    public static DataRequest<Void, BaseException> hangUp(final String deviceSerial) {
        return new BaseDataRequest<Void, BaseException>() {

            @Override
            public final Void localRemote() throws BaseException {
                return loadWrapped();
            }

            // The argument is ignored. Returns the null from hangUpRemote unwrapped.
            @Override
            public final Void rawRemote(Object o) throws BaseException {
                return hangUpRemote();
            }

            // The ISAPI route sends "hangUp". A device that is not cached or lacks the flag uses
            // openDoor with code 5.
            protected final Void hangUpRemote() throws BaseException {
                VideoIntercomRemoteDataSource dataSource =
                        new VideoIntercomRemoteDataSource(VideoIntercomRepository.getInstance());
                DeviceInfoExt info = DeviceManager.getDevice(deviceSerial).local();
                if (info != null && info.getDeviceSupport().getSupportIsapi() == 1) {
                    dataSource.setCallSignal(deviceSerial, "hangUp");
                } else {
                    dataSource.openDoor(deviceSerial, 5);
                }
                return null;
            }

            // Sends the hang-up and returns wrap(null); a failure throws first.
            private Void loadWrapped() throws BaseException {
                hangUpRemote();
                return wrap(null);
            }

            // The inherited remote() path, used by asyncRemote.
            public final Void loadRemote() throws BaseException {
                return super.remote();
            }

            // Runs as an executor task and reports only through the listener. Exceptions other
            // than BaseException end the task without a callback.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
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

            // Calls hangUpRemote directly and reports wrap(null) with From.REMOTE.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = hangUpRemote();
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

            // Flow form: onRemote gets wrap(null) once the hang-up command returns without
            // throwing.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = hangUpRemote();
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

            // Plain delegation to the inherited implementation.
            @Override
            public final Void remote() throws BaseException {
                return super.remote();
            }

            // Synchronous hang-up, on the same path as localRemote().
            @Override
            public final Void get() throws BaseException {
                return loadWrapped();
            }

            // Same effect as get(), written inline.
            @Override
            public final Void remoteLocal() throws BaseException {
                hangUpRemote();
                return wrap(null);
            }

        };
    }


    /**
     * Returns a request that reports a ringing call state for deviceSerial to the server. Unlike
     * the other actions, it checks no device capabilities and parses no reply.
     */
    public static DataRequest<Void, BaseException> ring(final String deviceSerial) {
        return new BaseDataRequest<Void, BaseException>() {

            // A fixed status sent on every run. 2 is the same code that getCallerInfo maps to
            // "ring".
            private final int status = 2;

            @Override
            public final Void localRemote() throws BaseException {
                return loadWrapped();
            }

            // The argument is ignored. Returns the null from ringRemote unwrapped.
            @Override
            public final Void rawRemote(Object o) throws BaseException {
                return ringRemote();
            }

            // Sends one status update. The response is not read, so success means only that
            // execute() returned without throwing.
            protected final Void ringRemote() throws BaseException {
                VideoIntercomRemoteDataSource dataSource =
                        new VideoIntercomRemoteDataSource(VideoIntercomRepository.getInstance());
                dataSource.videoIntercomApi.updateCallStatus(deviceSerial, status).execute();
                return null;
            }

            // Sends the update and returns wrap(null).
            private Void loadWrapped() throws BaseException {
                ringRemote();
                return wrap(null);
            }

            // The inherited remote() path, used by asyncRemote.
            public final Void loadRemote() throws BaseException {
                return super.remote();
            }

            // Runs as an executor task; with a null listener the update is still sent.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(result, From.REMOTE);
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

            // Calls ringRemote directly and reports wrap(null) with From.REMOTE.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = ringRemote();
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

            // Flow form: onRemote gets wrap(null) after the update is sent, and onError gets any
            // BaseException.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Void result = ringRemote();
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

            // Plain delegation to the inherited implementation.
            @Override
            public final Void remote() throws BaseException {
                return super.remote();
            }

            // Synchronous update, on the same path as localRemote().
            @Override
            public final Void get() throws BaseException {
                return loadWrapped();
            }

            // Same effect as get(), written inline.
            @Override
            public final Void remoteLocal() throws BaseException {
                ringRemote();
                return wrap(null);
            }

        };
    }

}
