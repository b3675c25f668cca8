/*
 * Holds the server endpoints for one area as a Realm row keyed by area: log URLs, two STUN address
 * and port pairs, push, TTS and push-DAS endpoints, a device picture domain and a raw sysConf
 * string. Some getters do not return the stored text. getPushAddr and getDevicePicDomain pass it
 * through ConnectionDetector.getIpAddress2, getTtsAddr passes it through
 * ConnectionDetector.getIpv4Address, and getConfigExt parses sysConf into a SystemConfigExt kept
 * on the instance. Setters store values unchanged through realmSet$, so what a caller writes and
 * what a getter returns can differ.
 */
package com.hikvision.hikconnect.sdk.pre.model.config;

import com.hikvision.hikconnect.sdk.util.ConnectionDetector;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 服务器信息<br/>
 *
 */
@RealmClass
public class ServerInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxyInterface {

    @PrimaryKey
    String area;

    String dclogUrl;

    /**
     * stun1Addr with stun1Port and stun2Addr with stun2Port form two address-and-port pairs, each
     * read and written separately. A port that was never set reads as 0.
     */
    String stun1Addr;

    int stun1Port;

    String stun2Addr;

    int stun2Port;

    String pushAddr;

    String ttsAddr;

    int ttsPort;

    /**
     * This class has no public setter for sysConf; it is filled through realmSet$sysConf and read
     * by getConfigExt.
     */
    String sysConf;

    /**
     * 推送的https端口
     */
    int pushHttpsPort;

    /**
     * 打日志用的https url
     */
    String dclogHttpsUrl;

    /**
     * 设备截图-第三方域名
     */
    String devicePicDomain;

    /**
     * 推送DAS域名
     */
    String pushDasDomain;
    /**
     * 推送DAS端口
     */
    int pushDasPort;

    /**
     * transient keeps this out of Realm's schema, so the parsed object is not stored. getConfigExt
     * rebuilds it from sysConf on each new instance, including each object loaded from the
     * database.
     */
    transient SystemConfigExt configExt;

    public ServerInfo() {
        // Managed Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets only the area key; every other string stays null and every port 0 until set.
     */
    public ServerInfo(String area) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$area(area);
    }

    public String getArea() {
        return realmGet$area();
    }

    public void setArea(String area) {
        realmSet$area(area);
    }

    public String getStun1Addr() {
        return realmGet$stun1Addr();
    }

    public void setStun1Addr(String stun1Addr) {
        realmSet$stun1Addr(stun1Addr);
    }

    public int getStun1Port() {
        return realmGet$stun1Port();
    }

    public void setStun1Port(int stun1Port) {
        realmSet$stun1Port(stun1Port);
    }

    public String getStun2Addr() {
        return realmGet$stun2Addr();
    }

    public void setStun2Addr(String stun2Addr) {
        realmSet$stun2Addr(stun2Addr);
    }

    public int getStun2Port() {
        return realmGet$stun2Port();
    }

    public void setStun2Port(int stun2Port) {
        realmSet$stun2Port(stun2Port);
    }

    public String getPushAddr() {
        // Returns the stored pushAddr after ConnectionDetector.getIpAddress2. getRawPushAddr reads
        // the value as stored.
        return ConnectionDetector.getIpAddress2(realmGet$pushAddr());
    }

    public String getRawPushAddr() {
        return realmGet$pushAddr();
    }

    public void setPushAddr(String pushAddr) {
        // Stored unchanged; the conversion happens when the value is read through getPushAddr.
        realmSet$pushAddr(pushAddr);
    }

    public String getTtsAddr() {
        // Uses getIpv4Address, not the getIpAddress2 helper used for pushAddr and devicePicDomain.
        // The port stays separate in getTtsPort.
        return ConnectionDetector.getIpv4Address(realmGet$ttsAddr());
    }

    public void setTtsAddr(String ttsAddr) {
        realmSet$ttsAddr(ttsAddr);
    }

    public int getTtsPort() {
        return realmGet$ttsPort();
    }

    public void setTtsPort(int ttsPort) {
        realmSet$ttsPort(ttsPort);
    }

    public int getPushHttpsPort() {
        return realmGet$pushHttpsPort();
    }

    public void setPushHttpsPort(int pushHttpsPort) {
        realmSet$pushHttpsPort(pushHttpsPort);
    }

    public String getDclogUrl() {
        // Reads dclogHttpsUrl, the same column as getDclogHttpsUrl. In this class the dclogUrl
        // column is reached only through realmGet$dclogUrl and realmSet$dclogUrl.
        return realmGet$dclogHttpsUrl();
    }

    public void setDclogUrl(String dclogUrl) {
        // Writes dclogHttpsUrl, so setDclogUrl and setDclogHttpsUrl overwrite each other.
        realmSet$dclogHttpsUrl(dclogUrl);
    }

