/*
 * Builds one DataRequest per device operation: a transferability check, a transfer, whitelisting,
 * fetching add-device details, a search, a delete and two domain or port updates. Each static
 * factory returns an anonymous BaseDataRequest. Its executeRemote calls the server through a new
 * DeviceOperateRemoteDataSource, and its executeLocal, where present, edits the database in a
 * transaction on a new DeviceOperateLocalDataSource; both are bound to the lazily created
 * repository singleton. Where get() and the async methods are overridden, they run the server step
 * before the local one, while three localRemote overrides run local first. Async work goes to
 * mExecutor, and results or YSNetSDKException reach listeners through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOperateLocalDataSource;
import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOperateRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.filter.DeviceHiddnsInfo;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Dao;
import com.ys.ezdatasource.db.Query;

/**
 * <p>
 * 设备操作（添加、删除等）
 */
public class DeviceOperateRepository extends BaseRepository {
    /**
     * The single shared repository handed to every data source created below; it stays null until
     * getInstance first runs.
     */
    private static DeviceOperateRepository instance;

    private DeviceOperateRepository() {
    }

    /**
     * Lazy singleton with double-checked locking. The outer null test skips the lock once the
     * instance exists, and the inner test stops two threads that both saw null from creating two
     * repositories.
     */
    static DeviceOperateRepository getInstance() {
        if (instance == null) {
            synchronized (DeviceOperateRepository.class) {
                if (instance == null) {
                    instance = new DeviceOperateRepository();
                }
            }
        }
        return instance;
    }


    /**
     * Only asks the server whether the device can be transferred and touches no local data; sent
     * with force false.
     */
    public static DataRequest<Null, YSNetSDKException> checkTransferable(final String deviceSerial, final String userId) {
        // Only rawRemote and localRemote are overridden here, so get, remote and the async calls
        // use BaseDataRequest's own implementations.
        return new BaseDataRequest<Null, YSNetSDKException>() {
            // Ignores its argument and makes the server call; there is no local value to pass on.
            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return executeRemote();
            }

            // Mapped to the server call alone, because there is no local data to read first.
            @Override
            public final Null localRemote() throws YSNetSDKException {
                return executeRemote();
            }

            protected final Null executeRemote() throws YSNetSDKException {
                // A fresh data source is built for every call; the request object keeps none
                // between calls.
                DeviceOperateRemoteDataSource dataSource = new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance());
                // The value returned by execute() is dropped; a normal return is the only success
                // signal.
                dataSource.deviceOperateApi.checkTransferable(deviceSerial, userId, false).execute();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Transfers the device on the server (with force true), then deletes its local rows.
     */
    public static DataRequest<Null, YSNetSDKException> transferDevice(final String deviceSerial, final String account, final String newOwner) {
        // No get or async overrides are declared here, so those calls use BaseDataRequest's
        // implementations around rawRemote, rawLocal, remoteLocal and localRemote.
        return new BaseDataRequest<Null, YSNetSDKException>() {
            // Ignores the argument and runs only the local delete; the server is not contacted.
            @Override
            public final Null rawLocal(Object o) {
                return executeLocal();
            }

            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return executeRemote();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                // Server first: a thrown YSNetSDKException leaves before executeLocal, so local
                // rows are deleted only after the server call has returned normally.
                executeRemote();
                return executeLocal();
            }

            @Override
            public final Null localRemote() throws YSNetSDKException {
                // get() and rxGet() come here: the transfer too is made on the server first
                return remoteLocal();
            }

            // The deletion runs inside a transaction. Any Throwable from deleteDeviceData or
            // commit rolls it back and is swallowed, release always runs, and Null.INSTANCE is
            // returned either way, so this step never reports a failure.
            protected final Null executeLocal() {
                DeviceOperateLocalDataSource localSource = new DeviceOperateLocalDataSource(DeviceOperateRepository.getInstance());
                localSource.initDbSession();
                localSource.getDbSession().beginTransaction();
                try {
                    localSource.deleteDeviceData(deviceSerial);
                    localSource.getDbSession().commit();
                } catch (Throwable e) {
                    localSource.getDbSession().rollback();
                } finally {
                    localSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            protected final Null executeRemote() throws YSNetSDKException {
                DeviceOperateRemoteDataSource dataSource = new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance());
                // The new owner goes before the account in the request.
                dataSource.deviceOperateApi.transferDevice(deviceSerial, newOwner, account, true).execute();
                return Null.INSTANCE;
            }
        };
    }



    /**
     * 加入白名单
     */
    public static DataRequest<Null, YSNetSDKException> addWhiteList(final String deviceSerial) {

        // No local step here. get, localRemote, remoteLocal and rawRemote all end in
        // executeRemote, and async successes are reported as From.REMOTE or through onRemote.
        return new BaseDataRequest<Null, YSNetSDKException>() {
            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return executeRemote();
            }

            // Mapped to getResult because nothing local follows the server step.
            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                return getResult();
            }

            protected final Null executeRemote() throws YSNetSDKException {
                DeviceOperateRemoteDataSource deviceOperateRemoteDataSource = new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance());
                // The hardware code is read from LocalInfo at call time, so each request sends
                // whatever value it holds at that moment, alongside the serial. The response value
                // is discarded.
                deviceOperateRemoteDataSource.deviceOperateApi.addWhiteList(deviceSerial, LocalInfo.getInstance().getHardwareCode()).execute();
                return Null.INSTANCE;
            }

