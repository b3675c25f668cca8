/*
 * Wraps device settings in blocking requests: most methods build an ISAPI request line, sometimes
 * followed by an XML or JSON body, send it through deviceApi.isapi and parse the device's reply
 * into a response bean. normalIsapi and controlDoor go through userDeviceApi instead, passing a
 * channel and a command code and treating meta code 200 as success, while the deviceApi path
 * treats resultCode 0 as success. optionApi serves the do-not-disturb and alarm-light calls. A
 * non-success code or an unparsable reply ends in a YSNetSDKException, and parse exceptions are
 * only printed. Motion areas travel as a grid map string packing cells four to a character,
 * decoded by parseMotionArea and encoded by setMotionArea.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.device.DeviceOptionDataSource;
import com.hikvision.hikconnect.sdk.devicemgt.DeviceInfoCtrl;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceOptionApi;
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req.AlarmControlReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req.AudioIn;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req.AudioOutput;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req.DoorOpenReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req.SceneNowModeReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req.SetMotionAreaReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req.SetMotionSenseReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MicroVolumeGetRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionAreaRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionAreaResult;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionSenseRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.RingTalkVolumeGetRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SceneNowModeRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SpeakerVolumeGetRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SupplementLight;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.ByteUtil;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.camera.CameraInfoExt;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.Null;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

/**
 * Holds three API clients created once in the constructor; the methods keep no other state between
 * calls.
 */
