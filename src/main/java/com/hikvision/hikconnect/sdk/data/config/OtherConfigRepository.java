/*
 * Serves IpAddressInfo records, keyed by network and domain, from a local database and writes them
 * back, with each operation exposed as a DataRequest. queryIpAddressInfo and saveIpAddressInfo
 * each return an anonymous BaseDataRequest. Its synchronous entry points (get, localRemote,
 * remoteLocal, rawLocal) and its asyncGet variants all lead into one local helper, queryLocal or
 * saveLocal. Each helper call builds a fresh OtherConfigLocalDataSource around the shared, lazily
 * created repository singleton and releases its db session in a finally block. Asynchronous
 * methods run on mExecutor and send results or exceptions back through runOnUiThread, and they
 * skip delivery when the listener is null.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.OtherConfigLocalDataSource;
import com.hikvision.hikconnect.sdk.pre.model.config.IpAddressInfo;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

/**
 * The repository holds no request state of its own; it serves only as the argument handed to each
 * OtherConfigLocalDataSource, so one instance is shared by all requests.
 */
public class OtherConfigRepository extends BaseRepository {

    /**
     * Lazily created singleton, read and written only through getInstance.
     */
    private static OtherConfigRepository instance;

    /**
     * Private so the only instance comes from getInstance.
     */
    private OtherConfigRepository(){}

    /**
     * The outer null test avoids taking the class lock once the instance exists. The inner test,
     * under the lock, stops two threads that both saw null from each creating their own instance.
     */
    private static OtherConfigRepository getInstance() {

        if (instance == null) {
            synchronized (OtherConfigRepository.class) {
                if (instance == null) {
                    instance = new OtherConfigRepository();
                }
            }
        }

        return instance;

    }

    /**
     * Builds a request for the row whose network and domain columns equal both arguments; nothing
     * touches the database until a caller invokes one of its methods. Every read path here queries
     * only the local database, while remote paths are left to the base class.
     */
    public static DataRequest<IpAddressInfo, Exception> queryIpAddressInfo(final String network, final String domain) {
        return new BaseDataRequest<IpAddressInfo, Exception>() {

            @Override
            public final IpAddressInfo remoteLocal() throws Exception {

                // Despite the remote-first name, only the local database is read, and the value is
                // passed through wrap.
                return wrap(queryLocal());

            }

            // Opens a new session on each call and returns the matching row, which may be null
            // when nothing matches, as getLocalFirst and asyncGet allow for. The finally block
            // releases the session even when the query throws, so no caller is left holding one.
            protected final IpAddressInfo queryLocal() {

                OtherConfigLocalDataSource ds = new OtherConfigLocalDataSource(getInstance());
                // The session must be initialised here, before any getDbSession call below uses
                // it.
                ds.initDbSession();

                try {

                    // Both conditions go into one Query, so a row must match network and domain
                    // together, not either one.
                    IpAddressInfo info = ds.getDbSession().dao(IpAddressInfo.class).selectOne(new Query()
                        .equalTo("network", network)
                        .equalTo("domain", domain));
                    return info;

                } finally {
                    ds.getDbSession().release();
                }

            }

            @Override
            public final IpAddressInfo remote() throws Exception {

                // Delegates to the base class; this request adds no remote source of its own.
                return super.remote();

            }

            @Override
            public final IpAddressInfo localRemote() throws Exception {

                return getLocalFirst();
            }

            // The argument is ignored; the result always comes from a fresh local query and is not
            // wrapped.
            @Override
            public final IpAddressInfo rawLocal(Object ipAddressInfo) {
                return queryLocal();
            }

            @Override
            public final IpAddressInfo get() throws Exception {
                return getLocalFirst();
            }

            // A cached row and a miss both end in wrap applied to the local value, so a miss
            // returns wrap(null) instead of triggering a remote fetch.
            private IpAddressInfo getLocalFirst() throws Exception {

                IpAddressInfo info = queryLocal();
                if (info != null) {
                    //已有缓存，直接返回缓存
                    return wrap(info);
                }

                return wrap(info);
            }

            // Named entry point for the base remote call, invoked by asyncRemote from the executor
            // thread.
            public final IpAddressInfo fetchRemote() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The fetch runs on mExecutor, and the listener is called back on the UI thread
                // exactly once: with the result tagged From.REMOTE, or with the exception.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final IpAddressInfo info = fetchRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(info, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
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
                            final IpAddressInfo info = queryLocal();
                            // A hit and a miss both report wrap(info) tagged From.LOCAL; on a
                            // miss, null is what reaches wrap.
                            if (info != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(info), From.LOCAL);
                                        }
                                    });
                                }
                                // Returning here keeps the miss branch below from firing a second
                                // onResult for the same call.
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
                        } catch (final Exception e) {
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
                            // The flow listener receives only onLocal or onError; no remote stage
                            // follows the local read.
                            final IpAddressInfo info = queryLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(info));
                                    }
                                });
                            }
                        } catch (final Exception e) {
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

        };

    }

    /**
     * Builds a request that writes the given record into the local database. Every synchronous
     * path returns Null.INSTANCE, and every asynchronous path reports it to a non-null listener
     * when it completes.
     */
    public static DataRequest<Null, Exception> saveIpAddressInfo(final IpAddressInfo ipAddressInfo) {
        return new BaseDataRequest<Null, Exception>() {

            @Override
            public final Null remoteLocal() throws Exception {

                return saveLocalAndReturn();
            }

            // Runs insertOrUpdate inside a transaction on a new session. Success commits; any
            // Throwable is rolled back and not rethrown, and the session is released either way.
            // Callers therefore receive Null.INSTANCE even when the write was rolled back, and
            // only exceptions raised before the try block reach the error callbacks of the async
            // methods.
            protected final Null saveLocal() {
                OtherConfigLocalDataSource ds = new OtherConfigLocalDataSource(getInstance());
                ds.initDbSession();

                // The transaction has to be open before the dao call, so that commit and rollback
                // have something to act on.
                ds.getDbSession().beginTransaction();
                try {
                    ds.getDbSession().dao(IpAddressInfo.class).insertOrUpdate(ipAddressInfo);
                    ds.getDbSession().commit();
                } catch (Throwable tx) {
                    ds.getDbSession().rollback();
                } finally {
                    ds.getDbSession().release();
                }

                return Null.INSTANCE;
            }

            // Thin wrapper so that remoteLocal and get share one save path that declares throws
            // Exception.
            private Null saveLocalAndReturn() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }

            @Override
            public final Null remote() throws Exception {
                // Left to the base class; the save never goes to a remote source here.
                return super.remote();
            }

            @Override
            public final Null rawLocal(Object aNull) {
                return saveLocal();
            }

            @Override
            public final Null get() throws Exception {
                return saveLocalAndReturn();
            }

            @Override
            public final Null localRemote() throws Exception {
                // Same effect as get: a local save only, with no remote step before or after.
                saveLocal();
                return Null.INSTANCE;
            }

            public final Null fetchRemote() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Only the base remote call runs on mExecutor. Once it returns, the listener gets
                // Null.INSTANCE tagged From.REMOTE on the UI thread, and nothing is written
                // locally.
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
                        } catch (final Exception e) {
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
                // Despite the get name, this path writes: saveLocal runs on mExecutor, and then
                // the listener receives Null.INSTANCE tagged From.LOCAL.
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
                        } catch (final Exception e) {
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
                // Flow variant of the save. The listener sees onLocal once the save finishes, with
                // no remote stage afterwards.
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
                        } catch (final Exception e) {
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

        };

    }
}