            // Used by get and remoteLocal. The returned value is always Null.INSTANCE; the call
            // matters only for its side effect and any exception it throws.
            private Null getResult() throws YSNetSDKException {
                executeRemote();
                return Null.INSTANCE;
            }

            // Casts the result of super.remote() to Null without a catch, so YSNetSDKException
            // propagates to asyncRemote, which handles it.
            public final Null remoteResult() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Schedules the work on mExecutor and returns at once. Inside, remoteResult runs the
            // base remote path. On success onResult(Null.INSTANCE, From.REMOTE) is posted through
            // runOnUiThread; on a YSNetSDKException onError is posted instead. With a null
            // listener nothing is posted, though the server call still happens.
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
                        } catch (YSNetSDKException e) {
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

            // Calls executeRemote directly instead of the base remote path. Callbacks are posted
            // through runOnUiThread only when a listener was given.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // Flow form: a single onRemote on success. Exception types other than
            // YSNetSDKException are not caught and leave the runnable.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // Overridden only to narrow the return type to Null; the work is done by
            // BaseDataRequest.
            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Same as remoteLocal: a single server call through getResult.
            @Override
            public final Null get() throws YSNetSDKException {
                return getResult();
            }

            // Same effect as get(): one server call, with Null.INSTANCE as the result.
            @Override
            public final Null localRemote() throws YSNetSDKException {
                executeRemote();
                return Null.INSTANCE;
            }
        };

    }

    /**
     * 获取添加设备信息
     */
    public static DataRequest<DeviceInfoExt, YSNetSDKException> getDeviceInfo(final String deviceSerial, final String pinCode) {
        // Fetches details for adding a device by calling addDevice with the serial, the pin code
        // and null as the third argument. Nothing is stored locally, so every success is reported
        // as remote.
        return new BaseDataRequest<DeviceInfoExt, YSNetSDKException>() {
            @Override
            public final DeviceInfoExt rawRemote(Object o) throws YSNetSDKException {
                // Returns the unwrapped DeviceInfoExt, unlike get and localRemote, which pass it
                // through wrap.
                return executeRemote();
            }

            @Override
            public final DeviceInfoExt remoteLocal() throws YSNetSDKException {
                return getResult();
            }

            protected final DeviceInfoExt executeRemote() throws YSNetSDKException {
                // Passes null where the separate add-device request class passes its
                // GeetestHeaderInfo field.
                return new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance()).addDevice(deviceSerial, pinCode, null);
            }

            // Shared by get and remoteLocal: one server call, with the result passed through wrap
            // and cast back to DeviceInfoExt.
            private DeviceInfoExt getResult() throws YSNetSDKException {
                return (DeviceInfoExt) wrap(executeRemote());
            }

            // Returns whatever super.remote() yields, cast to DeviceInfoExt. asyncRemote relies on
            // this method, so it delivers that value without a further wrap.
            public final DeviceInfoExt remoteResult() throws YSNetSDKException {
                return (DeviceInfoExt) super.remote();
            }

            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeviceInfoExt ext = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(ext, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // The server call runs on mExecutor, and wrap(ext) is evaluated inside the runnable
            // given to runOnUiThread.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeviceInfoExt ext = executeRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(ext), From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // On success only onRemote fires, with the wrapped result; no onLocal follows.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeviceInfoExt ext = executeRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(ext));
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // Narrows the return type only; the work is done by BaseDataRequest.
            @Override
            public final DeviceInfoExt remote() throws YSNetSDKException {
                return (DeviceInfoExt) super.remote();
            }

            @Override
            public final DeviceInfoExt get() throws YSNetSDKException {
                return getResult();
            }

            // Same sequence as get(): executeRemote, then wrap, then the cast.
            @Override
            public final DeviceInfoExt localRemote() throws YSNetSDKException {
                return (DeviceInfoExt) wrap(executeRemote());
            }
        };
    }


    /**
     * 搜索设备
     */
    public static DataRequest<SearchDeviceInfo, YSNetSDKException> searchDevice(final String deviceSerial) {

        // A server-only lookup by serial. Here localRemote maps to getResult and remoteLocal to a
        // direct wrap, and both make one server call.
        return new BaseDataRequest<SearchDeviceInfo, YSNetSDKException>() {
            @Override
            public final SearchDeviceInfo localRemote() throws YSNetSDKException {
                return getResult();
            }

            // Returns the SearchDeviceInfo without wrap, even when it is null.
            @Override
            public final SearchDeviceInfo rawRemote(Object o) throws YSNetSDKException {
                return executeRemote();
            }

            // Each call builds a new remote data source and queries the server again.
            protected final SearchDeviceInfo executeRemote() throws YSNetSDKException {
                return new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance()).searchDeviceInfo(deviceSerial);
            }

            // Null and non-null results both go through wrap, so a null from searchDeviceInfo is
            // passed to wrap rather than returned directly.
            private SearchDeviceInfo getResult() throws YSNetSDKException {
                SearchDeviceInfo info = executeRemote();
                if (info != null) {
                    return (SearchDeviceInfo) wrap(info);
                }
                return (SearchDeviceInfo) wrap(info);
            }

            // Casts super.remote() to SearchDeviceInfo. asyncRemote uses this method and delivers
            // the value without calling wrap.
            public final SearchDeviceInfo remoteResult() throws YSNetSDKException {
                return (SearchDeviceInfo) super.remote();
            }

            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SearchDeviceInfo info = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(info, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // Either branch posts onResult(wrap(info), From.REMOTE), so a null search result
            // reaches the listener through wrap just as a found one does.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SearchDeviceInfo info = executeRemote();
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
                        } catch (YSNetSDKException e) {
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

            // Unlike the AsyncListener variant, this one makes no null test; info, null or not,
            // goes to onRemote through wrap.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SearchDeviceInfo info = executeRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(info));
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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
            public final SearchDeviceInfo remote() throws YSNetSDKException {
                return (SearchDeviceInfo) super.remote();
            }

            @Override
            public final SearchDeviceInfo get() throws YSNetSDKException {
                return getResult();
            }

            // Equivalent to get(): one search call and one wrap.
            @Override
            public final SearchDeviceInfo remoteLocal() throws YSNetSDKException {
                return (SearchDeviceInfo) wrap(executeRemote());
            }
        };

    }

    /**
     * 删除设备
     */
    public static DataRequest<Null, YSNetSDKException> deleteDevice(final String deviceSerial) {

        // Removes a device on the server using the serial and LocalInfo's hardware code, then
        // deletes its local data. rawLocal and rawRemote expose each step on its own.
        return new BaseDataRequest<Null, YSNetSDKException>() {
            // Local delete alone, with the argument ignored; the server is not contacted.
            @Override
            public final Null rawLocal(Object o) {
                return executeLocal();
            }

            // Server delete alone, with the argument ignored; local rows are left as they are.
            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return executeRemote();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                return getResult();
            }

            protected final Null executeLocal() {
                DeleteDeviceLocal:
                {
                }
                // Opens its own session and transaction. A Throwable from deleteDeviceData or
                // commit is rolled back and swallowed, release always runs in finally, and the
                // method returns Null.INSTANCE in every case. Callers therefore never see a local
                // failure.
                DeviceOperateLocalDataSource deleteDeviceSource = new DeviceOperateLocalDataSource(DeviceOperateRepository.getInstance());
                deleteDeviceSource.initDbSession();
                deleteDeviceSource.getDbSession().beginTransaction();
                try {
                    deleteDeviceSource.deleteDeviceData(deviceSerial);
                    deleteDeviceSource.getDbSession().commit();
                } catch (Throwable e) {
                    deleteDeviceSource.getDbSession().rollback();
                } finally {
                    deleteDeviceSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            protected final Null executeRemote() throws YSNetSDKException {
                DeviceOperateRemoteDataSource deleteDeviceSource = new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance());
                // The hardware code is read from LocalInfo at call time; the result of execute()
                // is discarded.
                deleteDeviceSource.deviceOperateApi.deleteDevice(deviceSerial, LocalInfo.getInstance().getHardwareCode()).execute();
                return Null.INSTANCE;
            }

            // Server call first, so a YSNetSDKException leaves before the local delete and the
            // device's rows remain.
            private Null getResult() throws YSNetSDKException {
                executeRemote();
                executeLocal();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Goes through remoteResult and reports From.REMOTE on success; this method makes no
            // executeLocal call.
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
                        } catch (YSNetSDKException e) {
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

            // Trace: executeRemote returns, executeLocal deletes and commits, and then one
            // onResult(Null.INSTANCE, From.LOCAL) is posted. If executeRemote throws
            // YSNetSDKException, executeLocal is never reached and only onError is posted. A
            // failed local delete is swallowed inside executeLocal, so it still ends in onResult.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeRemote();
                            executeLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.LOCAL);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // Posts onRemote after the server step and onLocal after the delete. Because
            // executeLocal swallows its own errors, onLocal is posted whenever the server step
            // returned normally. A server error posts only onError.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            executeLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // Narrows the return type only; the work is done by BaseDataRequest.
            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Runs getResult: the server delete, then the local delete, returning Null.INSTANCE.
            @Override
            public final Null get() throws YSNetSDKException {
                return getResult();
            }

            // The local delete runs first and the server call second, the reverse of get() and
            // remoteLocal().
            @Override
            public final Null localRemote() throws YSNetSDKException {
                executeLocal();
                executeRemote();
                return Null.INSTANCE;
            }
        };

    }

    /**
     * 设置私有设备UPnP和端口穿透信息
     */
    public static DataRequest<Null, YSNetSDKException> setDeviceHiddns(final String deviceSerial, final String deviceDomain, final int upnpMode, final int cmdPort, final int httpPort) {
        // Sends the domain, the UPnP mode and two ports to the server, then mirrors them into the
        // stored DeviceInfo and DeviceHiddnsInfo rows for the serial.
        return new BaseDataRequest<Null, YSNetSDKException>() {
            // Writes only the local copy of the domain and ports, without the server call.
            @Override
            public final Null rawLocal(Object o) {
                return executeLocal();
            }

            // Sends the change to the server only; the stored rows keep their old values.
            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return executeRemote();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                return getResult();
            }

            // A fresh session for each call. Both rows are read and written inside the one
            // transaction opened here, and release in finally runs whether commit or rollback
            // happened.
            protected final Null executeLocal() {
                DeviceOperateLocalDataSource dataSource = new DeviceOperateLocalDataSource(DeviceOperateRepository.getInstance());
                dataSource.initDbSession();
                dataSource.getDbSession().beginTransaction();
                try {
                    // Both DAOs come from the same session, so the two row updates commit or roll
                    // back together.
                    Dao deviceDao = dataSource.getDbSession().dao(DeviceInfo.class);
                    Dao hiddnsDao = dataSource.getDbSession().dao(DeviceHiddnsInfo.class);
                    // An exception thrown by either lookup or either update goes to the catch
                    // below, which rolls back both row changes and returns normally.
                    DeviceInfo deviceInfo = (DeviceInfo) deviceDao.selectOne(new Query().equalTo("deviceSerial", deviceSerial));
                    deviceInfo.setDeviceDomain(deviceDomain);
                    deviceDao.insertOrUpdate(deviceInfo);
                    DeviceHiddnsInfo hiddnsInfo = (DeviceHiddnsInfo) hiddnsDao.selectOne(new Query().equalTo("deviceSerial", deviceSerial));
                    // Example: upnpMode 1 with cmdPort 8000 and httpPort 80 sets the two mapping
                    // ports to 8000 and 80. upnpMode 0 with the same values sets the two hiddns
                    // ports instead.
                    hiddnsInfo.setUpnpMappingMode(upnpMode);
                    // mode 1 keeps the mapped ports, any other mode the device's own ports
                    if (upnpMode == 1) {
                        hiddnsInfo.setMappingHiddnsCmdPort(cmdPort);
                        hiddnsInfo.setMappingHiddnsHttpPort(httpPort);
                    } else {
                        hiddnsInfo.setHiddnsCmdPort(cmdPort);
                        hiddnsInfo.setHiddnsHttpPort(httpPort);
                    }
                    // Only one of the two port pairs is written, so the other pair keeps its
                    // previously stored values.
                    hiddnsDao.insertOrUpdate(hiddnsInfo);
                    // Commit comes only after both insertOrUpdate calls, so a failure in the
                    // second leaves the first uncommitted and rolled back.
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    dataSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            protected final Null executeRemote() throws YSNetSDKException {
                DeviceOperateRemoteDataSource dataSource = new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance());
                // The server receives the raw upnpMode and ports; the branch on mode 1 applies
                // only to the local copy.
                dataSource.deviceOperateApi.setDeviceHiddns(deviceSerial, deviceDomain, upnpMode, cmdPort, httpPort).execute();
                return Null.INSTANCE;
            }

            // Server first, then the local mirror; a YSNetSDKException from the server step means
            // the stored rows are not changed.
            private Null getResult() throws YSNetSDKException {
                executeRemote();
                executeLocal();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws YSNetSDKException {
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
                        } catch (YSNetSDKException e) {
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

            // Server update, then local update, reported once as From.LOCAL; a server error posts
            // only onError.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeRemote();
                            executeLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.LOCAL);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // onRemote follows the server update and onLocal the database update. onLocal is
            // posted even if executeLocal rolled back, because it swallows its errors.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            executeLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // Narrows the return type only; the work is done by BaseDataRequest.
            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws YSNetSDKException {
                return getResult();
            }

            // Local update first and server call second, the reverse of get().
            @Override
            public final Null localRemote() throws YSNetSDKException {
                executeLocal();
                executeRemote();
                return Null.INSTANCE;
            }
        };
    }


    /**
     * 设置共享设备的设备域名
     */
    public static DataRequest<Null, YSNetSDKException> setShareDeviceHiddns(final String deviceSerial, final String deviceDomain) {
        // Same shape as setDeviceHiddns, but only the domain is sent and only the deviceDomain of
        // DeviceInfo is stored locally; no DeviceHiddnsInfo row is touched.
        return new BaseDataRequest<Null, YSNetSDKException>() {
            // Updates only the stored domain, with the argument ignored and no server call.
            @Override
            public final Null rawLocal(Object o) {
                return executeLocal();
            }

            // Sends the domain to the server only; the stored DeviceInfo keeps its old domain.
            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return executeRemote();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                return getResult();
            }

            // One transaction around a single row update. Any Throwable rolls it back and is
            // swallowed, and release runs in every case.
            protected final Null executeLocal() {
                DeviceOperateLocalDataSource dataDource = new DeviceOperateLocalDataSource(DeviceOperateRepository.getInstance());
                dataDource.initDbSession();
                dataDource.getDbSession().beginTransaction();
                try {
                    Dao deviceDao = dataDource.getDbSession().dao(DeviceInfo.class);
                    // An exception from the lookup or the update goes to the catch below and is
                    // rolled back; the method still returns Null.INSTANCE.
                    DeviceInfo deviceInfo = (DeviceInfo) deviceDao.selectOne(new Query().equalTo("deviceSerial", deviceSerial));
                    deviceInfo.setDeviceDomain(deviceDomain);
                    deviceDao.insertOrUpdate(deviceInfo);
                    dataDource.getDbSession().commit();
                } catch (Throwable e) {
                    dataDource.getDbSession().rollback();
                } finally {
                    dataDource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            protected final Null executeRemote() throws YSNetSDKException {
                DeviceOperateRemoteDataSource dataSource = new DeviceOperateRemoteDataSource(DeviceOperateRepository.getInstance());
                // Only the serial and the domain are sent; no UPnP mode or ports are involved.
                dataSource.deviceOperateApi.setShareDeviceHiddns(deviceSerial, deviceDomain).execute();
                return Null.INSTANCE;
            }

            // Server first, so a YSNetSDKException leaves the stored domain as it was.
            private Null getResult() throws YSNetSDKException {
                executeRemote();
                executeLocal();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws YSNetSDKException {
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
                        } catch (YSNetSDKException e) {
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

            // Reports one onResult tagged From.LOCAL after both steps; a server error skips the
            // local update.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeRemote();
                            executeLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.LOCAL);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // On success there are two callbacks, onRemote then onLocal, each posted through
            // runOnUiThread only when a listener was given.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
                                    }
                                });
                            }
                            executeLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (YSNetSDKException e) {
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

            // Narrows the return type only; the work is done by BaseDataRequest.
            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws YSNetSDKException {
                return getResult();
            }

            // The local domain update runs before the server call, the reverse of get().
            @Override
            public final Null localRemote() throws YSNetSDKException {
                executeLocal();
                executeRemote();
                return Null.INSTANCE;
            }
        };
    }

}
