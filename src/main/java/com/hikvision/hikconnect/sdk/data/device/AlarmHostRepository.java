/*
 * Builds DataRequest objects that send commands to an alarm hub, identified by its serial, and
 * turn the hub's reply into a result or a BaseException. Some requests serialize a command object
 * to JSON, send it through the deviceApi transmission channel of an AlarmHostRemoteDataSource, and
 * throw AlarmHostException when the parsed reply carries a non-zero errCode. The rest delegate to
 * static AlarmHostRemoteDataSource methods. Requests with full overrides route get, the
 * local/remote orderings and the async forms to one device call; they leave remote to the base
 * class and post results or errors from mExecutor to listeners through runOnUiThread. The lazily
 * created repository singleton is the only shared state, and it is handed to each data source
 * built.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.AddWireDeviceReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.AddWireDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.DeleteWireDeviceReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.OperateRelayReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.OperateSirenReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetRelayParamReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetSirenParamReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.base.BaseAlarmHostResp;
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo;
import com.hikvision.hikconnect.axiom2.http.bean.AllCardReaderResp;
import com.hikvision.hikconnect.axiom2.http.bean.AllKeypadResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysListReq;
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.UserInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.axiom2.http.bean.ArmStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.BatteryStatusResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardListResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq;
import com.hikvision.hikconnect.axiom2.http.bean.CommunicationResp;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConfigCardReq;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ControlOutputReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlCardModeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlRemoteCtrlModeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlSirenReq;
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionModuleCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.GetOutputResp;
import com.hikvision.hikconnect.axiom2.http.bean.GetZoneConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.NotRelatedZoneResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputCondReq;
import com.hikvision.hikconnect.axiom2.http.bean.OutputConfigSearchResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputSearchResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeReq;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlListResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.StreamingChannelCap;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeResp;
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserCheckResponse;
import com.hikvision.hikconnect.axiom2.http.bean.UserList;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission;
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneSearchResp;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.QueryWirelessListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.base.BaseAlarmHostReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetWarnContinueTimeReq;
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.BaseResponseStatusResp;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

/**
 * Extends BaseRepository so that getInstance can hand a repository object to each
 * AlarmHostRemoteDataSource it builds. Every factory method here is static, and the class keeps no
 * per-request state of its own.
 */
public class AlarmHostRepository extends BaseRepository {

    /**
     * Created on the first getInstance call and returned to every later caller. Nothing in this
     * class resets or replaces it once it is set.
     */
    private static AlarmHostRepository instance;

    /**
     * Private so that getInstance is the only place a repository is made. The constructor itself
     * does no work.
     */
    private AlarmHostRepository() {}