    public String getDevicePicDomain() {
        // Applies the same conversion as getPushAddr. Apart from realmGet$devicePicDomain, there
        // is no getter for the value as stored.
        return ConnectionDetector.getIpAddress2(realmGet$devicePicDomain());
    }

    public void setDevicePicDomain(String devicePicDomain) {
        realmSet$devicePicDomain(devicePicDomain);
    }

    /**
     * Built from sysConf on the first call and then cached. A later change to sysConf is not
     * reflected in the cached object for this instance. Null while sysConf is unset.
     */
    public SystemConfigExt getConfigExt() {
        if(configExt == null && realmGet$sysConf() != null) {
            configExt = new SystemConfigExt(realmGet$sysConf());
        }
        return configExt;
    }

    public String getDclogHttpsUrl() {
        return realmGet$dclogHttpsUrl();
    }

    public void setDclogHttpsUrl(String dclogHttpsUrl) {
        realmSet$dclogHttpsUrl(dclogHttpsUrl);
    }

    public String getPushDasDomain() {
        // Returned as stored, unlike pushAddr and devicePicDomain, which go through a
        // ConnectionDetector helper.
        return realmGet$pushDasDomain();
    }

    public void setPushDasDomain(String pushDasDomain) {
        realmSet$pushDasDomain(pushDasDomain);
    }

    public int getPushDasPort() {
        return realmGet$pushDasPort();
    }

    public void setPushDasPort(int pushDasPort) {
        realmSet$pushDasPort(pushDasPort);
    }

    @Override
    public String realmGet$area() {
        return area;
    }

    @Override
    public String realmGet$dclogHttpsUrl() {
        return dclogHttpsUrl;
    }

    @Override
    public String realmGet$dclogUrl() {
        return dclogUrl;
    }

    @Override
    public String realmGet$devicePicDomain() {
        return devicePicDomain;
    }

    @Override
    public String realmGet$pushAddr() {
        return pushAddr;
    }

    @Override
    public String realmGet$pushDasDomain() {
        return pushDasDomain;
    }

    @Override
    public int realmGet$pushDasPort() {
        return pushDasPort;
    }

    @Override
    public int realmGet$pushHttpsPort() {
        return pushHttpsPort;
    }

    @Override
    public String realmGet$stun1Addr() {
        return stun1Addr;
    }

    @Override
    public int realmGet$stun1Port() {
        return stun1Port;
    }

    @Override
    public String realmGet$stun2Addr() {
        return stun2Addr;
    }

    @Override
    public int realmGet$stun2Port() {
        return stun2Port;
    }

    @Override
    public String realmGet$sysConf() {
        return sysConf;
    }

    @Override
    public String realmGet$ttsAddr() {
        return ttsAddr;
    }

    @Override
    public int realmGet$ttsPort() {
        return ttsPort;
    }

    @Override
    public void realmSet$area(String area) {
        this.area = area;
    }

    @Override
    public void realmSet$dclogHttpsUrl(String dclogHttpsUrl) {
        this.dclogHttpsUrl = dclogHttpsUrl;
    }

    /**
     * The setDclogUrl public setter does not reach this column; it writes dclogHttpsUrl instead.
     */
    @Override
    public void realmSet$dclogUrl(String dclogUrl) {
        this.dclogUrl = dclogUrl;
    }

    @Override
    public void realmSet$devicePicDomain(String devicePicDomain) {
        this.devicePicDomain = devicePicDomain;
    }

    @Override
    public void realmSet$pushAddr(String pushAddr) {
        this.pushAddr = pushAddr;
    }

    @Override
    public void realmSet$pushDasDomain(String pushDasDomain) {
        this.pushDasDomain = pushDasDomain;
    }

    @Override
    public void realmSet$pushDasPort(int pushDasPort) {
        this.pushDasPort = pushDasPort;
    }

    @Override
    public void realmSet$pushHttpsPort(int pushHttpsPort) {
        this.pushHttpsPort = pushHttpsPort;
    }

    @Override
    public void realmSet$stun1Addr(String stun1Addr) {
        this.stun1Addr = stun1Addr;
    }

    @Override
    public void realmSet$stun1Port(int stun1Port) {
        this.stun1Port = stun1Port;
    }

    @Override
    public void realmSet$stun2Addr(String stun2Addr) {
        this.stun2Addr = stun2Addr;
    }

    @Override
    public void realmSet$stun2Port(int stun2Port) {
        this.stun2Port = stun2Port;
    }

    @Override
    public void realmSet$sysConf(String sysConf) {
        this.sysConf = sysConf;
    }

    @Override
    public void realmSet$ttsAddr(String ttsAddr) {
        this.ttsAddr = ttsAddr;
    }

    @Override
    public void realmSet$ttsPort(int ttsPort) {
        this.ttsPort = ttsPort;
    }
}
