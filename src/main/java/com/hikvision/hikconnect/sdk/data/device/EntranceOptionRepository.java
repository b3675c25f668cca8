package com.hikvision.hikconnect.sdk.data.device;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.EntraceDoorParamSet;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options of access control (entrance) devices, asked of the device through the cloud's ISAPI
 * pass-through; nothing is kept locally.
 */
public class EntranceOptionRepository extends BaseRepository {

    private static final EntranceOptionRepository INSTANCE = new EntranceOptionRepository();

    private EntranceOptionRepository() {
    }

    private static UserDeviceApi api() {
        return RetrofitFactory.getDomainRetrofit().create(UserDeviceApi.class);
    }

    /**
     * The parameters of door doorId (open duration, remote password) of the device.
     */
    public static DataRequest<EntraceDoorParamSet, YSNetSDKException> fetchDoorParams(final String deviceSerial,
            final int doorId) {
        return new BaseDataRequest<EntraceDoorParamSet, YSNetSDKException>() {
            @Override
            public EntraceDoorParamSet rawRemote(Object preResult) throws YSNetSDKException {
                String msg = "GET /ISAPI/AccessControl/Door/param/" + doorId + "\r\n";
                UserDeviceResp resp = api().isapi(deviceSerial, 1, "100152", msg).execute();
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    try {
                        return XmlUtils.fromXml(resp.data, EntraceDoorParamSet.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * The working state (door contacts) of the device, read on channel channelNo.
     */
    public static DataRequest<AcsWorkStatusRes, YSNetSDKException> fetchWorkStatus(final String deviceSerial,
            final int channelNo) {
        return new BaseDataRequest<AcsWorkStatusRes, YSNetSDKException>() {
            @Override
            public AcsWorkStatusRes rawRemote(Object preResult) throws YSNetSDKException {
                String msg = "GET /ISAPI/AccessControl/AcsWorkStatus?format=json\r\n";
                UserDeviceResp resp = api().isapi(deviceSerial, channelNo, "100150", msg).execute();
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    try {
                        // The device wraps the state in an "AcsWorkStatus" object.
                        String status = new JSONObject(resp.data).optString("AcsWorkStatus");
                        if (!TextUtils.isEmpty(status)) {
                            AcsWorkStatusRes res = JsonUtils.fromJson3(status, AcsWorkStatusRes.class);
                            if (res != null) {
                                return res;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }
}
