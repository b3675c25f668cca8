/*
 * Wraps one GrayConfig write as a data request. The local-facing entry points all end in
 * insertLocal, which upserts the grayConfig field into the local database inside one transaction,
 * while fetchRemote and remote() hand off to the base class's remote(). The async variants do the
 * same work on mExecutor and post the outcome back through runOnUiThread. The grayConfig field
 * must be assigned before any entry point runs, because insertLocal reads it at that moment.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.GrayConfigLocalDataSource;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfig;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

final class GrayConfigRepository$3 extends BaseDataRequest {
    /**
     * The record to upsert, set by whoever creates the request. If it is left null, null is what
     * insertOrUpdate receives.
     */
    GrayConfig grayConfig;

    /**
     * Builds a fresh local data source bound to the repository singleton and calls initDbSession
     * first, because every later getDbSession call depends on it. It then runs begin, upsert and
     * commit. Any Throwable from the upsert or the commit leads to a rollback and is not rethrown,
     * so the caller gets Null.INSTANCE either way. The release in finally frees the session on
     * both paths.
     */
    protected final Null insertLocal() {
        GrayConfigLocalDataSource grayConfigLocalDataSource = new GrayConfigLocalDataSource(GrayConfigRepository.getInstance());
        grayConfigLocalDataSource.initDbSession();
        grayConfigLocalDataSource.getDbSession().beginTransaction();
        try {
            grayConfigLocalDataSource.getDbSession().dao(GrayConfig.class).insertOrUpdate(this.grayConfig);
            grayConfigLocalDataSource.getDbSession().commit();
        } catch (Throwable th) {
            grayConfigLocalDataSource.getDbSession().rollback();
        } finally {
            grayConfigLocalDataSource.getDbSession().release();
        }
        return Null.INSTANCE;
    }

    /**
     * Shared by get() and localRemote(). It makes no network call and only performs the local
     * upsert.
     */
    private Null persistLocal() throws Exception {
        insertLocal();
        return Null.INSTANCE;
    }

    public final Null fetchRemote() throws Exception {
        return (Null) super.remote();
    }

    /**
     * Runs fetchRemote on the executor. When the listener is not null, it receives Null.INSTANCE
     * tagged REMOTE on success or the caught exception on failure, and both are posted through
     * runOnUiThread.
     */
    public final void asyncRemote(final AsyncListener asyncListener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    GrayConfigRepository$3.this.fetchRemote();
                    if (asyncListener != null) {
                        GrayConfigRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                asyncListener.onResult(Null.INSTANCE, From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (asyncListener != null) {
                        GrayConfigRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                asyncListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Performs only the local upsert, away from the calling thread, then reports Null.INSTANCE
     * tagged LOCAL. Because insertLocal catches write failures itself, onError sees only
     * exceptions raised outside that inner try, such as during session setup.
     */
    public final void asyncGet(final AsyncListener asyncListener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    GrayConfigRepository$3.this.insertLocal();
                    if (asyncListener != null) {
                        GrayConfigRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                asyncListener.onResult(Null.INSTANCE, From.LOCAL);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (asyncListener != null) {
                        GrayConfigRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                asyncListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Flow-listener form of the same local write. onLocal is called once with Null.INSTANCE, and
     * onRemote is never called.
     */
    public final void asyncGet(final AsyncFlowListener asyncFlowListener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    GrayConfigRepository$3.this.insertLocal();
                    if (asyncFlowListener != null) {
                        GrayConfigRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                asyncFlowListener.onLocal(Null.INSTANCE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (asyncFlowListener != null) {
                        GrayConfigRepository$3.this.runOnUiThread(new Runnable() {
                            public void run() {
                                asyncFlowListener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    public final Object localRemote() throws Throwable {
        return persistLocal();
    }

    /**
     * The argument is ignored, and the write always uses the grayConfig field.
     */
    public final Object rawLocal(Object obj) {
        return insertLocal();
    }

    public final Object remote() throws Throwable {
        return (Null) super.remote();
    }

    public final Object get() throws Throwable {
        return persistLocal();
    }

    /**
     * No remote step runs before the write; this performs the same local upsert as get().
     */
    public final Object remoteLocal() throws Throwable {
        insertLocal();
        return Null.INSTANCE;
    }

}
