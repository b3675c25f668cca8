/*
 * Builds request objects for multi-language info keyed by a version string, each able to read from
 * the local database, the HTTP API, or both in a chosen order. The getMulLanInfo request reads
 * rows through FileLocalDataSource and fetches through FileRemoteDataSource's FileApi, and each
 * remote fetch is written back through saveMulLanInfo so later local reads can find it. The
 * saveMulLanInfo request writes locally, and its remote variants delegate to the base class. Async
 * variants run on mExecutor and post callbacks to the UI thread, and every data source here shares
 * the lazily created repository instance.
 */
package com.hikvision.hikconnect.sdk.data.file;

import com.hikvision.hikconnect.sdk.data.file.impl.FileLocalDataSource;
import com.hikvision.hikconnect.sdk.data.file.impl.FileRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.model.file.MulLanInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

public class FileRepository extends BaseRepository {

    /**
     * Private so that the only instance is the one handed out by getInstance.
     */
    private FileRepository() {
    }

    /**
     * Created on first use by getInstance and passed as the repository to every data source built
     * in this class.
     */
    private static FileRepository instance;

    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both saw null from each creating one.
     */
    private static FileRepository getInstance() {
        if (instance == null) {
            synchronized (FileRepository.class) {
                if (instance == null) {
                    instance = new FileRepository();
                }
            }
        }
        return instance;
    }


    /**
     * Only returns an object; nothing touches the database or network until one of its methods
     * runs, and each run builds fresh data sources. The captured version is both the local query
     * key and the API argument.
     */
    public static DataRequest<MulLanInfo, YSNetSDKException> getMulLanInfo(final String version) {
        return new BaseDataRequest<MulLanInfo, YSNetSDKException>() {
            @Override
            public final MulLanInfo localRemote() throws YSNetSDKException {
                return getLocalOrRemote();
            }

            @Override
            public final MulLanInfo rawLocal(Object o) {
                return getLocal();
            }

            @Override
            public final MulLanInfo rawRemote(Object o) throws YSNetSDKException {
                return getRemote();
            }

            // Opens a session and transaction for one query; any Throwable is rolled back and
            // yields null, so a read error looks to callers like a missing row. The finally block
            // releases the session on every path.
            protected final MulLanInfo getLocal() {
                FileLocalDataSource localDataSource = new FileLocalDataSource(getInstance());
                localDataSource.initDbSession();
                localDataSource.getDbSession().beginTransaction();
                try {
                    MulLanInfo mulLanInfo = localDataSource.queryByVersion(version);
                    localDataSource.getDbSession().commit();
                    return mulLanInfo;
                } catch (Throwable ignore) {
                    localDataSource.getDbSession().rollback();
                } finally {
                    localDataSource.getDbSession().release();
                }
                return null;
            }

            // The Retrofit call runs synchronously and blocks the calling thread, which is why the
            // async variants call this from mExecutor; failures leave as YSNetSDKException.
            protected final MulLanInfo getRemote() throws YSNetSDKException {
                FileRemoteDataSource remoteDataSource = new FileRemoteDataSource(getInstance());
                MulLanInfo mulLanInfo = remoteDataSource.fileApi.getAppMulLan(version, 1).execute().mulLanInfo;
                // cache the fetched info locally
                FileRepository.saveMulLanInfo(mulLanInfo).local();
                return mulLanInfo;
            }

            // Tries the database, then the network; a network exception propagates out. Example:
            // with no row for version "x", getRemote runs and stores the fetched row, so a second
            // call returns the local copy.
            private MulLanInfo getLocalOrRemote() throws YSNetSDKException {
                MulLanInfo local = getLocal();
                if (local != null) {
                    return (MulLanInfo) wrap(local);
                }
                MulLanInfo remote = getRemote();
                if (remote != null) {
                    return (MulLanInfo) wrap(remote);
                }
                return (MulLanInfo) wrap(remote);
            }

            // Delegates to the base class's remote(), whose behaviour decides what asyncRemote
            // delivers.
            public final MulLanInfo remoteResult() throws YSNetSDKException {
                return (MulLanInfo) super.remote();
            }

            @Override
            public final void asyncRemote(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MulLanInfo info = remoteResult();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(info, From.REMOTE);
                                    }
                                });
                            }
                        } catch (YSNetSDKException e) {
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
            public final void asyncGet(AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MulLanInfo local = getLocal();
                            if (local != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(local), From.LOCAL);
                                        }
                                    });
                                }
                                // Returning here keeps the network untouched when the database
                                // already holds this version.
                                return;
                            }
                            MulLanInfo remote = getRemote();
                            if (remote != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(remote), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(remote), From.REMOTE);
                                    }
                                });
                            }
                        } catch (YSNetSDKException e) {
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
            public final void asyncGet(AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MulLanInfo local = getLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(local));
                                    }
                                });
                            }
                            MulLanInfo remote = getRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(remote));
                                    }
                                });
                            }
                        } catch (YSNetSDKException e) {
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

            // Delegates to the base class's remote() instead of calling getRemote directly.
            @Override
            public final MulLanInfo remote() throws YSNetSDKException {
                return (MulLanInfo) super.remote();
            }

            @Override
            public final MulLanInfo get() throws YSNetSDKException {
                return getLocalOrRemote();
            }

            @Override
            public final MulLanInfo remoteLocal() throws YSNetSDKException {
                MulLanInfo remote = getRemote();
                if (remote == null) {
                    remote = getLocal();
                }
                return (MulLanInfo) wrap(remote);
            }
        };
    }

    /**
     * Returns a request whose local paths write the given info to the database and report
     * Null.INSTANCE as the no-value result; network work happens only through the base class's
     * remote().
     */
    public static DataRequest<Null, Exception> saveMulLanInfo(MulLanInfo mulLanInfo) {
        return new BaseDataRequest<Null, Exception>() {

            @Override
            public final Null rawLocal(Object o) {
                return saveLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return saveLocalNull();
            }

            // Writes inside its own transaction; any Throwable is rolled back and swallowed, so
            // callers get Null.INSTANCE whether or not the row was stored. The finally block
            // releases the session on every path.
            protected final Null saveLocal() {
                FileLocalDataSource localDataSource = new FileLocalDataSource(getInstance());
                localDataSource.initDbSession();
                localDataSource.getDbSession().beginTransaction();
                try {
                    localDataSource.saveMulLanInfo(mulLanInfo);
                    localDataSource.getDbSession().commit();
                } catch (Throwable ignore) {
                    localDataSource.getDbSession().rollback();
                } finally {
                    localDataSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            // Lets get() call saveLocal under the Exception-throwing signature that the overrides
            // declare.
            private Null saveLocalNull() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }

            public final Null remoteResult() throws Exception {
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
                        } catch (Exception e) {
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
            public final void asyncGet(AsyncListener listener) {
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
                        } catch (Exception e) {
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
            public final void asyncGet(AsyncFlowListener listener) {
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
                        } catch (Exception e) {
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
            public final Null remote() throws Exception {
                return (Null) super.remote();
            }

            @Override
            public final Null get() throws Exception {
                return saveLocalNull();
            }

            @Override
            public final Null localRemote() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }
        };
    }
}
