/*
 * Builds DataRequest objects for one device, identified by its serial number, that read or set its
 * video mode, read a channel's WiFi signal or power mode, set a channel's power mode, read channel
 * update status and send a delay-sleep request. Each static factory returns an anonymous
 * BaseDataRequest whose requestRaw creates a W2sDataRemoteSource around the lazily created
 * singleton repository, makes one call through its deviceApi or routeApi and, for reads, picks the
 * value out of the reply. get, localRemote and remoteLocal run requestRaw on the calling thread,
 * remote and requestRemote defer to the base class's remote, and the async variants run on
 * mExecutor and post listener callbacks through runOnUiThread. The setters' requestRaw returns
 * Null.INSTANCE whatever the device replies, so failure reaches callers only as an exception.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.W2sDataRemoteSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.DeviceChanelNetInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.DeviceChanelUpdateInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.GetVideoModelReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.GetVideoModelResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.PowerMode;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.QueryPowerModeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.QueryPowerModeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.SetDelaySleepReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.SetPowerModelReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s.SetVideoModelReq;
import com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceChannelNetInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

import java.util.ArrayList;
import java.util.List;

/**
 * w2s 设备的数据获取控制类
 */
public class W2sRepository extends BaseRepository {

    /**
     * Shared repository passed to every W2sDataRemoteSource built below; created on the first
     * getInstance call and never cleared in this class.
     */
    private static W2sRepository instance;

    /**
     * Private so that the only instance comes from getInstance.
     */
    private W2sRepository() {
    }

