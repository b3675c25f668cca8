/*
 * Declares the typed get/set pairs through which Realm's generated proxy reads and writes the
 * server info model's fields. Each address is a String and each port an int, held as separate
 * fields, so a host and its port are written by separate setter calls.
 */
package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.config.ServerInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxyInterface {
    public String realmGet$area();
    public void realmSet$area(String value);
    /**
     * stun1 and stun2 each have their own address and port pair. Setting one pair leaves the other
     * unchanged.
     */
    public String realmGet$stun1Addr();
    public void realmSet$stun1Addr(String value);
    public int realmGet$stun1Port();
    public void realmSet$stun1Port(int value);
    public String realmGet$stun2Addr();
    public void realmSet$stun2Addr(String value);
    public int realmGet$stun2Port();
    public void realmSet$stun2Port(int value);
    public String realmGet$pushAddr();
    public void realmSet$pushAddr(String value);
    /**
     * ttsPort's accessors sit here, far from ttsAddr's, which come last. The order here doesn't
     * group related fields, so find a field's partner by name.
     */
    public int realmGet$ttsPort();
    public void realmSet$ttsPort(int value);
    public int realmGet$pushHttpsPort();
    public void realmSet$pushHttpsPort(int value);
    /**
     * dclogHttpsUrl and dclogUrl are two separate String columns, and writing one doesn't update
     * the other.
     */
    public String realmGet$dclogHttpsUrl();
    public void realmSet$dclogHttpsUrl(String value);
    public String realmGet$pushDasDomain();
    public void realmSet$pushDasDomain(String value);
    public int realmGet$pushDasPort();
    public void realmSet$pushDasPort(int value);
    public String realmGet$dclogUrl();
    public void realmSet$dclogUrl(String value);
    public String realmGet$devicePicDomain();
    public void realmSet$devicePicDomain(String value);
    public String realmGet$sysConf();
    public void realmSet$sysConf(String value);
    public String realmGet$ttsAddr();
    public void realmSet$ttsAddr(String value);
}
