/*
 * Declares the typed get/set pairs through which Realm's generated proxy reads and writes the
 * device status model's fields. The fields mix int values, which can't be null, with String
 * values, which can.
 */
package io.realm;

/**
 * Accessors of com.ys.devicemgr.model.filter.DeviceStatusOptionals through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxyInterface {
    /**
     * tzCode is an int and timeZone a String, kept as two separate columns. Writing one leaves the
     * other unchanged.
     */
    public int realmGet$tzCode();
    public void realmSet$tzCode(int value);
    public String realmGet$timeZone();
    public void realmSet$timeZone(String value);
    public int realmGet$timeFormat();
    public void realmSet$timeFormat(int value);
    public String realmGet$language();
    public void realmSet$language(String value);
    public int realmGet$daylightSavingTime();
    public void realmSet$daylightSavingTime(int value);
    /**
     * acsDoorStatus, acsPasswd and acsOpenTime are all ints, whereas lockNum below is a String.
     */
    public int realmGet$acsDoorStatus();
    public void realmSet$acsDoorStatus(int value);
    public int realmGet$acsPasswd();
    public void realmSet$acsPasswd(int value);
    public int realmGet$acsOpenTime();
    public void realmSet$acsOpenTime(int value);
    public String realmGet$lockNum();
    public void realmSet$lockNum(String value);
    public int realmGet$funcKeyEnable();
    public void realmSet$funcKeyEnable(int value);
    public int realmGet$warnToneDelayTime();
    public void realmSet$warnToneDelayTime(int value);
    /**
     * batteryWorkStatus, certificationStd, powerRemaining and alarmLight are Strings, unlike the
     * int fields above. Code comparing them numerically must parse them first and handle null.
     */
    public String realmGet$batteryWorkStatus();
    public void realmSet$batteryWorkStatus(String value);
    public String realmGet$certificationStd();
    public void realmSet$certificationStd(String value);
    public String realmGet$powerRemaining();
    public void realmSet$powerRemaining(String value);
    public String realmGet$alarmLight();
    public void realmSet$alarmLight(String value);
}