    /**
     * Package-private lazy accessor. The outer null check skips the lock once the instance exists;
     * the inner check, made while holding the class lock, stops two threads that both saw null
     * from each creating a repository.
     */
    static W2sRepository getInstance() {
        if (instance == null) {
            synchronized (W2sRepository.class) {
                if (instance == null) {
                    instance = new W2sRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取摄像头视频模式
     *
     * @param deviceId 设备序列号
     */
    public static DataRequest<Integer, Exception> getVideoMode(final String deviceId) {
        // The request only captures deviceId; nothing is sent until one of its entry points runs,
        // and requestRaw keeps no result between calls, so each call contacts the device again.
        return new BaseDataRequest<Integer, Exception>() {
            // localRemote goes straight to the device through requestWrapped; no local source is
            // read anywhere in this request.
            @Override
            public final Integer localRemote() throws Exception {
                return requestWrapped();
            }

            // The argument is ignored; the parsed mode is returned as is, without passing through
            // wrap.
            @Override
            public final Integer rawRemote(Object o) throws Exception {
                return requestRaw();
            }

            // Serialises an empty GetVideoModelReq, sends it as a transmit call, casts the
            // execute() result to TransmissionResp, parses its data field as GetVideoModelResp and
            // returns the mode field. An exception from serialising, sending or parsing leaves
            // this method unhandled and reaches whichever entry point called it.
            protected final Integer requestRaw() throws Exception {
                // A new remote source is made per request around the one shared repository.
                W2sDataRemoteSource remoteSource = new W2sDataRemoteSource(W2sRepository.getInstance());
                String requestXml = XmlUtils.toXml(new GetVideoModelReq());
                // 18817: 透传获取视频模式
                return XmlUtils.fromXml(((TransmissionResp) remoteSource.deviceApi.transmit(deviceId, requestXml, 18817)
                        .execute()).data, GetVideoModelResp.class).mode;
            }

            // Unboxes the parsed mode and hands it to wrap; the cast back to Integer throws
            // ClassCastException if wrap returns any other type.
            private Integer requestWrapped() throws Exception {
                return (Integer) wrap(requestRaw().intValue());
            }

            // Routes through the base class's remote instead of calling requestRaw directly;
            // asyncRemote depends on this path.
            public final Integer requestRemote() throws Exception {
                return (Integer) super.remote();
            }

            // Runs requestRemote on mExecutor and posts either the value or the exception back
            // through runOnUiThread. With a null listener the request is still sent and its
            // outcome is dropped.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                // The work leaves the calling thread here, so asyncRemote returns before the
                // device is contacted.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Assigning to an int unboxes the result, so a null value becomes a
                            // NullPointerException that the catch below reports through onError.
                            final int intValue = requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The value is reboxed and reported as From.REMOTE without
                                        // passing through wrap, unlike both asyncGet variants.
                                        listener.onResult(intValue, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            // e is declared final in the catch so the posted runnable can capture
                            // it.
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

            // Skips the base remote: calls requestRaw on the executor and hands wrap of the value
            // to onResult, tagged From.REMOTE.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int intValue = requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(intValue), From.REMOTE);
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

            // Flow variant; on success only onRemote is called, with the wrapped value, and on
            // failure only onError.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int intValue = requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(intValue));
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

            // Narrows the base class's remote result to Integer.
            @Override
            public final Integer remote() throws Exception {
                return (Integer) super.remote();
            }

            // Same path as localRemote: one device call, with the result passed through wrap.
            @Override
            public final Integer get() throws Exception {
                return requestWrapped();
            }

            // requestWrapped inlined, so get, localRemote and remoteLocal all end in exactly one
            // device call each.
            @Override
            public final Integer remoteLocal() throws Exception {
                return (Integer) wrap(requestRaw().intValue());
            }
        };
    }

    /**
     * Builds a request that writes mode to the device's video mode; mode is sent as given, with no
     * range check in this code.
     */
    public static DataRequest<Null, Exception> setVideoMode(final String deviceId, final int mode) {
        return new BaseDataRequest<Null, Exception>() {
            // The argument is ignored; the write is performed and Null.INSTANCE returned.
            @Override
            public final Null rawRemote(Object o) throws Exception {
                return requestRaw();
            }

            // Performs the write through requestWrapped on the calling thread.
            @Override
            public final Null remoteLocal() throws Exception {
                return requestWrapped();
            }

            // Copies mode into a SetVideoModelReq, serialises it and sends it as a transmit call.
            // The execute() result is discarded, so only a thrown exception tells the caller the
            // write failed.
            protected final Null requestRaw() throws Exception {
                W2sDataRemoteSource remoteSource = new W2sDataRemoteSource(W2sRepository.getInstance());
                SetVideoModelReq req = new SetVideoModelReq();
                req.mode = mode;
                // 18819: 透传设置视频模式
                remoteSource.deviceApi.transmit(deviceId, XmlUtils.toXml(req), 18819).execute();
                // Returned even if the device's reply reports a problem, since the reply is never
                // read.
                return Null.INSTANCE;
            }

            // Unlike the integer requests, no wrap call happens here; the Null singleton is
            // returned directly.
            private Null requestWrapped() throws Exception {
                requestRaw();
                return Null.INSTANCE;
            }

            // Used by asyncRemote; narrows the base class's remote result to Null.
            public final Null requestRemote() throws Exception {
                return (Null) super.remote();
            }

            // Runs requestRemote on mExecutor and, on success, reports Null.INSTANCE rather than
            // whatever requestRemote returned.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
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

            // Sends the write directly through requestRaw rather than the base remote; a null
            // listener does not stop the write.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRaw();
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

            // Flow variant: onRemote receives Null.INSTANCE after the write, onError any exception
            // from it.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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

            // Narrows the base class's remote result to Null.
            @Override
            public final Null remote() throws Exception {
                return (Null) super.remote();
            }

            // Performs the write on the calling thread through requestWrapped.
            @Override
            public final Null get() throws Exception {
                return requestWrapped();
            }

            // Same effect as get, with requestRaw called directly.
            @Override
            public final Null localRemote() throws Exception {
                requestRaw();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * 获取WIFI信号强度，未找到通道时为0
     *
     * @param deviceId 设备序列号
     */
    public static DataRequest<Integer, Exception> getWifiSign(final String deviceId, final int channel) {
        // The request captures deviceId and channel; channel selects one entry from the device's
        // channel list.
        return new BaseDataRequest<Integer, Exception>() {
            // Reads the signal through requestWrapped on the calling thread.
            @Override
            public final Integer localRemote() throws Exception {
                return requestWrapped();
            }

            // The argument is ignored; the unwrapped signal value is returned.
            @Override
            public final Integer rawRemote(Object o) throws Exception {
                return requestRaw();
            }

            // Fetches the channel network info list with getDeviceChanelNetInfo, a dedicated call
            // rather than a transmit call, then scans it for the requested channel. Example:
            // entries for channel 1 with sign 60 and channel 2 with sign 80 give 80 for channel 2
            // and 0 for channel 3.
            protected final Integer requestRaw() throws Exception {
                W2sDataRemoteSource remoteSource = new W2sDataRemoteSource(W2sRepository.getInstance());
                DeviceChanelNetInfoResp resp = remoteSource.deviceApi
                        .getDeviceChanelNetInfo(deviceId).execute();
                // 0 is the not-found default, so a real reading of 0 and a missing channel look
                // the same to callers.
                int wifiSign = 0;
                // The loop needs deviceChannelNetInfos to be non-null; an empty list simply leaves
                // the default of 0.
                for (DeviceChannelNetInfo info : resp.deviceChannelNetInfos) {
                    if (info.getChannel() == channel) {
                        wifiSign = info.getWifiSign();
                        // Stopping here keeps the first match if the device lists a channel more
                        // than once.
                        break;
                    }
                }
                return wifiSign;
            }

            // Unboxes the signal and hands it to wrap; the cast back to Integer assumes wrap
            // returns an Integer.
            private Integer requestWrapped() throws Exception {
                return (Integer) wrap(requestRaw().intValue());
            }

            // Used by asyncRemote; goes through the base class's remote.
            public final Integer requestRemote() throws Exception {
                return (Integer) super.remote();
            }

            // Runs requestRemote on mExecutor and posts the value or exception through
            // runOnUiThread; the value is not passed through wrap.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unboxing here turns a null result into a NullPointerException, which
                            // is then reported through onError.
                            final int intValue = requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(intValue, From.REMOTE);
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

            // Calls requestRaw directly and reports wrap of the signal as From.REMOTE.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int intValue = requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(intValue), From.REMOTE);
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

            // Flow variant: onRemote gets the wrapped signal, onError any exception.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int intValue = requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(intValue));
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

            // Narrows the base class's remote result to Integer.
            @Override
            public final Integer remote() throws Exception {
                return (Integer) super.remote();
            }

            // One device call on the calling thread, result passed through wrap.
            @Override
            public final Integer get() throws Exception {
                return requestWrapped();
            }

            // requestWrapped inlined; same single fetch and scan.
            @Override
            public final Integer remoteLocal() throws Exception {
                return (Integer) wrap(requestRaw().intValue());
            }
        };
    }

    /**
     * 获取通道的电源模式，未找到通道时为0
     *
     * @param deviceId 设备序列号
     */
    public static DataRequest<Integer, Exception> getPowerMode(final String deviceId, final int channel) {
        // The request captures deviceId and channel; channel is both sent in the query and used to
        // pick the answer out of the reply.
        return new BaseDataRequest<Integer, Exception>() {
            // Reads the power mode through requestWrapped on the calling thread.
            @Override
            public final Integer localRemote() throws Exception {
                return requestWrapped();
            }

            // The argument is ignored; the unwrapped mode is returned.
            @Override
            public final Integer rawRemote(Object o) throws Exception {
                return requestRaw();
            }

            // Sends a QueryPowerModeReq for the channel as a transmit call, parses the reply's
            // data field as QueryPowerModeResp and returns the mode of the first entry for that
            // channel.
            protected final Integer requestRaw() throws Exception {
                W2sDataRemoteSource remoteSource = new W2sDataRemoteSource(W2sRepository.getInstance());
                QueryPowerModeReq req = new QueryPowerModeReq();
                req.channel = channel;
                // 18821: 透传查询电源模式
                TransmissionResp resp = remoteSource.deviceApi
                        .transmit(deviceId, XmlUtils.toXml(req), 18821).execute();
                // Parsing failures propagate as exceptions; no default is substituted for a reply
                // that cannot be read.
                QueryPowerModeResp queryPowerModeResp = XmlUtils.fromXml(resp.data, QueryPowerModeResp.class);
                // Stays 0 when modes is empty or no entry matches; modes itself must be non-null
                // for the loop to run.
                int powerMode = 0;
                for (PowerMode info : queryPowerModeResp.modes) {
                    // An entry matches when either its channel or its Channel field equals the
                    // requested channel, so replies that fill only one of the two are both found.
                    // Example: modes holding Channel 2 with mode 1 gives 1 for channel 2 and 0 for
                    // channel 3.
                    if (info.channel == channel || info.Channel == channel) {
                        powerMode = info.mode;
                        // The first matching entry wins; later duplicates for the same channel are
                        // ignored.
                        break;
                    }
                }
                return powerMode;
            }

            // Unboxes the mode and hands it to wrap; the cast back to Integer assumes wrap returns
            // an Integer.
            private Integer requestWrapped() throws Exception {
                return (Integer) wrap(requestRaw().intValue());
            }

            // Used by asyncRemote; goes through the base class's remote.
            public final Integer requestRemote() throws Exception {
                return (Integer) super.remote();
            }

            // Runs requestRemote on mExecutor and posts the unwrapped value or the exception
            // through runOnUiThread.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unboxing makes a null result a NullPointerException, reported
                            // through onError like any other failure.
                            final int intValue = requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(intValue, From.REMOTE);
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

            // Calls requestRaw directly and reports wrap of the mode as From.REMOTE.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int intValue = requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(intValue), From.REMOTE);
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

            // Flow variant: onRemote gets the wrapped mode, onError any exception.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int intValue = requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(intValue));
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

            // Narrows the base class's remote result to Integer.
            @Override
            public final Integer remote() throws Exception {
                return (Integer) super.remote();
            }

            // One transmit call on the calling thread, result passed through wrap.
            @Override
            public final Integer get() throws Exception {
                return requestWrapped();
            }

            // requestWrapped inlined; same query and scan.
            @Override
            public final Integer remoteLocal() throws Exception {
                return (Integer) wrap(requestRaw().intValue());
            }
        };
    }

    /**
     * 设置通道的电源模式
     *
     * @param deviceId 设备序列号
     */
    public static DataRequest<Null, Exception> setPowerMode(final String deviceId, final int channel, final int mode) {
        // The request captures deviceId, channel and mode; mode is sent as given, with no range
        // check in this code.
        return new BaseDataRequest<Null, Exception>() {
            // The argument is ignored; the write is performed and Null.INSTANCE returned.
            @Override
            public final Null rawRemote(Object o) throws Exception {
                return requestRaw();
            }

            // Performs the write through requestWrapped on the calling thread.
            @Override
            public final Null remoteLocal() throws Exception {
                return requestWrapped();
            }

            // Wraps a single channel and mode pair in a one-element list as
            // SetPowerModelReq.modes, serialises it and sends it as a transmit call. The reply is
            // discarded, so only an exception reports failure.
            protected final Null requestRaw() throws Exception {
                W2sDataRemoteSource remoteSource = new W2sDataRemoteSource(W2sRepository.getInstance());
                SetPowerModelReq req = new SetPowerModelReq();
                PowerMode powerMode = new PowerMode();
                // Only the capitalised Channel field is set here; the lowercase channel field is
                // left unset, and getPowerMode accepts either when reading.
                powerMode.Channel = channel;
                powerMode.mode = mode;
                // One entry per call; changing several channels means one request per channel.
                List<PowerMode> modes = new ArrayList<>();
                modes.add(powerMode);
                req.modes = modes;
                // 18823: 透传设置电源模式
                remoteSource.deviceApi.transmit(deviceId, XmlUtils.toXml(req), 18823).execute();
                // Returned whatever the device replied, as the reply is never read.
                return Null.INSTANCE;
            }

            // No wrap call here; the Null singleton is returned directly after the write.
            private Null requestWrapped() throws Exception {
                requestRaw();
                return Null.INSTANCE;
            }

            // Used by asyncRemote; narrows the base class's remote result to Null.
            public final Null requestRemote() throws Exception {
                return (Null) super.remote();
            }

            // Runs requestRemote on mExecutor and reports Null.INSTANCE on success, onError on any
            // exception.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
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

            // Sends the write directly through requestRaw; a null listener does not stop the
            // write.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRaw();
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

            // Flow variant: onRemote receives Null.INSTANCE after the write, onError any
            // exception.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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

            // Narrows the base class's remote result to Null.
            @Override
            public final Null remote() throws Exception {
                return (Null) super.remote();
            }

            // Performs the write on the calling thread.
            @Override
            public final Null get() throws Exception {
                return requestWrapped();
            }

            // Same effect as get, with requestRaw called directly.
            @Override
            public final Null localRemote() throws Exception {
                requestRaw();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * 获取通道升级信息
     *
     * @param deviceId 设备序列号
     */
    public static DataRequest<List<ChanelUpdateInfo>, YSNetSDKException> getChannelUpdateInfo(final String deviceId) {
        // This request is typed with YSNetSDKException, so the async catches below handle only
        // that type; an unchecked exception thrown inside a posted runnable reaches the executor
        // instead of the listener.
        return new BaseDataRequest<List<ChanelUpdateInfo>, YSNetSDKException>() {
            // Reads the update list through requestWrapped on the calling thread.
            @Override
            public final List<ChanelUpdateInfo> localRemote() throws YSNetSDKException {
                return requestWrapped();
            }

            // The argument is ignored; the list is returned exactly as the reply holds it.
            @Override
            public final List<ChanelUpdateInfo> rawRemote(Object o) throws YSNetSDKException {
                return requestRaw();
            }

            // Uses routeApi rather than deviceApi, and returns the status list from the reply as
            // is, which may be null or empty.
            protected final List<ChanelUpdateInfo> requestRaw() throws YSNetSDKException {
                W2sDataRemoteSource remoteSource = new W2sDataRemoteSource(W2sRepository.getInstance());
                // The execute() result is cast to DeviceChanelUpdateInfoResp before its status
                // list is read.
                return ((DeviceChanelUpdateInfoResp) remoteSource.routeApi.getDeviceUpdateInfo(deviceId)
                        .execute()).status;
            }

            // Both branches pass the raw list, null or empty included, to wrap and cast the result
            // back to a list.
            private List<ChanelUpdateInfo> requestWrapped() throws YSNetSDKException {
                List<ChanelUpdateInfo> list = requestRaw();
                if (list != null && list.size() > 0) {
                    return (List<ChanelUpdateInfo>) wrap(list);
                }
                return (List<ChanelUpdateInfo>) wrap(list);
            }

            // Used by asyncRemote; narrows the base class's remote result to the list type.
            public final List<ChanelUpdateInfo> requestRemote() throws YSNetSDKException {
                return (List<ChanelUpdateInfo>) super.remote();
            }

            // Runs requestRemote on mExecutor and posts the list as is, without wrap, tagged
            // From.REMOTE.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List<ChanelUpdateInfo> list = requestRemote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(list, From.REMOTE);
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

            // Either way exactly one onResult carrying wrap of the list is posted: a non-empty
            // list is posted and the method returns, while a null or empty list falls through to
            // the identical post below.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List<ChanelUpdateInfo> list = requestRaw();
                            if (list != null && list.size() > 0) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(list), From.REMOTE);
                                        }
                                    });
                                }
                                // Returning here keeps a non-empty list from being reported twice.
                                return;
                            }
                            // Reached for a null or empty list, which is still delivered rather
                            // than turned into an error.
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(list), From.REMOTE);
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

            // Flow variant: posts wrap of the list to onRemote without checking its size, so a
            // null or empty list reaches the listener too.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List<ChanelUpdateInfo> list = requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(list));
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

            // Narrows the base class's remote result to the list type.
            @Override
            public final List<ChanelUpdateInfo> remote() throws YSNetSDKException {
                return (List<ChanelUpdateInfo>) super.remote();
            }

            // One route call on the calling thread, result passed through wrap.
            @Override
            public final List<ChanelUpdateInfo> get() throws YSNetSDKException {
                return requestWrapped();
            }

            // Fetches the raw list and passes it, null included, to wrap.
            @Override
            public final List<ChanelUpdateInfo> remoteLocal() throws YSNetSDKException {
                List<ChanelUpdateInfo> list = requestRaw();
                if (list != null) {
                    list.size();
                }
                return (List<ChanelUpdateInfo>) wrap(list);
            }
        };
    }

    /**
     * 设置通道的延长休眠，请求类型固定为1
     *
     * @param deviceId 设备序列号
     */
    public static DataRequest<Null, Exception> setDelaySleep(final String deviceId, final int channel) {
        // The request captures deviceId and channel; the request type sent alongside them is
        // fixed.
        return new BaseDataRequest<Null, Exception>() {
            // Sends the request through requestWrapped on the calling thread.
            @Override
            public final Null localRemote() throws Exception {
                return requestWrapped();
            }

            // The argument is ignored; the request is sent and Null.INSTANCE returned.
            @Override
            public final Null rawRemote(Object o) throws Exception {
                return requestRaw();
            }

            // Builds a SetDelaySleepReq around a nested InfoReq holding the channel and the fixed
            // type, serialises it and sends it as a transmit call; the device's reply is
            // discarded, so only an exception reports failure.
            protected final Null requestRaw() throws Exception {
                W2sDataRemoteSource remoteSource = new W2sDataRemoteSource(W2sRepository.getInstance());
                SetDelaySleepReq req = new SetDelaySleepReq();
                SetDelaySleepReq.InfoReq infoReq = new SetDelaySleepReq.InfoReq();
                infoReq.channel = channel;
                infoReq.type = 1;
                req.infoReq = infoReq;
                // 19588: 透传设置延长休眠
                remoteSource.deviceApi.transmit(deviceId, XmlUtils.toXml(req), 19588).execute();
                // Returned whatever the device replied.
                return Null.INSTANCE;
            }

            // No wrap call here; the Null singleton is returned directly after the send.
            private Null requestWrapped() throws Exception {
                requestRaw();
                return Null.INSTANCE;
            }

            // Used by asyncRemote; narrows the base class's remote result to Null.
            public final Null requestRemote() throws Exception {
                return (Null) super.remote();
            }

            // Runs requestRemote on mExecutor and reports Null.INSTANCE on success, onError on any
            // exception.
            @Override
            public final void asyncRemote(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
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

            // Sends directly through requestRaw; a null listener does not stop the request.
            @Override
            public final void asyncGet(final AsyncListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRaw();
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

            // Flow variant: onRemote receives Null.INSTANCE after the send, onError any exception.
            @Override
            public final void asyncGet(final AsyncFlowListener listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestRaw();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(Null.INSTANCE);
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

            // Narrows the base class's remote result to Null.
            @Override
            public final Null remote() throws Exception {
                return (Null) super.remote();
            }

            // Sends the request on the calling thread.
            @Override
            public final Null get() throws Exception {
                return requestWrapped();
            }

            // Same effect as get, with requestRaw called directly.
            @Override
            public final Null remoteLocal() throws Exception {
                requestRaw();
                return Null.INSTANCE;
            }
        };
    }

}
