/*
 * Runs a user-check query for one device through the BaseDataRequest contract, either blocking or
 * on mExecutor with callbacks posted to the UI thread. Every path ends in requestUserCheck. The
 * get, localRemote, remoteLocal and asyncGet paths call it directly and pass the answer through
 * wrap. The remote and asyncRemote paths go through the base-class remote() instead.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AxiomRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.UserCheckResponse;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AxiomRepository$1 extends BaseDataRequest {
    /**
     * Not assigned in this class, so the owner must set it before any request runs. It is read
     * fresh on each call, and a null is handed to userCheck unchanged.
     */
    String deviceId;

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object localRemote() throws Throwable {
        return getUserCheckLocal();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object rawRemote(Object obj) throws Throwable {
        return requestUserCheck();
    }

    /**
     * Builds a new AxiomRemoteDataSource around the AxiomRepository singleton on every call. Any
     * exception thrown by userCheck reaches the caller as it is.
     */
    protected final UserCheckResponse requestUserCheck() throws Exception {
        AxiomRemoteDataSource dataSource = new AxiomRemoteDataSource(AxiomRepository.getInstance());
        String devId = deviceId;
        return dataSource.axiomApi.userCheck(devId);
    }

    private UserCheckResponse getUserCheckLocal() throws Exception {
        // The response goes through wrap whether or not it is null, so a missing answer still
        // comes back as wrap(null) rather than as an early null.
        UserCheckResponse result = requestUserCheck();
        if (result != null) {
            return (UserCheckResponse) wrap(result);
        }
        return (UserCheckResponse) wrap(result);
    }

    /**
     * Narrows the base remote() to checked Exception. An Exception or Error is rethrown as it is,
     * and any other Throwable is wrapped, so asyncRemote can catch the failure as Exception.
     */
    public final UserCheckResponse fetchRemoteUserCheck() throws Exception {
        try {
            return (UserCheckResponse) super.remote();
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncRemote(final AsyncListener listener) {
        // An Error from fetchRemoteUserCheck is not caught by this Runnable, so no callback fires
        // for it. With a null listener the query still runs, but its result is dropped.
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final UserCheckResponse result = fetchRemoteUserCheck();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onResult(result, From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Skips the base remote() and calls requestUserCheck directly. Both branches deliver
     * wrap(result) tagged From.REMOTE, so a null response still reaches onResult.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final UserCheckResponse result = requestUserCheck();
                    if (result != null) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    listener.onResult(wrap(result), From.REMOTE);
                                }
                            });
                        }
                    } else if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onResult(wrap(result), From.REMOTE);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Delivers the wrapped response once through onRemote, or the Exception through onError, both
     * on the UI thread.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final UserCheckResponse result = requestUserCheck();
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onRemote(wrap(result));
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Only casts the base result, so a value of any other type would raise ClassCastException
     * here.
     */
    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remote() throws Throwable {
        return (UserCheckResponse) super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object get() throws Throwable {
        return getUserCheckLocal();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remoteLocal() throws Throwable {
        return (UserCheckResponse) wrap(requestUserCheck());
    }
}
