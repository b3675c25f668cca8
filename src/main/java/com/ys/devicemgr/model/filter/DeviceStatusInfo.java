package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.StatusInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Status of a device reported with the STATUS filter: its disks, firmware upgrade state and the
 * optional values in {@link DeviceStatusOptionals}. Keyed by deviceSerial.
 */
@RealmClass
public class DeviceStatusInfo implements DataModel, RealmModel {
    /** Disk state of a disk that works normally. */
    public static final int DISK_STATE_NORMAL = 0;

    @PrimaryKey
    String deviceSerial;
    /** Number of disks (or memory cards); 0 means the device has none. */
    int diskNum;
    /** One digit per disk, the disk's state; e.g. "01" is a normal first and a faulty second disk. */
    String diskState;
    int upgradeStatus;
    int upgradeProcess;
    /** Defence (alarm) state of the whole device: 1 on, 0 off. */
    int globalStatus;
    DeviceStatusOptionals optionals;
    /** 1 when the device encrypts its video, 0 when not. */
    int isEncrypt;
    /** Password of the video encryption, when known. */
    String encryptPwd;
    /** Serial of the device this one is connected through (e.g. the recorder of a camera), if any. */
    String superDeviceSerial;
    /** Alarm sound mode the device was last set to (the sound type sent with setAlarmSound). */
    int alarmSoundMode;

    public DeviceStatusInfo() {
        super();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getDiskNum() {
        return diskNum;
    }

    public void setDiskNum(int diskNum) {
        this.diskNum = diskNum;
    }

    /** The state digit of disk index (0-based); 0 when the device reports no state for it. */
    public int getDiskState(int index) {
        if (diskState == null || index < 0 || index >= diskState.length()) {
            return 0;
        }
        return Character.digit(diskState.charAt(index), 10);
    }

    /** Sets the state digit of disk index (0-based), padding the digits of disks before it with 0. */
    public void setDiskState(int index, int state) {
        StringBuilder states = new StringBuilder(diskState == null ? "" : diskState);
        while (states.length() <= index) {
            states.append('0');
        }
        states.setCharAt(index, Character.forDigit(state, 10));
        diskState = states.toString();
    }

    public String getDiskState() {
        return diskState;
    }

    public void setDiskState(String diskState) {
        this.diskState = diskState;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeProcess() {
        return upgradeProcess;
    }

    public void setUpgradeProcess(int upgradeProcess) {
        this.upgradeProcess = upgradeProcess;
    }

    public int getAlarmSoundMode() {
        return alarmSoundMode;
    }

    public void setAlarmSoundMode(int alarmSoundMode) {
        this.alarmSoundMode = alarmSoundMode;
    }

    /** Whether the device's defence (alarm) is on. */
    public boolean isDefenceOn() {
        return globalStatus == 1;
    }

    public int getGlobalStatus() {
        return globalStatus;
    }

    public void setGlobalStatus(int globalStatus) {
        this.globalStatus = globalStatus;
    }

    public DeviceStatusOptionals getOptionals() {
        return optionals;
    }

    public void setOptionals(DeviceStatusOptionals optionals) {
        this.optionals = optionals;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public void setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
    }

    public String getSuperDeviceSerial() {
        return superDeviceSerial;
    }

    public void setSuperDeviceSerial(String superDeviceSerial) {
        this.superDeviceSerial = superDeviceSerial;
    }

    public boolean isNoDisk() {
        return diskNum == 0;
    }

    /**
     * True when any of the device's disks reports a state other than normal.
     */
    public boolean isDiskAbnormal() {
        if (diskState == null) {
            return false;
        }
        for (int i = 0; i < diskNum && i < diskState.length(); i++) {
            if (Character.digit(diskState.charAt(i), 10) != DISK_STATE_NORMAL) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void save() {
        StatusInfoRepository.saveStatusInfo(this).local();
    }
}
