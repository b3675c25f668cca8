/*
 * Hands out request objects for two configuration records, ServerInfo and P2PConfigInfo, which are
 * stored in a local database keyed by server area. A lazily created singleton of this repository
 * is the instance every SystemConfigLocalDataSource and SystemConfigRemoteDataSource here is
 * constructed against. requestServerInfo reads locally with a remote fallback, while
 * saveServerInfo and saveP2PConfigInfo each upsert one record in a single transaction. Each
 * request offers synchronous get, localRemote and remoteLocal methods plus executor-backed async
 * variants that post results and errors through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.SystemConfigLocalDataSource;
import com.hikvision.hikconnect.sdk.data.config.impl.SystemConfigRemoteDataSource;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.model.config.P2PConfigInfo;
import com.hikvision.hikconnect.sdk.pre.model.config.ServerInfo;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Dao;
import com.ys.ezdatasource.db.Query;

public class SystemConfigRepository extends BaseRepository {
    private static volatile SystemConfigRepository instance;

    /**
     * Private so that getInstance is the only source of the repository instance.
     */
    private SystemConfigRepository() {
    }

    /**
     * Lazy singleton with double-checked locking. The field is volatile, so a fully constructed
     * instance is published, and the second null check inside the lock prevents two instances
     * being built. Every data source in this
     * file is constructed against this shared instance.
     */
    static SystemConfigRepository getInstance() {
        if (instance == null) {
            synchronized (SystemConfigRepository.class) {
                if (instance == null) {
                    instance = new SystemConfigRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new, stateless request on each call, and each load opens and releases its own data
     * source. It has the same shape as the P2P request in the sibling class. Here, however,
     * loadRemote does not write what it fetches into the database, so within this code ServerInfo
     * rows are stored only through saveServerInfo.
     */
    public static DataRequest<ServerInfo, Exception> requestServerInfo() {
        return new BaseDataRequest<ServerInfo, Exception>() {
            @Override
            public final ServerInfo rawRemote(Object data) throws Exception {
                return loadRemote();
            }

            @Override
            public final ServerInfo rawLocal(Object data) {
                return loadLocal();
            }

            // Selects one ServerInfo row whose area equals the current server area name. The
            // session is released in finally even if the query throws, and no match returns null.
            protected ServerInfo loadLocal() {
                SystemConfigLocalDataSource local = new SystemConfigLocalDataSource(getInstance());
                local.initDbSession();
                try {
                    Dao<ServerInfo> dao = local.getDbSession().dao(ServerInfo.class);
                    return dao.selectOne(new Query().equalTo("area", AreaDomainManager.getServerArea2().name()));
                } finally {
                    local.getDbSession().release();
                }
            }

            // Delegates to fetchServerInfo and returns its result unchanged. It declares no
            // checked exception, so failures can only surface as runtime exceptions.
            protected ServerInfo loadRemote() {
                SystemConfigRemoteDataSource remote = new SystemConfigRemoteDataSource(getInstance());
                return remote.fetchServerInfo();
            }

            // Local data first, remote as fallback
            private ServerInfo resolveConfig() throws Exception {
                // When both sources come back null, the wrapped null is returned rather than an
                // exception. A failure in loadRemote propagates to the caller.
                ServerInfo localData = loadLocal();
                if (localData != null) {
                    return wrap(localData);
                } else {
                    ServerInfo remoteData = loadRemote();
                    if (remoteData != null) {
                        return wrap(remoteData);
                    } else {
                        return wrap(remoteData);
                    }

                }
            }

            // Public bridge to the base-class remote() so the Runnable in asyncRemote can reach
            // it; inside the Runnable a plain super would refer to Runnable.
            public final ServerInfo requestRemote() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // Catches Exception, so runtime failures from the fetch are also routed to onError
                // through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final ServerInfo info = requestRemote();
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
                            // A local hit is reported as LOCAL and the method stops. Otherwise the
                            // remote value is reported as REMOTE whether or not it is null. With a
                            // non-null listener, exactly one onResult or onError is posted.
                            final ServerInfo localData = loadLocal();
                            if (localData != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(localData), From.LOCAL);
                                        }
                                    });
                                }
                                return;
                            }
                            final ServerInfo remoteData = loadRemote();
                            if (remoteData != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(remoteData), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(remoteData), From.REMOTE);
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
                            // Unlike the AsyncListener overload, this one reports the local value
                            // even when it is null and then always fetches remote. A listener can
                            // therefore receive onLocal followed by onRemote, or onLocal followed
                            // by onError.
                            final ServerInfo localData = loadLocal();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(localData));
                                    }
                                });
                            }
                            final ServerInfo remoteData = loadRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(remoteData));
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
            public final ServerInfo remote() throws Exception {
                return super.remote();
            }

            @Override
            public final ServerInfo get() throws Exception {
                return resolveConfig();
            }

            @Override
            public final ServerInfo localRemote() throws Exception {
                return resolveConfig();
            }

            @Override
            public final ServerInfo remoteLocal() throws Exception {
                // Remote is tried first, and local only on a null result. An exception from
                // loadRemote skips the local fallback.
                ServerInfo remoteData = loadRemote();
                if(remoteData == null) {
                    remoteData = loadLocal();
                }
                return wrap(remoteData);
            }
        };
    }

    /**
     * Returns a request that persists the given ServerInfo. The record is captured by the
     * anonymous class and written each time a sync or async entry point runs, so reusing the same
     * request writes it again.
     */
    public static DataRequest<Null, Exception> saveServerInfo(final ServerInfo serverInfo) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null rawLocal(Object data) {
                return saveLocal();
            }

            // Opens a session, begins a transaction, upserts the record and commits. Any Throwable
            // inside the try is rolled back and not rethrown, so the method returns Null.INSTANCE
            // whether or not the write succeeded, and the session is released in finally in both
            // cases. Only exceptions from initDbSession, beginTransaction or release can escape to
            // the callers' catch blocks.
            protected final Null saveLocal() {
                SystemConfigLocalDataSource local = new SystemConfigLocalDataSource(getInstance());
                local.initDbSession();
                local.getDbSession().beginTransaction();
                try {
                    Dao<ServerInfo> dao = local.getDbSession().dao(ServerInfo.class);
                    dao.insertOrUpdate(serverInfo);
                    local.getDbSession().commit();
                } catch (Throwable e) {
                    local.getDbSession().rollback();
                } finally {
                    local.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            // Makes no network call and performs the same local write, so get and localRemote only
            // touch the database.
            private Null saveRemote() throws Exception {
                Null localData = saveLocal();
                return localData;
            }

            // Bridge to the base-class remote() for use inside asyncRemote's Runnable. Only
            // rawLocal is overridden in this request, so the outcome is determined by
            // BaseDataRequest.
            public final Null requestRemote() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The return value is discarded; on success the listener always
                            // receives Null.INSTANCE tagged REMOTE.
                            requestRemote();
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
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Performs only the local write. A rolled-back write still returns
                            // normally, so onResult tagged LOCAL is reached in that case too.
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
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls only onLocal on success; there is no remote stage, so onRemote
                            // never fires from this request.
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

            @Override
            public final Null remote() throws Exception {
                return super.remote();
            }

            // get and localRemote both resolve to the same local write through saveRemote.
            @Override
            public final Null get() throws Exception {
                return saveRemote();
            }

            @Override
            public final Null localRemote() throws Exception {
                return saveRemote();
            }

            // The remote-first order has no remote step here; it runs the same local write as get.
            @Override
            public final Null remoteLocal() throws Exception {
                return saveLocal();
            }
        };
    }

    /**
     * Same shape as saveServerInfo but for P2PConfigInfo. The sibling P2P request calls this, via
     * local(), after a non-null remote fetch to cache the result.
     */
    public static DataRequest<Null, Exception> saveP2PConfigInfo(final P2PConfigInfo config) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public final Null rawLocal(Object data) {
                return saveLocal();
            }

            // Upserts the captured config in one transaction. A Throwable triggers a rollback and
            // is not rethrown, so Null.INSTANCE is returned either way, and the session is
            // released in finally.
            protected final Null saveLocal() {
                SystemConfigLocalDataSource local = new SystemConfigLocalDataSource(getInstance());
                local.initDbSession();
                local.getDbSession().beginTransaction();
                try {
                    Dao<P2PConfigInfo> dao = local.getDbSession().dao(P2PConfigInfo.class);
                    dao.insertOrUpdate(config);
                    local.getDbSession().commit();
                } catch (Throwable e) {
                    local.getDbSession().rollback();
                } finally {
                    local.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            // Only a local write with no network call; get and localRemote route here.
            private Null saveRemote() throws Exception {
                Null localData = saveLocal();
                return localData;
            }

            public final Null requestRemote() throws Exception {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The return value is ignored; success is reported as Null.INSTANCE
                            // tagged REMOTE.
                            requestRemote();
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
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Because a rolled-back write still returns normally, onResult tagged
                            // LOCAL is reached whether or not the upsert committed.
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
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Calls only onLocal; no onRemote callback is made.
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

            @Override
            public final Null remote() throws Exception {
                return super.remote();
            }

            @Override
            public final Null get() throws Exception {
                return saveRemote();
            }

            @Override
            public final Null localRemote() throws Exception {
                return saveRemote();
            }

            // Performs only the local write; there is no remote step to try first.
            @Override
            public final Null remoteLocal() throws Exception {
                return saveLocal();
            }
        };
    }
}
