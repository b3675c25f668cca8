/*
 * Holds one device's serial, operation code, key and encryption type as a Realm record keyed by
 * serial, and converts it to and from two native structs: a JNA EZ_DEV_INFO with fixed byte
 * buffers and an ST_DEV_INFO with plain string fields. The EZ_DEV_INFO constructor and
 * toEZDevInfoByReference go through the two static helpers, which convert between Java strings and
 * zero-terminated buffers. Every getter, setter and constructor reaches the fields through the
 * realmGet$/realmSet$ accessors, so a managed Realm proxy subclass, which overrides those
 * accessors, reads and writes the database instead of the plain fields.
 */
package com.hikvision.hikconnect.sdk.pre.model.device;

import androidx.annotation.NonNull;

import com.ez.jna.EZStreamSDKJNA;
import com.google.common.primitives.Bytes;
import com.hc.CASClient.ST_DEV_INFO;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class CasDeviceInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxyInterface {

    /**
     * The serial is the primary key, so it names the stored row and must be unique among stored
     * records.
     */
    @PrimaryKey
    String deviceSerial;
    String operationCode;
    String key;
    int encryptType;

    public CasDeviceInfo() {
        // Calls realm$injectObjectContext() only when the instance is a RealmObjectProxy; a plain
        // new instance skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each native byte buffer is cut at its first zero byte before it is stored; the key then
     * appears only masked in the logged text, through toString.
     */
    public CasDeviceInfo(@NonNull EZStreamSDKJNA.EZ_DEV_INFO devInfo) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$deviceSerial(convertBytesToString(devInfo.szDevSerial));
        realmSet$operationCode(convertBytesToString(devInfo.szOperationCode));
        realmSet$key(convertBytesToString(devInfo.szKey));
        realmSet$encryptType(devInfo.iEncryptType);
        LogUtil.debugLazy(TAG, () -> "CasDeviceInfo from StreamSDK " + this);
    }

    /**
     * The CAS struct already holds strings, so they are stored as given with no buffer conversion,
     * and its enEncryptType becomes encryptType.
     */
    public CasDeviceInfo(@NonNull ST_DEV_INFO stDevInfo) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$deviceSerial(stDevInfo.szDevSerial);
        realmSet$operationCode(stDevInfo.szOperationCode);
        realmSet$key(stDevInfo.szKey);
        realmSet$encryptType(stDevInfo.enEncryptType);
        LogUtil.debugLazy(TAG, () -> "CasDeviceInfo from CAS " + this);
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
    }

    public String getOperationCode() {
        return realmGet$operationCode();
    }

    public void setOperationCode(String operationCode) {
        realmSet$operationCode(operationCode);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public int getEncryptType() {
        return realmGet$encryptType();
    }

    public void setEncryptType(int encryptType) {
        realmSet$encryptType(encryptType);
    }

    /**
     * Strings are handed over as they are, with no size limit or padding, unlike the 64-byte
     * buffers filled for the EZ struct.
     */
    public ST_DEV_INFO toSTDevInfo() {
        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        stDevInfo.szDevSerial = realmGet$deviceSerial();
        stDevInfo.szOperationCode = realmGet$operationCode();
        stDevInfo.szKey = realmGet$key();
        stDevInfo.enEncryptType = realmGet$encryptType();
        return stDevInfo;
    }

    /**
     * Each string is padded into a zeroed 64-byte buffer: serial "ABC" fills bytes 0 to 2 and
     * leaves 3 to 63 as zero, which acts as the terminator when read back; each string must be
     * non-null and fit in 64 bytes.
     */
    public EZStreamSDKJNA.EZ_DEV_INFO.ByReference toEZDevInfoByReference() {
        EZStreamSDKJNA.EZ_DEV_INFO.ByReference devInfo = new EZStreamSDKJNA.EZ_DEV_INFO.ByReference();
        devInfo.szDevSerial = convertStringToBytes(realmGet$deviceSerial(), 64);
        devInfo.szOperationCode = convertStringToBytes(realmGet$operationCode(), 64);
        devInfo.szKey = convertStringToBytes(realmGet$key(), 64);
        devInfo.iEncryptType = realmGet$encryptType();
        return devInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // the key is masked so that it never ends up in logs
        return "deviceSerial=" + realmGet$deviceSerial()
                + "; operationCode=" + realmGet$operationCode()
                + "; key=" + (realmGet$key() == null ? null : "******")
                + "; encryptType=" + realmGet$encryptType();
    }

    // reads a zero-terminated string from a fixed-size buffer
    private static String convertBytesToString(byte[] bytes) {
        // Example: {'A','B',0,'C'} gives index 2 and the result "AB"; with no zero byte the whole
        // array is decoded. Decoding uses the platform default charset.
        int index = Bytes.indexOf(bytes, (byte) 0);
        if (index >= 0) {
            return new String(bytes, 0, index);
        }
        return new String(bytes);
    }

    /**
     * A new byte array starts all zero, so every byte after the copied string stays zero; getBytes
     * uses the platform default charset, the same one convertBytesToString decodes with.
     */
    private static byte[] convertStringToBytes(String str, int size) {
        byte[] bytes = new byte[size];
        byte[] strBytes = str.getBytes();
        System.arraycopy(strBytes, 0, bytes, 0, strBytes.length);
        return bytes;
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public int realmGet$encryptType() {
        return encryptType;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$operationCode() {
        return operationCode;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$encryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$operationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    private static final String TAG = "CasDeviceInfo";
}
