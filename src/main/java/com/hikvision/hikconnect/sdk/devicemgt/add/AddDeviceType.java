/*
 * Describes each kind of device offered for adding. Each constant bundles a numeric id, string and
 * drawable resource ids for its name, images and setup hints, a GENERAL or SUBTYPE level, and the
 * network setup methods it accepts. Declaration order is the order in which getDeviceTypeList and
 * getGeneralDeviceList return constants. Callers find a type with getDeviceTypeById, then ask
 * getIsSupportWifi and isSupportLineConnect, which both scan netConfigTypes.
 */
package com.hikvision.hikconnect.sdk.devicemgt.add;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.devicemgt.DEVICE_LEVEL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum AddDeviceType {
    /**
     * The trailing NetConfigType arguments become netConfigTypes; a constant that lists none gets
     * an empty array, not null.
     */
    MAIN_WIRELESS_IPC(15, R.string.wireless_ipc, R.drawable.wireless_camera_small, R.drawable.wire_camera_connect_big,false, DEVICE_LEVEL.GENERAL, NetConfigType.SMART_CONFIG, NetConfigType.AP_MODE),
    WIRELESS_IPC(1, R.string.standard_cameras, R.drawable.wireless_camera_small, R.drawable.wire_camera_connect_big,false, DEVICE_LEVEL.SUBTYPE, NetConfigType.SMART_CONFIG, NetConfigType.AP_MODE, NetConfigType.LINE_CONNECT),
    SMB_IPC(9999, R.string.smb_cameras, R.drawable.wireless_camera_small, R.drawable.wire_camera_connect_big,false, DEVICE_LEVEL.SUBTYPE, NetConfigType.SMART_CONFIG, NetConfigType.AP_MODE, NetConfigType.LINE_CONNECT),
    LINE_IPC(2, R.string.line_ipc, R.drawable.visi_camera_small, R.drawable.visi_camera_big, false, DEVICE_LEVEL.GENERAL, NetConfigType.LINE_CONNECT),
    DVR(3, R.string.device_type_dvr_or_nvr, R.drawable.nvr_image_small, R.drawable.nvr_image_big,false, DEVICE_LEVEL.GENERAL, NetConfigType.LINE_CONNECT),
    /**
     * No NetConfigType is passed here, so getIsSupportWifi and isSupportLineConnect both return
     * false; the same holds for DOORBELL_FIRST_GENERAL, LINE_ENTRACEDOOR, ALARM_HOST and W2S.
     */
    DOORBELL(-1, R.string.add_doorbell_device, R.drawable.wireless_doorbell_small, R.drawable.wire_doorbell_big, R.string.doorbell_init, false, DEVICE_LEVEL.GENERAL),
    /**
     * Config.isStandardVersion is read once, when the enum class is initialized, so a later change
     * to it does not alter the name chosen here or for DOORBELL_SECOND_GENERAL.
     */
    DOORBELL_FIRST_GENERAL(-2, Config.isStandardVersion ? R.string.add_first_doorbell_type : R.string.add_first_custom_doorbell_type, R.drawable.wireless_doorbell_small, R.drawable.wire_doorbell_big, R.string.doorbell_init, false, DEVICE_LEVEL.SUBTYPE),
    DOORBELL_FIRST_GENERAL_WIRELESS(4, R.string.wireless_doorbell, R.drawable.wireless_doorbell_small, R.drawable.wire_doorbell_big, R.string.doorbell_init, false, DEVICE_LEVEL.SUBTYPE, NetConfigType.QRCODE_BITMAP),
    DOORBELL_FIRST_GENERAL_LINE(5, R.string.line_doorbell, R.drawable.wireless_doorbell_small, R.drawable.wire_doorbell_big, R.string.doorbell_init, false, DEVICE_LEVEL.SUBTYPE, NetConfigType.LINE_CONNECT),
    DOORBELL_SECOND_GENERAL(11, Config.isStandardVersion ? R.string.add_second_doorbell_type : R.string.add_second_custom_doorbell_type, R.drawable.wireless_doorbell_second_generation_small, R.raw.open_device_wifi, R.string.open_doorbell_ap_mode_hint, true, DEVICE_LEVEL.SUBTYPE, NetConfigType.AP_MODE, NetConfigType.LINE_CONNECT),
    LINE_ENTRACEDOOR(-4, R.string.line_entrace, R.drawable.entrace_small, R.drawable.entrace_big, false, DEVICE_LEVEL.GENERAL),
    ENTRACEDOOR_GENERAL(17, R.string.add_second_entrance_type, R.drawable.wireless_entrace_small, R.drawable.wireless_entrace_big, R.string.open_entrance_ap_mode_hint, false, DEVICE_LEVEL.SUBTYPE, NetConfigType.AP_MODE, NetConfigType.LINE_CONNECT),
    LINE_ENTRACEDOOR_OTHER(18, R.string.line_entrance_other, R.drawable.entrace_small, R.drawable.entrace_big, R.string.doorbell_init, false, DEVICE_LEVEL.SUBTYPE, NetConfigType.LINE_CONNECT),
    ALARM_HOST(-3, R.string.add_alarm_host, R.drawable.visible_alarm_host_small, R.drawable.visible_alarm_host_big, false, DEVICE_LEVEL.GENERAL),
    /**
     * Only this constant uses the eleven-argument constructor, whose order is small image, big
     * image, stationModeImage, initIntroduce, stationModeDes, isSupport5GWiFi, manualSwitchAP, so
     * the fifth argument is the station image.
     */
    AXIOM_HUB(12, R.string.add_axiom_hub, R.drawable.ic_add_axim_type, R.drawable.ic_switch_ap, R.drawable.ic_switch_station, R.string.open_axiom_ap_mode_hint, R.string.open_station_mode_hint, false, true, DEVICE_LEVEL.SUBTYPE, NetConfigType.AP_MODE, NetConfigType.LINE_CONNECT),
    WIRELESS_ALARMHOST(8, R.string.wireless_alarmhost, R.drawable.wireless_alarm_host_small, R.drawable.wire_alarm_host_big, false, DEVICE_LEVEL.SUBTYPE, NetConfigType.SMART_CONFIG),
    LINE_ALARMHOST(9, R.string.line_alarmhost, R.drawable.visible_alarm_host_small, R.drawable.visible_alarm_host_big, false, DEVICE_LEVEL.SUBTYPE, NetConfigType.LINE_CONNECT),
    INTERCOM(10, R.string.visi_intercom, R.drawable.visible_intercom_small, R.drawable.visible_intercom_big, false, DEVICE_LEVEL.GENERAL, NetConfigType.LINE_CONNECT),
    /**
     * Every id in this list is distinct, Integer.MAX_VALUE included, so getDeviceTypeById finds at
     * most one constant.
     */
    W2S(Integer.MAX_VALUE, R.string.wireless_recorder, R.drawable.w2s_device_small, R.drawable.w2s_device_small, false, DEVICE_LEVEL.GENERAL),
    //门铃一代
    YS_DOORBELL(13, R.string.ys_doorbell, R.drawable.icon_ys_doorbell_1, R.drawable.ys_doorbell_1_big, R.string.add_ys_doorbell_reset_tips, true, DEVICE_LEVEL.SUBTYPE, NetConfigType.YS_AP_MODE),
    YS_DS_HD(19, R.string.ys_ds_hd, R.drawable.icon_ys_ds_hd, R.drawable.ys_doorbell_1_big, R.string.add_ys_doorbell_reset_tips, true, DEVICE_LEVEL.SUBTYPE, NetConfigType.YS_AP_MODE),
    /**
     * YS_LC1 has its own id, so getDeviceTypeById returns this constant for it.
     */
    YS_LC1(21, R.string.flood_ipc_lc1, R.drawable.ic_lc1_small, R.drawable.ic_lc1_big, R.string.add_ys_doorbell_reset_tips, false, DEVICE_LEVEL.GENERAL, NetConfigType.YS_AP_MODE),
    C6N_IPC(16, R.string.c6n, R.drawable.c6n_small, R.drawable.wire_camera_connect_big,false, DEVICE_LEVEL.SUBTYPE, NetConfigType.YS_AP_MODE, NetConfigType.LINE_CONNECT),
    ALARM_AX2(14, R.string.alarm_host_ax2, R.drawable.axiom2_add_device_type, R.drawable.axiom2_add_device_bg,false,  DEVICE_LEVEL.SUBTYPE, NetConfigType.AP_MODE, NetConfigType.LINE_CONNECT),
    EXPLOSION_DOOR(20, R.string.explosion_door, R.drawable.add_choose_explosion_door_small, R.drawable.add_choose_explosion_door_small,false, DEVICE_LEVEL.SUBTYPE, NetConfigType.LINE_CONNECT),
    ;

    private int id;
    /**
     * These int fields hold Android resource ids; initIntroduce, stationModeImage and
     * stationModeDes stay 0 when the chosen constructor does not set them.
     */
    private int deviceTypeName;
    private int bigDeviceImage;
    private int smallDeviceImage;
    private int initIntroduce;
    private int stationModeImage;
    private int stationModeDes;
    private DEVICE_LEVEL level;
    //是否手动切换到Ap模式 ap前缀（AxiomHub）
    private boolean manualSwitchAP = false;
    /**
     * These initializers run in the five-argument constructor, which every other constructor
     * reaches through this(...), and the callers overwrite netConfigTypes and isSupport5GWiFi
     * afterwards.
     */
    private NetConfigType[] netConfigTypes = new NetConfigType[0];
    private boolean isSupport5GWiFi = false;

    /**
     * Leaves level null and netConfigTypes empty, so a type built this way is left out of
     * getGeneralDeviceList and supports neither Wi-Fi nor line setup.
     */
    AddDeviceType(int id, int deviceTypeName, int smallDeviceImage, int bigDeviceImage) {
        this(id, deviceTypeName, smallDeviceImage, bigDeviceImage, 0);
    }

    AddDeviceType(int id, int deviceTypeName, int smallDeviceImage, int bigDeviceImage, int initIntroduce) {
        this.id = id;
        this.deviceTypeName = deviceTypeName;
        this.bigDeviceImage = bigDeviceImage;
        this.smallDeviceImage = smallDeviceImage;
        this.initIntroduce = initIntroduce;
    }

    AddDeviceType(int id, int deviceTypeName, int smallDeviceImage, int bigDeviceImage, boolean isSupport5GWiFi, DEVICE_LEVEL level, NetConfigType... netConfigTypes) {
        this(id, deviceTypeName, smallDeviceImage, bigDeviceImage, 0, isSupport5GWiFi, level, netConfigTypes);
    }


    /**
     * The varargs array is stored as given, not copied.
     */
    AddDeviceType(int id, int deviceTypeName, int smallDeviceImage, int bigDeviceImage, int initIntroduce, boolean isSupport5GWiFi, DEVICE_LEVEL level, NetConfigType... netConfigTypes) {
        this(id, deviceTypeName, smallDeviceImage, bigDeviceImage, initIntroduce);
        this.level = level;
        this.netConfigTypes = netConfigTypes;
        this.isSupport5GWiFi = isSupport5GWiFi;
    }

    AddDeviceType(int id, int deviceTypeName, int smallDeviceImage, int bigDeviceImage, int stationModeImage, int initIntroduce, int stationModeDes, boolean isSupport5GWiFi, boolean manualSwitchAP, DEVICE_LEVEL level, NetConfigType... netConfigTypes) {
        this(id, deviceTypeName, smallDeviceImage, bigDeviceImage, initIntroduce, isSupport5GWiFi, level, netConfigTypes);
        this.stationModeImage = stationModeImage;
        this.manualSwitchAP = manualSwitchAP;
        this.stationModeDes = stationModeDes;
    }

    public int getBigDeviceImage() {
        return bigDeviceImage;
    }

    public int getSmallDeviceImage() {
        return smallDeviceImage;
    }

    public int getDeviceTypeName() {
        return deviceTypeName;
    }

    /**
     * Reads the same field as getInitIntroduce.
     */
    public int getInitTroduce() {
        return initIntroduce;
    }

    public int getStationModeImage() {
        return stationModeImage;
    }

    public int getStationModeDes() {
        return stationModeDes;
    }
    /**
     * Counts AP_MODE, QRCODE_BITMAP and SMART_CONFIG but not YS_AP_MODE, so C6N_IPC (YS_AP_MODE,
     * LINE_CONNECT) gives false while DOORBELL_FIRST_GENERAL_WIRELESS (QRCODE_BITMAP) gives true.
     */
    public boolean getIsSupportWifi(){
        if(netConfigTypes==null){
            return false;
        }
        for(NetConfigType configType:netConfigTypes){
            if(configType==NetConfigType.AP_MODE||configType==NetConfigType.QRCODE_BITMAP||configType==NetConfigType.SMART_CONFIG){
                return true;
            }
        }
        return false;
    }

    public int getInitIntroduce() {
        return initIntroduce;
    }

    public DEVICE_LEVEL getLevel() {
        return level;
    }

    /**
     * Returns the stored array itself, so writing into it changes the constant for every caller.
     */
    public NetConfigType[] getNetConfigTypes() {
        return netConfigTypes;
    }

    public boolean isSupport5GWiFi() {
        return isSupport5GWiFi;
    }

    public int getId() {
        return id;
    }

    /**
     * 是否手动切换到Ap模式 ap前缀（AxiomHub）
     */
    public boolean isManualSwitchAP() {
        return manualSwitchAP;
    }

    /**
     * Builds a new mutable list on each call, so callers may sort or remove entries without
     * affecting the enum.
     */
    public static List<AddDeviceType> getDeviceTypeList() {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        Collections.addAll(addDeviceTypes, values());
        return addDeviceTypes;
    }

    /**
     * Keeps declaration order and skips SUBTYPE constants and any with a null level;
     * MAIN_WIRELESS_IPC comes first and YS_LC1 last.
     */
    public static List<AddDeviceType> getGeneralDeviceList() {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        for (AddDeviceType value : values()) {
            if (value.level == DEVICE_LEVEL.GENERAL) {
                addDeviceTypes.add(value);
            }
        }
        return addDeviceTypes;
    }

    /**
     * Linear scan; an id no constant carries, such as 6 or 7, returns null, so callers must check
     * the result.
     */
    public static AddDeviceType getDeviceTypeById(int deviceTypeId) {
        for (AddDeviceType type : values()) {
            if (type.getId() == deviceTypeId)
                return type;
        }
        return null;
    }

    /**
     * True only when LINE_CONNECT is present, e.g. DVR gives true and DOORBELL, whose array is
     * empty, gives false.
     */
    public boolean isSupportLineConnect() {
        if (netConfigTypes != null && netConfigTypes.length > 0) {
            for (NetConfigType type : netConfigTypes) {
                if (type == NetConfigType.LINE_CONNECT)
                    return true;
            }
        }
        return false;
    }
}
