package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AdvanceConfigCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.AdvanceConfigInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubSysListReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemFaultResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.UserInfo;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

// Repository that wraps alarm host device calls as data requests.
public class AlarmHostRepository extends BaseRepository {
    /**
     * This field is never assigned in this class; the data sources below get their repository from
     * getInstance() instead.
     */
    private static AlarmHostRepository instance;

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

}
