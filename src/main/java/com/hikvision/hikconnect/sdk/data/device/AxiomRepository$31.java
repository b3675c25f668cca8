/*
 * Queries the streaming capabilities of one channel on one device through the BaseDataRequest
 * contract, blocking or on mExecutor with UI-thread callbacks. All paths reach
 * requestStreamingChannelCap, which passes deviceId and channelId to
 * axiomApi.getStreamingChannelCap. The direct paths wrap the answer. The remote and asyncRemote
 * paths use the base-class remote().
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AxiomRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.StreamingChannelCap;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AxiomRepository$31 extends BaseDataRequest {
    /**
     * Must be assigned before a request runs. It is read on each call, so a null is sent
     * unchanged.
     */
    String deviceId;
    /**
     * A Java int field defaults to 0, so a request made before channelId is set queries channel 0.
     */
    int channelId;

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object localRemote() throws Throwable {
        return getStreamingChannelCapLocal();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object rawRemote(Object obj) throws Throwable {
        return requestStreamingChannelCap();
    }

    /**
     * Reads both fields at call time, so the target is whatever deviceId and channelId hold when
     * the request actually executes on the executor.
     */
    protected final StreamingChannelCap requestStreamingChannelCap() throws Exception {
        AxiomRemoteDataSource dataSource = new AxiomRemoteDataSource(AxiomRepository.getInstance());
        String devId = deviceId;
        int ch = channelId;
        return dataSource.axiomApi.getStreamingChannelCap(devId, ch);
    }

    /**
     * A null capability result still goes through wrap, because both branches do the same thing.
     */
    private StreamingChannelCap getStreamingChannelCapLocal() throws Exception {
        StreamingChannelCap result = requestStreamingChannelCap();
        if (result != null) {
            return (StreamingChannelCap) wrap(result);
        }
        return (StreamingChannelCap) wrap(result);
    }

    /**
     * Any Throwable that is neither Exception nor Error becomes a checked Exception. An Error from
     * the base remote() still bypasses the catch in asyncRemote, and no callback fires.
     */
    public final StreamingChannelCap fetchRemoteStreamingChannelCap() throws Exception {
        try {
            return (StreamingChannelCap) super.remote();
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final void asyncRemote(final AsyncListener listener) {
        // Posts the unwrapped capability object with From.REMOTE, or the Exception through
        // onError, on the UI thread. A null listener lets the request run unheard.
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final StreamingChannelCap result = fetchRemoteStreamingChannelCap();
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
     * Bypasses the base remote() and calls requestStreamingChannelCap directly. The wrapped result
     * reaches onResult even when it is null.
     */
    @Override
    public final void asyncGet(final AsyncListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final StreamingChannelCap result = requestStreamingChannelCap();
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
     * Flow variant: a single onRemote with the wrapped capability on success, or onError on
     * failure.
     */
    @Override
    public final void asyncGet(final AsyncFlowListener listener) {
        mExecutor.execute(new Runnable() {

            public void run() {
                try {
                    final StreamingChannelCap result = requestStreamingChannelCap();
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
     * The cast only narrows the type; a base result of another type raises ClassCastException.
     */
    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remote() throws Throwable {
        return (StreamingChannelCap) super.remote();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object get() throws Throwable {
        return getStreamingChannelCapLocal();
    }

    @Override // com.ys.ezdatasource.BaseDataRequest
    public final Object remoteLocal() throws Throwable {
        return (StreamingChannelCap) wrap(requestStreamingChannelCap());
    }
}
