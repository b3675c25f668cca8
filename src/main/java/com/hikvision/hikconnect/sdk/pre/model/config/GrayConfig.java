/*
 * Stores one switch setting per grayType as a Realm row, with the status kept as a string and a
 * free-text desc. getSwitchStatusInt and setSwitchStatusInt let callers treat the status as a
 * number while the stored column stays a string.
 */
package com.hikvision.hikconnect.sdk.pre.model.config;

import android.text.TextUtils;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class GrayConfig implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxyInterface {

    @PrimaryKey
    int grayType;

    /**
     * 开关状态
     */
    String switchStatus;

    String desc;

    public GrayConfig() {
        // Managed Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each value is set through its realmSet$ accessor after the context injection, so a proxy
     * instance writes through its own overridden accessors.
     */
    public GrayConfig(int grayType, String switchStatus,String desc){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$grayType(grayType);
        realmSet$switchStatus(switchStatus);
        realmSet$desc(desc);
    }

    public int getGrayType() {
        return realmGet$grayType();
    }

    public void setGrayType(int grayType) {
        realmSet$grayType(grayType);
    }

    public String getSwitchStatus() {
        return realmGet$switchStatus();
    }

    public void setSwitchStatus(String switchStatus) {
        realmSet$switchStatus(switchStatus);
    }
    
    public int getSwitchStatusInt() {
        // isEmpty is true for both null and "", so both give 0. isDigitsOnly rejects a sign or a
        // space, so "-1" and " 5" also give 0, while "12" gives 12. A digit string beyond int
        // range, such as "3000000000", passes both checks and makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(realmGet$switchStatus()) && TextUtils.isDigitsOnly(realmGet$switchStatus())){
            return Integer.parseInt(realmGet$switchStatus());
        }else {
            return 0;
        }
    }

    public void setSwitchStatusInt(int switchStatus) {
        // Stores the decimal text. A negative value such as -2 is kept as "-2", which
        // getSwitchStatusInt then reads back as 0.
        realmSet$switchStatus(String.valueOf(switchStatus));
    }

    public String getDesc() {
        return realmGet$desc();
    }

    public void setDesc(String desc) {
        realmSet$desc(desc);
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public int realmGet$grayType() {
        return grayType;
    }

    @Override
    public String realmGet$switchStatus() {
        return switchStatus;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    @Override
    public void realmSet$grayType(int grayType) {
        this.grayType = grayType;
    }

    @Override
    public void realmSet$switchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }
}
