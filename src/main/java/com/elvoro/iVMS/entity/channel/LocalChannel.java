/*
 * Adapts a local-device channel to the SDK's ICameraInfo interface and to the stream-config
 * listener, which fills in its ability and stream-parameter state. The channel's settings flow out
 * in two ways: toDbChannel packs them into a database row, and toCameraInfo builds a CameraInfoEx.
 * That CameraInfoEx combines the ability, the running stream parameters, the compression info and
 * the conversion configs. Online state comes from looking up channelId in LocalDeviceManager, so
 * both isOnline and toCameraInfo depend on that manager holding the device. The string form of
 * channelId serves as camera name, cache key and device id.
 */
package com.elvoro.iVMS.entity.channel;

import com.hikvision.hikconnect.sdk.camera.CameraAbility;
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.camera.ChannelAbility;
import com.hikvision.hikconnect.sdk.camera.ChannelCompress;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.deviceability.ConvertStreamPara;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.Resolution;
import com.mobile.streamconfig.StreamConfig;
import com.mobile.streamconfig.StreamPara;

public class LocalChannel extends BaseChannel implements ICameraInfo, StreamConfig.Listener {
    /** 是否隐藏 **/
    public boolean hidden = false;
    /** 音频开启 **/
    public boolean audioEnabled = true;

    /** 码流配置 **/
    public StreamConfig streamConfig = null;

    /** 视频通道能力集 **/
    public final ChannelAbility ability = new ChannelAbility();
    /** 视频通道压缩信息 **/
    public final ChannelCompress compress = new ChannelCompress();
    /** the stream parameters last read from the device **/
    public final StreamParameterInfo streamParameterInfo = new StreamParameterInfo();

    /** 码流转换配置 **/
    public ConvertStreamPara convertPara = null;
    /** 辅码流转换配置 **/
    public ConvertStreamPara secondaryPara = null;
    
    /** 重试次数 */
    private int retryCount = 0;
    /** The stream-config library's reads mark the ability and the stream parameters as read. */
    @Override
    public final void onAbilityRead(boolean ready) {
        // Each callback only records the flag it is given; the ability and parameter data
        // themselves are held in the ability and streamParameterInfo objects.
        ability.abilityReady = ready;
    }

    @Override
    public final void onParameterRead(boolean loaded) {
        streamParameterInfo.parameterLoaded = loaded;
    }

    /** 默认构造函数**/
    public LocalChannel() {
    }

    /**
     * The sub stream cannot be used when the abilities offer no sub-stream resolution.
     */
    public final boolean isSubStreamUnavailable() {
        // Both a null array and an empty array count as unavailable.
        return ability.getSubResolutions() == null || ability.getSubResolutions().length == 0;
    }


    public LocalChannel(long devId, String title, int type, int version, boolean defaultAudioEnabled) {
        super(devId, title, type, version);
        // The caller's default replaces the field's initial true.
        audioEnabled = defaultAudioEnabled;
    }


    /**
     * Several row columns carry other meanings: streamType goes into reserve1, audioEnabled into
     * enabled, hidden into updateName, and the conversion config into strReserve1 as its comma
     * string.
     */
    public final DBLocalChannel toDbChannel() {
        DBLocalChannel dbChannel = new DBLocalChannel();
        dbChannel.channelNo = getVersion();
        dbChannel.channelType = getType();
        dbChannel.reserve1 = streamType;

        dbChannel.deviceId = channelId;
        dbChannel.channelName = title;
        dbChannel.enabled = audioEnabled;

        dbChannel.updateName = hidden;
        dbChannel.strReserve1 = encodeConvertPara();

        return dbChannel;
    }

    /** 获取视频通道压缩信息 **/
    public final ChannelCompress getCompress() {
        return compress;
    }

    /** 码流转换配置编码为 "a,b,c" 字符串 **/
    private String encodeConvertPara() {
        // With no conversion config the result is an empty string, so a row written by toDbChannel
        // then carries "" in strReserve1.
        if(convertPara == null) {
            return "";
        }

        // The order is cutSize, cutQuality, cutAudio; toCameraInfo splits the string in this same
        // order. Example: 1, 2 and 0 encode as "1,2,0".
        return convertPara.cutSize + "," + convertPara.cutQuality + "," + convertPara.cutAudio;
    }

    /** 获取码流转换配置 **/
    public final ConvertStreamPara getConvertPara() {
        return convertPara;
    }

    /** 清除配置 **/
    public final void clearConvertPara() {
        convertPara = null;
    }
    
    /** 返回设备ID字符串 */
    @Override
    public final String getCameraName2() {
        // The channelId is rendered in decimal, e.g. 42 gives "42"; createFavoriteItem parses it
        // back with Integer.parseInt.
        return Long.toString(channelId);
    }

    /** 通道类型为 3 时视为共享通道 */
    @Override
    public final boolean isShared() {
        return getType() == 3;
    }

    /** 获取视频通道的在线状态 **/
    @Override
    public final boolean isOnline() {
        // A device missing from the manager counts as offline; otherwise the result comes from
        // whether it has alarm channels, not from a connection check.
        LocalDevice device = LocalDeviceManager.getInstance().getDevice(channelId);
        if(device == null) {
            return false;
        }

        return !device.getAlarmChannels().isEmpty();
    }


