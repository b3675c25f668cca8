/*
 * Asks the hikConvergenceApi checkSiteTrust endpoint about the site in siteId and yields the msgId
 * string from its CheckSiteTrustResp. fetchSiteTrustMsgId makes the call. get and localRemote
 * return its result through wrap via fetchLocalSiteTrustMsgId, remoteLocal wraps it inline, and
 * rawRemote returns it as is. The async methods repeat the call on mExecutor and post the outcome
 * to the listener with runOnUiThread, reporting YSNetSDKException through onError. siteId has to
 * be assigned before any entry point runs, because each call reads it at that moment.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.CheckSiteTrustResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class HikConvergenceRepository$14 extends BaseDataRequest {

    /**
     * Site identifier sent to checkSiteTrust; it is passed straight through, with no null or empty
     * check in this class.
     */
    String siteId;

    protected final String fetchSiteTrustMsgId() throws YSNetSDKException {
        // A new data source is built on every call from HikConvergenceRepository.getInstance();
        // this class keeps none between requests.
        HikConvergenceRemoteDataSource dataSource = new HikConvergenceRemoteDataSource(
                HikConvergenceRepository.getInstance());
        // Only msgId is kept from the response, and a null msgId is returned unchanged.
        return ((CheckSiteTrustResp) dataSource.hikConvergenceApi.checkSiteTrust(siteId).execute()).msgId;
    }

    private String fetchLocalSiteTrustMsgId() throws YSNetSDKException {
        String checkSiteIsTrust = fetchSiteTrustMsgId();
        // Both branches pass the id through wrap, so a null msgId takes the same path as a real
        // one.
        if (checkSiteIsTrust != null) {
            return (String) wrap(checkSiteIsTrust);
        } else {
            return (String) wrap(checkSiteIsTrust);
        }
    }

    /**
     * Casts the result of super.remote() to String; asyncRemote uses this path.
     */
    public final String fetchRemoteSiteTrustMsgId() throws YSNetSDKException {
        return (String) super.remote();
    }

    @Override
    public final void asyncRemote(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This path delivers the value unwrapped, while asyncGet wraps it first.
                    final String fecthRemoteSiteTrustMsgId = fetchRemoteSiteTrustMsgId();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(fecthRemoteSiteTrustMsgId, From.REMOTE);
                            }
                        });
                } catch (YSNetSDKException ysNetSDKException) {
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(ysNetSDKException);
                            }
                        });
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
                    final String fetchSiteTrustMsgId = fetchSiteTrustMsgId();
                    // Null and non-null ids both end in the same wrapped onResult call tagged
                    // From.REMOTE.
                    if (fetchSiteTrustMsgId != null) {
                        if (listener != null)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(fetchSiteTrustMsgId), From.REMOTE);
                                }
                            });
                    } else {
                        if (listener != null)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(wrap(fetchSiteTrustMsgId), From.REMOTE);
                                }
                            });
                    }
                    return;
                } catch (YSNetSDKException ysNetSDKException) {
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(ysNetSDKException);
                            }
                        });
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
                    final String fetchSiteTrustMsgId = fetchSiteTrustMsgId();
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Flow listeners receive only onRemote with the wrapped id, and a
                                // null id is still delivered.
                                listener.onRemote(wrap(fetchSiteTrustMsgId));
                            }
                        });
                } catch (YSNetSDKException ysNetSDKException) {
                    if (listener != null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(ysNetSDKException);
                            }
                        });
                }
            }
        });
    }

    @Override
    public final Object localRemote()
            throws Throwable {
        return fetchLocalSiteTrustMsgId();
    }

    @Override
    public final Object remote()
            throws Throwable {
        return (String) super.remote();
    }

    @Override
    public final Object get()
            throws Throwable {
        return fetchLocalSiteTrustMsgId();
    }

    @Override
    public final Object remoteLocal()
            throws Throwable {
        // Same result as get without the helper; wrap receives the id even when it is null.
        return (String) wrap(fetchSiteTrustMsgId());
    }

    @Override
    public final Object rawRemote(Object obj)
            throws Throwable {
        // Unwrapped id; obj is not used.
        return fetchSiteTrustMsgId();
    }

}
