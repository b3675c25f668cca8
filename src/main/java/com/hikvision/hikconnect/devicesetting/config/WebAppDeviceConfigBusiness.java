/*
 * Serves the configuration web page as a lazily created singleton. buildConfigJson runs a validity
 * check on a LocalDevice, then serializes an AppInfo. That AppInfo holds the UI language, a skin
 * color, host credentials, a filtered and renumbered channel list and a capability map filled once
 * in the constructor. handleRequest parses a RequestInfo JSON, sends it through HttpCredential,
 * and packs the status and body into a ResponseInfo JSON. When no response arrives or an
 * IOException occurs, the status becomes "TIMEOUT".
 */
package com.hikvision.hikconnect.devicesetting.config;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.ys.JsonUtil;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.interfaces.IWebAppDeviceConfigBusiness;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.database.DBManager;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.devices.config.HttpCredential;
import com.elvoro.iVMS.ui.control.devices.config.entity.AppInfo;
import com.elvoro.iVMS.ui.control.devices.config.entity.RequestInfo;
import com.elvoro.iVMS.ui.control.devices.config.entity.ResponseInfo;
import com.elvoro.iVMS.ui.control.devices.config.entity.WebAppChannel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;

public class WebAppDeviceConfigBusiness implements IWebAppDeviceConfigBusiness {
    private static WebAppDeviceConfigBusiness instance = null;
    /**
     * Filled only in the constructor; buildAppInfo passes this same map object to each AppInfo.
     */
    private HashMap<String, Boolean> capabilities = null;