public class DeviceOptionRemoteDataSource extends BaseDataSource
        implements DeviceOptionDataSource {

    public DeviceOptionApi optionApi;
    public DeviceApi deviceApi;
    private UserDeviceApi userDeviceApi;

    public DeviceOptionRemoteDataSource(
             BaseRepository repository) {
        super(repository);
        // optionApi and userDeviceApi are built from getDomainRetrofitAlt(), deviceApi from
        // getDomainRetrofit(), so moving a call to another client changes which Retrofit setup
        // serves it.
        optionApi = RetrofitFactory.getDomainRetrofitAlt().create(DeviceOptionApi.class);
        deviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        userDeviceApi = RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi.class);
    }

    /**
     * Sends an ISAPI request line (with its body) to the device's channel through the cloud under
     * the given command code and reads the device's ResponseStatus; throws YSNetSDKException when
     * the cloud does not answer 200 or the reply does not parse.
     */
    public final NormalIsapiRes normalIsapi(String deviceSerial, int channelNo, int code, String msg)
            throws YSNetSDKException {
        // The command code is sent as its decimal string, for example 42 becomes "42".
        UserDeviceResp resp = userDeviceApi.isapi(deviceSerial, channelNo, String.valueOf(code), msg).execute();
        if (resp.meta.code == 200) {
            try {
                NormalIsapiRes response = XmlUtils.fromXml(resp.data, NormalIsapiRes.class);
                // A null parse result falls through to the throw below, as does a parse exception
                // after it is printed.
                if (response != null) {
                    return response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final NormalIsapiRes controlDoor(String deviceSerial, int channelNo,
            int defaultChannelNo, int lockNo, int controlType) throws YSNetSDKException {
        // The request is always an "open" command; controlType 1 or 2 overrides its type, and any
        // other value keeps what the DoorOpenReq constructor set.
        DoorOpenReq openReq = new DoorOpenReq("open", defaultChannelNo);
        if (controlType == 1) {
            openReq.controlType = "monitor";
        } else if (controlType == 2) {
            openReq.controlType = "calling";
        }
        // If serialization fails the body stays empty and the request line is still sent.
        String reqstr = "";
        try {
            reqstr = XmlUtils.toXml(openReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The door number in the path is channelNo, while the channel the request is routed to is
        // worked out separately below.
        String cmd = "PUT /ISAPI/AccessControl/RemoteControl/door/" + channelNo + "\r\n " + reqstr;
        boolean isAllDoor = defaultChannelNo == 65535;
        // Only a default of 65535 with a real lockNo switches to lockNo: default 65535 with lockNo
        // 2 routes to channel 2, with lockNo Integer.MIN_VALUE it stays 65535, and default 3 stays
        // 3 whatever lockNo is.
        int deviceChannel = isAllDoor && lockNo != Integer.MIN_VALUE ? lockNo : defaultChannelNo;


        // For a shared device with lockNo 0 the route is replaced by the first locally known
        // camera's channel, e.g. 1 if that camera reports channel 1; with no cameras the earlier
        // choice stands.
        if (DeviceManager.getDevice(deviceSerial).local().isShared() && lockNo == 0) {
            List<CameraInfoExt> cameras =
                    DeviceManager.getDevice(deviceSerial).local().getCameraInfoExts();
            if (cameras.size() > 0) {
                deviceChannel = cameras.get(0).getChannelNo();
            }
        }

        UserDeviceResp openDoorResp =
                userDeviceApi.isapi(deviceSerial, deviceChannel, "100044", cmd).execute();
        if (openDoorResp.meta.code==200){
            try {
                NormalIsapiRes response = XmlUtils.fromXml(openDoorResp.data, NormalIsapiRes.class);
                if (response != null) {
                    // A parsed statusCode other than 1 raises YSNetSDKException carrying the
                    // reply's errorCode.
                    if (response.statusCode != 1) {
                        throw new YSNetSDKException("", response.errorCode);
                    }
                    return response;
                }
            } catch (YSNetSDKException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new YSNetSDKException();
    }

    public final NormalIsapiRes controlAlarm(String deviceSerial, int alarm)
            throws YSNetSDKException {
        AlarmControlReq request = new AlarmControlReq();
        // 0 sends closeAlarm; every other value, negatives included, sends setupAlarm.
        if (alarm == 0){
            request.commandType = "closeAlarm";
        }else {
            request.commandType = "setupAlarm";
        }

        String reqstr = "";
        try {
            reqstr = XmlUtils.toXml(request);
        } catch (Exception e){
            e.printStackTrace();
        }

        String cmd = "PUT /ISAPI/SecurityCP/AlarmControlByPhone\r\n " + reqstr;
        TransmissionResp httpResponse =
                deviceApi.isapi(deviceSerial, 19713, cmd).execute();
        // Only resultCode 0 counts as success; the parsed reply is returned even if it is null,
        // unlike normalIsapi, which throws in that case.
        if (httpResponse.resultCode == 0){
            try {
                return XmlUtils.fromXml(httpResponse.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new YSNetSDKException();
    }

    public final SpeakerVolumeGetRes getSpeakerVolume(String deviceSerial, int channel)
            throws YSNetSDKException {
        // The request line alone, ending in CRLF with no body; channel 1 gives "GET
        // /ISAPI/System/Audio/AudioOut/channels/1\r\n".
        String command = "GET /ISAPI/System/Audio/AudioOut/channels/" + channel +"\r\n";
        TransmissionResp speakerVolumeResp = deviceApi.isapi(deviceSerial, 19713, command).execute();
        if (speakerVolumeResp.resultCode == 0){
            try {
                return XmlUtils.fromXml(speakerVolumeResp.data, SpeakerVolumeGetRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new YSNetSDKException();
    }

    public final NormalIsapiRes setSpeakerVolume(String deviceSerial, int volume, int channel)
            throws YSNetSDKException {
        AudioOutput output = new AudioOutput();
        AudioOutput.AudioOutVolume audioOutVolume = new AudioOutput.AudioOutVolume();
        audioOutVolume.volume = volume;
        audioOutVolume.type = "audioOutput";
        output.audioOutVolume = audioOutVolume;
        String reqstr = "";
        try {
            reqstr = XmlUtils.toXml(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The XML body follows "\r\n " with a blank, unlike the inline bodies of
        // setSupplementLight and getUnlockingControl further down.
        String cmd = "PUT /ISAPI/System/Audio/AudioOut/channels/" + channel + "\r\n " + reqstr;
        TransmissionResp httpResponse =
                deviceApi.isapi(deviceSerial, 19713, cmd).execute();
        if (httpResponse.resultCode == 0){
            try {
                return XmlUtils.fromXml(httpResponse.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new YSNetSDKException();
    }

    public final RingTalkVolumeGetRes getRingTalkVolume(String deviceSerial, int channel)
            throws YSNetSDKException {
        // Same request as getSpeakerVolume; only the bean the reply is parsed into differs, so
        // both read the one AudioOut channel resource.
        String command = "GET /ISAPI/System/Audio/AudioOut/channels/" + channel +"\r\n";
        TransmissionResp speakerVolumeResp = deviceApi.isapi(deviceSerial, 19713, command).execute();
        if (speakerVolumeResp.resultCode == 0){
            try {
                return XmlUtils.fromXml(speakerVolumeResp.data, RingTalkVolumeGetRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new YSNetSDKException();
    }

    public final NormalIsapiRes setRingTalkVolume(String deviceSerial, int dialTone,
            int voiceCall, int channel) throws YSNetSDKException {
        // The response bean doubles as the request body with a fixed id of 1; dialTone goes to
        // volume and voiceCall to talkVolume, so (5, 7) yields volume 5 and talkVolume 7.
        RingTalkVolumeGetRes param = new RingTalkVolumeGetRes();
        param.id = 1;
        RingTalkVolumeGetRes.AudioOutVolumelist list =
                new RingTalkVolumeGetRes.AudioOutVolumelist();
        RingTalkVolumeGetRes.AudioOutVolumelist.AudioOutVlome vlome =
                new RingTalkVolumeGetRes.AudioOutVolumelist.AudioOutVlome();
        vlome.volume = dialTone;
        vlome.talkVolume = voiceCall;
        vlome.type = "audioOutput";
        list.audioOutVolume = vlome;
        param.audioOutVolumelist = list;
        String reqstr = "";
        try {
            reqstr = XmlUtils.toXml(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cmd = "PUT /ISAPI/System/Audio/AudioOut/channels/" + channel + "\r\n " + reqstr;
        TransmissionResp httpResponse =
                deviceApi.isapi(deviceSerial, 19713, cmd).execute();
        if (httpResponse.resultCode == 0){
            try {
                return XmlUtils.fromXml(httpResponse.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new YSNetSDKException();
    }

    public final MicroVolumeGetRes getMicroVolume(String deviceSerial, int channel)
            throws YSNetSDKException {
        String command = "GET /ISAPI/System/Audio/AudioIn/channels/" + channel +"\r\n";
        TransmissionResp microResp = deviceApi.isapi(deviceSerial, 19713, command).execute();
        if (microResp.resultCode == 0){
            try {
                return XmlUtils.fromXml(microResp.data, MicroVolumeGetRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        throw new YSNetSDKException();
    }

    public final NormalIsapiRes setMicroVolume(String deviceSerial, int volume, int channel, boolean isAudioIn)
            throws YSNetSDKException {
        String reqstr = "";
        try {
            // isAudioIn picks the body shape, a MicroVolumeGetRes with its volume list or a bare
            // AudioIn; both carry the volume with type audioInput and go to the same AudioIn path.
            if (isAudioIn) {
                MicroVolumeGetRes param = new MicroVolumeGetRes();
                MicroVolumeGetRes.AudioInVolumelist list =
                        new MicroVolumeGetRes.AudioInVolumelist();
                MicroVolumeGetRes.AudioInVolumelist.AudioInVlome vlome =
                        new MicroVolumeGetRes.AudioInVolumelist.AudioInVlome();
                vlome.volume = volume;
                vlome.type = "audioInput";
                list.audioInVolume = vlome;
                param.audioInVolumelist = list;
                reqstr = XmlUtils.toXml(param);
            } else {
                AudioIn audioIn = new AudioIn();
                AudioIn.AudioInVolume audioInVolume = new AudioIn.AudioInVolume();
                audioInVolume.volume = volume;
                audioInVolume.type = "audioInput";
                audioIn.audioInVolume = audioInVolume;
                reqstr = XmlUtils.toXml(audioIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cmd = "PUT /ISAPI/System/Audio/AudioIn/channels/" + channel + "\r\n " + reqstr;
        TransmissionResp httpResponse =
                deviceApi.isapi(deviceSerial, 19713, cmd).execute();
        if (httpResponse.resultCode == 0){
            try {
                return XmlUtils.fromXml(httpResponse.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final MotionSenseRes getMotionSense(String deviceSerial, int channel)
            throws YSNetSDKException {
        // Same GET as getMotionArea; this one reads the reply as MotionSenseRes.
        String command = "GET /ISAPI/System/Video/inputs/channels/" + channel +"/motionDetection\r\n";
        TransmissionResp response = deviceApi.isapi(deviceSerial, 19713, command).execute();
        if (response.resultCode == 0){
            try {
                return XmlUtils.fromXml(response.data, MotionSenseRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final NormalIsapiRes setMotionSense(String deviceSerial, int channel, int senseLevel)
            throws YSNetSDKException {
        // Only the sensitivity level is set, and this line relies on SetMotionSenseReq having
        // created motionDetectionLayout, otherwise it throws NullPointerException.
        SetMotionSenseReq request = new SetMotionSenseReq();
        request.motionDetectionLayout.sensitivityLevel = senseLevel;
        String reqstr = "";
        try {
            reqstr = XmlUtils.toXml(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cmd = "PUT /ISAPI/System/Video/inputs/channels/" + channel + "/motionDetection\r\n " + reqstr;
        TransmissionResp httpResponse =
                deviceApi.isapi(deviceSerial, 19713, cmd).execute();
        if (httpResponse.resultCode == 0){
            try {
                return XmlUtils.fromXml(httpResponse.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final MotionAreaResult getMotionArea(String deviceSerial, int channel)
            throws YSNetSDKException {
        String command = "GET /ISAPI/System/Video/inputs/channels/" + channel +"/motionDetection\r\n";
        TransmissionResp httpResponse = deviceApi.isapi(deviceSerial, 19713, command).execute();
        if (httpResponse.resultCode == 0){
            try {
                // Any exception from parsing or from parseMotionArea, such as a missing layout, is
                // caught here and becomes the plain exception below, as does a null result.
                MotionAreaRes response = XmlUtils.fromXml(httpResponse.data, MotionAreaRes.class);
                MotionAreaResult result = parseMotionArea(response);
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    /**
     * Returns null when the reply or its grid is missing, when either dimension is zero, or when
     * the map length disagrees with the grid; otherwise a result whose map has one byte per cell,
     * row after row.
     */
    private static MotionAreaResult parseMotionArea(MotionAreaRes motionAreaRes) {
        if (motionAreaRes == null) {
            return null;
        } else if (motionAreaRes.grid != null) {
            MotionAreaResult motionAreaResult = new MotionAreaResult();
            motionAreaResult.setColumnNum(motionAreaRes.grid.columnGranularity);
            motionAreaResult.setRowNum(motionAreaRes.grid.rowGranularity);
            motionAreaResult.setSensitivityLevel(
                    motionAreaRes.motionDetectionLayout.sensitivityLevel);
            // The map is sized columns × rows before any check, e.g. 22 × 18 gives 396 cells.
            motionAreaResult.setMapArray(
                    new byte[motionAreaResult.getColumnNum() * motionAreaResult.getRowNum()]);
            if (motionAreaResult.getColumnNum() != 0 && motionAreaResult.getRowNum() != 0) {
                String str = motionAreaRes.motionDetectionLayout.layout.gridMap;
                // Each row takes (columns + 2) / 4 characters of four cells, so with 22 columns
                // and 18 rows the map must be 6 × 18 = 108 characters, since 108 × 4 = 24 × 18.
                if (str.length() * 4
                        != (motionAreaResult.getColumnNum() + 2) * motionAreaResult.getRowNum()) {
                    LogUtil.error("DeviceOptionData", "illegal data!!!");
                    return null;
                } else {
                    // Each character of the grid map holds four cells; the last one of a row holds two.
                    int step = (motionAreaResult.getColumnNum() + 2) / 4;
                    byte[] fouber = new byte[4];
                    int index = 0;
                    int mapIndex = 0;
                    char[] chars = str.toCharArray();

                    // After the increment index counts characters read, so every step-th one (6,
                    // 12, ... for 22 columns) contributes 2 cells and the rest 4, giving 5 × 4 + 2
                    // = 22 cells per row and 396 in all.
                    while (index < chars.length) {
                        ByteUtil.charToBits(fouber, chars[index]);
                        ++index;
                        int length = index % step == 0 ? 2 : 4;

                        for (int i = 0; i < length; ++i) {
                            motionAreaResult.getMapArray()[mapIndex] = fouber[i];
                            mapIndex++;
                        }
                    }
                    return motionAreaResult;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Encodes mapArray, one byte per cell row after row, into the grid map that parseMotionArea
     * reads back, then PUTs it with the grid size and sensitivity.
     */
    public final NormalIsapiRes setMotionArea(int senseLevel, String deviceSerial,
            byte[] mapArray, int row, int column, int channel) throws YSNetSDKException {
        String appendId = "";
        if (mapArray != null) {
            // A null map or one whose length is not row × column leaves appendId empty, which
            // throws before any request; zero rows also give an empty map.
            if (mapArray.length == row * column) {
                // Packs four cells per character; the last character of a row carries two cells.
                StringBuilder stringBulider = new StringBuilder();
                int index = 0;
                int step = (column + 2) / 4;
                int tempCount = step * row;

                while (index < tempCount) {
                    byte[] temp = new byte[4];
                    // The source offset drops 2 per finished row: with 22 columns (step 6)
                    // character 5 copies cells 20 and 21, and character 6 starts at 6 × 4 − 1 × 2
                    // = 22, the first cell of row 1.
                    System.arraycopy(mapArray, index * 4 - index / step * 2,
                            temp, 0, (index + 1) % step == 0 ? 2 : 4);
                    ++index;
                    // After the increment, index % step == 0 marks the row's last character, whose
                    // upper two slots are cleared before encoding.
                    if (index % step == 0) {
                        temp[2] = 0;
                        temp[3] = 0;
                        stringBulider.append(ByteUtil.bitsToChar(temp));
                    } else {
                        stringBulider.append(ByteUtil.bitsToChar(temp));
                    }
                }
                appendId = stringBulider.toString();
            }
        }

        if (TextUtils.isEmpty(appendId)) {
            throw new YSNetSDKException();
        }

        SetMotionAreaReq request = new SetMotionAreaReq();
        request.grid.rowGranularity = row;
        request.grid.columnGranularity = column;
        request.motionDetectionLayout.sensitivityLevel = senseLevel;
        request.motionDetectionLayout.layout.gridMap = appendId;
        String reqstr = "";
        try {
            reqstr = XmlUtils.toXml(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String cmd = "PUT /ISAPI/System/Video/inputs/channels/" + channel +"/motionDetection\r\n " + reqstr;
        TransmissionResp response = deviceApi.isapi(deviceSerial, 19713 , cmd).execute();
        if (response.resultCode == 0) {
            try {
                return XmlUtils.fromXml(response.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    /**
     * Static and independent of the API clients: it forwards to DeviceInfoCtrl with the "Global"
     * type and returns true whenever that call does not throw.
     */
    public static Boolean setGlobalConfig(String deviceSerial, int channelNo, int enable)
            throws BaseException {
        DeviceInfoCtrl.getInstance().setDefence(deviceSerial, channelNo, "Global", enable);
        return true;
    }

    public final NormalIsapiRes setSceneNowMode(String deviceSerial, int sceneId)
            throws YSNetSDKException {
        SceneNowModeReq sceneModeReq = new SceneNowModeReq();
        SceneNowModeReq.SceneNowMode mode = new SceneNowModeReq.SceneNowMode();
        mode.setSceneId(sceneId);
        sceneModeReq.setSceneNowMode(mode);
        // The body is JSON, matching ?format=json, and follows the CRLF with no blank; the reply
        // is parsed as JSON too.
        String params = JsonUtils.toJson3(sceneModeReq);
        String command = "PUT /ISAPI/VideoIntercom/scene/nowMode?format=json\r\n" + params;

        TransmissionResp response =
                deviceApi.isapi(deviceSerial, 19713, command).execute();
        // A null response is checked here, so it also ends in the plain exception.
        if (response != null && response.resultCode == 0) {
            try {
                return (NormalIsapiRes) JsonUtils.fromJson3(response.data, (Type) NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final SceneNowModeRes getSceneNowMode(String deviceSerial) throws YSNetSDKException {
        String command = "GET /ISAPI/VideoIntercom/scene/nowMode?format=json\r\n";
        TransmissionResp response =
                deviceApi.isapi(deviceSerial, 19713, command).execute();
        if (response != null && response.resultCode == 0) {
            try {
                return (SceneNowModeRes) JsonUtils.fromJson3(response.data, (Type) SceneNowModeRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final SupplementLight getSupplementLight(String deviceSerial, int channelNo)
            throws YSNetSDKException {

        // Built with a fixed locale so the channel number is written with ASCII digits.
        String command = String.format(Locale.US,
                "GET /ISAPI/Image/channels/%d/supplementLight\r\n", channelNo);
        TransmissionResp response =
                deviceApi.isapi(deviceSerial, 19713, command).execute();
        if (response != null && response.resultCode == 0) {
            try {
                return XmlUtils.fromXml(response.data, SupplementLight.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    /** Switches the channel's supplement light on (1) or off (0); the device answers a ResponseStatus. */
    public final NormalIsapiRes setSupplementLight(String deviceSerial, int channelNo, int lightStatus)
            throws YSNetSDKException {
        // The body is written inline and lightStatus is passed through unchecked, so 1 gives
        // <lightStatus>1</lightStatus>.
        return isapiStatus(deviceSerial, "PUT /ISAPI/Image/channels/" + channelNo + "/supplementLight\r\n"
                + "<SupplementLight><lightStatus>" + lightStatus + "</lightStatus></SupplementLight>");
    }

    /** The voice page's volume: the channel's microphone (audio-in) volume. */
    public final NormalIsapiRes setVoiceCloseLight(String deviceSerial, int channelNo, int volume)
            throws YSNetSDKException {
        return setMicroVolume(deviceSerial, volume, channelNo, true);
    }

    /** Has the channel's speaker sound its bell once, as a test; the device answers a ResponseStatus. */
    public final NormalIsapiRes getMinSwitchInterval(String deviceSerial, int channelNo)
            throws YSNetSDKException {
        // No body follows the request line.
        return isapiStatus(deviceSerial, "PUT /ISAPI/System/Audio/AudioOut/channels/" + channelNo + "/test\r\n");
    }

    /** Releases the lock of the given door through the device's remote control. */
    public final NormalIsapiRes getUnlockingControl(String deviceSerial, int doorNo)
            throws YSNetSDKException {
        // doorNo only goes into the path; the call uses deviceApi, not the channel routing of
        // controlDoor.
        return isapiStatus(deviceSerial, "PUT /ISAPI/AccessControl/RemoteControl/door/" + doorNo
                + "\r\n<RemoteControlDoor><cmd>open</cmd></RemoteControlDoor>");
    }

    /** The do-not-disturb state of the device's alarm messages (channel 0: the device). */
    public final Integer getOptionValue(String deviceSerial) throws YSNetSDKException {
        // Only nodisturbStatus is read from the reply and returned as it is.
        return optionApi.getPushMessageDisturbStatus(deviceSerial, 0, 1, 1).execute().nodisturbStatus;
    }

    /** Turns the do-not-disturb of the device's alarm messages (channel 0: the device) on or off. */
    public final Void collectDevice(String deviceSerial, int enable) throws YSNetSDKException {
        // The reply is discarded; the Void return type lets the method return only null.
        optionApi.setPushMessageDisturbEnable(deviceSerial, 0, enable).execute();
        return null;
    }

    /** Sets the brightness of the device's alarm light (channel 1). */
    public final Null enableSet(String deviceSerial, int luminance) throws YSNetSDKException {
        // Returns the shared Null.INSTANCE rather than null, as the Null return type requires.
        optionApi.setAlarmLightBrightness(deviceSerial, 1, luminance).execute();
        return Null.INSTANCE;
    }

    /**
     * Shared by setSupplementLight, getMinSwitchInterval and getUnlockingControl: sends cmd as it
     * is and parses the reply as a ResponseStatus, returning it even if the parse yields null.
     */
    private NormalIsapiRes isapiStatus(String deviceSerial, String cmd) throws YSNetSDKException {
        TransmissionResp httpResponse = deviceApi.isapi(deviceSerial, 19713, cmd).execute();
        if (httpResponse.resultCode == 0) {
            try {
                return XmlUtils.fromXml(httpResponse.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

}
