package com.hikvision.hikconnect.sdk.deviceability;

import com.hikvision.hikconnect.sdk.camera.CameraAbility;
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.device.DeviceAbility;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Transcoded playback of a cloud device's channel: reads the conversion ability the device
 * reported (its "PlayConvert" ability document), offers its first values as the default, and keeps
 * the conversion picked for a channel on the channel's ability.
 */
public class DeviceAbilityHelper {

    /** Name of the ability document that lists the resolutions a device can transcode to. */
    public static final String PLAY_CONVERT_ABILITY = "PlayConvert";

    private DeviceAbilityHelper() {
    }

    /**
     * Makes sure both abilities exist and parses the device's PlayConvert document once; a device
     * without that document offers no resolutions.
     */
    public static void loadAbility(DeviceInfoEx device, CameraInfoEx camera) {
        if (device.deviceAbility == null) {
            device.deviceAbility = new DeviceAbility();
        }
        if (camera.cameraAbility == null) {
            camera.cameraAbility = new CameraAbility();
        }
        DeviceAbility ability = device.deviceAbility;
        if (ability.resolutions == null) {
            ability.resolutions = parseResolutions(ability.getAbilityMap().get(PLAY_CONVERT_ABILITY));
        }
        updateAbility(device, camera);
    }

    /**
     * Fills the default setting (first resolution with its first frame rate and bitrate) and the
     * applied setting, when not set yet, from the resolutions already loaded.
     */
    public static void updateAbility(DeviceInfoEx device, CameraInfoEx camera) {
        DeviceAbility ability = device.deviceAbility;
        if (ability == null || !ability.supportsStreamConvert()) {
            return;
        }
        ConvertResolution first = ability.resolutions.get(0);
        if (ability.compress.resolution == null) {
            fill(ability.compress, first, first.frameRates, first.bitrates);
        }
        if (ability.convertDeviceCompress.resolution == null) {
            ConvertStreamPara para = camera.cameraAbility == null ? null : camera.cameraAbility.convertPara;
            ConvertResolution current = para == null ? null : findResolution(ability, para.resolution);
            if (current == null) {
                fill(ability.convertDeviceCompress, ability.compress.resolution,
                        ability.compress.resolution.frameRates, ability.compress.resolution.bitrates);
            } else {
                ability.convertDeviceCompress.resolution = current;
                ability.convertDeviceCompress.frameRate = findFrameRate(current, para.videoFrameRate);
                ability.convertDeviceCompress.bitrate = findBitrate(current, para.videoBitrate);
            }
        }
    }

    /** Stores the picked indexes on the channel's conversion settings. */
    public static void applyShowChannelCompress(CameraInfoEx camera, ShowChannelCompress compress) {
        if (camera.cameraAbility == null) {
            camera.cameraAbility = new CameraAbility();
        }
        CameraAbility ability = camera.cameraAbility;
        if (ability.convertPara == null) {
            ability.convertPara = new ConvertStreamPara(0, 0, 0);
        }
        ability.convertPara.setResolutionIndex(compress.resolutionIndex);
        ability.convertPara.setFrameRateIndex(compress.frameRateIndex);
        ability.convertPara.setBitrateIndex(compress.bitrateIndex);
    }

    /**
     * Starts the conversion set on the channel: it succeeds when the device offers the channel's
     * resolution with that frame rate and bitrate, and the applied setting then becomes those
     * values.
     */
    public static boolean startConvertStream(DeviceInfoEx device, CameraInfoEx camera) {
        DeviceAbility ability = device.deviceAbility;
        ConvertStreamPara para = camera.cameraAbility == null ? null : camera.cameraAbility.convertPara;
        if (ability == null || para == null || !ability.supportsStreamConvert()) {
            return false;
        }
        ConvertResolution resolution = findResolution(ability, para.resolution);
        if (resolution == null) {
            return false;
        }
        ConvertFrameRate frameRate = findFrameRate(resolution, para.videoFrameRate);
        ConvertBitrate bitrate = findBitrate(resolution, para.videoBitrate);
        if (frameRate == null || bitrate == null) {
            return false;
        }
        ability.convertDeviceCompress.resolution = resolution;
        ability.convertDeviceCompress.frameRate = frameRate;
        ability.convertDeviceCompress.bitrate = bitrate;
        return true;
    }

    private static void fill(ConvertDeviceCompress compress, ConvertResolution resolution,
                             ConvertFrameRate[] frameRates, ConvertBitrate[] bitrates) {
        compress.resolution = resolution;
        compress.frameRate = frameRates != null && frameRates.length > 0 ? frameRates[0] : null;
        compress.bitrate = bitrates != null && bitrates.length > 0 ? bitrates[0] : null;
    }

    private static ConvertResolution findResolution(DeviceAbility ability, int index) {
        for (ConvertResolution resolution : ability.resolutions) {
            if (resolution.index == index) {
                return resolution;
            }
        }
        return null;
    }

    private static ConvertFrameRate findFrameRate(ConvertResolution resolution, int index) {
        if (resolution.frameRates != null) {
            for (ConvertFrameRate frameRate : resolution.frameRates) {
                if (frameRate.index == index) {
                    return frameRate;
                }
            }
        }
        return null;
    }

    private static ConvertBitrate findBitrate(ConvertResolution resolution, int index) {
        if (resolution.bitrates != null) {
            for (ConvertBitrate bitrate : resolution.bitrates) {
                if (bitrate.index == index) {
                    return bitrate;
                }
            }
        }
        return null;
    }

    /** Parses a PlayConvert document; a missing or unreadable one gives an empty list. */
    private static ArrayList<ConvertResolution> parseResolutions(String xml) {
        if (xml == null) {
            return new ArrayList<>();
        }
        ResolutionHandler handler = new ResolutionHandler();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return handler.resolutions == null ? new ArrayList<>() : handler.resolutions;
    }
}
