/*
 * Turns a cloud camera record (CameraInfoExt) into the inherited CameraInfo fields and adds
 * per-camera list state (bound, selected, removed) and SaaS thermal flags. loadFromExt copies the
 * record's values into the base fields and keeps the record itself, which several getters read on
 * every call. The bound flag switches the stream type and unique key between the record or base
 * values and values derived locally. A preferred state is read lazily from
 * UserVariables.preVideoLevel and written back to it, keyed by getUniqueKey.
 */
package com.hikvision.hikconnect.sdk.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.ys.devicemgr.model.camera.SharePermission;
import com.ys.devicemgr.model.camera.VideoQualityInfo;
import com.ys.devicemgr.model.camera.VtmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展的 摄像机信息
 *
 */
public class CameraInfoEx extends CameraInfo implements ICameraInfo {

    /**
     * Source record for every getter that reads cameraInfoExt; it stays null after the no-argument
     * constructor (a LAN channel's camera), so the getters that need it throw until loadFromExt has run.
     */
    private CameraInfoExt cameraInfoExt;

    /** 缓存的配置值，未加载时为 Integer.MIN_VALUE **/
    private int cachedState = Integer.MIN_VALUE;

    public CameraAbility cameraAbility;

    private boolean enabled = false;

    /**
     * Boxed, so it stays null until setCameraId is called.
     */
    private Integer cameraId;

    /** 已经添加的摄像机 **/
    public boolean bound = false;

    /** 选择的摄像机 **/
    public boolean selected = false;

    /** 是否被删除 **/
    public boolean removed = false;

    /**
     * getIndexList returns this same list, so callers that add to it change this camera's state.
     */
    public List<Integer> indexList = new ArrayList<>();

    /** SaaS: the channel has the temperature service. */
    private boolean tempServiceEnable = false;

    /** SaaS: the channel is a thermal channel linked to the channels in connectSourceIds. */
    private boolean linkedThermal = false;

    /** SaaS: the channel numbers (source ids) this thermal channel is linked to. */
    public List<Integer> connectSourceIds = new ArrayList<>();


    public CameraInfoEx() {
        super();
    }

    /**
     * Delegates to loadFromExt, so every getter that reads the record works on instances built
     * here.
     */
    public CameraInfoEx(@NonNull CameraInfoExt cameraInfoExt) {
        loadFromExt(cameraInfoExt);
    }

    public final Integer getCameraId() {
        return cameraId;
    }

    public final void setCameraId(Integer cameraId) {
        this.cameraId = cameraId;
    }

