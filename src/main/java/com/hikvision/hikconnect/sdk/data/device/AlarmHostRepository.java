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
}
