package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.AddWireDeviceReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.AddWireDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.DeleteWireDeviceReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.OperateRelayReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.OperateSirenReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetRelayParamReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.SetSirenParamReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.base.BaseAlarmHostResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AdvanceConfigCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AdvanceConfigInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AllCardReaderResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AllKeypadResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CardReaderInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.KeypadCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.KeypadInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubSysListReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemFaultResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.UserInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

/**
 * Repository for alarm-host commands. Each static factory returns a request that serialises one
 * command to JSON, sends it through the device transmission channel for the given serial, and maps
 * a non-zero device error code to an AlarmHostException. Nothing is cached locally, so every read
 * path sends the command again.
 */
public class AlarmHostRepository extends BaseRepository {

    /**
     * Created lazily by getInstance and shared by every request built here.
     */
    private static AlarmHostRepository instance;

    private AlarmHostRepository() {}

    /**
     * Package-private so only this package can get the repository. The second null check inside
     * the lock keeps two threads that both saw null from creating two instances.
     */
    static AlarmHostRepository getInstance() {
        if (instance == null) {
            synchronized (AlarmHostRepository.class) {
                if (instance == null) {
                    instance = new AlarmHostRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a request to add a wired device to sub-system subSystemIdx of the host identified by
     * serial. The command code comes from the caller, so the same request shape can carry more
     * than one command. Building the request sends nothing; the command goes out only when one of
     * its get, remote or async methods runs.
     */
    public static DataRequest<Null, BaseException> addWireDevice(
            String serial,
            int subSystemIdx,
            String serialNum,
            int cmd
    ) {
        // Every entry point below sends the command, whether it is named local or remote. The
        // result is always Null.INSTANCE, and failures arrive as BaseException.
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            // Sends the request over the device transmission channel; a non-zero error code is thrown
            protected final Null requestRemote() throws BaseException {
                // A new data source is built on every call, so no state is kept between requests.
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                AddWireDeviceReq req = new AddWireDeviceReq();
                req.serialNum = serialNum;
                req.subSystemIdx = subSystemIdx;
                req.cmd = cmd;
                // This call blocks until the transmission returns. Run it off the UI thread, as
                // the async methods do. The response data is parsed as AddWireDeviceResp, and a
                // failing transmit call propagates out of this method.
                AddWireDeviceResp resp = JsonUtils.fromJson(((TransmissionResp) source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute()).data,
                        AddWireDeviceResp.class);
                // A null parse result passes as success. Only a parsed response whose errCode is
                // non-zero is turned into an exception, so an empty or unparseable payload is
                // reported to callers as success.
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                // The response body is not handed back to callers, and only its error code is
                // checked.
                return Null.INSTANCE;
            }

            // Both the local-then-remote path and get route here. With no local source, they
            // reduce to a single remote send.
            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            // Goes through the base class remote dispatch instead of calling requestRemote
            // directly. asyncRemote relies on this, and the cast assumes that dispatch yields a
            // Null.
            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(AsyncListener listener) {
                // Runs on the shared executor so the blocking transmit stays off the caller's
                // thread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteResult();
                            // With a null listener the command is still sent, but neither success
                            // nor failure is reported.
                            if (listener != null) {
                                // Results are posted to the UI thread so listeners can touch views
                                // directly.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (BaseException e) {
                            // Only BaseException is delivered to onError. Other throwables escape
                            // on the executor thread and reach no listener.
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

            @Override
            public final void asyncGet(AsyncListener listener) {
                // Calls requestRemote directly rather than going through remote(). Success is
                // still tagged From.REMOTE because no local source exists.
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

            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                // The flow listener gets only onRemote. No local callback is made, since nothing
                // is cached.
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

            // Delegates to the base class, which is expected to call rawRemote and so
            // requestRemote. Overriding rawRemote differently would change this path too.
            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            // Same effect as localRemote: a single network send with no cached value.
            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            // Sends once and ignores the response. It returns the same marker as every other path.
            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Builds a request to delete the wired device devId. As with adding, the command code is
     * supplied by the caller and is not checked here.
     */
    public static DataRequest<Null, BaseException> deleteWireDevice(
            String serial,
            int devId,
            int cmd
    ) {
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            // The reply is parsed as the plain base response because only errCode is read. The
            // null-response and non-zero-code rules match addWireDevice.
            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                DeleteWireDeviceReq req = new DeleteWireDeviceReq();
                req.devId = devId;
                req.cmd = cmd;
                BaseAlarmHostResp resp = JsonUtils.fromJson(((TransmissionResp) source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute()).data,
                        BaseAlarmHostResp.class);
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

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

            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Unlike the other factories, this one returns a dedicated request class that is typed to
     * WirelessInfo rather than Null.
     */
    public static DataRequest<WirelessInfo, BaseException> getWirelessInfo(String serial) {
        return new WirelessInfoRequest(serial);
    }

    /**
     * Builds a request that renames relay relayId on device devId. The name is sent as given, with
     * no length or null check here.
     */
    public static DataRequest<Null, BaseException> setRelayParam(
            String serial,
            int devId,
            int relayId,
            String name
    ) {
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                SetRelayParamReq req = new SetRelayParamReq();
                // This command code is fixed in the request and cannot be overridden by callers,
                // unlike the add and delete requests.
                req.cmd = 1026;
                req.devId = devId;
                req.relayId = relayId;
                req.name = name;
                BaseAlarmHostResp resp = JsonUtils.fromJson(((TransmissionResp) source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute()).data,
                        BaseAlarmHostResp.class);
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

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

            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Builds a request that applies operate to relay relayId on device devId. The operate value is
     * passed through unchecked.
     */
    public static DataRequest<Null, BaseException> operateRelay(
            String serial,
            int devId,
            int relayId,
            int operate
    ) {
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                OperateRelayReq req = new OperateRelayReq();
                // The code is fixed for relay operation and differs from the relay parameter code
                // used in setRelayParam.
                req.cmd = 1027;
                req.devId = devId;
                req.relayId = relayId;
                req.operate = operate;
                BaseAlarmHostResp resp = JsonUtils.fromJson(((TransmissionResp) source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute()).data,
                        BaseAlarmHostResp.class);
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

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

            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Builds a request that applies operate to the siren devId. The value is sent unchecked, and
     * the error handling matches the other commands.
     */
    public static DataRequest<Null, BaseException> operateSiren(
            String serial,
            int devId,
            int operate
    ) {
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                OperateSirenReq req = new OperateSirenReq();
                // The siren operation code is fixed here. The siren parameter request uses a
                // different code.
                req.cmd = 1029;
                req.devId = devId;
                req.operate = operate;
                BaseAlarmHostResp resp = JsonUtils.fromJson(((TransmissionResp) source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute()).data,
                        BaseAlarmHostResp.class);
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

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

            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Builds a request that sets the name and volume of siren devId. Both are sent as given, with
     * no range check on volume in this method.
     */
    public static DataRequest<Null, BaseException> setSirenParam(
            String serial,
            int devId,
            String name,
            int volume
    ) {
        return new BaseDataRequest() {
            @Override
            public final Object localRemote() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object rawRemote(Object o) throws Throwable {
                return requestRemote();
            }

            protected final Null requestRemote() throws BaseException {
                AlarmHostRemoteDataSource source = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                SetSirenParamReq req = new SetSirenParamReq();
                // The siren parameter code is fixed here. Changing it sends a different command to
                // the device under the same request shape.
                req.cmd = 1028;
                req.devId = devId;
                req.name = name;
                req.volume = volume;
                BaseAlarmHostResp resp = JsonUtils.fromJson(((TransmissionResp) source.deviceApi.transmit(serial, JsonUtils.toJson(req)).execute()).data,
                        BaseAlarmHostResp.class);
                if (resp != null && resp.errCode != 0) {
                    throw new AlarmHostException(resp.errCode);
                }
                return Null.INSTANCE;
            }

            private Null localRemoteResult() throws BaseException {
                requestRemote();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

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

            @Override
            public final Object remote() throws Throwable {
                return (Null) super.remote();
            }

            @Override
            public final Object get() throws Throwable {
                return localRemoteResult();
            }

            @Override
            public final Object remoteLocal() throws Throwable {
                requestRemote();
                return Null.INSTANCE;
            }
        };
    }


    public static DataRequest<Null, BaseException> setUser(final String serialNo, final UserInfo userInfo) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localResult();
            }

            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            // This is the only place the device is contacted for this request. Every other entry
            // point runs it directly or goes through the base class. It returns Null.INSTANCE
            // after the update, so callers never see a null result.
            protected final Null fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                AlarmHostRemoteDataSource.updateUserInfo(serialNo, userInfo);
                return Null.INSTANCE;
            }

            // get() and localRemote() end here, and there is no local store to read. Calling get()
            // therefore always performs the device write.
            private Null localResult() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The device call runs on mExecutor. Only the listener callback is posted back
                // with runOnUiThread, so the listener never runs on the worker thread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Goes through the base class remote() rather than calling
                            // fetchFromDevice directly. Unlike asyncGet, the result is never
                            // passed through wrap.
                            remoteResult();
                            // A null listener does not cancel the request. The device call has
                            // already happened and its outcome is dropped.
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

            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws BaseException {
                return localResult();
            }

            @Override
            public final Null remoteLocal() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }
        };
    }

    public static DataRequest<AdvanceConfigCapResp, BaseException> getAdvanceConfigCap(final String serialNo) {
        return new BaseDataRequest<AdvanceConfigCapResp, BaseException>() {
            @Override
            public final AdvanceConfigCapResp localRemote() throws BaseException {
                return localResult();
            }

            @Override
            public final AdvanceConfigCapResp rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            // Every read and write in this file builds a fresh data source from getInstance()
            // before making its static call. Keep that order if the constructor is ever given a
            // side effect.
            protected final AdvanceConfigCapResp fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                return AlarmHostRemoteDataSource.getAdvanceConfigCap(serialNo);
            }

            // The response is wrapped whether or not it is null. A null response from the device
            // reaches wrap and is returned as wrap leaves it, with no exception thrown here.
            private AdvanceConfigCapResp localResult() throws BaseException {
                AdvanceConfigCapResp resp = fetchFromDevice();
                if (resp != null) {
                    return (AdvanceConfigCapResp) wrap(resp);
                }
                return (AdvanceConfigCapResp) wrap(resp);
            }

            public final AdvanceConfigCapResp remoteResult() throws BaseException {
                return (AdvanceConfigCapResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The asyncRemote path hands the listener the unwrapped value from the
                            // base class. The asyncGet paths hand over wrap(resp), so the two can
                            // differ in what they deliver.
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

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // resp is final so the posted Runnable can capture it. The value is
                            // read on the worker thread and used on the UI thread.
                            final AdvanceConfigCapResp resp = fetchFromDevice();
                            // Both branches post the same wrapped result. A null response is still
                            // delivered through onResult, not onError.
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

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This path does no null check. wrap(resp) is called inside the UI
                            // runnable, so wrap runs on the UI thread here.
                            final AdvanceConfigCapResp resp = fetchFromDevice();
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

            @Override
            public final AdvanceConfigCapResp remote() throws BaseException {
                return (AdvanceConfigCapResp) super.remote();
            }

            @Override
            public final AdvanceConfigCapResp get() throws BaseException {
                return localResult();
            }

            @Override
            public final AdvanceConfigCapResp remoteLocal() throws BaseException {
                return (AdvanceConfigCapResp) wrap(fetchFromDevice());
            }
        };
    }

    public static DataRequest<AdvanceConfigInfo, BaseException> getAdvanceConfig(final String serialNo) {
        return new BaseDataRequest<AdvanceConfigInfo, BaseException>() {
            @Override
            public final AdvanceConfigInfo localRemote() throws BaseException {
                return localResult();
            }

            @Override
            public final AdvanceConfigInfo rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            protected final AdvanceConfigInfo fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                return AlarmHostRemoteDataSource.getAdvanceConfig(serialNo);
            }

            // The same wrap rule applies as for the capability request: a null config is passed to
            // wrap and returned, not rejected.
            private AdvanceConfigInfo localResult() throws BaseException {
                AdvanceConfigInfo info = fetchFromDevice();
                if (info != null) {
                    return (AdvanceConfigInfo) wrap(info);
                }
                return (AdvanceConfigInfo) wrap(info);
            }

            public final AdvanceConfigInfo remoteResult() throws BaseException {
                return (AdvanceConfigInfo) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Delivered unwrapped, unlike the asyncGet variants below.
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

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AdvanceConfigInfo info = fetchFromDevice();
                            // Both branches deliver wrap(info) with From.REMOTE. A null config
                            // from the device ends up in onResult.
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

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flow variant calls wrap on the UI thread inside the posted
                            // runnable.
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

            @Override
            public final AdvanceConfigInfo remote() throws BaseException {
                return (AdvanceConfigInfo) super.remote();
            }

            @Override
            public final AdvanceConfigInfo get() throws BaseException {
                return localResult();
            }

            @Override
            public final AdvanceConfigInfo remoteLocal() throws BaseException {
                return (AdvanceConfigInfo) wrap(fetchFromDevice());
            }
        };
    }

    public static DataRequest<Null, BaseException> setAdvanceConfig(final String serialNo, final AdvanceConfigInfo reqInfo) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localResult();
            }

            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            // Writes reqInfo to the device identified by serialNo. Any failure surfaces only as a
            // BaseException from the static call.
            protected final Null fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                AlarmHostRemoteDataSource.setAdvanceConfig(serialNo, reqInfo);
                return Null.INSTANCE;
            }

            // get() repeats the device write. Each call to get() sends the configuration again.
            private Null localResult() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The base class remote() decides how the write is performed. The
                            // result is discarded, and Null.INSTANCE is reported instead.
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

            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws BaseException {
                return localResult();
            }

            @Override
            public final Null remoteLocal() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }
        };
    }

    public static DataRequest<SystemFaultResp, BaseException> getSystemFault(final String serialNo, final SubSysListReq reqInfo) {
        return new BaseDataRequest<SystemFaultResp, BaseException>() {
            @Override
            public final SystemFaultResp localRemote() throws BaseException {
                return localResult();
            }

            @Override
            public final SystemFaultResp rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            // The SubSysListReq selects which subsystems' faults are fetched. It is passed through
            // unchanged.
            protected final SystemFaultResp fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                return AlarmHostRemoteDataSource.getSystemFault(serialNo, reqInfo);
            }

            // A null fault response is wrapped and returned rather than treated as an error.
            private SystemFaultResp localResult() throws BaseException {
                SystemFaultResp resp = fetchFromDevice();
                if (resp != null) {
                    return (SystemFaultResp) wrap(resp);
                }
                return (SystemFaultResp) wrap(resp);
            }

            public final SystemFaultResp remoteResult() throws BaseException {
                return (SystemFaultResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This path gives the listener the raw value without wrap.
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

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final SystemFaultResp resp = fetchFromDevice();
                            // A null response from the device still produces onResult, never
                            // onError.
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

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flow listener receives wrap(resp), evaluated on the UI thread.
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

            @Override
            public final SystemFaultResp remote() throws BaseException {
                return (SystemFaultResp) super.remote();
            }

            @Override
            public final SystemFaultResp get() throws BaseException {
                return localResult();
            }

            @Override
            public final SystemFaultResp remoteLocal() throws BaseException {
                return (SystemFaultResp) wrap(fetchFromDevice());
            }
        };
    }

    public static DataRequest<Null, BaseException> setSubSysList(final String serialNo, final SubSysListReq reqInfo) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localResult();
            }

            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return fetchFromDevice();
            }

            // Although named setSubSysList, this request calls confirmSystemFault with the same
            // SubSysListReq type used by getSystemFault.
            protected final Null fetchFromDevice() throws BaseException {
                // the created data source is discarded; its request methods are static
                new AlarmHostRemoteDataSource(getInstance());
                AlarmHostRemoteDataSource.confirmSystemFault(serialNo, reqInfo);
                return Null.INSTANCE;
            }

            // Each get() sends the confirmation to the device again.
            private Null localResult() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The value from the base class is ignored, and Null.INSTANCE is
                            // always reported on success.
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

            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws BaseException {
                return localResult();
            }

            @Override
            public final Null remoteLocal() throws BaseException {
                fetchFromDevice();
                return Null.INSTANCE;
            }
        };
    }


    //添加读卡器
    public static DataRequest<Null, BaseException> addCardReader(final String deviceSerial, final int index, final CardReaderInfo info) {
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final Null request() throws BaseException {
                // The data source object built here is not kept: the configuration call that
                // follows is made through the class, not through this object. Building it must
                // stay ahead of the call so whatever its constructor does with the repository
                // instance happens first.
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // The index and info values are passed on unchanged, with no range or null check
                // at this level. A failure reaches the caller only as a BaseException from this
                // call.
                AlarmHostRemoteDataSource.configCardReader(deviceSerial, index, info);
                // This write operation has no payload, so every success path reports the
                // Null.INSTANCE marker and never a real null.
                return Null.INSTANCE;
            }

            private Null localFetch() throws BaseException {
                // The local path performs the same device write as the remote path. There is no
                // local store for this operation, so "local" and "remote" differ only in name
                // here.
                request();
                return Null.INSTANCE;
            }

            public final Null remoteFetch() throws BaseException {
                // This goes through the base class's remote handling rather than calling request()
                // directly. Any behaviour the base class adds around a remote fetch applies to
                // this path and to asyncRemote, but not to asyncGet.
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The work runs on mExecutor, and every listener callback is posted back with
                // runOnUiThread. Listener code therefore never runs on the worker thread. Only
                // BaseException is routed to onError; any other exception is left to the executor
                // thread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteFetch();
                            // A null listener still performs the full request; only the
                            // notification is skipped. A call like this therefore works as a
                            // fire-and-forget request.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The result is always labelled From.REMOTE, because this
                                        // repository has no local source to report.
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

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // asyncGet calls request() directly instead of going through
                            // remoteFetch. The base class's remote handling is bypassed here,
                            // unlike in asyncRemote.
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
                                        // For the flow listener only onRemote is ever called,
                                        // never a local callback, because there is no cached value
                                        // to deliver first.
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

            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws BaseException {
                // get() and localRemote() both end in localFetch, so each of them issues a fresh
                // device write.
                return localFetch();
            }

            @Override
            public final Null remoteLocal() throws BaseException {
                // remoteLocal repeats the write once and returns the marker. There is no local
                // step to follow the remote one.
                request();
                return Null.INSTANCE;
            }
        };
    }

    //获取读卡器
    public static DataRequest<AllCardReaderResp, BaseException> getAllCardReaders(final String deviceSerial) {
        return new BaseDataRequest<AllCardReaderResp, BaseException>() {
            @Override
            public final AllCardReaderResp localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final AllCardReaderResp rawRemote(Object o) throws BaseException {
                // The argument passed to rawRemote is ignored. The unwrapped device response is
                // returned, unlike get() and remoteLocal(), which pass it through wrap.
                return request();
            }

            protected final AllCardReaderResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // The response may be null. This class does not treat null as an error; callers of
                // request() decide how to handle it.
                return AlarmHostRemoteDataSource.getAllCardReaders(deviceSerial);
            }

            private AllCardReaderResp localFetch() throws BaseException {
                // Both branches below call wrap, so a null response is handed to wrap as well.
                // Whatever wrap returns for null is what get() and localRemote() return.
                final AllCardReaderResp r = request();
                if (r != null) {
                    return (AllCardReaderResp) wrap(r);
                }
                return (AllCardReaderResp) wrap(r);
            }

            public final AllCardReaderResp remoteFetch() throws BaseException {
                return (AllCardReaderResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // asyncRemote delivers the value from the base class's remote() as it
                            // is, without calling wrap again. asyncGet, by contrast, wraps inside
                            // the UI callback.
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

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The response is captured in a final local so the posted Runnable can
                            // read it after this worker method has moved on.
                            final AllCardReaderResp r = request();
                            if (r != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // wrap runs on the UI thread inside the posted
                                            // callback, not on the worker, so any cost of wrap
                                            // falls on the UI thread.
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
                                        // A null response also reaches onResult, not onError. A
                                        // listener must therefore accept a null or empty wrapped
                                        // value as a success.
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
                                        // The flow listener receives wrap(r) even when r is null,
                                        // and the source is reported through onRemote.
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

            @Override
            public final AllCardReaderResp remote() throws BaseException {
                return (AllCardReaderResp) super.remote();
            }

            @Override
            public final AllCardReaderResp get() throws BaseException {
                return localFetch();
            }

            @Override
            public final AllCardReaderResp remoteLocal() throws BaseException {
                // remoteLocal returns the wrapped response from a single direct request and skips
                // the base class's remote handling.
                return (AllCardReaderResp) wrap(request());
            }
        };
    }

    //获取键盘能力集
    public static DataRequest<KeypadCapResp, BaseException> getKeypadCap(final String deviceSerial) {
        return new BaseDataRequest<KeypadCapResp, BaseException>() {
            @Override
            public final KeypadCapResp localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final KeypadCapResp rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final KeypadCapResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // Capability data is fetched fresh on each call. Callers that need it repeatedly
                // must hold on to the result themselves.
                return AlarmHostRemoteDataSource.getKeypadCap(deviceSerial);
            }

            private KeypadCapResp localFetch() throws BaseException {
                // As with the card reader fetch, null and non-null responses both pass through
                // wrap.
                final KeypadCapResp r = request();
                if (r != null) {
                    return (KeypadCapResp) wrap(r);
                }
                return (KeypadCapResp) wrap(r);
            }

            public final KeypadCapResp remoteFetch() throws BaseException {
                return (KeypadCapResp) super.remote();
            }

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

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final KeypadCapResp r = request();
                            // Both outcomes of this check deliver onResult with the wrapped value.
                            // A missing capability response is reported as a success, not as an
                            // error.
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

            @Override
            public final KeypadCapResp remote() throws BaseException {
                return (KeypadCapResp) super.remote();
            }

            @Override
            public final KeypadCapResp get() throws BaseException {
                return localFetch();
            }

            @Override
            public final KeypadCapResp remoteLocal() throws BaseException {
                return (KeypadCapResp) wrap(request());
            }
        };
    }

    //添加键盘
    public static DataRequest<Null, BaseException> addKeypad(final String deviceSerial, final int index, final KeypadInfo info) {
        // This follows the same pattern as addCardReader, but the write goes to the keypad
        // configuration call.
        return new BaseDataRequest<Null, BaseException>() {
            @Override
            public final Null localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final Null rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final Null request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                // The index and info values go to the device unchanged. Any validation of them
                // happens beyond this class.
                AlarmHostRemoteDataSource.configKeypad(deviceSerial, index, info);
                return Null.INSTANCE;
            }

            private Null localFetch() throws BaseException {
                // The "local" fetch of a write performs the network write. Calling get() twice
                // writes twice.
                request();
                return Null.INSTANCE;
            }

            public final Null remoteFetch() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The outcome comes from the base class's remote() and then is
                            // discarded; only the Null marker is reported.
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

            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flow listener gets onRemote(Null.INSTANCE) after a successful
                            // write and onError on a BaseException, on the UI thread in both
                            // cases.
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

            @Override
            public final Null remote() throws BaseException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws BaseException {
                return localFetch();
            }

            @Override
            public final Null remoteLocal() throws BaseException {
                request();
                return Null.INSTANCE;
            }
        };
    }

    //获取键盘
    public static DataRequest<AllKeypadResp, BaseException> getAllKeypads(final String deviceSerial) {
        // This follows the same pattern as getAllCardReaders, returning the device's keypad list.
        return new BaseDataRequest<AllKeypadResp, BaseException>() {
            @Override
            public final AllKeypadResp localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final AllKeypadResp rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final AllKeypadResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                return AlarmHostRemoteDataSource.getAllKeypads(deviceSerial);
            }

            private AllKeypadResp localFetch() throws BaseException {
                // The result is wrapped whether or not it is null.
                final AllKeypadResp r = request();
                if (r != null) {
                    return (AllKeypadResp) wrap(r);
                }
                return (AllKeypadResp) wrap(r);
            }

            public final AllKeypadResp remoteFetch() throws BaseException {
                return (AllKeypadResp) super.remote();
            }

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

            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each asyncGet issues its own request. Two calls made close together
                            // send two separate device queries, and their callbacks can arrive in
                            // either order.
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
                                        // A null keypad list is delivered here as a successful
                                        // result.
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

            @Override
            public final AllKeypadResp remote() throws BaseException {
                return (AllKeypadResp) super.remote();
            }

            @Override
            public final AllKeypadResp get() throws BaseException {
                return localFetch();
            }

            @Override
            public final AllKeypadResp remoteLocal() throws BaseException {
                // The device response is wrapped after one direct request.
                return (AllKeypadResp) wrap(request());
            }
        };
    }

