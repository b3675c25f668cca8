package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.file.MulLanInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxyInterface {
    public String realmGet$version();
    public void realmSet$version(String value);
    public String realmGet$downloadUrl();
    public void realmSet$downloadUrl(String value);
    public String realmGet$fileMd5();
    public void realmSet$fileMd5(String value);
    public int realmGet$updateType();
    public void realmSet$updateType(int value);
}