    /** 返回摄像机属性配置 */
    public final CameraInfoEx toCameraInfo() {
        // As in isOnline, a device missing from the manager is reported offline by the
        // online-state line below.
        LocalDevice device = LocalDeviceManager.getInstance().getDevice(channelId);

        CameraInfoEx cameraInfo = new CameraInfoEx();
        cameraInfo.setType(getType());

        /**码流模式**/
        if(streamType == 0) {
            // Stream type 0 maps to video level 2; every other stream type maps to level 1.
            cameraInfo.setVideoLevel(2);
        }else {
            cameraInfo.setVideoLevel(1);
        }

        // Shared channels (type 3, as in isShared) are reported with channel number 0; every other
        // type reports its own channelNo.
        if(getType() == 3) {
            cameraInfo.setChannelNo(0);
        } else {
            cameraInfo.setChannelNo(getVersion());
        }

        /**设置摄像机序号**/
        cameraInfo.setCameraNo(Utils.extractSerialSuffix(name));
        cameraInfo.setCameraName(title);
        /**返回通道音频是否开启**/
        cameraInfo.setAudioEnabled(audioEnabled);
        /**返回在线状态**/
        cameraInfo.setOnlineState(device != null && device.isConnected() ? 1 : 2);

        /**标记为已绑定**/
        cameraInfo.bound = true;
        /**返回当前通道能力集**/
        CameraAbility cameraAbility = new CameraAbility();

        /****包装该通道能力级中**/
        cameraAbility.channelAbility.setMainStreamAbility(ability.getMainStreamAbility());
        cameraAbility.channelAbility.setSubStreamAbility(ability.getSubStreamAbility());
        cameraAbility.channelAbility.subStreamInfo = ability.subStreamInfo;
        cameraAbility.channelAbility.mainStreamInfo = ability.mainStreamInfo;
        // the resolutions the stream config read from the device, and the parameters it runs with
        cameraAbility.channelAbility.setMainResolutions(ability.getMainResolutions());
        cameraAbility.channelAbility.setSubResolutions(ability.getSubResolutions());
        cameraAbility.channelAbility.subStreamSupported = ability.subStreamSupported;
        // Index 0 is the main stream and index 1 the sub stream, so each index array in
        // streamParameter needs at least two entries. The bitrate's display name is looked up only
        // after setBitrate has stored the index.
        for (int stream = 0; stream < 2; stream++) {
            cameraAbility.channelCompress.setResolution(stream, streamParameterInfo.streamParameter.resolutionIndex[stream]);
            cameraAbility.channelCompress.setFrameRate(stream, streamParameterInfo.streamParameter.frameRateIndex[stream]);
            cameraAbility.channelCompress.setBitrate(stream, streamParameterInfo.streamParameter.bitrateIndex[stream]);
            cameraAbility.channelCompress.getBitrate(stream).name = bitrateName(stream, streamParameterInfo.streamParameter);
        }

        /**根据通道压缩信息包装能力集**/
        if(compress.compressInfo != null) {
            // This must follow the channelAbility setters above, because the compression ability
            // is updated from the channelAbility they fill.
            cameraAbility.compressAbility.update(compress.compressInfo, cameraAbility.channelAbility);
        }

        /**返回码流转换配置**/
        String convertPara = encodeConvertPara(); 
        // An empty string, which means no conversion config, skips the parse. Otherwise each of
        // exactly three comma-separated parts must be an integer, or Integer.parseInt throws.
        // Example: "1,2,0" builds ConvertStreamPara(1, 2, 0).
        if(convertPara != null && !convertPara.isEmpty()) {
            String[] values = convertPara.split(",");
            if(values.length == 3) {
                int _cutSize = Integer.parseInt(values[0]);
                int _cutQuality = Integer.parseInt(values[1]);
                int _cutAudio = Integer.parseInt(values[2]);
                LogUtil.printInfo("CameraAbility", _cutSize +","+_cutQuality+","+_cutAudio);
                cameraAbility.convertPara = new ConvertStreamPara(_cutSize, _cutQuality,_cutAudio);
            }
        }
        /**如果不可转码，赋值为 null*/
        cameraAbility.convertPara = this.convertPara;       
        // The secondary conversion config and the stream config are handed over as the same
        // objects this channel holds.
        cameraAbility.secondaryPara = secondaryPara;
        cameraAbility.streamConfig = streamConfig;
        cameraInfo.cameraAbility = cameraAbility;
        return cameraInfo;
    }

    /** The name the abilities give a stream's bitrate at the resolution it runs with, or null. */
    private String bitrateName(int stream, StreamPara para) {
        // Stream 0 searches the main resolutions and any other stream searches the sub
        // resolutions. The method picks the resolution whose index equals the running resolution
        // index, then that resolution's bitrate whose index equals the running bitrate index.
        // Example: with resolutionIndex[1]=3 and bitrateIndex[1]=5, it returns the name of bitrate
        // 5 under sub resolution 3. It returns null if either match fails.
        Resolution[] offered = stream == 0 ? ability.getMainResolutions() : ability.getSubResolutions();
        for (int i = 0; offered != null && i < offered.length; i++) {
            if (offered[i].index == para.resolutionIndex[stream] && offered[i].bitrates != null) {
                for (Bitrate bitrate : offered[i].bitrates) {
                    if (bitrate.index == para.bitrateIndex[stream]) return bitrate.name;
                }
            }
        }
        return null;
    }

    /** 缓存键：所属本地设备的id */
    @Override
    public final String getKey() {
        // The key equals getCameraName2, so two channels with the same channelId share a key.
        return getCameraName2();
    }

    @Override
    public final String getCameraDescription() {
        return title;
    }

    @Override
    public final int getCameraNo() {
        // A camera number of 0 is what createFavoriteItem in FavoriteManager treats as a
        // local-device camera.
        return 0;
    }

    @Override
    public final String getCameraName() {
        // This returns name, which is null by default, while the description returns title.
        return name;
    }


    @Override
    public final int getSecurityLevel() {
        // These three values are constant and do not depend on channel state.
        return 1;
    }

    @Override
    public final int getStreamCount() {
        return 0;
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }
    


}