    /**
     * Package-private lazy accessor. The outer null check skips the lock once the instance exists.
     * The inner check under the class lock stops two threads that both saw null from each creating
     * a repository.
     */
    static AlarmHostRepository getInstance() {
        if (instance == null) {
            // Locks on the class object, the same monitor that a static synchronized method of
            // this class would use.
            synchronized (AlarmHostRepository.class) {
                if (instance == null) {
                    // Only the first thread to get the lock while the field is still null reaches
                    // this line. Threads that wait on the lock find the field set and skip it.
                    instance = new AlarmHostRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a wired-device add for subsystem subSystemIdx and device serial number serialNum to
     * the hub serial. cmd is passed through unchanged, whereas the relay and siren commands below
     * fix their number themselves. The returned object only captures the arguments; the
     * transmission happens in requestRemote, which each override below reaches except remote,
     * which is left to the base class.
     */
    public static DataRequest<Null, BaseException> addWireDevice(
            String serial,
            int subSystemIdx,
            String serialNum,
            int cmd
    ) {
        // A raw, ungenerified BaseDataRequest, so the overrides return Object. The methods below
        // hand back Null.INSTANCE or cast to Null themselves.
        return new BaseDataRequest() {
            // A device command has no local store to read, so local-then-remote reduces to the
            // device call made in localRemoteResult.
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            // The previous stage's value o is ignored. The command depends only on the factory
            // arguments captured by this anonymous class.
            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            // Sends the request over the device transmission channel; a non-zero error code is thrown
            protected final Null requestRemote() throws BaseException {
                // A fresh data source for each call, built around the shared repository singleton.
                // Only its deviceApi is used to reach the hub.
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // A new request object for each execution, so two concurrent runs of the same
                // DataRequest do not share one. The three fields come straight from the factory
                // arguments.
                AddWireDeviceReq req = new AddWireDeviceReq();
                req.serialNum = serialNum;
                req.subSystemIdx = subSystemIdx;
                req.cmd = cmd;
                // Serializes req to JSON, sends it to the hub serial and waits in execute() for
                // the answer. The data string of that answer is parsed as AddWireDeviceResp.
                AddWireDeviceResp resp = JsonUtils.fromJson(source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute().data,
                        AddWireDeviceResp.class);
                // Success unless a reply was parsed with a non-zero errCode. For example, errCode
                // 0 returns Null.INSTANCE, a reply that parses to null also returns Null.INSTANCE,
                // and errCode 3 throws AlarmHostException(3).
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            // Body shared by localRemote and get. The device call's return value is dropped and
            // Null.INSTANCE is returned, so both report the same empty success.
            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            // Does what the base class remote dispatch does (wraps the result of requestRemote)
            // while keeping BaseException as the declared failure. asyncRemote relies on this.
            public final Null remoteResult() throws BaseException {
                return (Null) wrap(requestRemote());
            }

            // Runs remoteResult on mExecutor, so the wrap step applies on this path but not in the
            // two asyncGet forms. The outcome is posted to the listener through runOnUiThread.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only BaseException is caught, so the AlarmHostException raised for a
                        // non-zero errCode reaches onError. Other throwables are not turned into
                        // callbacks here.
                        try {
                            remoteResult();
                            // With a null listener the command is still sent and can still change
                            // the hub; only the callback is skipped.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The source is reported as From.REMOTE because a command
                                        // has no local value to offer.
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            // The caught exception is handed unchanged to onError inside the
                            // posted Runnable.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Same callbacks as asyncRemote, but it calls requestRemote directly, skipping
            // remoteResult and its wrap.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow-listener form. Success is reported through onRemote only, since there is no
            // local stage to report first.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Left to the base class remote dispatch. Its result is cast to Null, the type that
            // every path in this request produces.
            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            // Synchronous get runs localRemoteResult on the calling thread, so it waits for the
            // whole transmission before returning.
            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            // Remote-then-local with no local step: the device call followed by Null.INSTANCE.
            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Asks the hub serial to delete wired device devId, with cmd supplied by the caller as in
     * addWireDevice. There is no subsystem argument, and the reply is read only for its errCode.
     */
    public static DataRequest<Null, BaseException> deleteWireDevice(
            String serial,
            int devId,
            int cmd
    ) {
        // A raw BaseDataRequest like addWireDevice's, with the same set of overrides, all leading
        // into requestRemote apart from remote.
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            // preResult o is unused. The delete depends only on serial, devId and cmd captured
            // from the factory.
            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            // Transmits a DeleteWireDeviceReq and waits for the answer. A parsed reply with a
            // non-zero errCode becomes an AlarmHostException carrying that code.
            protected final Null requestRemote() throws BaseException {
                // A new data source per execution, built around the repository singleton, used
                // here for its deviceApi.
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                DeleteWireDeviceReq req = new DeleteWireDeviceReq();
                req.devId = devId;
                req.cmd = cmd;
                // The reply is parsed as the base BaseAlarmHostResp, because nothing beyond
                // errCode is read from it.
                BaseAlarmHostResp resp = JsonUtils.fromJson(source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute().data,
                        BaseAlarmHostResp.class);
                // For example, errCode 0 returns Null.INSTANCE, a null parse also returns it, and
                // errCode 2 throws AlarmHostException(2).
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            // Used by localRemote and get, so both perform the delete on the calling thread and
            // return Null.INSTANCE.
            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            // Applies wrap to the device result before the cast. asyncRemote is its only caller
            // within this request.
            public final Null remoteResult() throws BaseException {
                return (Null) wrap(requestRemote());
            }

            // Posts onResult(Null.INSTANCE, From.REMOTE) after a delete that raised nothing, or
            // onError with the BaseException otherwise. Both callbacks are skipped when listener
            // is null.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Same as asyncRemote, except that requestRemote is called without the wrap done in
            // remoteResult.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // For flow listeners, the single success callback is onRemote(Null.INSTANCE).
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base class dispatch, with the result cast to Null.
            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            // get performs the delete on the caller's thread through localRemoteResult.
            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            // No local step follows: requestRemote runs and Null.INSTANCE is returned.
            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Uses the named WirelessInfoRequest class below instead of an anonymous one. The hub serial
     * is kept in that class's deviceId field.
     */
    public static DataRequest<WirelessInfo, BaseException> getWirelessInfo(String serial) {
        return new WirelessInfoRequest(serial);
    }

    /**
     * Sends name for relay relayId of device devId to the hub serial. The command number is fixed
     * inside requestRemote, so callers choose only the device, the relay and the name.
     */
    public static DataRequest<Null, BaseException> setRelayParam(
            String serial,
            int devId,
            int relayId,
            String name
    ) {
        // A raw BaseDataRequest with the same override set as addWireDevice. Only the request
        // object built in requestRemote differs.
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            // preResult o is ignored; the relay settings come from the captured arguments.
            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            // Builds a SetRelayParamReq from the fixed command number and the three caller values,
            // then applies the errCode check that the other transmission commands use.
            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                SetRelayParamReq req = new SetRelayParamReq();
                // Fixed command number for this request type. operateRelay, setSirenParam and
                // operateSiren set 1027, 1028 and 1029 in the same field.
                req.cmd = 1026;
                req.devId = devId;
                req.relayId = relayId;
                // name is sent as given. Length and content limits, if any, are left to the hub.
                req.name = name;
                // One round trip: JSON out, then wait in execute(), then the JSON answer parsed
                // into BaseAlarmHostResp.
                BaseAlarmHostResp resp = JsonUtils.fromJson(source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute().data,
                        BaseAlarmHostResp.class);
                // A reply of errCode 0, or one that parses to null, returns Null.INSTANCE. Any
                // other code is passed to AlarmHostException and thrown.
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            // Shared by localRemote and get. The setting is sent on the calling thread and
            // Null.INSTANCE is returned.
            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            // Wraps the result of requestRemote and casts it to Null. Only asyncRemote uses it.
            public final Null remoteResult() throws BaseException {
                return (Null) wrap(requestRemote());
            }

            // Executor-thread variant through remoteResult. The listener hears Null.INSTANCE on
            // success or the BaseException on failure.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Calls requestRemote directly on mExecutor, without the wrap applied by remoteResult.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // The flow variant reports success with onRemote(Null.INSTANCE) and failure with
            // onError.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base class remote dispatch, with the result cast to Null.
            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            // Synchronous, so the caller's thread waits for the relay command to be answered.
            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            // The device write, then Null.INSTANCE, with no local stage.
            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Sends operate for relay relayId of device devId. The operate value is not checked here and
     * reaches the hub exactly as given.
     */
    public static DataRequest<Null, BaseException> operateRelay(
            String serial,
            int devId,
            int relayId,
            int operate
    ) {
        // Same override set as setRelayParam. Only the request type and its fields differ.
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            // preResult o is ignored by this command.
            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            // Transmits an OperateRelayReq and throws AlarmHostException when the parsed reply has
            // a non-zero errCode.
            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                OperateRelayReq req = new OperateRelayReq();
                // Fixed command number 1027. Only the device, the relay and the operate value vary
                // per call.
                req.cmd = 1027;
                req.devId = devId;
                req.relayId = relayId;
                req.operate = operate;
                // Waits in execute() for the hub's JSON answer before parsing it.
                BaseAlarmHostResp resp = JsonUtils.fromJson(source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute().data,
                        BaseAlarmHostResp.class);
                // For example, errCode 0 returns Null.INSTANCE and errCode 6 throws
                // AlarmHostException(6). A reply that parses to null is treated as success.
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            // Body of localRemote and get: the relay command runs and Null.INSTANCE is returned.
            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            // Passes the relay command's result through wrap for asyncRemote.
            public final Null remoteResult() throws BaseException {
                return (Null) wrap(requestRemote());
            }

            // Runs remoteResult on mExecutor and posts the result or the BaseException through
            // runOnUiThread, skipping callbacks when listener is null.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Direct requestRemote on mExecutor, with no wrap step before Null.INSTANCE is posted.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: onRemote(Null.INSTANCE) on success, onError on a BaseException.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base class remote dispatch, cast to Null.
            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            // get sends the relay command on the calling thread.
            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            // Sends the command and returns Null.INSTANCE, with no local stage.
            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Sends operate for siren device devId. It works like operateRelay but has no relay index and
     * uses command number 1029.
     */
    public static DataRequest<Null, BaseException> operateSiren(
            String serial,
            int devId,
            int operate
    ) {
        // Same override set as the relay commands above.
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            // preResult o is ignored.
            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            // Transmits an OperateSirenReq and checks errCode in the parsed reply.
            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                OperateSirenReq req = new OperateSirenReq();
                // Fixed command number 1029, so only devId and operate vary between calls.
                req.cmd = 1029;
                req.devId = devId;
                req.operate = operate;
                // Serialize, send to the hub serial, wait in execute(), then parse the answer.
                BaseAlarmHostResp resp = JsonUtils.fromJson(source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute().data,
                        BaseAlarmHostResp.class);
                // Only a parsed reply with errCode other than 0 fails, and it fails with that
                // code.
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            // Used by localRemote and get, which both return Null.INSTANCE after the siren
            // command.
            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            // Wraps the siren command's result for asyncRemote.
            public final Null remoteResult() throws BaseException {
                return (Null) wrap(requestRemote());
            }

            // Executor form of remoteResult, with the outcome posted through runOnUiThread.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Calls requestRemote directly, skipping remoteResult's wrap.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow listeners get onRemote(Null.INSTANCE) or onError.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Delegates to the base remote dispatch and casts the result to Null.
            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            // Synchronous get through localRemoteResult.
            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            // The siren command, then Null.INSTANCE.
            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Sends name and volume for siren device devId with fixed command number 1028. volume goes out
     * unchecked, so its valid range is whatever the hub accepts.
     */
    public static DataRequest<Null, BaseException> setSirenParam(
            String serial,
            int devId,
            String name,
            int volume
    ) {
        // Same override set as the other transmission commands here.
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            // preResult o is ignored; the parameters come from the captured arguments.
            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            // Transmits a SetSirenParamReq and throws AlarmHostException(errCode) on a parsed
            // non-zero errCode.
            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                SetSirenParamReq req = new SetSirenParamReq();
                // Fixed command number 1028. Callers set only devId, name and volume.
                req.cmd = 1028;
                req.devId = devId;
                req.name = name;
                req.volume = volume;
                // Waits in execute() for the hub's JSON reply and parses it as BaseAlarmHostResp.
                BaseAlarmHostResp resp = JsonUtils.fromJson(source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute().data,
                        BaseAlarmHostResp.class);
                // For example, errCode 0 returns Null.INSTANCE and errCode 1 throws
                // AlarmHostException(1). An unparsable reply that yields null counts as success.
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            // Shared body of localRemote and get, returning Null.INSTANCE after the write.
            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            // wrap applied to the write's result, for asyncRemote.
            public final Null remoteResult() throws BaseException {
                return (Null) wrap(requestRemote());
            }

            // Sends the write on mExecutor through remoteResult, then posts Null.INSTANCE or the
            // exception to the listener.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Direct requestRemote on mExecutor, with no wrap.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form, reporting success through onRemote.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base class remote dispatch, cast to Null.
            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            // The siren parameters are written on the calling thread.
            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            // Write, then Null.INSTANCE.
            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }


    /**
     * Sends userInfo for the hub serialNo through AlarmHostRemoteDataSource.updateUserInfo. Unlike
     * the transmission commands, the error check lives in that data source method, and failures
     * come out as the BaseException it throws.
     */
    public static DataRequest<Null, BaseException> setUser(final String serialNo, final UserInfo userInfo) {
        // A generified BaseDataRequest<Null, BaseException>, so the overrides return Null and
        // declare BaseException, and the values returned need no casts.
        return new BaseDataRequest<Null, BaseException>() {
            // No local store for users exists here, so local-then-remote reduces to the device
            // call in localResult.
            @Override
            public final Null localRemote() throws BaseException {
                return localResult();
            }

            // preResult o is ignored; the user data comes from the captured userInfo.
            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            protected final Null fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                // Whatever updateUserInfo returns is not kept. Success is reported as
                // Null.INSTANCE.
                AlarmHostRemoteDataSource.updateUserInfo(serialNo, userInfo);
                return Null.INSTANCE;
            }

            // Shared by localRemote and get. It runs the update on the calling thread and returns
            // Null.INSTANCE.
            private Null localResult() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }

            // Unlike the transmission requests, remoteResult here goes through the base class
            // remote dispatch rather than calling fetchFromDevice and wrap itself.
            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

            // Runs remoteResult, and so the base dispatch, on mExecutor. It posts Null.INSTANCE
            // with From.REMOTE or the BaseException to the listener.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Calls fetchFromDevice directly on mExecutor, bypassing the base remote dispatch that
            // asyncRemote goes through.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow listeners hear onRemote(Null.INSTANCE) after the update, or onError on failure.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Same call as remoteResult, exposed as the DataRequest remote method.
            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            // Synchronous: the calling thread waits for updateUserInfo to return.
            @Override
            public final Null get() throws BaseException {
                return localResult();
            }

            // Runs the update and returns Null.INSTANCE, with no local step.
            @Override
            public final Null remoteLocal() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Reads the hub's advanced-configuration capabilities. Every path except remote and
     * asyncRemote ends in AlarmHostRemoteDataSource.getAdvanceConfigCap; they differ in whether,
     * and on which thread, the value passes through wrap.
     */
    public static DataRequest<AdvanceConfigCapResp, BaseException> getAdvanceConfigCap(final String serialNo) {
        // Generified request: the result type is AdvanceConfigCapResp and failures are
        // BaseException.
        return new BaseDataRequest<AdvanceConfigCapResp, BaseException>() {
            // Nothing is cached locally, so local-then-remote is the device read through
            // localResult.
            @Override
            public final AdvanceConfigCapResp localRemote() throws BaseException {
                return localResult();
            }

            // Returns the data source result as is, without wrap. preResult o is ignored.
            @Override
            public final AdvanceConfigCapResp rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            protected final AdvanceConfigCapResp fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                // The capability object comes straight from the static data source call. A null
                // from it is passed on unchanged here.
                return AlarmHostRemoteDataSource.getAdvanceConfigCap(serialNo);
            }

            // Both branches return wrap(resp). A null reply takes the second return and is passed
            // to wrap as well, so get and localRemote see whatever wrap makes of null.
            private AdvanceConfigCapResp localResult() throws BaseException {
                AdvanceConfigCapResp resp = fetchFromDevice();
                if (resp != null) {
                    return (AdvanceConfigCapResp) wrap(resp);
                }
                return (AdvanceConfigCapResp) wrap(resp);
            }

            // Used by asyncRemote. The value of the base remote dispatch is delivered without a
            // further wrap in this class.
            public final AdvanceConfigCapResp remoteResult() throws BaseException {
                return (AdvanceConfigCapResp) super.remote();
            }

            // Posts remoteResult's value to onResult with From.REMOTE, or the BaseException to
            // onError, using mExecutor for the work and runOnUiThread for the callback.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Declared final so that the posted Runnable can capture it.
                            final AdvanceConfigCapResp resp = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(resp, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Reads on mExecutor with fetchFromDevice and delivers wrap(resp), whether or not the
            // reply is null.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // wrap is evaluated inside the Runnable handed to runOnUiThread, not
                            // on the mExecutor thread before posting, while localResult calls it
                            // on the caller's thread.
                            final AdvanceConfigCapResp resp = fetchFromDevice();
                            // Null and non-null replies end in the same callback,
                            // onResult(wrap(resp), From.REMOTE). Only the branch taken differs.
                            if (resp != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(resp), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            // Reached when the reply is null: the listener still gets onResult
                            // with wrap(null) instead of an error.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(resp), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: the wrapped reply goes to onRemote, with no null test before it.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AdvanceConfigCapResp resp = fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // wrap runs inside the posted Runnable here too.
                                        listener.onRemote(wrap(resp));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // The base remote dispatch, cast to AdvanceConfigCapResp.
            @Override
            public final AdvanceConfigCapResp remote() throws BaseException {
                return (AdvanceConfigCapResp) super.remote();
            }

            // Synchronous read through localResult, so the returned value is already wrapped.
            @Override
            public final AdvanceConfigCapResp get() throws BaseException {
                return localResult();
            }

            // Reads the device and wraps the reply on the calling thread, with no local stage.
            @Override
            public final AdvanceConfigCapResp remoteLocal() throws BaseException {
                return (AdvanceConfigCapResp) wrap(fetchFromDevice());
            }
        };
    }

    /**
     * Reads the hub's current advanced configuration. The paths are the same as
     * getAdvanceConfigCap, with AdvanceConfigInfo as the result.
     */
    public static DataRequest<AdvanceConfigInfo, BaseException> getAdvanceConfig(final String serialNo) {
        // Generified request yielding AdvanceConfigInfo or a BaseException.
        return new BaseDataRequest<AdvanceConfigInfo, BaseException>() {
            @Override
            public final AdvanceConfigInfo localRemote() throws BaseException {
                return localResult();
            }

            // The unwrapped data source value, with preResult o ignored.
            @Override
            public final AdvanceConfigInfo rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            protected final AdvanceConfigInfo fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                // A static call; the data source built on the previous line takes no part in it.
                return AlarmHostRemoteDataSource.getAdvanceConfig(serialNo);
            }

            // Wraps the reply, null or not, on the caller's thread for get and localRemote.
            private AdvanceConfigInfo localResult() throws BaseException {
                AdvanceConfigInfo info = fetchFromDevice();
                if (info != null) {
                    return (AdvanceConfigInfo) wrap(info);
                }
                return (AdvanceConfigInfo) wrap(info);
            }

            // Feeds asyncRemote from the base remote dispatch.
            public final AdvanceConfigInfo remoteResult() throws BaseException {
                return (AdvanceConfigInfo) super.remote();
            }

            // Executor run of remoteResult, with the configuration or the exception posted to the
            // listener.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AdvanceConfigInfo info = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(info, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Fetches on mExecutor and posts wrap(info). A null reply still produces onResult.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AdvanceConfigInfo info = fetchFromDevice();
                            // Both branches post onResult(wrap(info), From.REMOTE), so null needs
                            // no special handling by the listener unless wrap gives it meaning.
                            if (info != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(info), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(info), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: onRemote(wrap(info)) on success, onError on a BaseException.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AdvanceConfigInfo info = fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(info));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base class remote dispatch, cast to AdvanceConfigInfo.
            @Override
            public final AdvanceConfigInfo remote() throws BaseException {
                return (AdvanceConfigInfo) super.remote();
            }

            // get returns localResult's wrapped value and waits for the device.
            @Override
            public final AdvanceConfigInfo get() throws BaseException {
                return localResult();
            }

            // Device read wrapped on the calling thread.
            @Override
            public final AdvanceConfigInfo remoteLocal() throws BaseException {
                return (AdvanceConfigInfo) wrap(fetchFromDevice());
            }
        };
    }

    /**
     * Writes reqInfo as the hub serialNo's advanced configuration. Nothing is read back, so a
     * caller that needs the new state must call getAdvanceConfig afterwards.
     */
    public static DataRequest<Null, BaseException> setAdvanceConfig(final String serialNo, final AdvanceConfigInfo reqInfo) {
        // Generified request with Null as its success value.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localResult();
            }

            // preResult o is ignored; the configuration to write is the captured reqInfo.
            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            protected final Null fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                // Any result of setAdvanceConfig is discarded. Failures arrive as the
                // BaseException it throws.
                AlarmHostRemoteDataSource.setAdvanceConfig(serialNo, reqInfo);
                return Null.INSTANCE;
            }

            // Shared by localRemote and get, which both write on the calling thread and return
            // Null.INSTANCE.
            private Null localResult() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }

            // asyncRemote's route through the base remote dispatch.
            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

            // Runs the base dispatch on mExecutor and reports Null.INSTANCE or the BaseException
            // through runOnUiThread.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Writes directly with fetchFromDevice on mExecutor, skipping the base dispatch.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form of the write, with onRemote(Null.INSTANCE) on success.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base class dispatch, cast to Null.
            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            // Synchronous write through localResult.
            @Override
            public final Null get() throws BaseException {
                return localResult();
            }

            // Write, then Null.INSTANCE, with no local step.
            @Override
            public final Null remoteLocal() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Reads the hub's system faults for the subsystems described by reqInfo. The same
     * SubSysListReq type goes to setSubSysList, so a caller can read faults and confirm them with
     * matching subsystem lists.
     */
    public static DataRequest<SystemFaultResp, BaseException> getSystemFault(final String serialNo, final SubSysListReq reqInfo) {
        // Generified request yielding SystemFaultResp or a BaseException.
        return new BaseDataRequest<SystemFaultResp, BaseException>() {
            @Override
            public final SystemFaultResp localRemote() throws BaseException {
                return localResult();
            }

            // Returns the unwrapped fault reply; preResult o is ignored.
            @Override
            public final SystemFaultResp rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            protected final SystemFaultResp fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                // reqInfo is passed to the data source as given, and this code does not inspect
                // it.
                return AlarmHostRemoteDataSource.getSystemFault(serialNo, reqInfo);
            }

            // Wraps the fault reply, including a null one, for get and localRemote.
            private SystemFaultResp localResult() throws BaseException {
                SystemFaultResp resp = fetchFromDevice();
                if (resp != null) {
                    return (SystemFaultResp) wrap(resp);
                }
                return (SystemFaultResp) wrap(resp);
            }

            // Value used by asyncRemote, taken from the base remote dispatch.
            public final SystemFaultResp remoteResult() throws BaseException {
                return (SystemFaultResp) super.remote();
            }

            // Executor run of remoteResult, posting the fault reply or the exception.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final SystemFaultResp resp = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(resp, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Reads faults on mExecutor and posts wrap(resp) whether or not the reply is null.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final SystemFaultResp resp = fetchFromDevice();
                            // Both branches deliver the same onResult call. A null reply is not
                            // reported through onError.
                            if (resp != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(resp), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(resp), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: the wrapped fault reply goes to onRemote.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final SystemFaultResp resp = fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(resp));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base dispatch, cast to SystemFaultResp.
            @Override
            public final SystemFaultResp remote() throws BaseException {
                return (SystemFaultResp) super.remote();
            }

            // Synchronous, wrapped through localResult.
            @Override
            public final SystemFaultResp get() throws BaseException {
                return localResult();
            }

            // Reads the faults and wraps them on the calling thread.
            @Override
            public final SystemFaultResp remoteLocal() throws BaseException {
                return (SystemFaultResp) wrap(fetchFromDevice());
            }
        };
    }

    /**
     * The device call made is confirmSystemFault. It sends reqInfo, the same SubSysListReq type
     * that getSystemFault reads with, and success carries no data.
     */
    public static DataRequest<Null, BaseException> setSubSysList(final String serialNo, final SubSysListReq reqInfo) {
        // Generified request with Null as its success value.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localResult();
            }

            // preResult o is ignored; reqInfo is the only input.
            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            protected final Null fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                // The return of confirmSystemFault, if any, is not kept. A failure surfaces as its
                // BaseException.
                AlarmHostRemoteDataSource.confirmSystemFault(serialNo, reqInfo);
                return Null.INSTANCE;
            }

            // Shared by localRemote and get: confirm on the calling thread, then Null.INSTANCE.
            private Null localResult() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }

            // asyncRemote's path, through the base remote dispatch.
            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

            // Runs the confirmation through remoteResult on mExecutor and posts the outcome.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Confirms directly with fetchFromDevice on mExecutor.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form, reporting success through onRemote(Null.INSTANCE).
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchFromDevice();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base class dispatch, cast to Null.
            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            // Synchronous confirmation through localResult.
            @Override
            public final Null get() throws BaseException {
                return localResult();
            }

            // Confirm, then Null.INSTANCE.
            @Override
            public final Null remoteLocal() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }
        };
    }


    //添加读卡器
    public static DataRequest<Null, BaseException> addCardReader(final String deviceSerial, final int index, final CardReaderInfo info) {
        // The reader is written with configCardReader at slot index, so adding a reader is a
        // configuration write to a slot the caller picks. request, localFetch and remoteFetch here
        // fill the roles of fetchFromDevice, localResult and remoteResult above.
        return new BaseDataRequest<Null, BaseException>() {
            // No local copy of readers exists, so local-then-remote is the device write in
            // localFetch.
            @Override
            public final Null localRemote() throws BaseException {
                return localFetch();
            }

            // preResult o is ignored; the reader comes from the captured info.
            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return request();
            }

            // Writes info to reader slot index of the hub deviceSerial and returns Null.INSTANCE.
            // Any data source result is dropped.
            protected final Null request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // A static call that takes the device serial, the slot and the reader description.
                // The data source object built before it is not used.
                AlarmHostRemoteDataSource.configCardReader(deviceSerial, index, info);
                return Null.INSTANCE;
            }

            // Body of localRemote and get: the write runs on the calling thread.
            private Null localFetch() throws BaseException {
                request();
                return Null.INSTANCE;
            }

            // The base remote dispatch, used by asyncRemote.
            public final Null remoteFetch() throws BaseException {
                return (Null) super.remote();
            }

            // Runs remoteFetch on mExecutor and posts Null.INSTANCE or the BaseException through
            // runOnUiThread.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Writes with request on mExecutor, bypassing the base dispatch used by asyncRemote.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow listeners get onRemote(Null.INSTANCE) after the write.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base class remote dispatch, cast to Null.
            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            // Synchronous get: the caller waits for the reader write.
            @Override
            public final Null get() throws BaseException {
                return localFetch();
            }

            // Write, then Null.INSTANCE, with no local stage.
            @Override
            public final Null remoteLocal() throws BaseException {
                request();
                return Null.INSTANCE;
            }
        };
    }

    //获取读卡器
    public static DataRequest<AllCardReaderResp, BaseException> getAllCardReaders(final String deviceSerial) {
        // Reads every card reader the hub deviceSerial reports. The result flows through the same
        // wrap rules as getAdvanceConfigCap.
        return new BaseDataRequest<AllCardReaderResp, BaseException>() {
            // Nothing local to read first, so this is the device read wrapped by localFetch.
            @Override
            public final AllCardReaderResp localRemote() throws BaseException {
                return localFetch();
            }

            // The unwrapped reader list; preResult o is ignored.
            @Override
            public final AllCardReaderResp rawRemote(Object o) throws BaseException {
                return request();
            }

            // One static data source call for all readers; there is no paging or filter argument.
            protected final AllCardReaderResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // A null from the data source is passed on unchanged by request.
                return AlarmHostRemoteDataSource.getAllCardReaders(deviceSerial);
            }

            // Both branches wrap r, so an empty or null reply reaches get callers through wrap.
            private AllCardReaderResp localFetch() throws BaseException {
                final AllCardReaderResp r = request();
                if (r != null) {
                    return (AllCardReaderResp) wrap(r);
                }
                return (AllCardReaderResp) wrap(r);
            }

            // The base dispatch value that asyncRemote hands to its listener unchanged.
            public final AllCardReaderResp remoteFetch() throws BaseException {
                return (AllCardReaderResp) super.remote();
            }

            // Executor run of remoteFetch; the listener gets the reader list with From.REMOTE or
            // the exception.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllCardReaderResp r = remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(r, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Reads on mExecutor and posts wrap(r). A null reply is delivered as a result, not an
            // error.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllCardReaderResp r = request();
                            // Both branches post the same onResult(wrap(r), From.REMOTE).
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(r), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(r), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: onRemote(wrap(r)) with no null test.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllCardReaderResp r = request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(r));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base remote dispatch, cast to AllCardReaderResp.
            @Override
            public final AllCardReaderResp remote() throws BaseException {
                return (AllCardReaderResp) super.remote();
            }

            // Synchronous read, wrapped by localFetch.
            @Override
            public final AllCardReaderResp get() throws BaseException {
                return localFetch();
            }

            // Device read wrapped on the calling thread, with no local step.
            @Override
            public final AllCardReaderResp remoteLocal() throws BaseException {
                return (AllCardReaderResp) wrap(request());
            }
        };
    }

    //获取键盘能力集
    public static DataRequest<KeypadCapResp, BaseException> getKeypadCap(final String deviceSerial) {
        // Reads the hub's keypad capabilities, typically before addKeypad picks a slot and
        // settings. The wrap rules match getAllCardReaders.
        return new BaseDataRequest<KeypadCapResp, BaseException>() {
            @Override
            public final KeypadCapResp localRemote() throws BaseException {
                return localFetch();
            }

            // preResult o is ignored; the unwrapped capabilities are returned.
            @Override
            public final KeypadCapResp rawRemote(Object o) throws BaseException {
                return request();
            }

            // One static call returning the capability reply or null.
            protected final KeypadCapResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                return AlarmHostRemoteDataSource.getKeypadCap(deviceSerial);
            }

            // Both returns wrap r, null included, for get and localRemote.
            private KeypadCapResp localFetch() throws BaseException {
                final KeypadCapResp r = request();
                if (r != null) {
                    return (KeypadCapResp) wrap(r);
                }
                return (KeypadCapResp) wrap(r);
            }

            // asyncRemote's value from the base remote dispatch.
            public final KeypadCapResp remoteFetch() throws BaseException {
                return (KeypadCapResp) super.remote();
            }

            // Posts remoteFetch's capabilities or its BaseException from mExecutor through
            // runOnUiThread.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final KeypadCapResp r = remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(r, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Reads on mExecutor and posts wrap(r), with the same callback for null and non-null
            // replies.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final KeypadCapResp r = request();
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(r), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(r), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: onRemote(wrap(r)).
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final KeypadCapResp r = request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(r));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base dispatch, cast to KeypadCapResp.
            @Override
            public final KeypadCapResp remote() throws BaseException {
                return (KeypadCapResp) super.remote();
            }

            // Synchronous get, wrapped through localFetch.
            @Override
            public final KeypadCapResp get() throws BaseException {
                return localFetch();
            }

            // Read and wrap on the calling thread.
            @Override
            public final KeypadCapResp remoteLocal() throws BaseException {
                return (KeypadCapResp) wrap(request());
            }
        };
    }

    //添加键盘
    public static DataRequest<Null, BaseException> addKeypad(final String deviceSerial, final int index, final KeypadInfo info) {
        // Adds a keypad by writing info to keypad slot index with configKeypad, the same
        // slot-write pattern as addCardReader.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localFetch();
            }

            // preResult o is ignored; the keypad comes from info.
            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return request();
            }

            // Writes the keypad and returns Null.INSTANCE. Any data source result is not kept.
            protected final Null request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // Static call with the device serial, the slot and the keypad description. A
                // failure comes back as its BaseException.
                AlarmHostRemoteDataSource.configKeypad(deviceSerial, index, info);
                return Null.INSTANCE;
            }

            // Shared by localRemote and get, which write on the calling thread.
            private Null localFetch() throws BaseException {
                request();
                return Null.INSTANCE;
            }

            // The base remote dispatch, for asyncRemote.
            public final Null remoteFetch() throws BaseException {
                return (Null) super.remote();
            }

            // Runs remoteFetch on mExecutor and posts Null.INSTANCE or the error to the listener.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Writes with request on mExecutor, outside the base dispatch.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form, success through onRemote(Null.INSTANCE).
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base remote dispatch, cast to Null.
            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            // Synchronous keypad write through localFetch.
            @Override
            public final Null get() throws BaseException {
                return localFetch();
            }

            // Write, then Null.INSTANCE.
            @Override
            public final Null remoteLocal() throws BaseException {
                request();
                return Null.INSTANCE;
            }
        };
    }

    //获取键盘
    public static DataRequest<AllKeypadResp, BaseException> getAllKeypads(final String deviceSerial) {
        // Reads every keypad the hub deviceSerial reports. It follows the getAllCardReaders
        // pattern with AllKeypadResp.
        return new BaseDataRequest<AllKeypadResp, BaseException>() {
            @Override
            public final AllKeypadResp localRemote() throws BaseException {
                return localFetch();
            }

            // preResult o is ignored; the unwrapped keypad list is returned.
            @Override
            public final AllKeypadResp rawRemote(Object o) throws BaseException {
                return request();
            }

            // One static call for the whole list, with no filter.
            protected final AllKeypadResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                return AlarmHostRemoteDataSource.getAllKeypads(deviceSerial);
            }

            // Wraps the reply, even a null one, for get and localRemote.
            private AllKeypadResp localFetch() throws BaseException {
                final AllKeypadResp r = request();
                if (r != null) {
                    return (AllKeypadResp) wrap(r);
                }
                return (AllKeypadResp) wrap(r);
            }

            // Base dispatch value used by asyncRemote.
            public final AllKeypadResp remoteFetch() throws BaseException {
                return (AllKeypadResp) super.remote();
            }

            // Posts the keypad list from remoteFetch, or the exception, from mExecutor.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllKeypadResp r = remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(r, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Reads on mExecutor and posts wrap(r) for null and non-null replies alike.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllKeypadResp r = request();
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(r), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(r), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form, with the wrapped list passed to onRemote.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AllKeypadResp r = request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(r));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base remote dispatch, cast to AllKeypadResp.
            @Override
            public final AllKeypadResp remote() throws BaseException {
                return (AllKeypadResp) super.remote();
            }

            // Synchronous get through localFetch.
            @Override
            public final AllKeypadResp get() throws BaseException {
                return localFetch();
            }

            // Read and wrap on the calling thread.
            @Override
            public final AllKeypadResp remoteLocal() throws BaseException {
                return (AllKeypadResp) wrap(request());
            }
        };
    }

    //获取注册模式能力集
    public static DataRequest<RegisterModeCapResp, BaseException> getRegisterModeCap(final String deviceSerial) {
        // Reads the hub's registration-mode capabilities. The value type is RegisterModeCapResp,
        // the counterpart of the RegisterModeReq taken by setRegisterMode.
        return new BaseDataRequest<RegisterModeCapResp, BaseException>() {
            @Override
            public final RegisterModeCapResp localRemote() throws BaseException {
                return localFetch();
            }

            // preResult o is ignored; the unwrapped capabilities are returned.
            @Override
            public final RegisterModeCapResp rawRemote(Object o) throws BaseException {
                return request();
            }

            // Static call returning the capability reply or null.
            protected final RegisterModeCapResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                return AlarmHostRemoteDataSource.getRegisterModeCap(deviceSerial);
            }

            // Both branches wrap r, so null goes through wrap as well.
            private RegisterModeCapResp localFetch() throws BaseException {
                final RegisterModeCapResp r = request();
                if (r != null) {
                    return (RegisterModeCapResp) wrap(r);
                }
                return (RegisterModeCapResp) wrap(r);
            }

            // asyncRemote's value from the base remote dispatch.
            public final RegisterModeCapResp remoteFetch() throws BaseException {
                return (RegisterModeCapResp) super.remote();
            }

            // Executor run of remoteFetch, with the capabilities or the exception posted via
            // runOnUiThread.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final RegisterModeCapResp r = remoteFetch();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(r, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Reads on mExecutor and delivers wrap(r). A null reply becomes onResult, not onError.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final RegisterModeCapResp r = request();
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(r), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(r), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Flow form: onRemote(wrap(r)).
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final RegisterModeCapResp r = request();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(r));
                                    }
                                });
                            }
                            return;
                        } catch (final BaseException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                            return;
                        }
                    }
                });
            }

            // Base dispatch, cast to RegisterModeCapResp.
            @Override
            public final RegisterModeCapResp remote() throws BaseException {
                return (RegisterModeCapResp) super.remote();
            }

            // Synchronous, wrapped through localFetch.
            @Override
            public final RegisterModeCapResp get() throws BaseException {
                return localFetch();
            }

            // Read and wrap on the calling thread.
            @Override
            public final RegisterModeCapResp remoteLocal() throws BaseException {
                return (RegisterModeCapResp) wrap(request());
            }
        };
    }

    // region Axiom hub ISAPI requests: each runs one AlarmHostRemoteDataSource call when its
    // remote part runs (no local part), so it must not run on the main thread (use the async
    // or rx forms).

    public static DataRequest<UserCheckResponse, BaseException> checkUser(final String deviceSerial) {
        // Only rawRemote is overridden in this group. get, remote and the async forms come from
        // BaseDataRequest and reach the device through this method.
        return new BaseDataRequest<UserCheckResponse, BaseException>() {
            @Override
            public UserCheckResponse rawRemote(Object preResult) throws BaseException {
                // Returns the data source's UserCheckResponse as is, null included. preResult is
                // ignored, as it is in every request of this group.
                return AlarmHostRemoteDataSource.checkUser(deviceSerial);
            }
        };
    }

    /**
     * Sends req to the hub's card-mode control. The data source call's own return is not used;
     * success is Null.INSTANCE and failures are the BaseException it throws.
     */
    public static DataRequest<Null, BaseException> controlCardMode(final String deviceSerial, final CtrlCardModeReq req) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                // req goes through unchanged; this code sets or checks none of its fields.
                AlarmHostRemoteDataSource.controlCardMode(deviceSerial, req);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Drives output id of the hub deviceSerial with req. The id is passed separately from the
     * request body.
     */
    public static DataRequest<Null, BaseException> controlOutput(final String deviceSerial, final int id, final ControlOutputReq req) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                // Success is signalled by the call returning without a BaseException; nothing from
                // the hub is returned to the caller.
                AlarmHostRemoteDataSource.controlOutput(deviceSerial, id, req);
                return Null.INSTANCE;
            }
        };
    }

    /** Switches the hub's siren of that id on or off, as the request's status says. */
    public static DataRequest<Null, BaseException> controlSiren(final String deviceSerial, final int id, final CtrlSirenReq req) {
        // The id and the CtrlSirenReq are passed to controlSiren unchanged.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.controlSiren(deviceSerial, id, req);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Sends req to the hub's remote-control (keyfob) mode control. The result carries no data.
     */
    public static DataRequest<Null, BaseException> controlRemoteCtrlMode(final String deviceSerial, final CtrlRemoteCtrlModeReq req) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                // The call's return, if any, is dropped, and Null.INSTANCE is returned.
                AlarmHostRemoteDataSource.controlRemoteCtrlMode(deviceSerial, req);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Removes card id from the hub deviceSerial. The id is the only selector.
     */
    public static DataRequest<Null, BaseException> deleteCard(final String deviceSerial, final int id) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                // A failure, such as an id the hub rejects, surfaces as the BaseException thrown
                // by deleteCard.
                AlarmHostRemoteDataSource.deleteCard(deviceSerial, id);
                return Null.INSTANCE;
            }
        };
    }

    /** Deletes the keyfob (remote control) id from the hub. */
    public static DataRequest<Null, BaseException> deleteEntry(final String deviceSerial, final int id) {
        // The data source method called is deleteRemoteCtrl, so searches for the device call
        // should use that name.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.deleteRemoteCtrl(deviceSerial, id);
                return Null.INSTANCE;
            }
        };
    }

    /** Bypasses one zone (the zone settings' bypass switch turned on calls this). */
    public static DataRequest<Null, BaseException> armZone(final String deviceSerial, final int zoneId) {
        // The data source method called is bypassZone, with zoneId as its only selector.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.bypassZone(deviceSerial, zoneId);
                return Null.INSTANCE;
            }
        };
    }

    /** Ends one zone's bypass (the bypass switch turned off). */
    public static DataRequest<Null, BaseException> disarmZone(final String deviceSerial, final int zoneId) {
        // The data source method called is recoverBypass for the same zoneId that armZone takes.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.recoverBypass(deviceSerial, zoneId);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Reads the arm status for the subsystems listed in req, which is the same SubSysListReq type
     * used by getSystemFault.
     */
    public static DataRequest<ArmStatusResp, BaseException> getArmStatus(final String deviceSerial, final SubSysListReq req) {
        return new BaseDataRequest<ArmStatusResp, BaseException>() {
            @Override
            public ArmStatusResp rawRemote(Object preResult) throws BaseException {
                // The ArmStatusResp from the data source is returned unchanged.
                return AlarmHostRemoteDataSource.getArmStatus(deviceSerial, req);
            }
        };
    }

    /**
     * Reads the hub's battery status; the BatteryStatusResp is returned as the data source gives
     * it.
     */
    public static DataRequest<BatteryStatusResp, BaseException> getBatteryStatus(final String deviceSerial) {
        return new BaseDataRequest<BatteryStatusResp, BaseException>() {
            @Override
            public BatteryStatusResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getBatteryStatus(deviceSerial);
            }
        };
    }

    /**
     * Reads the card capabilities of the hub deviceSerial, returned without change.
     */
    public static DataRequest<CardCapResp, BaseException> getCardCap(final String deviceSerial) {
        return new BaseDataRequest<CardCapResp, BaseException>() {
            @Override
            public CardCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getCardCap(deviceSerial);
            }
        };
    }

    /** Reads the card the hub's asynchronous add is taking in, with its status (polled in card mode). */
    public static DataRequest<ConfigCardInfo, BaseException> getCardConfig(final String deviceSerial) {
        // The data source method called is getCardInfo, even though this factory is getCardConfig.
        return new BaseDataRequest<ConfigCardInfo, BaseException>() {
            @Override
            public ConfigCardInfo rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getCardInfo(deviceSerial);
            }
        };
    }

    /** Reads the card the hub is adding now (a hub without the asynchronous add). */
    public static DataRequest<ConfigCardInfo, BaseException> getCardInfo(final String deviceSerial) {
        // The data source method called is getCard. Its reply has the same ConfigCardInfo type as
        // getCardConfig.
        return new BaseDataRequest<ConfigCardInfo, BaseException>() {
            @Override
            public ConfigCardInfo rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getCard(deviceSerial);
            }
        };
    }

    /**
     * Reads the card list of the hub deviceSerial. Paging and filters, if any, are handled inside
     * getCardList, as none are passed from here.
     */
    public static DataRequest<CardListResp, BaseException> getCardList(final String deviceSerial) {
        return new BaseDataRequest<CardListResp, BaseException>() {
            @Override
            public CardListResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getCardList(deviceSerial);
            }
        };
    }

    /**
     * Reads card-reader capabilities. These are separate from getAllCardReaders, which lists the
     * readers themselves.
     */
    public static DataRequest<CardReaderCapResp, BaseException> getCardReaderCap(final String deviceSerial) {
        return new BaseDataRequest<CardReaderCapResp, BaseException>() {
            @Override
            public CardReaderCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getCardReaderCap(deviceSerial);
            }
        };
    }

    /**
     * Reads which certification standards the hub supports. setCertificationStandard writes the
     * chosen one.
     */
    public static DataRequest<CertificationStandardCapResp, BaseException> getCertificationStandardCap(final String deviceSerial) {
        return new BaseDataRequest<CertificationStandardCapResp, BaseException>() {
            @Override
            public CertificationStandardCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getCertificationStandardCap(deviceSerial);
            }
        };
    }

    /**
     * Reads the hub's communication settings, returned as the data source gives them.
     */
    public static DataRequest<CommunicationResp, BaseException> getCommunication(final String deviceSerial) {
        return new BaseDataRequest<CommunicationResp, BaseException>() {
            @Override
            public CommunicationResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getCommunication(deviceSerial);
            }
        };
    }

    /**
     * Reads the hub's device information. The DeviceInfo type here is the one imported from the
     * hub bean package.
     */
    public static DataRequest<DeviceInfo, BaseException> getDeviceInfo(final String deviceSerial) {
        return new BaseDataRequest<DeviceInfo, BaseException>() {
            @Override
            public DeviceInfo rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getDeviceInfo(deviceSerial);
            }
        };
    }

    /**
     * Reads the hub's current time settings as DeviceTimeInfo. setDeviceTime takes the same type
     * back.
     */
    public static DataRequest<DeviceTimeInfo, BaseException> getDeviceTime(final String deviceSerial) {
        return new BaseDataRequest<DeviceTimeInfo, BaseException>() {
            @Override
            public DeviceTimeInfo rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getDeviceTime(deviceSerial);
            }
        };
    }

    /**
     * Reads the time-setting capabilities that go with getDeviceTime and setDeviceTime.
     */
    public static DataRequest<DeviceTimeCapResp, BaseException> getDeviceTimeCap(final String deviceSerial) {
        return new BaseDataRequest<DeviceTimeCapResp, BaseException>() {
            @Override
            public DeviceTimeCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getDeviceTimeCap(deviceSerial);
            }
        };
    }

    /**
     * Reads the extension-module capabilities of the hub deviceSerial.
     */
    public static DataRequest<ExtensionModuleCapResp, BaseException> getExtensionModuleCap(final String deviceSerial) {
        return new BaseDataRequest<ExtensionModuleCapResp, BaseException>() {
            @Override
            public ExtensionModuleCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getExtensionModuleCap(deviceSerial);
            }
        };
    }

    /**
     * The data source method called is spelled getExtensionConfig, while the factory and the
     * response type use the spelling Extention.
     */
    public static DataRequest<ExtentionConfigResp, BaseException> getExtentionConfig(final String deviceSerial) {
        return new BaseDataRequest<ExtentionConfigResp, BaseException>() {
            @Override
            public ExtentionConfigResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getExtensionConfig(deviceSerial);
            }
        };
    }

    /**
     * Reads the hub's configuration capabilities, returned unchanged.
     */
    public static DataRequest<HostConfigCapResp, BaseException> getHostConfigCap(final String deviceSerial) {
        return new BaseDataRequest<HostConfigCapResp, BaseException>() {
            @Override
            public HostConfigCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getHostConfigCap(deviceSerial);
            }
        };
    }

    /**
     * Reads the zones that the hub reports as NotRelatedZoneResp, returned unchanged.
     */
    public static DataRequest<NotRelatedZoneResp, BaseException> getNotRelatedZones(final String deviceSerial) {
        return new BaseDataRequest<NotRelatedZoneResp, BaseException>() {
            @Override
            public NotRelatedZoneResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getNotRelatedZones(deviceSerial);
            }
        };
    }

    /**
     * Reads the hub's outputs as GetOutputResp.
     */
    public static DataRequest<GetOutputResp, BaseException> getOutput(final String deviceSerial) {
        return new BaseDataRequest<GetOutputResp, BaseException>() {
            @Override
            public GetOutputResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getOutput(deviceSerial);
            }
        };
    }

    /**
     * The data source method called is getOutputCap, which returns OutputCapResp.
     */
    public static DataRequest<OutputCapResp, BaseException> getOutputCapability(final String deviceSerial) {
        return new BaseDataRequest<OutputCapResp, BaseException>() {
            @Override
            public OutputCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getOutputCap(deviceSerial);
            }
        };
    }

    /**
     * Reads the hub's output modules as OutputModuleResp. setOutputModuleConfig writes one module
     * by id.
     */
    public static DataRequest<OutputModuleResp, BaseException> getOutputModule(final String deviceSerial) {
        return new BaseDataRequest<OutputModuleResp, BaseException>() {
            @Override
            public OutputModuleResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getOutputModule(deviceSerial);
            }
        };
    }

    /**
     * Reads the output-module capabilities that go with getOutputModule.
     */
    public static DataRequest<OutputModuleCapabilityResp, BaseException> getOutputModuleCapability(final String deviceSerial) {
        return new BaseDataRequest<OutputModuleCapabilityResp, BaseException>() {
            @Override
            public OutputModuleCapabilityResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getOutputModuleCapability(deviceSerial);
            }
        };
    }

    /**
     * Reads the keyfob capabilities of the hub deviceSerial.
     */
    public static DataRequest<RemoteCtrlCapResp, BaseException> getRemoteCtrlCap(final String deviceSerial) {
        return new BaseDataRequest<RemoteCtrlCapResp, BaseException>() {
            @Override
            public RemoteCtrlCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getRemoteCtrlCap(deviceSerial);
            }
        };
    }

    /** Reads the keyfob the hub's asynchronous add is taking in, with its status (polled in remote control mode). */
    public static DataRequest<ConfigRemoteCtrlInfo, BaseException> getRemoteCtrlConfig(final String deviceSerial) {
        // The data source method called is getRemoteCtrlInfo, even though this factory is
        // getRemoteCtrlConfig.
        return new BaseDataRequest<ConfigRemoteCtrlInfo, BaseException>() {
            @Override
            public ConfigRemoteCtrlInfo rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getRemoteCtrlInfo(deviceSerial);
            }
        };
    }

    /** Reads the keyfob the hub is adding now (a hub without the asynchronous add). */
    public static DataRequest<ConfigRemoteCtrlInfo, BaseException> getRemoteCtrlInfo(final String deviceSerial) {
        // The data source method called is getRemoteCtrl. It returns the same ConfigRemoteCtrlInfo
        // type as getRemoteCtrlConfig.
        return new BaseDataRequest<ConfigRemoteCtrlInfo, BaseException>() {
            @Override
            public ConfigRemoteCtrlInfo rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getRemoteCtrl(deviceSerial);
            }
        };
    }

    /**
     * Reads the keyfob list of the hub deviceSerial as RemoteCtrlListResp.
     */
    public static DataRequest<RemoteCtrlListResp, BaseException> getRemoteCtrlList(final String deviceSerial) {
        return new BaseDataRequest<RemoteCtrlListResp, BaseException>() {
            @Override
            public RemoteCtrlListResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getRemoteCtrlList(deviceSerial);
            }
        };
    }

    /**
     * Reads the repeater capabilities of the hub deviceSerial.
     */
    public static DataRequest<RepeaterCapabilityResp, BaseException> getRepeaterCapability(final String deviceSerial) {
        return new BaseDataRequest<RepeaterCapabilityResp, BaseException>() {
            @Override
            public RepeaterCapabilityResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getRepeaterCapability(deviceSerial);
            }
        };
    }

    /**
     * The data source method called is getRepeater, returning RepeaterResp.
     */
    public static DataRequest<RepeaterResp, BaseException> getRepeaterInfo(final String deviceSerial) {
        return new BaseDataRequest<RepeaterResp, BaseException>() {
            @Override
            public RepeaterResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getRepeater(deviceSerial);
            }
        };
    }

    /**
     * Reads the hub's security capabilities as SecurityCapResp.
     */
    public static DataRequest<SecurityCapResp, BaseException> getSecurityCap(final String deviceSerial) {
        return new BaseDataRequest<SecurityCapResp, BaseException>() {
            @Override
            public SecurityCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSecurityCap(deviceSerial);
            }
        };
    }

    /**
     * Reads the hub's sirens as SirenResp. setSirenConfig writes one siren by id.
     */
    public static DataRequest<SirenResp, BaseException> getSiren(final String deviceSerial) {
        return new BaseDataRequest<SirenResp, BaseException>() {
            @Override
            public SirenResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSiren(deviceSerial);
            }
        };
    }

    /**
     * Reads the siren capabilities that go with getSiren and setSirenConfig.
     */
    public static DataRequest<SirenCapabilityResp, BaseException> getSirenCapability(final String deviceSerial) {
        return new BaseDataRequest<SirenCapabilityResp, BaseException>() {
            @Override
            public SirenCapabilityResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSirenCapability(deviceSerial);
            }
        };
    }

    /**
     * Reads the streaming capabilities of channel channelId. The channel number is passed through
     * without a range check.
     */
    public static DataRequest<StreamingChannelCap, BaseException> getStreamingChannelCap(final String deviceSerial, final int channelId) {
        return new BaseDataRequest<StreamingChannelCap, BaseException>() {
            @Override
            public StreamingChannelCap rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getStreamingChannelCap(deviceSerial, channelId);
            }
        };
    }

    /**
     * Reads the subsystem schedules from getSubSysTime as SubSysTimeResp.
     */
    public static DataRequest<SubSysTimeResp, BaseException> getSubSysTime(final String deviceSerial) {
        return new BaseDataRequest<SubSysTimeResp, BaseException>() {
            @Override
            public SubSysTimeResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSubSysTime(deviceSerial);
            }
        };
    }

    /** Reads the arm/disarm schedules of the subsystems, like getSubSysTime. */
    public static DataRequest<SubSysTimeResp, BaseException> getSubSysTimeConfig(final String deviceSerial) {
        // The data source call and result type are those of getSubSysTime, so the two factories
        // give the same reply for the same hub.
        return new BaseDataRequest<SubSysTimeResp, BaseException>() {
            @Override
            public SubSysTimeResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSubSysTime(deviceSerial);
            }
        };
    }

    /**
     * Reads the schedule capabilities that go with getSubSysTime and setSubSysTimeConfig.
     */
    public static DataRequest<SubSysTimeCapabilityResp, BaseException> getSubSysTimeCapability(final String deviceSerial) {
        return new BaseDataRequest<SubSysTimeCapabilityResp, BaseException>() {
            @Override
            public SubSysTimeCapabilityResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSubSysTimeCapability(deviceSerial);
            }
        };
    }

    /**
     * The data source method called is getSubsysConfig, returning SubsysConfigResp.
     */
    public static DataRequest<SubsysConfigResp, BaseException> getSubsystemConfig(final String deviceSerial) {
        return new BaseDataRequest<SubsysConfigResp, BaseException>() {
            @Override
            public SubsysConfigResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSubsysConfig(deviceSerial);
            }
        };
    }

    /**
     * Reads the system-management capabilities of the hub deviceSerial.
     */
    public static DataRequest<SystemManageCapResp, BaseException> getSystemManageCap(final String deviceSerial) {
        return new BaseDataRequest<SystemManageCapResp, BaseException>() {
            @Override
            public SystemManageCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSystemManageCap(deviceSerial);
            }
        };
    }

    /**
     * The data source method called is getSystemManage. Its SystemManageInfo is the same type that
     * setSystemManageInfo and enableFuncKey send.
     */
    public static DataRequest<SystemManageInfo, BaseException> getSystemManageInfo(final String deviceSerial) {
        return new BaseDataRequest<SystemManageInfo, BaseException>() {
            @Override
            public SystemManageInfo rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSystemManage(deviceSerial);
            }
        };
    }

    /** The hub's function keys on (enable 1) or off (0): the system management setting disableHostKey. */
    public static DataRequest<Null, BaseException> enableFuncKey(final String deviceSerial, final int enable) {
        // Builds its own SystemManageInfo rather than taking one, so the caller supplies only the
        // on/off value.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                // A new SystemManageInfo that carries only a Manage section with one flag set. The
                // hub's current settings are not read first.
                SystemManageInfo info = new SystemManageInfo();
                info.setManage(new SystemManageInfo.Manage());
                // Inverts the argument: enable 1 gives disableHostKey false, while 0, or any other
                // value such as 2, gives true.
                info.getManage().setDisableHostKey(enable != 1);
                // The same data source call as setSystemManageInfo, with the minimal object built
                // above.
                AlarmHostRemoteDataSource.setSystemManage(deviceSerial, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * The data source method called is getUsers, returning the hub's UserList.
     */
    public static DataRequest<UserList, BaseException> getUserList(final String deviceSerial) {
        return new BaseDataRequest<UserList, BaseException>() {
            @Override
            public UserList rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getUsers(deviceSerial);
            }
        };
    }

    /**
     * Reads the user permission list. setUserPermission writes one UserPermission back.
     */
    public static DataRequest<UserPermissionListResp, BaseException> getUserPermissionList(final String deviceSerial) {
        return new BaseDataRequest<UserPermissionListResp, BaseException>() {
            @Override
            public UserPermissionListResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getUserPermissionList(deviceSerial);
            }
        };
    }

    /**
     * Reads the zone capabilities of the hub deviceSerial.
     */
    public static DataRequest<ZoneCapResp, BaseException> getZoneCap(final String deviceSerial) {
        return new BaseDataRequest<ZoneCapResp, BaseException>() {
            @Override
            public ZoneCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getZoneCap(deviceSerial);
            }
        };
    }

    /**
     * Reads the configuration of all zones. The overload below with zoneId reads one zone.
     */
    public static DataRequest<GetZoneConfigResp, BaseException> getZoneConfig(final String deviceSerial) {
        return new BaseDataRequest<GetZoneConfigResp, BaseException>() {
            @Override
            public GetZoneConfigResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getZoneConfig(deviceSerial);
            }
        };
    }

    /**
     * Overload for a single zone: getZoneItemConfig returns that zone's ZoneItemConfigInfo, the
     * type that setZoneConfig writes.
     */
    public static DataRequest<ZoneItemConfigInfo, BaseException> getZoneConfig(final String deviceSerial, final int zoneId) {
        return new BaseDataRequest<ZoneItemConfigInfo, BaseException>() {
            @Override
            public ZoneItemConfigInfo rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getZoneItemConfig(deviceSerial, zoneId);
            }
        };
    }

    /**
     * The data source method called is getZones, so this status read returns ZoneResp.
     */
    public static DataRequest<ZoneResp, BaseException> getZoneStatus(final String deviceSerial) {
        return new BaseDataRequest<ZoneResp, BaseException>() {
            @Override
            public ZoneResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getZones(deviceSerial);
            }
        };
    }

    /**
     * Searches outputs with the conditions in req. The data source method called is searchOutputs.
     */
    public static DataRequest<OutputSearchResp, BaseException> searchOutput(final String deviceSerial, final OutputCondReq req) {
        return new BaseDataRequest<OutputSearchResp, BaseException>() {
            @Override
            public OutputSearchResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.searchOutputs(deviceSerial, req);
            }
        };
    }

    /**
     * The data source method called is getOutputConfig. It takes the same OutputCondReq as
     * searchOutput but returns configurations.
     */
    public static DataRequest<OutputConfigSearchResp, BaseException> searchOutputConfig(final String deviceSerial, final OutputCondReq req) {
        return new BaseDataRequest<OutputConfigSearchResp, BaseException>() {
            @Override
            public OutputConfigSearchResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getOutputConfig(deviceSerial, req);
            }
        };
    }

    /**
     * Searches zones with the conditions in req and returns the ZoneSearchResp unchanged.
     */
    public static DataRequest<ZoneSearchResp, BaseException> searchZones(final String deviceSerial, final ZoneCondReq req) {
        return new BaseDataRequest<ZoneSearchResp, BaseException>() {
            @Override
            public ZoneSearchResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.searchZones(deviceSerial, req);
            }
        };
    }

    /**
     * Writes req for card id; the data source method called is configCard.
     */
    public static DataRequest<Null, BaseException> setCardConfig(final String deviceSerial, final int id, final ConfigCardReq req) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configCard(deviceSerial, id, req);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * The data source method called is setDeviceStandard, which sends the chosen standard in req.
     */
    public static DataRequest<Null, BaseException> setCertificationStandard(final String deviceSerial, final CertificationStandardReq req) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.setDeviceStandard(deviceSerial, req);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Writes info as the hub's time settings. getDeviceTime reads the same type back.
     */
    public static DataRequest<Null, BaseException> setDeviceTime(final String deviceSerial, final DeviceTimeInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.setDeviceTime(deviceSerial, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * The data source method called is configExtension, which writes one list item for extension
     * id.
     */
    public static DataRequest<Null, BaseException> setExtentionConfig(final String deviceSerial, final int id, final ExtentionConfigResp.ExtentionListItem item) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configExtension(deviceSerial, id, item);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Writes info for output id with configOutput.
     */
    public static DataRequest<Null, BaseException> setOutputConfig(final String deviceSerial, final int id, final ConfigOutputInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configOutput(deviceSerial, id, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Writes info for output module id with configOutputModule.
     */
    public static DataRequest<Null, BaseException> setOutputModuleConfig(final String deviceSerial, final int id, final ConfigOutputModuleInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configOutputModule(deviceSerial, id, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Sends req to set the hub's registration mode. getRegisterModeCap lists what the hub
     * supports.
     */
    public static DataRequest<Null, BaseException> setRegisterMode(final String deviceSerial, final RegisterModeReq req) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.setRegisterMode(deviceSerial, req);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Writes req for keyfob id with configRemoteCtrl.
     */
    public static DataRequest<Null, BaseException> setRemoteCtrl(final String deviceSerial, final int id, final ConfigRemoteCtrlReq req) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configRemoteCtrl(deviceSerial, id, req);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Writes info for repeater id with configRepeater.
     */
    public static DataRequest<Null, BaseException> setRepeaterConfig(final String deviceSerial, final int id, final ConfigRepeaterInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configRepeater(deviceSerial, id, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Writes info for siren id with configSiren.
     */
    public static DataRequest<Null, BaseException> setSirenConfig(final String deviceSerial, final int id, final ConfigSirenItemInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configSiren(deviceSerial, id, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Writes the schedule info of subsystem id with configSubSysTime.
     */
    public static DataRequest<Null, BaseException> setSubSysTimeConfig(final String deviceSerial, final int id, final ConfigSubSysTimeInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configSubSysTime(deviceSerial, id, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Sends the caller's full SystemManageInfo. enableFuncKey sends one with only the host-key
     * flag set.
     */
    public static DataRequest<Null, BaseException> setSystemManageInfo(final String deviceSerial, final SystemManageInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.setSystemManage(deviceSerial, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * The data source method called is changeUserPermission, with permission as given.
     */
    public static DataRequest<Null, BaseException> setUserPermission(final String deviceSerial, final UserPermission permission) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.changeUserPermission(deviceSerial, permission);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Writes info for zone zoneId with configZone, the same call that setZoneItemConfig makes.
     */
    public static DataRequest<Null, BaseException> setZoneConfig(final String deviceSerial, final int zoneId, final ZoneItemConfigInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configZone(deviceSerial, zoneId, info);
                return Null.INSTANCE;
            }
        };
    }

    /** Writes the settings of one zone, like setZoneConfig. */
    public static DataRequest<Null, BaseException> setZoneItemConfig(final String deviceSerial, final int zoneId, final ZoneItemConfigInfo info) {
        // Same data source call and arguments as setZoneConfig, configZone(deviceSerial, zoneId,
        // info).
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                AlarmHostRemoteDataSource.configZone(deviceSerial, zoneId, info);
                return Null.INSTANCE;
            }
        };
    }

    // endregion

    /**
     * Sets how long the hub serial keeps alarming (continueTime seconds), sent through the
     * transmission channel like the wireless commands; a non-zero errCode is thrown. The tree names
     * no command number for it: 1030 follows the hub's other JSON commands (1025-1029) and is not
     * confirmed.
     */
    public static DataRequest<Null, BaseException> setWarnContinueTime(final String serial, final int continueTime) {
        // Only rawRemote is overridden, so the executor, listener and local/remote handling come
        // from BaseDataRequest.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public Null rawRemote(Object preResult) throws BaseException {
                // A data source built around the shared repository, used here only to reach
                // deviceApi.
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                SetWarnContinueTimeReq req = new SetWarnContinueTimeReq();
                // The command number sits in the request object beside continueTime, which is sent
                // unchecked.
                req.cmd = 1030;
                req.continueTime = continueTime;
                // Waits in execute() for the hub's answer to the serialized
                // SetWarnContinueTimeReq.
                String data = source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute().data;
                BaseAlarmHostResp resp = JsonUtils.fromJson(data, BaseAlarmHostResp.class);
                // A reply that parses to null returns Null.INSTANCE. Only a parsed reply whose
                // errCode is not 0 fails.
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Named request class behind getWirelessInfo. It overrides only rawRemote, so every other
     * DataRequest method comes from BaseDataRequest.
     */
    private static final class WirelessInfoRequest extends BaseDataRequest<WirelessInfo, BaseException> {

        /**
         * The hub serial that the query is sent to, fixed when the request is built.
         */
        private final String deviceId;

        /**
         * Package-private constructor, called by getWirelessInfo with the hub serial.
         */
        WirelessInfoRequest(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Sends the wireless-list query and maps the reply into a WirelessInfo. Unlike the
         * commands above, it needs a parsed reply and fails when none is produced.
         */
        @Override
        public WirelessInfo rawRemote(Object preResult) throws BaseException {
            // A fresh data source around the repository singleton, used for its deviceApi.
            AlarmHostRemoteDataSource alarmHostRemoteDataSource = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
            BaseAlarmHostReq baseAlarmHostReq = new BaseAlarmHostReq();
            // Command 1025, with only cmd set on the request object.
            baseAlarmHostReq.cmd = 1025;
            // execute() is synchronous, so this must not run on the UI thread; the async paths
            // run it on mExecutor.
            String data = alarmHostRemoteDataSource.deviceApi.transmit(deviceId, JsonUtils.toJson(baseAlarmHostReq)).execute().data;
            // Parsed into QueryWirelessListResp, which provides the errCode and the four lists
            // read below.
            QueryWirelessListResp queryWirelessListResp = JsonUtils.fromJson(data, QueryWirelessListResp.class);
            // Success needs both a parsed reply and errCode 0. For example, errCode 0 yields a
            // WirelessInfo and errCode 4 throws AlarmHostException(4).
            if (queryWirelessListResp != null && queryWirelessListResp.errCode == 0) {
                // Copies the keyfob, output, repeater and siren lists from the reply into a new
                // WirelessInfo.
                WirelessInfo wirelessInfo = new WirelessInfo();
                wirelessInfo.setRemoteControlInfoList(queryWirelessListResp.remoteControlInfoList);
                wirelessInfo.setWirelessOutputInfoList(queryWirelessListResp.wirelessOutputInfoList);
                wirelessInfo.setWirelessRepeaterInfoList(queryWirelessListResp.wirelessRepeaterInfoList);
                wirelessInfo.setWirelessSirenInfoList(queryWirelessListResp.wirelessSirenInfoList);
                return wirelessInfo;
            }
            // The device errCode when there is a reply, or -1 when nothing could be parsed.
            throw new AlarmHostException(queryWirelessListResp != null ? queryWirelessListResp.errCode : -1);
        }
    }

    /** Reads the states (arm, alarm, enabled) of the hub's subsystems. */
    public static DataRequest<SubSystemResp, BaseException> getSubSystems(final String deviceSerial) {
        // Returns the data source's SubSystemResp unchanged; preResult is ignored.
        return new BaseDataRequest<SubSystemResp, BaseException>() {
            @Override
            public SubSystemResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getSubSystems(deviceSerial);
            }
        };
    }

    /** Arms the subsystem (its id, or 0xffffffff for every subsystem) the given way (away, stay). */
    public static DataRequest<BaseResponseStatusResp, BaseException> armSubsystem(final String deviceSerial, final String subSystemId, final String armMode) {
        // subSystemId and armMode are strings sent as given. The BaseResponseStatusResp is
        // returned unexamined, so any status it reports is for the caller to read.
        return new BaseDataRequest<BaseResponseStatusResp, BaseException>() {
            @Override
            public BaseResponseStatusResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.armSubsystem(deviceSerial, subSystemId, armMode);
            }
        };
    }

    /** Disarms the subsystem (its id, or 0xffffffff for every subsystem). */
    public static DataRequest<BaseResponseStatusResp, BaseException> disarmSubsystem(final String deviceSerial, final String subSystemId) {
        // The subsystem id is passed as a string. The returned status object is not checked here.
        return new BaseDataRequest<BaseResponseStatusResp, BaseException>() {
            @Override
            public BaseResponseStatusResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.disarmSubsystem(deviceSerial, subSystemId);
            }
        };
    }

    /** Clears the alarms of the subsystem (its id, or 0xffffffff for every subsystem). */
    public static DataRequest<BaseResponseStatusResp, BaseException> clearAlarm(final String deviceSerial, final String subSystemId) {
        // Returns the data source's BaseResponseStatusResp unchanged, without looking at its
        // status.
        return new BaseDataRequest<BaseResponseStatusResp, BaseException>() {
            @Override
            public BaseResponseStatusResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.clearAlarm(deviceSerial, subSystemId);
            }
        };
    }

    /** Reads which receivers and keypads can put the hub into keyfob registration mode. */
    public static DataRequest<com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModeCapResp, BaseException> getRemoteCtrlModeCap(final String deviceSerial) {
        // The response type is written fully qualified because it is not among this file's
        // imports.
        return new BaseDataRequest<com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModeCapResp, BaseException>() {
            @Override
            public com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModeCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getRemoteCtrlModeCap(deviceSerial);
            }
        };
    }

    /** Reads which keypads can put the hub into card registration mode. */
    public static DataRequest<com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardModeCapResp, BaseException> getCardModeCap(final String deviceSerial) {
        // Fully qualified for the same reason. The capability object is returned as the data
        // source gives it.
        return new BaseDataRequest<com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardModeCapResp, BaseException>() {
            @Override
            public com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardModeCapResp rawRemote(Object preResult) throws BaseException {
                return AlarmHostRemoteDataSource.getCardModeCap(deviceSerial);
            }
        };
    }
}