    public final boolean isBound() {
        return bound;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void markRemoved() {
        this.removed = true;
    }

    public final List<Integer> getIndexList() {
        return indexList;
    }

    /**
     * Can be called again to refresh from a new record. shareStatus, inviterName, global status
     * and powerStatus are only assigned when the share or channel info is present, so otherwise
     * they keep their earlier values.
     */
    public final void loadFromExt(@NonNull CameraInfoExt cameraInfoExt) {
        this.cameraInfoExt = cameraInfoExt;
        setCameraName(cameraInfoExt.getCameraInfo().getCameraName());
        setChannelNo(cameraInfoExt.getChannelNo());
        setDeviceSerial(cameraInfoExt.getDeviceSerial());
        setCameraCover(cameraInfoExt.getCameraInfo().getCameraCover());
        setShow(cameraInfoExt.getCameraInfo().getIsShow()
                == 1);
        setVideoLevel(cameraInfoExt.getCameraInfo().getVideoLevel());
        if (cameraInfoExt.getCameraInfo().getDeviceChannelInfo() != null) {
            // A signal status of 1 maps to 1, which isOnline treats as online; any other value
            // maps to 2.
            setStatus(cameraInfoExt.getCameraInfo().getDeviceChannelInfo().getSignalStatus() == 1 ? 1
                                                                                          : 2);
        } else {
            // With no channel info at all, the camera is taken to be online.
            setStatus(1);
        }
        if (cameraInfoExt.getCameraInfo().getCameraShareInfo() != null) {
            shareStatus = cameraInfoExt.getCameraInfo()
                .getCameraShareInfo()
                .getIsShared();
            inviterName = cameraInfoExt.getCameraInfo()
                .getCameraShareInfo()
                .getInviterName();
        }
        streamBizUrl = cameraInfoExt.getCameraInfo()
            .getStreamBizUrl();
        if (cameraInfoExt.getCameraInfo().getDeviceChannelInfo() != null) {
            setGlobalStatus(cameraInfoExt.getCameraInfo().getDeviceChannelInfo().getGlobalStatus());
            powerStatus = cameraInfoExt.getCameraInfo().getDeviceChannelInfo().getPowerStatus();
        }
    }

    public final CameraInfoExt getCameraInfoExt() {
        return cameraInfoExt;
    }

    /**
     * Unbound cameras use the record's stream type; bound ones derive it from the video level,
     * e.g. level 3 gives 1 and level 1 gives 2.
     */
    public final int getStreamType2() {
        if (!bound) {
            return cameraInfoExt.getCameraInfo().getStreamType();
        } else {
            return getVideoLevel() >= 2 ? 1 : 2;
        }
    }

    @Override
    public final int getStreamCount() {
        return powerStatus;
    }

    @Override
    public final int getCameraNo() {
        return 1;
    }

    @Override
    public final String getKey() {
        return getDeviceSerial();
    }

    @Override
    public final String getUniqueKey() {
        // The key used by getCachedState and setCachedState depends on this flag, so flipping
        // bound makes later reads and writes use a different entry.
        if (!bound) {
            return super.getUniqueKey();
        } else {
            return getDeviceSerial() + "|" + getChannelNo() + "|" + getKeySuffix();
        }
    }

    @Override
    public final boolean isEncrypted() {
        return shareStatus == 1;
    }

    public final boolean isShared2() {
        return shareStatus == 2;
    }

    public final VtmInfo getVtmInfo2() {
        // a LAN channel's camera has no cloud record, so no relay (VTM) server either
        return cameraInfoExt == null ? null : cameraInfoExt.getCameraInfo()
            .getVtmInfo();
    }

    @Nullable
    public final VideoQualityInfo getVideoQuality(int streamType) {
        return cameraInfoExt.getCameraInfo()
            .getVideoQualityInfo(streamType);
    }

    public final SharePermission getSharePermission() {
        return cameraInfoExt.getSharePermission();
    }

    /**
     * 在线的状态码
     */
    private static final int STATUS_ONLINE     = 1;

    @Override
    public final boolean isShared() {
        return getChannelNo() == 0;
    }

    @Override
    public final int getSecurityLevel() {
        return cameraInfoExt.getSharePermission()
            .getPlaybackPermission();
    }

    @Override
    public final String getCameraName2() {
        return getDeviceSerial();
    }

    public final int getCachedState() {
        // Integer.MIN_VALUE marks "not yet read", so the map is queried once per instance; a
        // missing entry is stored as -2, which stops any later lookup.
        if (cachedState == Integer.MIN_VALUE) {
            Integer state = UserVariables.preVideoLevel.getValueFor(getUniqueKey());
            this.cachedState = (state == null) ? -2 : state;
        }
        return cachedState;
    }

    public final void setCachedState(int state) {
        // Skipping equal values avoids a redundant write to the shared map; any other value is
        // written even if nothing was ever read.
        if (cachedState == state) {
            return;
        }
        cachedState = state;
        UserVariables.preVideoLevel.put(getUniqueKey(),
            state);
    }

    /**
     * 是否在线
     */
    @Override
    public final boolean isOnline() {
        return status == STATUS_ONLINE;
    }

    /**
     * 复制另一个摄像机的信息
     */
    public final void copyFrom(CameraInfoEx other) {
        copyInfoFrom((CameraInfo) other);
        // Besides the base fields, only cachedState is taken over; cameraInfoExt, bound, selected,
        // removed and the SaaS fields keep this instance's values, and nothing is written to the
        // map.
        cachedState = other.cachedState;
    }

    public final boolean isForceVtdu() {
        // a camera without a relay (VTM) server (a LAN channel, or none given by the cloud) is not
        // forced through it
        VtmInfo vtmInfo = getVtmInfo2();
        return vtmInfo != null && vtmInfo.isForceStreamTypeVtdu();
    }

    /**
     * 获取实际通道号: VIS 设备取通道号, 其他设备取 channelIndex
     */
    public final int getEffectiveChannel() {
        // When the record has no device info, the model check is skipped and channelIndex is
        // returned, as for any non-VIS device.
        DeviceInfoExt deviceInfoExt = cameraInfoExt.getDeviceInfoExt();
        if (deviceInfoExt != null && deviceInfoExt.getDeviceModel() == DeviceModel.VIS) {
            return getChannelNo();
        } else {
            return channelIndex;
        }
    }

    public final int getLockCount() {
        // Returns 0 when device or status info is missing, so no lock lookup is done for such a
        // record.
        if (cameraInfoExt.getDeviceInfoExt() == null ||
                cameraInfoExt.getDeviceInfoExt().getStatusInfo() == null) {
            return 0;
        }

            return cameraInfoExt.getDeviceInfoExt().getStatusInfo().getOptionals().getLockNum(
                    getChannelNo());
    }

    /**
     * Same guard as getLockCount, but the caller's default is returned instead of 0 and is also
     * passed to the lookup itself.
     */
    public final int getLockCountOr(int defaultNum) {
        if (cameraInfoExt.getDeviceInfoExt() == null ||
                cameraInfoExt.getDeviceInfoExt().getStatusInfo() == null) {
            return defaultNum;
        }

        return cameraInfoExt.getDeviceInfoExt().getStatusInfo().getOptionals().getLockNum(
                getChannelNo(), defaultNum);
    }

    public final void setTempServiceEnable(boolean tempServiceEnable) {
        this.tempServiceEnable = tempServiceEnable;
    }

    public final boolean isTempServiceEnable() {
        return tempServiceEnable;
    }

    /**
     * One-way: nothing in this class sets the flag back to false.
     */
    public final void setLinkedThermal() {
        this.linkedThermal = true;
    }

    public final boolean isLinkedThermal() {
        return linkedThermal;
    }

    public final CameraAbility getCameraAbility() {
        return cameraAbility;
    }

    public final void setCameraAbility(CameraAbility ability) {
        cameraAbility = ability;
    }
}
