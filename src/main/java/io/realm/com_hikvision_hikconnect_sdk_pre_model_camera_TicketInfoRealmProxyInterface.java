package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.camera.TicketInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public int realmGet$channelNo();
    public void realmSet$channelNo(int value);
    public String realmGet$sessionId();
    public void realmSet$sessionId(String value);
    public String realmGet$ticket();
    public void realmSet$ticket(String value);
}