    private WebAppDeviceConfigBusiness() {
        capabilities = new HashMap<String, Boolean>();

        //alarm
        capabilities.put("motionDetect", true);
        capabilities.put("videoTamper", true);
        capabilities.put("videoLoss", true);
        capabilities.put("alarmPir", true);
        capabilities.put("audioDetect", true);
        capabilities.put("virtualFocus", true);
        capabilities.put("sceneChange", true);
        capabilities.put("faceDetect", true);

        capabilities.put("fieldDetect", true);
        capabilities.put("lineDetect", true);
        capabilities.put("regionEntrance", true);
        capabilities.put("regionExiting", true);

        capabilities.put("temperatureDetect", true);
        capabilities.put("shipDetect", true);
        capabilities.put("fireDetect", true);

        capabilities.put("alarmInput", false);
        capabilities.put("alarmWireless", false);
        capabilities.put("alarmCallHelp", false);

        capabilities.put("loiterDetect", false);
        capabilities.put("groupDetect", false);
        capabilities.put("fastMoveDetect", false);
        capabilities.put("parkDetect", false);
        capabilities.put("legacyDetect", false);
        capabilities.put("packDetect", false);
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized WebAppDeviceConfigBusiness getInstance() {
        if (instance == null) {
            instance = new WebAppDeviceConfigBusiness();
        }

        return instance;
    }

    /**
     * The skin is the title-bar color as lowercase hex with the alpha masked off and no zero
     * padding: for example, 0xFF00A0E9 gives "a0e9".
     */
    private AppInfo buildAppInfo(LocalDevice localDevice) {
        AppInfo appInfo = new AppInfo();

        // language
        Locale locale = CustomApplication.getInstance().infoInitControl.context.getResources()
                .getConfiguration().locale;
        // "zh" is used only for Chinese with a country containing "CN". zh_TW or fr_FR both give
        // "en".
        if (locale != null && locale.getLanguage().startsWith("zh") && locale.getCountry().contains("CN")) {
            appInfo.setLanguage("zh");
        } else {
            appInfo.setLanguage("en");
        }

        // skin
        appInfo.setSkin(Integer.toHexString(
                CustomApplication.getInstance().infoInitControl.context.getResources().getColor(R.color.bg_title_color) & 0xffffff));

        // host info
        appInfo.setHostName(localDevice.address);
        appInfo.setDevicePort(localDevice.handle);
        appInfo.setUserName(localDevice.getUsername());
        appInfo.setPassword(localDevice.getStoredPassword());

        // channel info
        appInfo.setAnalogChannelNum(localDevice.analogChannelNum);
        appInfo.setAnalogAlarmInputNum(localDevice.type);

        int analogChannelNum = localDevice.analogChannelNum;
        ArrayList<LocalChannel> allAnalogChannels = localDevice.getAnalogChannels();
        // index counts only channels that are neither type 3 nor type 1.
        int index = 0;

        int chanIndex;
        ArrayList<WebAppChannel> channelList = new ArrayList<WebAppChannel>();
        LocalChannel camera;
        for (chanIndex = 0; chanIndex < allAnalogChannels.size(); chanIndex++) {
            camera = allAnalogChannels.get(chanIndex);

            // channels of type 3 are not passed to the web page
            if (3 == camera.getType()) {
                continue;
            }

            WebAppChannel channel = new WebAppChannel();
            // A type-1 channel takes its number from getVersion. Other kept channels are numbered
            // after the analog count: with analogChannelNum 4, two such channels become 5 and 6.
            if (1 == camera.getType()) {
                channel.setChannelNo(camera.getVersion());
            } else {
                channel.setChannelNo(analogChannelNum + (++index));
            }

            channel.setName(camera.title);
            channel.setEnable(camera.audioEnabled);
            channelList.add(channel);
        }

        appInfo.setChannelList(channelList);
        appInfo.setCapabilities(capabilities);

        return appInfo;
    }

    public final String buildConfigJson(LocalDevice localDevice) {
        // The validity result is ignored, and the JSON is built either way.
        LocalDeviceBusiness.getInstance().isDeviceValid(localDevice);

        // build post object
        AppInfo webAppInfo = buildAppInfo(localDevice);

        // build Json string
        return JsonUtil.INSTANCE.toJson(webAppInfo);
    }

    public static void saveDeviceName(LocalDevice localDevice, String deviceName) {
        // The name is set before toDbBean, so the bean passed to DBManager carries the new name.
        localDevice.setDeviceName(deviceName);

        DBManager.getInstance().deleteLocalDevice(localDevice.toDbBean());
    }


    public static String handleRequest(String jsonString) {
        String result = null;

        // response object
        ResponseInfo response = new ResponseInfo();

        try {
            RequestInfo request = JsonUtil.INSTANCE.fromJson(jsonString, RequestInfo.class);
            // The request id is copied into the response only after sendRequest returns.
            org.apache.http.HttpResponse httpResponse = HttpCredential.sendRequest(request);

            response.setRequestId(request.getRequestID());
            if (httpResponse != null) {
                response.setStatusCode(httpResponse
                        .getStatusLine().getStatusCode());
                // "OK" means only that a response arrived: a 401 reply is reported as status code
                // 401 with "OK".
                response.setStatusString("OK");

                StringBuilder data = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(httpResponse
                        .getEntity().getContent()));
                try {
                    String line;
                    // readLine drops line terminators, so a body of "a\nb" is stored as "ab"; the
                    // bytes are decoded with the platform default charset.
                    while ((line = in.readLine()) != null) {
                        data.append(line);
                    }
                } finally {
                    // The reader is closed even if reading fails. The IOException then reaches the
                    // catch below, which sets "TIMEOUT" while keeping the request id and status
                    // code already set.
                    in.close();
                }

                response.setData(data.toString());
            } else {
                // Without a response, no status code or data is set.
                response.setStatusString("TIMEOUT");
            }
        } catch (IOException e) {
            LogUtil.printDebug("WebAppDeviceConfigBusiness", "WebAppDeviceConfigBusiness   " + e.getMessage());
            response.setStatusString("TIMEOUT");
        }

        // The response is serialized on every path, including timeouts.
        result = JsonUtil.INSTANCE.toJson(response);
        return result;
    }
}
