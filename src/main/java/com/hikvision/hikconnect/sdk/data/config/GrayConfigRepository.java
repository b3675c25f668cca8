/*
 * Builds data requests for GrayConfig records keyed by GrayConfigType. Three static factories each
 * return an anonymous BaseDataRequest: one reads a single record, one reads a set, and one upserts
 * a list. Reads query the local database by the type's integer key and fall back to the remote
 * source, except remoteLocal, which tries remote first. Each query builds a fresh local or remote
 * data source bound to the lazily created singleton. The async variants do the same work on
 * mExecutor and post results or errors back through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.GrayConfigLocalDataSource;
import com.hikvision.hikconnect.sdk.data.config.impl.GrayConfigRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfig;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

import java.util.ArrayList;
import java.util.List;

public class GrayConfigRepository extends BaseRepository {


    /**
     * Lazily created singleton passed to every data source the requests construct. It is assigned
     * once, while holding the class lock.
     */
    private static GrayConfigRepository instance;

    /**
     * Private, so instances can only come from getInstance.
     */
    private GrayConfigRepository() {
    }


    /**
     * Double-checked creation. The unlocked test skips locking once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance. The method is package-private, so GrayConfigRepository$3 in the same package can
     * also call it.
     */
    static GrayConfigRepository getInstance() {
        if (instance == null) {
            synchronized (GrayConfigRepository.class) {
                if (instance == null) {
                    instance = new GrayConfigRepository();
                }
            }
        }
        return instance;
    }


    /**
     * Returns a request for the single record of grayType. No query runs until a method is called
     * on the returned request. The captured grayType is read by each query, and queryLocal calls
     * getKey on it, so a null type fails there when the query runs.
     */
    public static DataRequest<GrayConfig, YSNetSDKException> getGrayConfig(final GrayConfigType grayType) {
        return new BaseDataRequest<GrayConfig, YSNetSDKException>() {

            @Override
            public final GrayConfig localRemote() throws YSNetSDKException {
                return localFirst();
            }

            @Override
            public final GrayConfig rawLocal(Object o) {
                // The argument is ignored, and the lookup uses the captured grayType.
                return queryLocal();
            }

            @Override
            public final GrayConfig rawRemote(Object o) throws YSNetSDKException {
                // The argument is ignored, and the remote fetch is limited to the captured
                // grayType.
                return queryRemote();
            }

            // Selects at most one row whose grayType column equals the type's key, and a miss
            // yields null. The release in finally frees the session even when the select throws,
            // before the exception propagates.
            protected final GrayConfig queryLocal() {
                GrayConfigLocalDataSource localDataSource = new GrayConfigLocalDataSource(GrayConfigRepository.getInstance());
                localDataSource.initDbSession();
                GrayConfig grayConfig;
                try {
                    grayConfig = (GrayConfig) localDataSource.getDbSession().dao(GrayConfig.class)
                            .selectOne(new Query().equalTo("grayType", grayType.getKey()));
                } finally {
                    localDataSource.getDbSession().release();
                }

                return grayConfig;
            }

            // Sends the remote source a one-element type array and keeps only the first element of
            // the reply. An empty list gives null; if the reply held two records, only the first
            // would be returned.
            protected final GrayConfig queryRemote() throws YSNetSDKException {
                GrayConfigRemoteDataSource remoteDataSource = new GrayConfigRemoteDataSource(GrayConfigRepository.getInstance());
                List<GrayConfig> grayConfigList = remoteDataSource.fetchGrayConfigs(new GrayConfigType[]{grayType});
                if (grayConfigList.size() > 0) {
                    return grayConfigList.get(0);
                }
                return null;

            }

            // Local first, falling back to remote when nothing is cached
            private GrayConfig localFirst() throws YSNetSDKException {
                GrayConfig localConfig = queryLocal();
                if (localConfig != null) {
                    return (GrayConfig) wrap(localConfig);
                }
                // Reached only on a local miss. This method returns the network result without
                // storing it locally.
                GrayConfig remoteConfig = queryRemote();
                if (remoteConfig != null) {
                    return (GrayConfig) wrap(remoteConfig);
                }
                // Both sources missed, so remoteConfig is null here and wrap receives null.
                return (GrayConfig) wrap(remoteConfig);
            }

            // Takes its result from the base class's remote() rather than from queryRemote;
            // asyncRemote calls this.
            public final GrayConfig fetchRemote() throws YSNetSDKException {
                return (GrayConfig) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener asyncListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final GrayConfig config = fetchRemote();
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onResult(config, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener asyncListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final GrayConfig localConfig = queryLocal();
                            if (localConfig != null) {
                                if (asyncListener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            asyncListener.onResult(wrap(localConfig), From.LOCAL);
                                        }
                                    });
                                }
                                // This return stops a local hit from also triggering a remote
                                // query.
                                return;
                            }
                            final GrayConfig remoteConfig = queryRemote();
                            if (remoteConfig != null) {
                                if (asyncListener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            asyncListener.onResult(wrap(remoteConfig), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            // Both lookups missed, so remoteConfig is null here; it is still
                            // reported as a REMOTE result, not as an error.
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onResult(wrap(remoteConfig), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final GrayConfig localConfig = queryLocal();
                            if (asyncFlowListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncFlowListener.onLocal(wrap(localConfig));
                                    }
                                });
                            }
                            // Runs even after a local hit, so the flow listener gets the cached
                            // value first and the network value second.
                            final GrayConfig remoteConfig = queryRemote();
                            if (asyncFlowListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncFlowListener.onRemote(wrap(remoteConfig));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (asyncFlowListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncFlowListener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final GrayConfig remote() throws YSNetSDKException {
                return (GrayConfig) super.remote();
            }

            @Override
            public final GrayConfig get() throws YSNetSDKException {
                return localFirst();
            }

            @Override
            public final GrayConfig remoteLocal() throws YSNetSDKException {
                GrayConfig remoteConfig = queryRemote();
                return (GrayConfig) wrap(remoteConfig == null ? queryLocal() : remoteConfig);
            }
        };
    }

    /**
     * Returns a request for every record whose type appears in grayTypes. If the array is null or
     * empty, the local query yields an empty list without using the dao, and the remote query
     * receives the array exactly as given.
     */
    public static DataRequest<List<GrayConfig>, YSNetSDKException> getGrayConfigs(final GrayConfigType... grayTypes) {
        return new BaseDataRequest<List<GrayConfig>, YSNetSDKException>() {

            @Override
            public final List<GrayConfig> localRemote() throws YSNetSDKException {
                // Follows the same local-then-remote order as get().
                return localFirst();
            }

            @Override
            public final List<GrayConfig> rawLocal(Object o) {
                // The argument is ignored, and the query uses the captured grayTypes.
                return queryLocal();
            }

            @Override
            public final List<GrayConfig> rawRemote(Object o) throws YSNetSDKException {
                // The argument is ignored, and the fetch uses the captured grayTypes.
                return queryRemote();
            }

            // Sends the whole type array to the remote source in one call and returns its list
            // unchanged.
            protected final List<GrayConfig> queryRemote() throws YSNetSDKException {
                GrayConfigRemoteDataSource remoteDataSource = new GrayConfigRemoteDataSource(GrayConfigRepository.getInstance());
                return remoteDataSource.fetchGrayConfigs(grayTypes);
            }

            // Maps each type to its integer key in argument order, then selects rows whose
            // grayType is in that set. For two types with keys 1 and 3, the query matches grayType
            // in (1, 3). A repeated type only repeats a key. The release in finally frees the
            // session even if the select throws.
            protected final List<GrayConfig> queryLocal() {
                List<GrayConfig> grayConfigs = null;
                GrayConfigLocalDataSource localDataSource = new GrayConfigLocalDataSource(GrayConfigRepository.getInstance());
                localDataSource.initDbSession();
                try {
                    if (grayTypes != null && grayTypes.length > 0) {
                        Integer[] integers = new Integer[grayTypes.length];
                        for (int i = 0; i < grayTypes.length; i++) {
                            integers[i] = grayTypes[i].getKey();
                        }
                        grayConfigs = localDataSource.getDbSession().dao(GrayConfig.class)
                                .select(new Query().in("grayType", integers));
                    } else {
                        // With no types to match, an empty list is returned; localFirst treats it
                        // as a miss and goes to the remote source.
                        grayConfigs = new ArrayList<>();
                    }
                } finally {
                    localDataSource.getDbSession().release();
                }
                return grayConfigs;
            }

            // Local first, falling back to remote when nothing is cached
            private List<GrayConfig> localFirst() throws YSNetSDKException {
                List<GrayConfig> localList = queryLocal();
                // An empty list counts as a miss, just like null. A partial hit still counts as a
                // hit: if only one of two requested types is cached, just that row is returned and
                // the remote source is not asked.
                if (localList != null && localList.size() > 0) {
                    return (List) wrap(localList);
                }
                // Reached only when the local result is null or empty; the fetched list is
                // returned without being stored locally by this method.
                List<GrayConfig> remoteList = queryRemote();
                if (remoteList != null && remoteList.size() > 0) {
                    return (List) wrap(remoteList);
                }
                // Both missed, so the remote list, whether empty or null, is wrapped and returned.
                return (List) wrap(remoteList);
            }

            // Takes its result from the base class's remote(); asyncRemote calls this.
            public final List<GrayConfig> fetchRemote() throws YSNetSDKException {
                return (List) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener asyncListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List list = fetchRemote();
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onResult(list, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener asyncListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List localList = queryLocal();
                            if (localList != null && localList.size() > 0) {
                                if (asyncListener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            asyncListener.onResult(wrap(localList), From.LOCAL);
                                        }
                                    });
                                }
                                // This return stops a local hit from also triggering a remote
                                // query.
                                return;
                            }
                            final List remoteList = queryRemote();
                            if (remoteList != null && remoteList.size() > 0) {
                                if (asyncListener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            asyncListener.onResult(wrap(remoteList), From.REMOTE);
                                        }
                                    });
                                }
                                return;
                            }
                            // Both lookups missed, and the empty or null remote list is still
                            // delivered as a REMOTE result.
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onResult(wrap(remoteList), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List localList = queryLocal();
                            if (asyncFlowListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncFlowListener.onLocal(wrap(localList));
                                    }
                                });
                            }
                            // Runs even when the local list was non-empty, so the listener always
                            // gets a second, network-sourced delivery.
                            final List remoteList = queryRemote();
                            if (asyncFlowListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncFlowListener.onRemote(wrap(remoteList));
                                    }
                                });
                            }
                        } catch (final YSNetSDKException e) {
                            if (asyncFlowListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncFlowListener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final List<GrayConfig> remote() throws YSNetSDKException {
                return (List) super.remote();
            }

            @Override
            public final List<GrayConfig> get() throws YSNetSDKException {
                return localFirst();
            }

            @Override
            public final List<GrayConfig> remoteLocal() throws YSNetSDKException {
                List<GrayConfig> grayConfigs = queryRemote();
                if (grayConfigs == null || grayConfigs.size() <= 0) {
                    grayConfigs = queryLocal();
                }
                return (List) wrap(grayConfigs);
            }
        };
    }

    /**
     * Returns a request that upserts grayConfigs into the local database. The list reference is
     * captured and read only when a method runs, so elements added to it before then are included.
     */
    public static DataRequest<Null, Exception> saveGrayConfigs(final List<GrayConfig> grayConfigs) {
        return new BaseDataRequest<Null, Exception>() {

            @Override
            public final Null rawLocal(Object o) {
                return saveLocal();
            }

            @Override
            public final Null remoteLocal() throws Exception {
                return persistLocal();
            }

            // Upserts the whole list in one transaction, so a failure partway through rolls back
            // every row in that call. The Throwable is caught and not rethrown, and Null.INSTANCE
            // is returned whether the commit or the rollback ran. initDbSession must come first
            // because each getDbSession call relies on it.
            protected final Null saveLocal() {
                GrayConfigLocalDataSource dataSource = new GrayConfigLocalDataSource(GrayConfigRepository.getInstance());
                dataSource.initDbSession();
                dataSource.getDbSession().beginTransaction();
                try {
                    dataSource.getDbSession().dao(GrayConfig.class).insertOrUpdate(grayConfigs);
                    dataSource.getDbSession().commit();
                } catch (Throwable e) {
                    dataSource.getDbSession().rollback();
                } finally {
                    // The release in finally frees the session after either the commit or the
                    // rollback.
                    dataSource.getDbSession().release();
                }
                return Null.INSTANCE;
            }

            // Shared by get(), and, like localRemote(), only runs the local save.
            private Null persistLocal() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }

            // Takes its result from the base class's remote(); asyncRemote calls this.
            public final Null fetchRemote() throws Exception {
                return (Null) super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener asyncListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fetchRemote();
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onResult(Null.INSTANCE, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener asyncListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveLocal();
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onResult(Null.INSTANCE, From.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (asyncListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncListener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveLocal();
                            if (asyncFlowListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncFlowListener.onLocal(Null.INSTANCE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (asyncFlowListener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncFlowListener.onError(e);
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
                return persistLocal();
            }

            @Override
            public final Null localRemote() throws Exception {
                saveLocal();
                return Null.INSTANCE;
            }
        };
    }
}