    //获取注册模式能力集
    public static DataRequest<RegisterModeCapResp, BaseException> getRegisterModeCap(final String deviceSerial) {
        // This follows the same pattern as the other fetches, returning the device's register mode
        // capability.
        return new BaseDataRequest<RegisterModeCapResp, BaseException>() {
            @Override
            public final RegisterModeCapResp localRemote() throws BaseException {
                return localFetch();
            }

            @Override
            public final RegisterModeCapResp rawRemote(Object o) throws BaseException {
                return request();
            }

            protected final RegisterModeCapResp request() throws BaseException {
                new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
                return AlarmHostRemoteDataSource.getRegisterModeCap(deviceSerial);
            }

            private RegisterModeCapResp localFetch() throws BaseException {
                // The result is wrapped whether or not it is null.
                final RegisterModeCapResp r = request();
                if (r != null) {
                    return (RegisterModeCapResp) wrap(r);
                }
                return (RegisterModeCapResp) wrap(r);
            }

            public final RegisterModeCapResp remoteFetch() throws BaseException {
                return (RegisterModeCapResp) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The value from the base class's remote() is delivered without a
                            // further wrap.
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
                                        // A null capability response is delivered here as a
                                        // successful result.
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

            @Override
            public final RegisterModeCapResp remote() throws BaseException {
                return (RegisterModeCapResp) super.remote();
            }

            @Override
            public final RegisterModeCapResp get() throws BaseException {
                return localFetch();
            }

            @Override
            public final RegisterModeCapResp remoteLocal() throws BaseException {
                // The device response is wrapped after one direct request, and the base class's
                // remote handling is not used.
                return (RegisterModeCapResp) wrap(request());
            }
        };
    }
}
