/*
 * Builds the DataRequest objects that the device layer uses for two jobs: reading and writing
 * per-device records in the local database, and sending alarm-output and password commands through
 * the remote device API. Each static factory returns an anonymous BaseDataRequest whose loadLocal
 * or loadRemote does the real work. get, localRemote, remoteLocal, rawLocal or rawRemote, and both
 * asyncGet overloads all route to that one method, while fetchRemote, remote and asyncRemote go
 * through super.remote() instead. The async variants run on mExecutor and hand results or errors
 * to runOnUiThread. Every database method except the CasDeviceInfo read catches any Throwable,
 * rolls back and carries on.
 */
package com.hikvision.hikconnect.sdk.data.device;

import android.util.Base64;

import com.hikvision.hikconnect.alarmoutput.AlarmOutputJNI;
import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.data.device.impl.DeviceLocalDataSource;
import com.hikvision.hikconnect.sdk.data.device.impl.DeviceRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.HcNetTransmitReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.HcNetTransmitResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceAlarmOutputInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Dao;
import com.ys.ezdatasource.db.Query;

import java.util.ArrayList;

/**
 * Singleton holder whose only instance is passed to every DeviceLocalDataSource and
 * DeviceRemoteDataSource built here. The factories are static and keep no state between calls, so
 * each returned request is independent and captures its arguments as final locals.
 */
public class DeviceRepository extends BaseRepository {

    /**
     * Created lazily by getInstance, and only when a request first runs a load method, since the
     * factories call getInstance inside loadLocal or loadRemote rather than when they are invoked.
     */
    private static DeviceRepository instance;

    /**
     * Private so that getInstance is the only way to obtain the repository.
     */
    private DeviceRepository() {

    }

