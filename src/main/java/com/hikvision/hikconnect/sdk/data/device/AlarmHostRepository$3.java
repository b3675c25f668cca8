/*
 * Asks an alarm-host device for its wireless peripheral lists by sending a transmission command
 * and parsing the JSON reply. The reply becomes a WirelessInfo holding remote-control, output,
 * repeater and siren lists. queryWirelessList does the exchange for the direct entry points.
 * loadWirelessInfo, remoteLocal and the asyncGet variants pass its result through wrap, while
 * rawRemote returns it unwrapped and remote goes through the base-class remote flow. The async
 * variants run on mExecutor and deliver results or BaseException errors on the UI thread.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource;
import com.hikvision.hikconnect.sdk.exception.AlarmHostException;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.QueryWirelessListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.base.BaseAlarmHostReq;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.ys.ezdatasource.AsyncFlowListener;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.From;

final class AlarmHostRepository$3 extends BaseDataRequest {

    /**
     * Device id captured at construction; it is the target of each query this request sends.
     */
    final String val$deviceId;

    AlarmHostRepository$3(String s) {
        super();
        val$deviceId = s;
    }

    @Override
    public final Object localRemote() throws Throwable {
        // Local-then-remote here performs the remote query and wraps the result, since no local
        // lookup is made.
        return loadWirelessInfo();
    }

    @Override
    public final Object rawRemote(Object o) throws Throwable {
        // The argument is ignored and the parsed result is returned without wrap.
        return queryWirelessList();
    }

    protected final WirelessInfo queryWirelessList() throws BaseException {
        AlarmHostRemoteDataSource alarmHostRemoteDataSource = new AlarmHostRemoteDataSource(AlarmHostRepository.getInstance());
        String s = val$deviceId;
        BaseAlarmHostReq baseAlarmHostReq = new BaseAlarmHostReq();
        // The request carries only the command code 1025, which is serialized to JSON as the
        // transmission payload.
        baseAlarmHostReq.cmd = 1025;
        String s1 = JsonUtils.toJson(baseAlarmHostReq);
        // transmit sends the payload to the device. The reply is cast to TransmissionResp, and its
        // data field holds the JSON to decode.
        String data = ((TransmissionResp) alarmHostRemoteDataSource.deviceApi.transmit(s, s1).execute()).data;
        QueryWirelessListResp queryWirelessListResp = JsonUtils.fromJson(data, QueryWirelessListResp.class);
        // Success needs both a parsed reply and errCode 0. The four device lists are then copied
        // into a new WirelessInfo.
        if (queryWirelessListResp != null && queryWirelessListResp.errCode == 0) {
            WirelessInfo wirelessInfo = new WirelessInfo();
            wirelessInfo.setRemoteControlInfoList(queryWirelessListResp.remoteControlInfoList);
            wirelessInfo.setWirelessOutputInfoList(queryWirelessListResp.wirelessOutputInfoList);
            wirelessInfo.setWirelessRepeaterInfoList(queryWirelessListResp.wirelessRepeaterInfoList);
            wirelessInfo.setWirelessSirenInfoList(queryWirelessListResp.wirelessSirenInfoList);
            return wirelessInfo;
        }
        // Failure maps to AlarmHostException. A reply with errCode 5 throws AlarmHostException(5),
        // while a null result from fromJson throws with -1.
        int i;
        if (queryWirelessListResp != null) {
            i = queryWirelessListResp.errCode;
        } else {
            i = -1;
        }
        throw new AlarmHostException(i);
    }

    private WirelessInfo loadWirelessInfo() throws BaseException {
        WirelessInfo wirelessInfo = queryWirelessList();
        // wrap is applied to the fresh result before it is returned; both get and localRemote use
        // this path.
        return (WirelessInfo)wrap(wirelessInfo);
    }

    /**
     * Narrows the Throwable from the base remote flow. BaseException, RuntimeException and Error
     * pass through unchanged, and anything else is wrapped in a RuntimeException.
     */
    public final WirelessInfo remoteWirelessInfo() throws BaseException {
        try {
            return (WirelessInfo)super.remote();
        } catch (BaseException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    @Override
    public final void asyncRemote(final AsyncListener asyncFlowListener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The remote flow's result is delivered as is, with no extra wrap, unlike the
                    // asyncGet variants.
                    final WirelessInfo info = remoteWirelessInfo();
                    // A null listener still triggers the query; only the callback is skipped.
                    if(asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onResult(info, From.REMOTE);
                            }
                        });
                    }
                } catch (final BaseException ex) {
                    // Only BaseException, including an AlarmHostException from a failed reply,
                    // reaches onError; other exceptions leave the task without a callback.
                    if(asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onError(ex);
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
                    // The query runs on the executor thread, but wrap is deferred to the callback
                    // on the UI thread.
                    final WirelessInfo info = queryWirelessList();
                    if(asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onResult(wrap(info), From.REMOTE);
                            }
                        });
                    }
                } catch (final BaseException ex) {
                    if(asyncListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncListener.onError(ex);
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
                    final WirelessInfo info = queryWirelessList();
                    if(asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Flow listeners receive the wrapped result through onRemote
                                // rather than onResult.
                                asyncFlowListener.onRemote(wrap(info));
                            }
                        });
                    }
                } catch (final BaseException ex) {
                    if(asyncFlowListener != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncFlowListener.onError(ex);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public final Object remote() throws Throwable {
        return remoteWirelessInfo();
    }

    @Override
    public final Object get() throws Throwable {
        return loadWirelessInfo();
    }

    @Override
    public final Object remoteLocal() throws Throwable {
        // Same as get: query, then wrap, with no local step.
        return (WirelessInfo)wrap(queryWirelessList());
    }

}
