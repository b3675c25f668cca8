/*
 * Builds request objects for a device channel's VTM stream config: one fetches it from the camera
 * API and one writes it onto the stored CameraInfo row. Every fetch path that reaches fetchRemote
 * saves a non-null result through saveVtmInfo(...).local() before returning it. The async variants
 * run their work on mExecutor and post the result or the error to the listener with runOnUiThread.
 * Both requests pass the lazily created singleton repository to each data source they construct.
 */
package com.hikvision.hikconnect.sdk.data.camera;

import com.hikvision.hikconnect.sdk.data.camera.impl.CameraLocalDataSource;
import com.hikvision.hikconnect.sdk.data.camera.impl.CameraRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.camera.VtmInfoResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.camera.VtmInfo;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

public class CameraRepository extends BaseRepository {

    /**
     * Created on the first getInstance call and then shared by every data source the requests
     * construct.
     */
    private static CameraRepository instance;

    private CameraRepository() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check inside the lock
     * stops two threads racing on the first call from each creating an instance.
     */
    private static CameraRepository getInstance() {
        if (instance == null) {
            synchronized (CameraRepository.class) {
                if (instance == null) {
                    instance = new CameraRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 查询VTM STREAM INFO
     */
    public static DataRequest<VtmInfo, YSNetSDKException> fetchVtmInfo(String deviceSerial, int channelNo) {
        // The anonymous request captures deviceSerial and channelNo. Its access modes differ only
        // in wrapping and threading, because none of them reads the local store first.
        return new BaseDataRequest<VtmInfo, YSNetSDKException>() {

            // Despite the local-first mode, this goes straight to the network through
            // fetchWrapped.
            @Override
            public final VtmInfo localRemote() throws YSNetSDKException {
                return fetchWrapped();
            }

            // The input argument is ignored, and the result is returned without passing through
            // wrap.
            @Override
            public final VtmInfo rawRemote(Object input) throws YSNetSDKException {
                return fetchRemote();
            }

            // Each call constructs a new remote data source, which creates a new CameraApi proxy.
            // execute() hands back the response directly, so this method waits on the calling
            // thread.
            protected final VtmInfo fetchRemote() throws YSNetSDKException {
                CameraRemoteDataSource remote = new CameraRemoteDataSource(CameraRepository.getInstance());
                // channel 0 is requested as channel 1
                VtmInfoResp result = remote.api.getVtmInfo(deviceSerial, channelNo == 0 ? 1 : channelNo).execute();
                // streamServerConfig may be null. In that case nothing is saved and null is
                // returned.
                VtmInfo vtmInfo = result.streamServerConfig;
                if (vtmInfo != null) {
                    // The save is keyed by the caller's channelNo, not the adjusted one. For
                    // example, a request for channel 0 is fetched as channel 1 but cached under
                    // channelNo 0.
                    CameraRepository.saveVtmInfo(deviceSerial, channelNo, vtmInfo).local();
                }
                return vtmInfo;
            }

            // Passes the fetched value through wrap whether or not it is null.
            private VtmInfo fetchWrapped() throws YSNetSDKException {
                VtmInfo info = fetchRemote();
                if (info != null) {
                    return (VtmInfo) wrap(info);
                }
                return (VtmInfo) wrap(info);
            }

            // Defers to the base class remote() rather than calling fetchRemote directly;
            // asyncRemote uses it.
            public final VtmInfo remoteVtmInfo() throws YSNetSDKException {
                return (VtmInfo) super.remote();
            }

            @Override
            public final void asyncRemote(AsyncListener listener) {
                // Runs on mExecutor and posts the unwrapped value, tagged From.REMOTE, to the UI
                // thread. A null listener means the work still runs but nothing is reported. Only
                // YSNetSDKException is routed to onError.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            VtmInfo info = remoteVtmInfo();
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

            @Override
            public final void asyncGet(AsyncListener listener) {
                // Fetches remotely, wraps the value and reports it as From.REMOTE. A null result
                // is delivered through onResult the same way as a non-null one.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            VtmInfo info = fetchRemote();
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

            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                // Only onRemote or onError is ever called on the flow listener; onLocal is never
                // called, since nothing is read locally.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            VtmInfo info = fetchRemote();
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

            // Defers to the base class implementation without calling fetchRemote here.
            @Override
            public final VtmInfo remote() throws YSNetSDKException {
                return (VtmInfo) super.remote();
            }

            @Override
            public final VtmInfo get() throws YSNetSDKException {
                return fetchWrapped();
            }

            // Fetches and wraps the value; no local read happens before the network call.
            @Override
            public final VtmInfo remoteLocal() throws YSNetSDKException {
                return (VtmInfo) wrap(fetchRemote());
            }
        };
    }

    /**
     * Builds a request that writes vtmInfo onto the CameraInfo row matching deviceSerial and
     * channelNo. Every path reports Null.INSTANCE rather than a value.
     */
    public static DataRequest<Null, Exception> saveVtmInfo(String deviceSerial, int channelNo, VtmInfo vtmInfo) {
        return new BaseDataRequest<Null, Exception>() {

            // The input argument is ignored; this performs the same write as every other local
            // path.
            @Override
            public final Null rawLocal(Object input) {
                return saveLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return saveLocalResult();
            }

            // A fresh data source is created, and initDbSession is called before its session is
            // used. A null vtmInfo commits an empty transaction. Any Throwable inside the try is
            // rolled back and swallowed, so callers still get Null.INSTANCE. The finally block
            // releases the session on both outcomes.
            protected final Null saveLocal() {
                CameraLocalDataSource local = new CameraLocalDataSource(CameraRepository.getInstance());
                local.initDbSession();
                local.getDbSession().beginTransaction();
                try {
                    if (vtmInfo != null) {
                        // The row is looked up by both key fields. The modified row is written
                        // back with insertOrUpdate inside the same transaction.
                        CameraInfo cameraInfo = local.getDbSession().dao(CameraInfo.class)
                                .selectOne(new Query().equalTo("deviceSerial", deviceSerial).equalTo("channelNo", channelNo));
                        cameraInfo.setVtmInfo(vtmInfo);
                        local.getDbSession().dao(CameraInfo.class).insertOrUpdate(cameraInfo);
                    }
                    local.getDbSession().commit();
                } catch (Throwable t) {
                    local.getDbSession().rollback();
                } finally {
                    local.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            // Only adds a return value around saveLocal; any failure inside the transaction is
            // already absorbed there.
            private Null saveLocalResult() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }

            // Defers to the base class remote(); asyncRemote uses it.
            public final Null remoteNull() throws Exception {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(AsyncListener listener) {
                // Reports Null.INSTANCE tagged From.REMOTE on the UI thread. Exceptions thrown by
                // remoteNull go to onError instead.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteNull();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                            return;
                        } catch (Exception e) {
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
                // Writes locally and reports From.LOCAL. onError is reached only by a failure
                // outside saveLocal's try block, such as initDbSession or beginTransaction
                // throwing.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(Null.INSTANCE, From.LOCAL);
                                    }
                                });
                            }
                            return;
                        } catch (Exception e) {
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
                // The flow listener receives only onLocal or onError, because this request has no
                // remote step of its own.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(Null.INSTANCE);
                                    }
                                });
                            }
                            return;
                        } catch (Exception e) {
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
            public final Null remote() throws Exception {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws Exception {
                return saveLocalResult();
            }

            @Override
            public final Null localRemote() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }
        };
    }

}
