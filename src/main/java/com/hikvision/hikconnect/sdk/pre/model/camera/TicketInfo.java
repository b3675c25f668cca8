/*
 * Realm-stored record of one ticket string for a device channel under a login session. Its primary
 * key is built from serial, channel number and session id by generateKey, and each setter of those
 * three parts rebuilds it, so the same channel under another session gets a distinct key. Both
 * constructors stamp the session id cached by AccountManager. Only the two-argument constructor
 * builds the key, so the no-argument one leaves key null until a setter or generateKey runs.
 */
package com.hikvision.hikconnect.sdk.pre.model.camera;

import com.hikvision.hikconnect.sdk.main.AccountManager;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class TicketInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxyInterface {
    /**
     * 用于区分同个设备的不同ticket
     */
    @PrimaryKey
    String key;
    /**
     * ticket所属的设备序列号
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    String deviceSerial;
    /**
     * ticket所属的设备通道号
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    int channelNo;
    /**
     * 当前登录态
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    String sessionId;
    String ticket;
    

    /**
     * Used when Realm creates instances; for a Realm proxy the object context is injected first so
     * the following realmSet$ call goes through the proxy.
     */
    public TicketInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$sessionId(AccountManager.getCachedSessionId());
    }

    public TicketInfo(String deviceSerial, int channelNo) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$sessionId(AccountManager.getCachedSessionId());
        realmSet$deviceSerial(deviceSerial);
        realmSet$channelNo(channelNo);
        generateKey();
    }

    /**
     * Example: serial "A1", channel 2 and session "s9" give "A1-2-s9"; a null part becomes the
     * text "null" through string concatenation.
     */
    public void generateKey() {
        setKey(getDeviceSerial() + "-" + getChannelNo() + "-" + getSessionId());
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
        generateKey();
    }

    public int getChannelNo() {
        return realmGet$channelNo();
    }

    public void setChannelNo(int channelNo) {
        realmSet$channelNo(channelNo);
        generateKey();
    }

    public String getSessionId() {
        return realmGet$sessionId();
    }

    public void setSessionId(String sessionId) {
        realmSet$sessionId(sessionId);
        generateKey();
    }

    public String getTicket() {
        return realmGet$ticket();
    }

    /**
     * The ticket is not part of the key, so changing it leaves the key as it is.
     */
    public void setTicket(String ticket) {
        realmSet$ticket(ticket);
    }

    @Override
    public int realmGet$channelNo() {
        return channelNo;
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public String realmGet$ticket() {
        return ticket;
    }

    @Override
    public void realmSet$channelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$sessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void realmSet$ticket(String ticket) {
        this.ticket = ticket;
    }
}
