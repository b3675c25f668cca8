/*
 * Fetches a device's streaming-channel list through the BaseDataRequest contract, either blocking
 * or on mExecutor with callbacks on the UI thread. Each path ends in requestStreamingChannelList,
 * which asks axiomApi for the list of the current deviceId. The direct paths (get, localRemote,
 * remoteLocal, asyncGet) wrap the answer. The remote and asyncRemote paths use the base-class
 * remote().
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AxiomRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.StreamingChannelList;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AxiomRepository$30 extends BaseDataRequest {
    /**
     * Must be set before any request runs, because nothing here assigns it. Since it is read on
     * every call, changing it retargets later requests.
     */
    String deviceId;

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object localRemote() throws Throwable {
        return getStreamingChannelListLocal();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object rawRemote(Object obj) throws Throwable {
        return requestStreamingChannelList();
    }

    /**
     * A fresh AxiomRemoteDataSource is built per call from AxiomRepository.getInstance(). Failures
     * from getStreamingChannelList propagate unchanged.
     */
    protected final StreamingChannelList requestStreamingChannelList() throws Exception {
        AxiomRemoteDataSource dataSource = new AxiomRemoteDataSource(AxiomRepository.getInstance());
        String devId = deviceId;
        return dataSource.axiomApi.getStreamingChannelList(devId);
    }

    /**
     * Shared by get() and localRemote(). Both branches wrap the result, so a null list is returned
     * as wrap(null), not as a bare null.
     */
    private StreamingChannelList getStreamingChannelListLocal() throws Exception {
        StreamingChannelList result = requestStreamingChannelList();
        if (result != null) {
            return (StreamingChannelList) wrap(result);
        }
        return (StreamingChannelList) wrap(result);
    }

    /**
     * Keeps Exception and Error as they are and wraps any other Throwable in Exception, so callers
     * only need to handle checked Exception. An Error still escapes.
     */
    public final StreamingChannelList fetchRemoteStreamingChannelList() throws Exception {
        try {
            return (StreamingChannelList) super.remote();
        } catch (Exception e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncRemote(final AsyncListener listener) {
        // Runs the base remote() off the caller's thread, then posts either the unwrapped list or
        // the Exception to the UI thread. Nothing is posted when the listener is null or an Error
        // escapes.
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final StreamingChannelList result = fetchRemoteStreamingChannelList();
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
     * Calls the API directly instead of the base remote(), and delivers wrap(result) tagged
     * From.REMOTE whether or not the list came back null.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final StreamingChannelList result = requestStreamingChannelList();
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
     * Flow variant: exactly one UI-thread callback fires, onRemote with the wrapped list or
     * onError with the failure.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final StreamingChannelList result = requestStreamingChannelList();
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

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remote() throws Throwable {
        return (StreamingChannelList) super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object get() throws Throwable {
        return getStreamingChannelListLocal();
    }

    /**
     * Fetches and wraps in one step, matching what get() returns through
     * getStreamingChannelListLocal.
     */
    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remoteLocal() throws Throwable {
        return (StreamingChannelList) wrap(requestStreamingChannelList());
    }
}
