/*
 * Loads the P2P configuration for the current server area. It reads a database row keyed by the
 * area name and, when needed, falls back to a network fetch whose result is cached back into that
 * table. The static loadLocal and loadRemote do the work, and each entry point combines them in a
 * fixed order: local then remote for get, localRemote and asyncGet, and remote then local for
 * remoteLocal. The async variants run on mExecutor and hand results or YSNetSDKException back
 * through runOnUiThread.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.SystemConfigLocalDataSource;
import com.hikvision.hikconnect.sdk.data.config.impl.SystemConfigRemoteDataSource;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.config.P2PConfigInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.config.P2PConfigInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.db.Dao;
import com.ys.ezdatasource.db.Query;

/**
 * Holds no fields of its own. Every load builds a fresh data source bound to the
 * SystemConfigRepository singleton, so calls share only that instance and the database.
 */
final class SystemConfigRepository$3 extends BaseDataRequest<P2PConfigInfo, YSNetSDKException> {
    /**
     * Both raw hooks ignore the data argument; the area used for the lookup comes from
     * AreaDomainManager at call time.
     */
    @Override
    public final P2PConfigInfo rawRemote(Object data) throws YSNetSDKException {
        return loadRemote();
    }

    @Override
    public final P2PConfigInfo rawLocal(Object data) {
        return loadLocal();
    }

    /**
     * Opens a DB session and selects one row whose area column equals the current server area
     * name. The session is released in finally even when the query throws. No match returns null,
     * which the callers treat as a cache miss.
     */
    protected static P2PConfigInfo loadLocal() {
        SystemConfigLocalDataSource local = new SystemConfigLocalDataSource(SystemConfigRepository.getInstance());
        local.initDbSession();
        try {
            Dao<P2PConfigInfo> dao = local.getDbSession().dao(P2PConfigInfo.class);
            return dao.selectOne(new Query().equalTo("area", AreaDomainManager.getServerArea2().name()));
        } finally {
            local.getDbSession().release();
        }
    }

    /**
     * Runs the P2P config call synchronously via execute() on the calling thread. A null response
     * yields null and nothing is cached. A non-null response is copied into a new P2PConfigInfo
     * stamped with the current area name, the same value loadLocal filters on, so later local
     * lookups for that area can match the saved row.
     */
    protected static P2PConfigInfo loadRemote() throws YSNetSDKException {
        SystemConfigRemoteDataSource remote = new SystemConfigRemoteDataSource(SystemConfigRepository.getInstance());
        P2PConfigInfo p2PConfigInfo = null;
        P2PConfigInfoResp configInfo = remote.api.getP2PConfigInfo().execute();
        if (configInfo != null) {
            p2PConfigInfo = new P2PConfigInfo();
            p2PConfigInfo.setArea(AreaDomainManager.getServerArea2().name());
            p2PConfigInfo.setExpireTime(configInfo.expireTime);
            p2PConfigInfo.setTicket(configInfo.ticket);
            p2PConfigInfo.setSecret(configInfo.secret);
            // Cache the fetched config locally
            SystemConfigRepository.saveP2PConfigInfo(p2PConfigInfo).local();
        }
        return p2PConfigInfo;
    }

    // Local data first, remote as fallback
    private P2PConfigInfo resolveConfig() throws YSNetSDKException {
        // When both sources return null, the wrapped null is returned rather than an exception. A
        // YSNetSDKException from loadRemote propagates to the caller.
        P2PConfigInfo localData = loadLocal();
        if (localData != null) {
            return wrap(localData);
        } else {
            P2PConfigInfo remoteData = loadRemote();
            if (remoteData != null) {
                return wrap(remoteData);
            } else {
                return wrap(remoteData);
            }
        }
    }

    /**
     * Public bridge to the base-class remote() so the Runnable in asyncRemote can reach it; inside
     * that Runnable a plain super would refer to Runnable.
     */
    public final P2PConfigInfo requestRemote() throws YSNetSDKException {
        return super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        // The fetch runs on mExecutor, and only the listener callbacks go through runOnUiThread.
        // Only YSNetSDKException is caught here, so a runtime exception from the fetch never
        // reaches onError.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final P2PConfigInfo info = requestRemote();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(info, From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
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
                    // On a local hit, the result is delivered tagged LOCAL and the method returns
                    // without touching the network.
                    final P2PConfigInfo localData = loadLocal();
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
                    final P2PConfigInfo remoteData = loadRemote();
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
                    // When both sources are empty, the listener still gets onResult, with the
                    // wrapped null remote value tagged REMOTE, rather than onError.
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(wrap(remoteData), From.REMOTE);
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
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
                    // The flow variant reports both stages. onLocal fires even when the local row
                    // is null, and the remote fetch always follows. If loadRemote throws, onLocal
                    // has already been posted and onError comes after it.
                    final P2PConfigInfo localData = loadLocal();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLocal(wrap(localData));
                            }
                        });
                    }
                    final P2PConfigInfo remoteData = loadRemote();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemote(wrap(remoteData));
                            }
                        });
                    }
                } catch (final YSNetSDKException e) {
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
    public final P2PConfigInfo remote() throws YSNetSDKException {
        return super.remote();
    }

    @Override
    public final P2PConfigInfo get() throws YSNetSDKException {
        return resolveConfig();
    }

    @Override
    public final P2PConfigInfo localRemote() throws YSNetSDKException {
        return resolveConfig();
    }

    @Override
    public final P2PConfigInfo remoteLocal() throws YSNetSDKException {
        // Remote is tried first, and local is consulted only when the fetch returns null. A thrown
        // YSNetSDKException propagates without falling back to local.
        P2PConfigInfo remoteData = loadRemote();
        if(remoteData == null) {
            remoteData = loadLocal();
        }
        return wrap(remoteData);
    }
}