    /**
     * Package-private accessor used by the request bodies here and by NoiseCancellingRequest. The
     * outer check without a lock skips synchronization once the instance exists. The second check,
     * made while holding the lock, stops a thread that waited on the lock from building another
     * instance after a racing thread already did.
     */
    static DeviceRepository getInstance() {
        if (instance == null) {
            synchronized (DeviceRepository.class) {
                if (instance == null) {
                    instance = new DeviceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Request that reads the stored CasDeviceInfo for one device serial. Every local path,
     * remoteLocal included, only reads the database. A serial with no matching row yields a null
     * record, which is still passed on through wrap rather than reported as an error.
     */
    public static DataRequest<CasDeviceInfo, Exception> getCasDeviceInfo(final String serialNo) {
        return new BaseDataRequest<CasDeviceInfo, Exception>() {
            // localRemote and get share loadResult, so both perform just the database read in this
            // request.
            @Override
            public final CasDeviceInfo localRemote() throws Exception {
                return loadResult();
            }

            // rawLocal hands back the record as selected, without the wrap step that loadResult
            // and the async paths apply.
            @Override
            public final CasDeviceInfo rawLocal(Object o) {
                return loadLocal();
            }

            // Opens a session, selects the first row whose deviceSerial column equals serialNo,
            // and releases the session in finally, so release happens whether selectOne returns or
            // throws. There is no catch and no transaction here. A database error therefore
            // propagates to the caller, and in the async paths it reaches listener.onError.
            protected final CasDeviceInfo loadLocal() {
                DeviceLocalDataSource dataSource = new DeviceLocalDataSource(getInstance());
                dataSource.initDbSession();
                try {
                    return (CasDeviceInfo) dataSource.getDbSession().dao(CasDeviceInfo.class)
                            .selectOne(new Query().equalTo("deviceSerial", serialNo));
                } finally {
                    dataSource.getDbSession().release();
                }
            }

            // Null and non-null results both go through the same wrap call, so a caller of get
            // sees whatever wrap makes of a missing row.
            private CasDeviceInfo loadResult() throws Exception {
                CasDeviceInfo info = loadLocal();
                if (info != null) {
                    return (CasDeviceInfo) wrap(info);
                }
                return (CasDeviceInfo) wrap(info);
            }

            // Delegates to the base class's remote call; the cast requires that call to yield a
            // CasDeviceInfo or null, otherwise a ClassCastException is thrown.
            public final CasDeviceInfo fetchRemote() throws Exception {
                return (CasDeviceInfo) super.remote();
            }

            // Runs fetchRemote on mExecutor rather than the calling thread, then posts either the
            // result tagged From.REMOTE or the caught exception through runOnUiThread. With a null
            // listener the fetch still runs but nothing is delivered.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CasDeviceInfo info = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(info, From.REMOTE);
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

            // Local read on mExecutor. The record, null when no row matches, is wrapped and
            // delivered with From.LOCAL, and a database exception thrown by loadLocal arrives
            // through onError instead.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CasDeviceInfo info = loadLocal();
                            if (info != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(info), From.LOCAL);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(info), From.LOCAL);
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

            // Flow-listener variant: delivers the wrapped local record through onLocal and does
            // not call onRemote.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CasDeviceInfo info = loadLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(info));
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

            // Same base-class call as fetchRemote, exposed through the DataRequest interface with
            // the narrowed return type.
            @Override
            public final CasDeviceInfo remote() throws Exception {
                return (CasDeviceInfo) super.remote();
            }

            @Override
            public final CasDeviceInfo get() throws Exception {
                return loadResult();
            }

            // Reads only the database and wraps the row, the same work as get and localRemote; no
            // remote call is made on this path.
            @Override
            public final CasDeviceInfo remoteLocal() throws Exception {
                return (CasDeviceInfo) wrap(loadLocal());
            }
        };
    }

    /**
     * Request that writes one CasDeviceInfo to the database with insertOrUpdate. Storing a record
     * for a serial that already has one is left to that call; there is no prior lookup. Every path
     * except asyncRemote, fetchRemote and remote performs this local write and returns
     * Null.INSTANCE.
     */
    public static DataRequest<Null, Exception> saveCasDeviceInfo(final CasDeviceInfo deviceInfo) {
        return new BaseDataRequest<Null, Exception>() {
            // rawLocal performs the write directly and returns its Null.INSTANCE.
            @Override
            public final Null rawLocal(Object o) {
                return loadLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return loadResult();
            }

            // Begins a transaction on the freshly initialized session, commits after the upsert,
            // and on any Throwable rolls back instead of rethrowing. Because the error is
            // swallowed, callers get Null.INSTANCE whether or not the row was saved, and the async
            // paths report a result either way.
            protected final Null loadLocal() {
                DeviceLocalDataSource dataSource = new DeviceLocalDataSource(getInstance());
                dataSource.initDbSession();

                dataSource.getDbSession().beginTransaction();
                try {
                    dataSource.getDbSession().dao(CasDeviceInfo.class).insertOrUpdate(deviceInfo);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    dataSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            // Runs the write and returns Null.INSTANCE; the value from loadLocal is the same
            // constant, so it is not kept.
            private Null loadResult() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws Exception {
                return (Null) super.remote();
            }

            // Remote path: the value from fetchRemote is discarded, and Null.INSTANCE is sent with
            // From.REMOTE once the base-class call returns without throwing. This path does not
            // call loadLocal.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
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

            // Performs the local write off the calling thread. Since loadLocal catches everything
            // inside its try block, onError here is reached only by a failure outside that block,
            // such as in initDbSession, beginTransaction or release.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Flow-listener variant of the same write, reporting Null.INSTANCE through onLocal.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Synchronous write: returns after the transaction has been committed or rolled back
            // and the session released.
            @Override
            public final Null get() throws Exception {
                return loadResult();
            }

            // Also only writes locally; returns Null.INSTANCE directly instead of via loadResult,
            // with the same effect.
            @Override
            public final Null localRemote() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Request that removes the CasDeviceInfo row stored for one serial. The lookup and the delete
     * run in one transaction, and every local path reports Null.INSTANCE whether or not a row
     * existed or the delete succeeded.
     */
    public static DataRequest<Null, Exception> deleteCasDeviceInfo(final String serialNo) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null rawLocal(Object o) {
                return loadLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return loadResult();
            }

            // Selects the row by deviceSerial and hands it to dao.delete in the same transaction.
            // Whatever selectOne returns for an unmatched serial is still passed to delete. Any
            // Throwable raised along the way is caught and the transaction rolled back, and the
            // session is released in finally in every case.
            protected final Null loadLocal() {
                DeviceLocalDataSource dataSource = new DeviceLocalDataSource(getInstance());
                dataSource.initDbSession();

                dataSource.getDbSession().beginTransaction();
                try {
                    Dao dao = dataSource.getDbSession().dao(CasDeviceInfo.class);
                    CasDeviceInfo deviceInfo = (CasDeviceInfo) dao.selectOne(
                            new Query().equalTo("deviceSerial", serialNo));
                    dao.delete(deviceInfo);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    dataSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            private Null loadResult() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws Exception {
                return (Null) super.remote();
            }

            // This path does not call loadLocal. It runs the base-class remote call and reports
            // Null.INSTANCE with From.REMOTE, or the caught exception.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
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

            // Deletes on mExecutor and reports From.LOCAL; failures inside the lookup or delete
            // are already absorbed by loadLocal and do not reach onError.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Same delete, reported through onLocal.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Blocking form: runs the lookup and delete on the calling thread.
            @Override
            public final Null get() throws Exception {
                return loadResult();
            }

            // Local delete only, with the same result as get.
            @Override
            public final Null localRemote() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Request that asks a device, through the remote transmit API, how many alarm outputs it has
     * and which are on, and returns one DeviceAlarmOutputInfo per output. None of its own methods
     * open a database session. get, localRemote, remoteLocal and both asyncGet overloads all run
     * loadRemote and tag results From.REMOTE. validateCode is passed into each AlarmOutputJNI
     * request builder.
     */
    public static DataRequest<ArrayList<DeviceAlarmOutputInfo>, Exception> getAlarmOutputInfos(
            final String deviceSerial, final String validateCode) {
        return new BaseDataRequest<ArrayList<DeviceAlarmOutputInfo>, Exception>() {
            @Override
            public final ArrayList<DeviceAlarmOutputInfo> rawRemote(Object o) throws Exception {
                return loadRemote();
            }

            @Override
            public final ArrayList<DeviceAlarmOutputInfo> remoteLocal() throws Exception {
                return loadResult();
            }

            // Two round trips in a fixed order. The ability query must come first because its
            // AlarmOutPortNum value sets how many entries the list gets and whether the second
            // reply is parsed at all. Each round trip builds a binary request with AlarmOutputJNI,
            // Base64-encodes it into HcNetTransmitReq.content, serializes that to XML and calls
            // transmit. It then parses the XML reply into HcNetTransmitResp and Base64-decodes its
            // content.
            protected final ArrayList<DeviceAlarmOutputInfo> loadRemote() throws Exception {
                DeviceRemoteDataSource dataSource = new DeviceRemoteDataSource(getInstance());
                // 获取输出端口数量
                byte[] alarmReq = AlarmOutputJNI.createGetAbilityReq(validateCode);
                HcNetTransmitReq transmitReq = new HcNetTransmitReq();
                transmitReq.content = Base64.encodeToString(alarmReq, Base64.DEFAULT);
                String req = XmlUtils.toXml(transmitReq);
                // deviceSerial picks the target device; 18691 is passed unchanged, as in every
                // transmit call in this file.
                TransmissionResp resp = dataSource.deviceApi.transmit(deviceSerial, req, 18691).execute();
                HcNetTransmitResp transmitResp = XmlUtils.fromXml(
                        resp.data, HcNetTransmitResp.class);
                String base64Response = transmitResp.content;

                byte[] response = Base64.decode(base64Response, Base64.DEFAULT);
                // The code treats 1 as success. Any other value is thrown as an HCNetSDKException
                // carrying that code and an empty message, so no later parsing or second query
                // runs.
                int headerRes = AlarmOutputJNI.analyzeHeadResp(response);
                if (1 != headerRes) {
                    throw new HCNetSDKException("", headerRes);
                }
                response = Base64.decode(base64Response, Base64.DEFAULT);
                // The decoded bytes hold a binary header before the XML. new String uses the
                // platform default charset, and indexOf finds the "<?xml" prolog so that the
                // header is cut off. If the marker is absent, indexOf gives -1 and substring(-1)
                // throws StringIndexOutOfBoundsException, which reaches the caller.
                String xml = new String(response);
                int index = xml.indexOf("<?xml");
                xml = xml.substring(index);
                // parseInt throws NumberFormatException for null or non-numeric text, so a missing
                // or malformed AlarmOutPortNum aborts the request before the second query is sent.
                String num = XmlUtils.getTagValue(xml, "AlarmOutPortNum");
                int outputCount = Integer.parseInt(num);
                // 获取各个端口开关状态
                alarmReq = AlarmOutputJNI.createGetAlarmOutputReq(validateCode);
                // A fresh HcNetTransmitReq is built for the second query; the port count from the
                // first reply is kept in outputCount.
                transmitReq = new HcNetTransmitReq();
                transmitReq.content = Base64.encodeToString(alarmReq, Base64.DEFAULT);
                req = XmlUtils.toXml(transmitReq);
                resp = dataSource.deviceApi.transmit(deviceSerial, req, 18691).execute();
                transmitResp = XmlUtils.fromXml(resp.data, HcNetTransmitResp.class);
                base64Response = transmitResp.content;

                response = Base64.decode(base64Response, Base64.DEFAULT);
                // Same header rule for the second reply: anything other than 1 aborts with
                // HCNetSDKException, even when the device reported zero outputs.
                headerRes = AlarmOutputJNI.analyzeHeadResp(response);
                if (1 != headerRes) {
                    throw new HCNetSDKException("", headerRes);
                }

                // 创建AlarmOutput对象
                int status = 0;
                // With zero outputs, the status reply has been header-checked but is not parsed,
                // status stays 0, and the loop below adds nothing, so an empty list is returned.
                if (outputCount > 0) {
                    response = Base64.decode(base64Response, Base64.DEFAULT);
                    // status is read as a bit mask in which bit i set means output i is on.
                    status = AlarmOutputJNI.analyzeGetAlarmOutputResp(response);
                }
                // 输出口从0开始编号
                ArrayList<DeviceAlarmOutputInfo> alarmOutputInfos = new ArrayList<>();
                // Worked example: outputCount 3 and status 5 (binary 101) give output 0 on, output
                // 1 off and output 2 on, labelled with the kAlarmOutput string followed by 1, 2
                // and 3. The i < Integer.SIZE guard matters because Java masks an int shift
                // distance to five bits; without it, output 32 would read bit 0 again. Outputs
                // from 32 up are reported off. The second constructor argument is always true.
                for (int i = 0; i < outputCount; i++) {
                    alarmOutputInfos.add(new DeviceAlarmOutputInfo(i,
                            true,
                            i < Integer.SIZE && ((status >>> i) & 1) == 1,
                            LocalInfo.getInstance().context
                                    .getResources().getString(R.string.kAlarmOutput)
                                    + " " + (i + 1)));
                }
                return alarmOutputInfos;
            }

            // Runs both device queries and wraps the list; used by get and remoteLocal.
            private ArrayList<DeviceAlarmOutputInfo> loadResult() throws Exception {
                return (ArrayList) wrap(loadRemote());
            }

            // Unlike get, this goes through the base class's remote call instead of loadRemote;
            // the raw ArrayList cast is unchecked.
            public final ArrayList<DeviceAlarmOutputInfo> fetchRemote() throws Exception {
                return (ArrayList) super.remote();
            }

            // Delivers the list from fetchRemote, not from loadRemote, tagged From.REMOTE; any
            // exception becomes onError.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList list = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(list, From.REMOTE);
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

            // Runs the two transmit round trips off the calling thread. Exceptions from transmit,
            // the header checks or the parsing steps arrive through onError.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList list = loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(list), From.REMOTE);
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

            // Flow variant: reports through onRemote rather than onLocal, since the list comes
            // from the device.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList list = loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(list));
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
            public final ArrayList<DeviceAlarmOutputInfo> remote() throws Exception {
                return (ArrayList) super.remote();
            }

            @Override
            public final ArrayList<DeviceAlarmOutputInfo> get() throws Exception {
                return loadResult();
            }

            // Same as remoteLocal: wraps the list from loadRemote with no database step.
            @Override
            public final ArrayList<DeviceAlarmOutputInfo> localRemote() throws Exception {
                return (ArrayList) wrap(loadRemote());
            }
        };
    }


    /**
     * Request that switches one alarm output on or off on a device through the transmit API and
     * returns Null.INSTANCE. alarmOutputNo is passed to createSetAlarmOutputReq unchanged;
     * getAlarmOutputInfos numbers its entries from zero.
     */
    public static DataRequest<Null, Exception> setAlarmOutput(final String deviceSerial, final int alarmOutputNo,
                                                              final boolean open, final String validateCode) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null rawRemote(Object o) throws Exception {
                return loadRemote();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return loadResult();
            }

            // open is sent as 1 or 0. Unlike the query in getAlarmOutputInfos, nothing after the
            // reply header is parsed, so success means only that analyzeHeadResp returned 1. Any
            // other code is thrown as HCNetSDKException.
            protected final Null loadRemote() throws Exception {
                DeviceRemoteDataSource dataSource = new DeviceRemoteDataSource(getInstance());
                byte[] alarmReq = AlarmOutputJNI.createSetAlarmOutputReq(validateCode,
                        alarmOutputNo, open ? 1 : 0);
                HcNetTransmitReq transmitReq = new HcNetTransmitReq();
                transmitReq.content = Base64.encodeToString(alarmReq, Base64.DEFAULT);
                String req = XmlUtils.toXml(transmitReq);
                TransmissionResp resp = dataSource.deviceApi.transmit(deviceSerial, req, 18691).execute();
                HcNetTransmitResp transmitResp = XmlUtils.fromXml(resp.data, HcNetTransmitResp.class);
                String base64Response = transmitResp.content;

                byte[] response = Base64.decode(base64Response, Base64.DEFAULT);
                int headerRes = AlarmOutputJNI.analyzeHeadResp(response);
                if (1 != headerRes) {
                    throw new HCNetSDKException("", headerRes);
                }

                return Null.INSTANCE;
            }

            // Discards the return of loadRemote, which is already Null.INSTANCE.
            private Null loadResult() throws Exception {
                loadRemote();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws Exception {
                return (Null) super.remote();
            }

            // Uses the base-class remote call rather than loadRemote, so this path does not build
            // the set request itself.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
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

            // Sends the set command on mExecutor and reports From.REMOTE on success; a rejected
            // header reaches onError as the HCNetSDKException.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadRemote();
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

            // Flow variant of the same command, reported through onRemote.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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

            // Blocking form: sends the command on the calling thread and throws on a rejected
            // reply.
            @Override
            public final Null get() throws Exception {
                return loadResult();
            }

            @Override
            public final Null localRemote() throws Exception {
                loadRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Request that calls resetDevicePwd on the remote device API with validateCode. The response
     * is not inspected, so success means only that execute returned without throwing. The error
     * type is YSNetSDKException rather than Exception, and the async catch blocks catch just that
     * type.
     */
    public static DataRequest<Null, YSNetSDKException> resetDevicePassword(final String validateCode) {
        return new BaseDataRequest<Null, YSNetSDKException>() {
            @Override
            public final Null rawRemote(Object o) throws YSNetSDKException {
                return loadRemote();
            }

            @Override
            public final Null remoteLocal() throws YSNetSDKException {
                return loadResult();
            }

            // Builds a fresh DeviceRemoteDataSource from the singleton for each call and drops the
            // response from resetDevicePwd.
            protected final Null loadRemote() throws YSNetSDKException {

                DeviceRemoteDataSource dataSource = new DeviceRemoteDataSource(getInstance());
                dataSource.deviceApi.resetDevicePwd(validateCode).execute();

                return Null.INSTANCE;
            }

            private Null loadResult() throws YSNetSDKException {
                loadRemote();
                return Null.INSTANCE;
            }

            // Base-class remote call narrowed to YSNetSDKException.
            public final Null fetchRemote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Async base-class remote path; a caught YSNetSDKException goes to onError.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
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

            // Runs the reset on mExecutor and reports From.REMOTE, since no local data is
            // involved.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadRemote();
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

            // Flow variant reporting through onRemote.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadRemote();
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

            @Override
            public final Null remote() throws YSNetSDKException {
                return (Null) super.remote();
            }

            // Blocking reset on the calling thread.
            @Override
            public final Null get() throws YSNetSDKException {
                return loadResult();
            }

            @Override
            public final Null localRemote() throws YSNetSDKException {
                loadRemote();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Request that stores a NoiseCancellingInfo record with insertOrUpdate in one transaction.
     * Like the other local writes, any failure is rolled back and swallowed, and every local path
     * returns Null.INSTANCE.
     */
    public static DataRequest<Null, Exception> saveNoiseCancellingInfo(
            final NoiseCancellingInfo noiseCancellingInfo) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null rawLocal(Object o) {
                return loadLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return loadResult();
            }

            // generateKey is called on the record before insertOrUpdate, inside the transaction,
            // and only when the record is non-null. A null record still reaches insertOrUpdate,
            // and anything that throws is caught and rolled back.
            protected final Null loadLocal() {
                DeviceLocalDataSource dataSource = new DeviceLocalDataSource(getInstance());
                dataSource.initDbSession();
                dataSource.getDbSession().beginTransaction();
                try {

                    if (noiseCancellingInfo != null) {
                        noiseCancellingInfo.generateKey();
                    }
                    dataSource.getDbSession().dao(NoiseCancellingInfo.class)
                            .insertOrUpdate(noiseCancellingInfo);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    dataSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            private Null loadResult() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws Exception {
                return (Null) super.remote();
            }

            // Base-class remote path; it does not call loadLocal, so the record is not stored
            // here.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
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

            // Stores the record on mExecutor and reports From.LOCAL.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Flow variant of the store, reported through onLocal.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Blocking store on the calling thread.
            @Override
            public final Null get() throws Exception {
                return loadResult();
            }

            @Override
            public final Null localRemote() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Request that reads the noise-cancelling level stored for one device channel, defaulting to
     * 3. Every local path, remoteLocal included, reads the database through
     * DeviceLocalDataSource.getNoiseCancellingInfo and returns the level as an Integer.
     */
    public static DataRequest<Integer, Exception> getNoiseCancellingLevel(final String deviceSerial, final int channelNo) {
        return new BaseDataRequest<Integer, Exception>() {
            @Override
            public final Integer localRemote() throws Exception {
                return loadResult();
            }

            @Override
            public final Integer rawLocal(Object o) {
                return loadLocal();
            }

            // The read runs inside a transaction that is committed once the level is known. Worked
            // values: a stored level of 5 returns 5, a stored 0 returns 0, and a stored -1 or no
            // record for the serial and channel returns 3. level stays null only if the lookup
            // throws, in which case the transaction is rolled back.
            protected final Integer loadLocal() {
                DeviceLocalDataSource dataSource = new DeviceLocalDataSource(getInstance());
                dataSource.initDbSession();
                dataSource.getDbSession().beginTransaction();
                Integer level = null;
                try {
                    NoiseCancellingInfo info = dataSource.getNoiseCancellingInfo(deviceSerial, channelNo);
                    int iLeval = 3;
                    if (info != null && info.getLevel() >= 0) {
                        iLeval = info.getLevel();
                    }
                    level = iLeval;
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    dataSource.getDbSession().release();
                }
                return level;
            }

            // Unboxes the level with intValue before passing it to wrap; the Integer cast requires
            // wrap to hand back an Integer.
            private Integer loadResult() throws Exception {
                return (Integer) wrap(loadLocal().intValue());
            }

            public final Integer fetchRemote() throws Exception {
                return (Integer) super.remote();
            }

            // Base-class remote path; the result is unboxed into an int before being posted with
            // From.REMOTE.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int intValue = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(intValue, From.REMOTE);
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

            // Reads the level on mExecutor, unboxes it to int, and delivers the wrapped value with
            // From.LOCAL.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int intValue = loadLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(intValue), From.LOCAL);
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

            // Flow variant of the level read, delivered through onLocal.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int intValue = loadLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(intValue));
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
            public final Integer remote() throws Exception {
                return (Integer) super.remote();
            }

            @Override
            public final Integer get() throws Exception {
                return loadResult();
            }

            // Identical to loadResult: a database read with no remote step.
            @Override
            public final Integer remoteLocal() throws Exception {
                return (Integer) wrap(loadLocal().intValue());
            }
        };
    }

    /**
     * Request that looks up the local device id mapped to a device serial in LocalDeviceMapInfo,
     * returning -1 when no mapping exists.
     */
    public static DataRequest<Long, Exception> getLocalDeviceId(final String deviceSerial) {
        return new BaseDataRequest<Long, Exception>() {
            @Override
            public final Long localRemote() throws Exception {
                return loadResult();
            }

            @Override
            public final Long rawLocal(Object o) {
                return loadLocal();
            }

            // Selects the mapping row by deviceSerial inside a transaction. Worked values: a row
            // storing 42 returns 42, and no row returns -1L. deviceId stays null only when the
            // lookup throws and the transaction is rolled back.
            protected final Long loadLocal() {
                DeviceLocalDataSource dataSource = new DeviceLocalDataSource(getInstance());
                dataSource.initDbSession();
                dataSource.getDbSession().beginTransaction();
                Long deviceId = null;
                try {
                    LocalDeviceMapInfo info = dataSource.getDbSession()
                            .dao(LocalDeviceMapInfo.class).selectOne(
                                    new Query()
                                            .equalTo("deviceSerial", deviceSerial));
                    long localDeviceId;
                    if (info != null) {
                        localDeviceId = info.realmGet$localDeviceId();
                    } else {
                        localDeviceId = -1L;
                    }
                    deviceId = localDeviceId;
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    dataSource.getDbSession().release();
                }
                return deviceId;
            }

            // Unboxes to long before wrap; the Long cast requires wrap to hand back a Long.
            private Long loadResult() throws Exception {
                return (Long) wrap(loadLocal().longValue());
            }

            public final Long fetchRemote() throws Exception {
                return (Long) super.remote();
            }

            // Base-class remote path; the value is unboxed into a long before being posted.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long longValue = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(longValue, From.REMOTE);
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

            // Local lookup on mExecutor, delivered wrapped with From.LOCAL. A serial with no
            // mapping reaches the listener as -1, a normal result.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long longValue = loadLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(longValue), From.LOCAL);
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

            // Flow variant of the lookup, delivered through onLocal.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long longValue = loadLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(longValue));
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
            public final Long remote() throws Exception {
                return (Long) super.remote();
            }

            @Override
            public final Long get() throws Exception {
                return loadResult();
            }

            // Local lookup only, the same as get.
            @Override
            public final Long remoteLocal() throws Exception {
                return (Long) wrap(loadLocal().longValue());
            }
        };
    }

    /**
     * Request that records a serial-to-local-id mapping by calling insertOrUpdate with a new
     * LocalDeviceMapInfo built from the two arguments. The write is transactional, failures are
     * rolled back and swallowed, and every local path returns Null.INSTANCE. getLocalDeviceId
     * reads this mapping back by deviceSerial.
     */
    public static DataRequest<Null, Exception> saveLocalDeviceMap(final String deviceSerial, final long localDeviceId) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null localRemote() throws Exception {
                return loadResult();
            }

            @Override
            public final Null rawLocal(Object o) {
                return loadLocal();
            }

            // The LocalDeviceMapInfo is built inside the try, so a failure while constructing it
            // is rolled back like a failed insert.
            protected final Null loadLocal() {
                DeviceLocalDataSource dataSource = new DeviceLocalDataSource(getInstance());
                dataSource.initDbSession();
                dataSource.getDbSession().beginTransaction();
                try {
                    dataSource.getDbSession()
                            .dao(LocalDeviceMapInfo.class).insertOrUpdate(
                                    new LocalDeviceMapInfo(deviceSerial, localDeviceId));
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    dataSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            private Null loadResult() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws Exception {
                return (Null) super.remote();
            }

            // Base-class remote path; it does not call loadLocal, so the mapping is not written
            // here.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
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

            // Writes the mapping on mExecutor and reports From.LOCAL.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Blocking write on the calling thread.
            @Override
            public final Null get() throws Exception {
                return loadResult();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Request that deletes a serial-to-local-id mapping. It passes dao.delete a freshly built
     * LocalDeviceMapInfo instead of a row selected from the database, so which stored row is
     * removed depends on how that Dao matches the object.
     */
    public static DataRequest<Null, Exception> deleteLocalDeviceMap(final String deviceSerial, final long localDeviceId) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null localRemote() throws Exception {
                return loadResult();
            }

            @Override
            public final Null rawLocal(Object o) {
                return loadLocal();
            }

            // Same transaction pattern as the other writes: begin, delete, commit, roll back on
            // any Throwable, and release in finally. A mapping that does not exist still yields
            // Null.INSTANCE.
            protected final Null loadLocal() {
                DeviceLocalDataSource dataSource = new DeviceLocalDataSource(getInstance());
                dataSource.initDbSession();
                dataSource.getDbSession().beginTransaction();
                try {
                    dataSource.getDbSession()
                            .dao(LocalDeviceMapInfo.class)
                            .delete(new LocalDeviceMapInfo(deviceSerial, localDeviceId));
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    dataSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            private Null loadResult() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws Exception {
                return (Null) super.remote();
            }

            // Base-class remote path; it does not call loadLocal.
            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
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

            // Deletes the mapping on mExecutor and reports From.LOCAL.
            @Override
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Flow variant of the delete, reported through onLocal.
            @Override
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadLocal();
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

            // Blocking delete on the calling thread.
            @Override
            public final Null get() throws Exception {
                return loadResult();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                loadLocal();
                return Null.INSTANCE;
            }
        };
    }
}
