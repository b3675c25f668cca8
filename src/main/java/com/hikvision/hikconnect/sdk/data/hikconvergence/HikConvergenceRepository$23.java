/*
 * Answers whether the local database holds at least one DeviceSiteInfo row with a non-null,
 * non-empty siteId. hasLocalSiteInfo is the single lookup: it opens a DB session on a new
 * HikConvergenceLocalDataSource, selects one matching row and releases the session in a finally
 * block. localRemote, get, remoteLocal, rawLocal and both asyncGet overloads all reduce to that
 * lookup. The async paths run it on mExecutor and deliver the flag or the exception through
 * runOnUiThread, while remote and asyncRemote defer to the base class's remote().
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceLocalDataSource;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceSiteInfo;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.db.Query;

final class HikConvergenceRepository$23 extends BaseDataRequest {
    @Override
    public final Object localRemote() throws Throwable {
        return getWrappedLocalSiteInfoFlag();
    }

    @Override
    public final Object rawLocal(Object o) {
        return hasLocalSiteInfo();
    }

    /**
     * Each call makes its own data source and session, so concurrent calls do not share a session.
     * It returns true for one or more matching rows and false for none; an exception from the
     * query still releases the session before propagating.
     */
    protected static Boolean hasLocalSiteInfo() {
        HikConvergenceLocalDataSource hikConvergenceLocalDataSource = new HikConvergenceLocalDataSource(
                HikConvergenceRepository.getInstance());
        // initDbSession must run before getDbSession; because the try starts after this line, a
        // failure here skips the release in the finally block.
        hikConvergenceLocalDataSource.initDbSession();
        try {
            // isNotNull and isNotEmpty together exclude rows whose siteId is null or the empty
            // string; a null from selectOne is read as no site.
            DeviceSiteInfo one = hikConvergenceLocalDataSource.getDbSession().dao(DeviceSiteInfo.class)
                    .selectOne(new Query().isNotNull("siteId").isNotEmpty("siteId"));
            return (boolean) (one != null);
        } finally {
            hikConvergenceLocalDataSource.getDbSession().release();
        }
    }

    private Boolean getWrappedLocalSiteInfoFlag() throws Exception {
        // The primitive is boxed back to Boolean before it is passed to wrap.
        return (Boolean) wrap((boolean) hasLocalSiteInfo());
    }

    public final Boolean getRemoteSiteInfoFlag() throws Exception {
        return (Boolean) super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // The Boolean from remote() is unboxed here, so a null result would raise
                    // NullPointerException, which the catch of Exception routes to onError.
                    final boolean remoteSiteInfoFlag = getRemoteSiteInfoFlag();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onResult(remoteSiteInfoFlag, From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception ex) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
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
            public void run() {
                try {
                    final boolean hasLocalSiteInfo = hasLocalSiteInfo();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The value is tagged From.LOCAL because it comes from the
                                // database, unlike the From.REMOTE tag in asyncRemote.
                                listener.onResult(wrap(hasLocalSiteInfo), From.LOCAL);
                            }
                        });
                    }
                } catch (final Exception ex) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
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
            public void run() {
                try {
                    final boolean hasLocalSiteInfo = hasLocalSiteInfo();
                    if (listener != null) {
                        HikConvergenceRepository$23.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Delivers only to onLocal; onRemote is not called here.
                                listener.onLocal(wrap(hasLocalSiteInfo));
                            }
                        });
                    }
                } catch (final Exception ex) {
                    if (listener != null) {
                        HikConvergenceRepository$23.this.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(ex);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        return (Boolean) super.remote();
    }

    @Override
    public final Object get() throws Throwable {
        return getWrappedLocalSiteInfoFlag();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Reads only the local lookup, the same value get() returns.
        return (Boolean) wrap((boolean) hasLocalSiteInfo());
    }
}
